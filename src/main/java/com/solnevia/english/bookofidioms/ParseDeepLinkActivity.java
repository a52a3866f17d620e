/*
 * Turns an incoming deep-link URI into a task stack, starts it and finishes itself. parseUrl reads
 * the number after the last slash. A positive id gets a WordViewer intent built by
 * startIdiomViewer, which looks the idiom up in IdiomsTable, and anything else gets MenuActivity.
 * Each branch first adds the matching parent stack to the shared stackBuilder, and onCreate then
 * adds the chosen intent on top, so Back from the target walks up through its parents. For this
 * reason stackBuilder must exist before parseUrl runs.
 */
package com.solnevia.english.bookofidioms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import java.util.ArrayList;

public class ParseDeepLinkActivity  extends Activity {

    private TaskStackBuilder stackBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data is dereferenced without a null check, so the launching intent must carry a URI.
        Uri data = getIntent().getData();

        // Created before parseUrl because both branches there add parent activities to it.
        stackBuilder = TaskStackBuilder.create(this);
        Intent in = parseUrl(data.toString());

        if (in != null) {
            stackBuilder.addNextIntent(in);
            stackBuilder.startActivities();
        }

        // Finishing keeps this routing activity out of the back stack once the target stack has
        // started.
        finish();
    }

    private Intent parseDeepLinkId(String id) {

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MenuActivity.class);
        stackBuilder.addParentStack(MenuActivity.class);

        return intent;
    }

    private Intent parseUrl(String url) {

        Intent intent = new Intent();

        // The last path segment is the idiom id. Example: ".../idiom/42" opens idiom 42, while
        // ".../0", a negative id or a segment that is not a number opens the menu.
        int id = 0;
        try {
            id = Integer.parseInt(url.substring(url.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
        }
        if (id > 0) {
            intent = startIdiomViewer(url.substring(url.lastIndexOf('/') + 1));
            // The parents are added before onCreate adds the WordViewer intent, so they sit
            // beneath it in the started stack.
            stackBuilder.addParentStack(WordViewer.class);
        }
        else {
            intent.setClass(getApplicationContext(), MenuActivity.class);
            stackBuilder.addParentStack(MenuActivity.class);
        }
        return intent;
    }

    /**
     * Returns true only when an active network is connected or connecting; with no active network
     * getActiveNetworkInfo returns null, and the resulting exception yields false.
     */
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

    private Intent startIdiomViewer(String deepLinkID) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        DatabaseHelper dbHelper = null;
        String selectedWord = "";
        String isFavorite = "false";

        ArrayList<String> allWords = new ArrayList<String>();

        try {
            dbHelper = new DatabaseHelper(ParseDeepLinkActivity.this);
            db = dbHelper.getReadableDatabase();

            // The id is bound as a LIKE argument; a plain number such as "42" has no wildcards, so
            // it matches the row whose _id reads 42, and only the first row is used.
            cursor = db.query("IdiomsTable", new String[] { "_id", "word_one", "isFavorite" }, "_id LIKE ?", new String[] { deepLinkID }, null, null, "word_one ASC");
            // If no row matches, reading the empty cursor throws and the catch leaves selectedWord
            // empty and isFavorite "false".
            if (cursor != null) {
                cursor.moveToFirst();
                selectedWord = cursor.getString(cursor.getColumnIndex("word_one"));
                isFavorite = cursor.getString(cursor.getColumnIndex("isFavorite"));
            }

        } catch (Exception e) {
        } finally {
            // Closing in finally releases the cursor, the database and the helper even when the
            // lookup throws.
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }

        Intent intent = new Intent(getApplicationContext(), WordViewer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("selectedWord", selectedWord);
        intent.putExtra("isFavorite", isFavorite);
        // allWords is never filled here, so WordViewer receives an empty list with index 0.
        intent.putStringArrayListExtra("allWords", allWords);
        intent.putExtra("currentWord", 0);

        return intent;
    }
}
