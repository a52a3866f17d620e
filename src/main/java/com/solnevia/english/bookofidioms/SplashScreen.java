/*
 * Shows a splash layout for about two seconds, then opens MenuActivity if the idioms database file
 * exists or NoConnection if it does not, finishing itself either way. onResume schedules the
 * launch on a Handler and onPause cancels it. As a result, leaving and returning restarts the full
 * delay, and the next screen is never opened while this one is paused. Back is replaced by a wait
 * message.
 */
package com.solnevia.english.bookofidioms;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds: 2000 gives two seconds.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    /**
     * Created on the main thread, so the posted Runnable runs there and can start activities.
     */
    private Handler splashHandler = new Handler();
    private static final String PREFS_NAME = "CREDITS_STORE";
    private Intent mainIntent;
    private Intent preferenceIntent;
    private Intent loginIntent;
    private Intent noConnectionIntent;

    private static final String DATABASE_NAME = "idiomsDB.sqlite";
    /**
     * Static path set in onCreate and read when the delayed launch runs.
     */
    private static File DATABASE_FILE;

    private Runnable startNextActivity = new Runnable(){
        @Override
        public void run() {
            launchNextIntent();
        }
    };

    private void launchNextIntent() {
        // launch the next intent
        if (DATABASE_FILE.exists()) {
            startActivity(mainIntent);
            finish();
        }
        else {
            startActivity(noConnectionIntent);
            finish();
        }
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager;
        boolean connected = false;
        try {
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            connected = false;
        }
        return connected;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Setting the layout again lets it pick up resources for the new configuration; this runs
        // only for changes the activity declares it handles itself.
        setContentView(R.layout.splash);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        DATABASE_FILE = getDatabasePath(DATABASE_NAME);

        mainIntent = new Intent(this, MenuActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MenuActivity already in the task instead of stacking
        // another.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        noConnectionIntent = new Intent(this, NoConnection.class);
        noConnectionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level ECLAIR the platform does not call onBackPressed, so the first Back press
        // is routed to it by hand before the superclass sees the event.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override public void onBackPressed() {
        // Back shows a wait message instead of leaving, so the pending launch still runs.
        Toast.makeText(this, "Loading application, please wait...", Toast.LENGTH_SHORT).show();
    }

    protected void onPause() {
        super.onPause();
        // Cancelling here prevents the next screen from opening while the splash is in the
        // background.
        splashHandler.removeCallbacks(startNextActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a fresh delay, so the full two seconds restart after any pause.
        splashHandler.postDelayed(startNextActivity, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
