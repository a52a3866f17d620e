/*
 * Shows one idiom and its meaning, and lets the user step through a list of idioms handed over by
 * the caller, mark the current idiom as a favorite, and share a picture of the screen. onCreate
 * and wordChanged both take the selected idiom, mark its row in IdiomsTable as recent and read its
 * favorite flag, then call fetchData. fetchData loads the meaning on a background thread and shows
 * it when the query ends. currentWord indexes allWords, and the back and next listeners keep it in
 * range while they enable or disable the buttons. Sharing draws mainLinearLayout into a JPEG with
 * a caption strip and offers it through a FileProvider URI, after a storage permission check on
 * Android M and later.
 */
package com.solnevia.english.bookofidioms;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class WordViewer extends AppCompatActivity {
    private LinearLayout mainLinearLayout;
    private ImageButton shareBtn, backBtn, nextBtn, favBtn;
    /**
     * Held as the text "true" or "false" to match the isFavorite column, and always tested with
     * equals("true").
     */
    private String isFavorite = "false";
    private TextView idiomTxt, idiomMeaning;
    private DatabaseHelper dbHelper;
    private String selectedWord;
    private ProgressDialog progressDialog;
    private static final String PREFS_NAME = "CREDITS_STORE";
    private AdView adView;
    /**
     * Position of selectedWord inside allWords; it stays 0 when the caller passes no index.
     */
    private int currentWord = 0;
   /**
    * Starts empty and is replaced only when the intent carries an "allWords" list.
    */
   private ArrayList<String> allWords = new ArrayList<String>();
    /**
     * Reads the extras, wires the buttons, and syncs the current idiom's recent and favorite state
     * with the database before loading its meaning and a banner ad.
     */
    @Override
    protected void onCreate(final Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_word_viewer);

        Bundle data = getIntent().getExtras();

        if (data != null) {

           // selectedWord is used as the LIKE pattern in every query here, so one idiom string can
           // match and update more than one row.
           selectedWord = data.getString("selectedWord");
            isFavorite = data.getString("isFavorite");
            if (getIntent().hasExtra("currentWord"))

                currentWord = data.getInt("currentWord");


            if (getIntent().hasExtra("allWords"))

                allWords = data.getStringArrayList("allWords");

        }
        mainLinearLayout = (LinearLayout) findViewById(R.id.mainLinearLayout);

        favBtn = (ImageButton) findViewById(R.id.favBtn);
        favBtn.setOnClickListener(favClickListener);
        shareBtn = (ImageButton) findViewById(R.id.shareButton);
        shareBtn.setOnClickListener(shareClickListener);
        idiomTxt = (TextView) findViewById(R.id.idiomTxt);
        idiomMeaning = (TextView) findViewById(R.id.idiomMeaning);
        nextBtn = (ImageButton) findViewById(R.id.nextBtn);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        nextBtn.setOnClickListener(nextClickListener);
        backBtn.setOnClickListener(previousClickListener);
        dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        getSupportActionBar().setTitle(selectedWord);
        idiomTxt.setText(selectedWord);
        ContentValues cv = new ContentValues();
        cv.put("isRecent", "true");
        // A failed update is ignored, so the idiom still shows even if it is not marked recent.
        try {
            db.update("IdiomsTable", cv, "word_one LIKE ?", new String[]{selectedWord});
        } catch (Exception e) {

        }
        Cursor cursor = null;
        try {
            // When a row is found, the stored favorite flag replaces the value from the intent;
            // otherwise the intent's value is kept.
            cursor = db.query("IdiomsTable", new String[] {"isFavorite"}, "word_one LIKE ?", new String[]{selectedWord}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                isFavorite = cursor.getString(0);

            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // Closed in finally only after the cursor, so the cursor never reads from a closed
            // database.
            db.close();
        }
        if (isFavorite.equals("true")) {
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));
        } else {
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
        }
        // Back is disabled at index 0 because the previous listener cannot go below the first
        // idiom.
        if (currentWord == 0) {
            backBtn.setEnabled(false);
        } else {
            backBtn.setEnabled(true);
        }
        // With an empty allWords, size() - 1 is -1, so next stays enabled at index 0; pressing it
        // does nothing because the listener's check 0 < -1 fails.
        if (currentWord == allWords.size() - 1) {
            nextBtn.setEnabled(false);
        } else {
            nextBtn.setEnabled(true);
        }
        fetchData();
        LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
        adView = new AdView(this);
        // The ad size follows the screen size bucket: large screens get FULL_BANNER, xlarge get
        // SMART_BANNER, and all others get BANNER.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            adView.setAdSize(AdSize.FULL_BANNER);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            adView.setAdSize(AdSize.SMART_BANNER);
        } else {
            adView.setAdSize(AdSize.BANNER);
        }
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The banner only becomes visible once an ad has loaded, and a failed load hides it again.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                adView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        layout.addView(adView);
        // Hidden until onAdLoaded fires, so the layout reserves no space for an ad that never
        // arrives.
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        adView.loadAd(adRequest);

    }

    /**
     * Loads meaning, category, lock state and unlock cost for selectedWord off the UI thread, then
     * shows the meaning.
     */
    private void fetchData() {

        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected void onPreExecute() {

                // Resets the shared fields on the UI thread first, so a failed or empty query
                // leaves an empty meaning, not the previous idiom's.
                super.onPreExecute();
                meaning = "";
                categoryName = "";
                isLocked = "true";
                unlockCost = "10";
            }

            @Override
            protected Void doInBackground(Void... events) {


                SQLiteDatabase db = dbHelper.getReadableDatabase();
                try {
                    // Joins each idiom to its category row; an idiom whose category has no row in
                    // Categories returns nothing, and the defaults stay in place.
                    Cursor cursor = db.rawQuery("SELECT IdiomsTable.meaning, IdiomsTable.category, Categories.locked, Categories.unlockCost FROM IdiomsTable, Categories WHERE word_one LIKE ? AND IdiomsTable.category = Categories.category", new String[]{selectedWord});

                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // When several rows match, each pass overwrites the fields, so the last
                        // row wins; with two matching rows, the second row's meaning is the one
                        // shown.
                        for (int i = 0; i < cursor.getCount(); i++) {
                            meaning = cursor.getString(0);
                            categoryName = cursor.getString(1);
                            isLocked = cursor.getString(2);
                            unlockCost = cursor.getString(3);
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                } catch (Exception e) {

                }
                // Query errors are swallowed; onPostExecute still runs and shows whatever meaning
                // the fields hold.
                return null;
            }

            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void eventsGot) {

                // Only the meaning reaches the screen here; the other fields are filled but not
                // displayed by this method.
                idiomMeaning.setText(meaning);
            }

        }.execute();


    }

    /**
     * Steps one idiom back; at index 0 nothing happens.
     */
    private final OnClickListener previousClickListener = new OnClickListener() {
        public void onClick(final View v) {
            if (currentWord > 0) {
                currentWord--;
                wordChanged();
                if (currentWord == 0) {
                    backBtn.setEnabled(false);
                }
                // Next is re-enabled only when the list has more than one idiom, because moving
                // back from the last one makes next valid again.
                if (allWords.size() > 1) {
                    nextBtn.setEnabled(true);
                }
            }
        }
    };

    /**
     * Shared between wordChanged, which resets them, and fetchData's background task, which fills
     * them.
     */
    String meaning = "";
    String categoryName = "";
    String isLocked = "true";
    String unlockCost = "10";

    /**
     * Switches the screen to allWords[currentWord]. The caller must have already moved currentWord
     * to a valid index, because get() throws on an index out of range.
     */
    private void wordChanged() {
        selectedWord = allWords.get(currentWord);
        meaning = "";
        categoryName = "";
        isLocked = "true";
        unlockCost = "10";

        getSupportActionBar().setTitle(selectedWord);
        idiomTxt.setText(selectedWord);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isRecent", "true");
        try {
            db.update("IdiomsTable", cv, "word_one LIKE ?", new String[]{selectedWord});
        } catch (Exception e) {

        }
        Cursor cursor = null;
        try {
            cursor = db.query("IdiomsTable", new String[] {"isFavorite"}, "word_one LIKE ?", new String[]{selectedWord}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // If no row matches, isFavorite keeps the previous idiom's value, and the icon
                // below reflects that.
                isFavorite = cursor.getString(0);

            }
        } catch (Exception e) {

        } finally {
            // The database stays open: a meaning query may still be reading it in the background.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (isFavorite.equals("true")) {
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));
        } else {
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
        }
        fetchData();

    }

    /**
     * Steps one idiom forward. With three idioms, going from index 1 to 2 disables next because 2
     * == 3 - 1, and back is enabled because 2 > 0.
     */
    private final OnClickListener nextClickListener = new OnClickListener() {
        public void onClick(final View v) {
            if (currentWord < allWords.size() - 1) {

                currentWord++;
                wordChanged();

                if (currentWord == allWords.size() - 1) {

                    nextBtn.setEnabled(false);
                }
                if (currentWord > 0) {
                    backBtn.setEnabled(true);
                }

            }
        }
    };

    private final OnClickListener shareClickListener = new OnClickListener() {
        public void onClick(final View v) {
            shareItem();
        }
    };

    /**
     * Request code 1 is the storage request made in this class. The permission is checked again
     * instead of reading grantResults, and sharing is retried only when it was granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);

        if (requestCode == 1) {
            if (ActivityCompat.checkSelfPermission(WordViewer.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareItem();
            }
        }
    }

    /**
     * Shown when the platform says a rationale is due; its positive button asks for storage access
     * again with request code 1.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showpermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WordViewer.this);

        builder.setTitle("Permission Required");
        builder.setMessage("To share idioms, 'Book Of Idioms' needs access to your device storage.");
        builder.setPositiveButton("ALLOW STORAGE ACCESS", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

            }
        });
        builder.setNegativeButton("CANCEL", null);

        builder.show();
    }


    /**
     * Used when the user has been asked before and no rationale is due, so a new runtime request
     * would not show a prompt; it points the user to the app settings instead.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WordViewer.this);
        builder.setTitle("Permission Required");
        builder.setMessage("To share idioms, 'Book Of Idioms' needs access to your device storage.\n1.Open App Settings\n2.Tap Permissions\n3.Turn on Storage");
        builder.setPositiveButton("OPEN APP SETTINGS", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                openAppSettings();

            }
        });
        builder.setNegativeButton("CANCEL", null);
        builder.show();

    }

    /**
     * Opens the system details page for this package, where the user can turn on the storage
     * permission by hand.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }// openAppSettings

    /**
     * Captures the visible layout and shares it, and on Android M and later requires the storage
     * permission before anything is written.
     */
    private void shareItem() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(WordViewer.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // The bitmap takes the layout's current size, so the layout must already be
                // measured; a width or height of 0 makes createBitmap throw.
                Bitmap bitmap = Bitmap.createBitmap(mainLinearLayout.getWidth(), mainLinearLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                mainLinearLayout.draw(canvas);
                SaveImage(bitmap);
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showpermissionDialog();
                } else {
                    // PERMISSION_DATA remembers that the request was made once. The first denial
                    // path asks the system directly, and later ones fall through to the settings
                    // dialog.
                    SharedPreferences permissionStatus = getSharedPreferences("PERMISSION_DATA", Context.MODE_PRIVATE);
                    if (permissionStatus.getBoolean("PERMISSION", false)) {
                        showSettingsDialog();
                    } else {
                        permissionStatus.edit().putBoolean("PERMISSION", true).apply();
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                }
            }
        } else {
            // Below M, storage permission is granted at install time, so the capture goes ahead
            // without a check.
            Bitmap bitmap = Bitmap.createBitmap(mainLinearLayout.getWidth(), mainLinearLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mainLinearLayout.draw(canvas);
            SaveImage(bitmap);
        }


    }


    /**
     * Stacks the screenshot on top of a caption strip, saves the result as a JPEG in the public
     * Pictures directory and opens a share chooser for it.
     */
    private void SaveImage(Bitmap finalBitmap) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/solneVia");
        myDir.mkdirs();
        Random generator = new Random();
        // The file name uses a random number from 0 to 9999, and an older file with the same name
        // is deleted first, so at most 10000 names rotate.
        int n = generator.nextInt(10000);

        File file = new File(myDir, "Image-" + n + ".jpg");
        if (file.exists()) file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {

            float basicTextSize = getResources().getDimensionPixelSize(R.dimen.stamp_font_size); //get it from dimen

            Bitmap textBitmap = textAsBitmap("solneVia.com", basicTextSize, finalBitmap.getWidth());

            // The output height is the screenshot plus the strip; a 1000-pixel screenshot with a
            // 68-pixel strip gives a 1068-pixel image.
            Bitmap result = Bitmap.createBitmap(finalBitmap.getWidth(), finalBitmap.getHeight() + textBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);

            Paint p = new Paint();
            p.setColor(Color.rgb(103, 58, 183));
            p.setTextSize(basicTextSize);
            // SRC_OVER draws each source over the canvas, so the two opaque bitmaps simply sit one
            // above the other.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));


            canvas.drawBitmap(finalBitmap, 0, 0, p);

            canvas.drawBitmap(textBitmap, 0, finalBitmap.getHeight(), p);


            // JPEG quality 90 keeps the file smaller than a PNG; the alpha channel is dropped.
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();

            out.close();

            // The authority string must match the provider declared in the manifest, or
            // getUriForFile throws and the catch below skips sharing.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    WordViewer.this,
                    "com.solnevia.english.bookofidioms.provider",
                    file));
            startActivity(Intent.createChooser(shareIntent,
                    "Share"));

        } catch (Exception e) {


        }

    }


    /**
     * Draws one line of white text on a solid strip as wide as the screenshot, tall enough for the
     * text plus 30 pixels of padding.
     */
    public Bitmap textAsBitmap(String text, float textSize, int width) {

        // create new Paint and adjust its text size
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);

        int padding = 30;

        // get height of the actual text
        float baseline = -textPaint.ascent(); // ascent() is negative
        // The height adds descent, baseline, padding and 0.5 for rounding. With ascent -30 and
        // descent 8, the baseline is 30 and the height is 8 + 30 + 30 + 0.5 = 68.5, truncated to
        // 68, and the text is drawn at y = 30 + 15 = 45.
        float textHeight = textPaint.descent() + baseline + padding + 0.5f;

        // create the bitmap
        Bitmap image = Bitmap.createBitmap(width, (int) textHeight, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(103, 58, 183));
        Canvas canvas = new Canvas(image);

        // draw the text
        canvas.drawText(text, 20, baseline + padding / 2, textPaint);

        return image;
    }

    /**
     * Flips the favorite flag and icon at once, then writes the new value for selectedWord.
     * favChanged tells the parent that favorites may have changed.
     */
    private void toggleFavorite() {
        favChanged = true;
        if (isFavorite.equals("true")) {
            isFavorite = "false";
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
        } else {
            isFavorite = "true";
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));

        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("isFavorite", isFavorite);
        try {
            // A failed write is ignored, so the icon can show a state that was not saved.
            db.update("IdiomsTable", cv, "word_one LIKE ?", new String[]{selectedWord});

        } catch (Exception e) {


        }

    }

    private final OnClickListener favClickListener = new OnClickListener() {
        public void onClick(final View v) {
            toggleFavorite();
        }
    };

    /**
     * Once set, it stays true for the rest of this screen's life, even if the user toggles the
     * favorite back.
     */
    boolean favChanged = false;


    /**
     * Only platforms older than ECLAIR route the back key here by hand; newer ones call
     * onBackPressed on their own.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns to the parent screen, with RESULT_OK set only when a favorite was toggled.
     */
    @Override
    public void onBackPressed() {

        if (favChanged) {
            goBack();
        } else
            NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow uses the same rule as the back key.
        if (id == android.R.id.home) {
            if (favChanged) {
                goBack();
            } else
                NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets RESULT_OK with the parent intent before navigating up, so the caller can tell that
     * favorites need reloading.
     */
    private void goBack() {
        Intent returnIntent = NavUtils.getParentActivityIntent(WordViewer.this);
        setResult(RESULT_OK, returnIntent);
        NavUtils.navigateUpTo(this, returnIntent);

    }

    /**
     * Closes the helper's database when the activity ends; fetchData tasks still running after
     * this point would find it closed.
     */
    protected void onDestroy() {

        super.onDestroy();
        if (dbHelper != null) {

            dbHelper.close();
        }

    }

    /**
     * Any failure, including a null active network, is caught and reported as not connected.
     */
    public boolean isConnected() {
        boolean isConnected = false;

        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected =
                    activeNetwork.isConnectedOrConnecting();

        } catch (Exception e) {

        }

        return isConnected;
    }// isConnected

    /**
     * Only informs the user; its single button just closes the dialog.
     */
    private void showNoConnectionError() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("No network connection");

        builder.setMessage(
                "The application requires an Internet connection to perform this operation." +
                        "\n\nPlease check your network settings and try again.");

        builder.setNegativeButton("OK", null);

        builder.show();

    }// showNoConnectionError

}
