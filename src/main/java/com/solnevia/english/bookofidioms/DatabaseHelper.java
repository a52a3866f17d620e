package com.solnevia.english.bookofidioms;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the idioms database file. When the file is missing, building the helper downloads it from
 * the content server (R.string.database_url) under a progress dialog; the schema arrives with the
 * file, so onCreate and onUpgrade create nothing.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Tests create the file at getDatabasePath with this same name, so the two must stay equal.
     */
    private static final String DATABASE_NAME = "idiomsDB.sqlite";
    /**
     * onUpgrade creates nothing, so raising this changes no table in a file already downloaded.
     */
    private static final int DATABASE_VERSION = 1;

    // Stays true until the file on disk has been opened and its IdiomsTable read.
    boolean mInvalidDatabaseFile = true;

    private final Context mContext;
    private final File mDatabaseFile;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        mDatabaseFile = context.getDatabasePath(DATABASE_NAME);

        // An existing file is checked at once on the calling thread. A missing one is fetched in
        // the background, and the flag stays true until onPostExecute runs.
        if (mDatabaseFile.exists())
            mInvalidDatabaseFile = !isValidDatabase();
        else
            new DownloadTask().execute(context.getString(R.string.database_url));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the file and reads IdiomsTable; a file that fails is closed and deleted.
     */
    private boolean isValidDatabase() {
        try {
            // A limit of "1" reads at most one row. That is enough to prove the file opens and has
            // IdiomsTable; a non-database file or a missing table throws here.
            getReadableDatabase().query("IdiomsTable", null, null, null, null, null, null, "1").close();
            return true;
        } catch (Exception e) {
            // The open handle is closed before the file is deleted, and deleteDatabase also
            // removes the journal files beside it.
            close();
            SQLiteDatabase.deleteDatabase(mDatabaseFile);
            return false;
        }
    }

    private class DownloadTask extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Indeterminate (true) because the content length is never read. ProgressDialog needs
            // an Activity context to show its window.
            progressDialog = ProgressDialog.show(mContext, null, "Downloading idioms database...", true);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                // On a first run the databases directory may not exist, and FileOutputStream would
                // then fail.
                mDatabaseFile.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // An HTTP error status makes getInputStream throw, so an error page is never
                // written to the file.
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(mDatabaseFile)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 at end of stream, which ends the copy.
                    while ((read = in.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // A failed or cut-short download leaves no file, so the next helper built
                // downloads again.
                mDatabaseFile.delete();
                return false;
            }
            // Runs on the background thread. A file that arrived whole but is not a valid database
            // is deleted here.
            return isValidDatabase();
        }

        @Override
        protected void onPostExecute(Boolean valid) {
            mInvalidDatabaseFile = !valid;
            // Dismissed last: the returning window focus makes NoConnection read the flag.
            progressDialog.dismiss();
        }
    }
}
