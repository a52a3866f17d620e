/*
 * Shows the screen reached when the idioms database file is absent, and lets the user retry
 * getting it or go on to the menu. Building a DatabaseHelper in onCreate or startDownload is the
 * attempt. Each time the window regains focus, the helper's mInvalidDatabaseFile flag is copied
 * and the helper is closed, and that flag sets the message, the button label and dataError. The
 * single button then either reruns startDownload or opens MenuActivity and finishes. The static
 * DATABASE_FILE path is set in onCreate, and onBackPressed and startDownload rely on it.
 */
package com.solnevia.english.bookofidioms;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

public class NoConnection extends AppCompatActivity {

    Button downloadBtn;
    TextView dataMessage;
    DatabaseHelper dbHelper;
    Intent mainIntent;
    private static final String DATABASE_NAME = "idiomsDB.sqlite";
    private static File DATABASE_FILE;
    /**
     * Starts as invalid, so until a helper reports otherwise Back deletes the file and the button
     * offers a retry.
     */
    private boolean mInvalidDatabaseFile = true;
    /**
     * Routes the button: true reruns startDownload and false opens the menu; onWindowFocusChanged
     * keeps it equal to mInvalidDatabaseFile.
     */
    boolean dataError = true;

    @Override
    public void onBackPressed() {
        // Removes a partial or invalid database file before leaving, so the next launch does not
        // treat it as present; a valid one stays.
        if(mInvalidDatabaseFile && DATABASE_FILE.exists())
            DATABASE_FILE.delete();

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.no_connection);

        downloadBtn = (Button)findViewById(R.id.downloadButton);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dataError)
                    startDownload();
                else
                    showMainIntent();
            }
        });

        dataMessage = (TextView)findViewById(R.id.dataMessage);

        mainIntent = new Intent(this, MenuActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MenuActivity already in the task instead of stacking
        // a second one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        downloadBtn.setText("DOWNLOADING");

        // Must be set before any Back press or retry, since both test this file.
        DATABASE_FILE = getDatabasePath(DATABASE_NAME);
        try{
            // A failing constructor is swallowed here and in startDownload, so the activity stays
            // up showing the missing-database state.
            dbHelper = new DatabaseHelper(this);
        }
        catch (Exception e){}
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus) {
            // A failed constructor in onCreate leaves dbHelper null and the file counted as invalid.
            if(dbHelper != null) {
                mInvalidDatabaseFile = dbHelper.mInvalidDatabaseFile;
                dbHelper.close();
            }

            if(!mInvalidDatabaseFile){
                dataError = false;
                dataMessage.setText("Idioms database has been downloaded successfully.");
                downloadBtn.setText("START");
            }
            else{
                dataError = true;
                dataMessage.setText("Idioms database is missing from device.");
                downloadBtn.setText("DOWNLOAD");
            }
        }
        else{
            // On losing focus the label returns to DOWNLOADING unless the file was already
            // reported valid.
            if(mInvalidDatabaseFile){
                downloadBtn.setText("DOWNLOADING");
            }
        }
    }

    private void startDownload(){
        // The file is removed before the new helper is built, so the helper does not see an old or
        // partial file; its result is read on the next focus gain, not here.
        if(DATABASE_FILE.exists()){
            DATABASE_FILE.delete();
        }

        try{
            dbHelper = new DatabaseHelper(this);
        }
        catch (Exception e){}
    }

    private void showMainIntent() {
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level ECLAIR the platform does not call onBackPressed, so the first Back press
        // is routed to it by hand; the event still reaches the superclass.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }
}
