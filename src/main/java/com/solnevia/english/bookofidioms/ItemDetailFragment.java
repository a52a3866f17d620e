/*
 * Shows one idiom from a list supplied in the fragment arguments, and lets the user step through
 * that list, mark the idiom as a favorite and share a picture of it. onCreate reads the arguments.
 * onCreateView binds the views, marks the word as recent, reads its favorite flag, sets the
 * navigation buttons, then calls fetchData to load the meaning on a background thread. The
 * previous and next listeners move currentWord and call wordChanged, which repeats those database
 * steps and reports the new position to the host activity. onAttach requires the host to implement
 * both callback interfaces. Sharing runs from shareItem through a storage permission check,
 * renders the layout to a bitmap, and passes it to SaveImage, which adds a banner and opens a
 * share chooser.
 */
package com.solnevia.english.bookofidioms;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Expects an arguments bundle to be set before it is added, because onCreate reads getArguments()
 * without a null check.
 */
public class ItemDetailFragment extends Fragment {

    /**
     * Keys of the arguments bundle read in onCreate; ARG_FAVORITE is read only when ARG_WORD is
     * present.
     */
    public static final String ARG_WORD = "word";
    public static final String ARG_FAVORITE = "isFavorite";
    public static final String ARG_CURRENT_WORD = "currentWord";
    public static final String ARG_ALL_WORDS = "allWords";

    /**
     * An empty string means no word was given; onCreateView then hides the content container
     * instead of querying.
     */
    private String selectedWord = "";
    /**
     * Favorite state is kept as the text "true" or "false", matching the isFavorite column it is
     * copied from and written back to.
     */
    private String isFavorite = "false";
    /**
     * Index of selectedWord within allWords; the navigation listeners keep it within 0..size-1.
     */
    private int currentWord;
    private ArrayList<String> allWords = new ArrayList<>();

    private WordChangedCallback changeListener;
    private LinearLayout container;
    private TextView idiomTxt;
    private ImageButton favBtn;
    private ImageButton shareBtn;
    private TextView idiomMeaning;
    private TextView idiomExample;

    /**
     * Results of the meaning query, written by fetchData on a background thread and read in
     * onPostExecute; only meaning is displayed.
     */
    String meaning = "";
    String categoryName = "";
    String isLocked = "true";
    String unlockCost = "10";

    private LinearLayout mainLinearLayout;
    private ProgressDialog progressDialog;

    private static final String PREFS_NAME = "CREDITS_STORE";

    private FavoriteCallback mListener;
    private DatabaseHelper dbHelper;
    private final View.OnClickListener favClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleFavorite();
        }
    };
    private final View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            shareItem();

        }
    };

    private ImageButton nextBtn;
    private ImageButton backBtn;
    /**
     * Steps back one word. Example: with 3 words at index 1, a tap moves to 0, reloads through
     * wordChanged, disables back and re-enables next.
     */
    private final View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentWord > 0) {
                currentWord--;
                wordChanged();

                if (currentWord == 0) {
                    backBtn.setEnabled(false);
                }

                if (allWords.size() > 1) {
                    nextBtn.setEnabled(true);
                }
            }
        }
    };
    /**
     * Example: with 3 words at index 1, a tap moves to 2, disables next because 2 == size-1, and
     * enables back.
     */
    private final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentWord < (allWords.size() - 1)) {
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

    private int currentBalance = 0;

    public ItemDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ARG_FAVORITE is only an initial value; onCreateView replaces it with the stored flag
        // when a database row matches.
        if (getArguments().containsKey(ARG_WORD)) {
            selectedWord = getArguments().getString(ARG_WORD);
            isFavorite = getArguments().getString(ARG_FAVORITE);
        }
        if (getArguments().containsKey(ARG_CURRENT_WORD)) {
            currentWord = getArguments().getInt(ARG_CURRENT_WORD);
        }

        if (getArguments().containsKey(ARG_ALL_WORDS)) {
            allWords = getArguments().getStringArrayList(ARG_ALL_WORDS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_detail, container, false);

        LinearLayout contentContainer = (LinearLayout) rootView.findViewById(R.id.container);
        mainLinearLayout = (LinearLayout) rootView.findViewById(R.id.mainLinearLayout);

        favBtn = (ImageButton) rootView.findViewById(R.id.favBtn);
        favBtn.setOnClickListener(favClickListener);

        shareBtn = (ImageButton) rootView.findViewById(R.id.shareButton);
        shareBtn.setOnClickListener(shareClickListener);


        idiomTxt = (TextView) rootView.findViewById(R.id.idiomTxt);
        idiomMeaning = (TextView) rootView.findViewById(R.id.idiomMeaning);


        nextBtn = (ImageButton) rootView.findViewById(R.id.nextBtn);
        backBtn = (ImageButton) rootView.findViewById(R.id.backBtn);
        nextBtn.setOnClickListener(nextClickListener);
        backBtn.setOnClickListener(previousClickListener);

        // onAttach also creates a helper; this replaces it each time the view is rebuilt while
        // attached.
        if (isAdded()) {
            dbHelper = new DatabaseHelper(getActivity());
        }

        if (selectedWord.length() > 0) {
        	
    	    idiomTxt.setText(selectedWord);

            // Marks the idiom as recently viewed. LIKE with this argument matches the whole word,
            // using SQLite's default ASCII case-insensitivity, and any % or _ in the word act as
            // wildcards.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("isRecent", "true");
            try {
                // A failed update is swallowed and the screen still loads.
                db.update("IdiomsTable", values, "word_one LIKE ?", new String[]{selectedWord});
            } catch (Exception e) {
            } finally {
            }

            Cursor c = null;
            try {
                String[] columns = new String[]{"isFavorite"};
                // If no row matches, isFavorite keeps the value taken from the arguments.
                c = db.query("IdiomsTable", columns, "word_one LIKE ?", new String[]{selectedWord}, null, null, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    isFavorite = c.getString(0);
                }
            } catch (Exception e) {
            } finally {
                if (null != c) {
                    c.close();
                }
                // Closed here; fetchData later asks the helper for a database again on its own
                // thread, which reopens it.
                db.close();
            }
            // isFavorite is null when the bundle had ARG_WORD but no ARG_FAVORITE and no row
            // matched; the icon then keeps its layout default.
            if (isFavorite != null) {
                if (isFavorite.equals("true")) {
                    favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));
                } else {
                    favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
                }
            }
            // Back is enabled only after the first item and next only before the last. Example: 2
            // words at index 0 gives back off and next on.
            if (currentWord == 0) {
                backBtn.setEnabled(false);
            } else {
                backBtn.setEnabled(true);
            }
            if (currentWord == allWords.size() - 1) {
                nextBtn.setEnabled(false);
            } else {
                nextBtn.setEnabled(true);
            }

            fetchData();

        } else {
            contentContainer.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Joins IdiomsTable with Categories on category to load the meaning, category, lock flag and
     * unlock cost for selectedWord, but shows only the meaning. onPreExecute resets the defaults
     * on the UI thread before the query starts.
     */
    private void fetchData() {
        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                meaning = "";
                categoryName = "";
                isLocked = "true";
                unlockCost = "10";
            }

            @Override
            protected Void doInBackground(Void... params) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                try {
                	Cursor c = db.rawQuery("SELECT IdiomsTable.meaning, IdiomsTable.category, Categories.locked, Categories.unlockCost FROM IdiomsTable, Categories WHERE word_one LIKE ? AND IdiomsTable.category = Categories.category"
                        	, new String[]{selectedWord});
                    
                    // If several rows match, each pass of the loop overwrites the fields, so the
                    // last row wins; with no rows the defaults from onPreExecute remain.
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        for (int cc = 0; cc < c.getCount(); cc++) {
                            meaning = c.getString(0);
                            categoryName = c.getString(1);
                            isLocked = c.getString(2);
                            unlockCost = c.getString(3);
                            c.moveToNext();
                        }
                    }
                    // A query failure is caught below, leaving the defaults in place, so the
                    // meaning view shows empty text.
                    c.close();
                    
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread after the query finishes, so the text view is touched only
                // here.
                idiomMeaning.setText(meaning);
            }
        }.execute();
    }
    

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 is the code used by both permission requests in this class; once the
        // permission is granted the share is retried.
        if (requestCode == 1) {

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                shareItem();

            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showpermissionDialog() {
        // Shown when the system reports that a rationale is due. The positive button issues the
        // runtime request again, and its result arrives in onRequestPermissionsResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Permission Required");
        builder.setMessage("To share idioms, 'Book Of Idioms' needs access to your device storage.");
        builder.setPositiveButton("ALLOW STORAGE ACCESS",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                });
        builder.setNegativeButton("CANCEL", null);
        builder.show();

    }

    /**
     * Used when the request has already been made once and no rationale is due; the only way
     * forward it offers is enabling storage by hand.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Permission Required");
        builder.setMessage("To share idioms, 'Book Of Idioms' needs access to your device storage.\n1.Open App Settings\n2.Tap Permissions\n3.Turn on Storage");
        builder.setPositiveButton("OPEN APP SETTINGS",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        openAppSettings();
                    }
                });
        builder.setNegativeButton("CANCEL", null);
        builder.show();


    }

    /**
     * Opens this app's system details screen, which is identified by a package: URI built from the
     * package name.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void shareItem() {

        // On API 23 and later the storage permission is checked at runtime; below that it is
        // granted at install, so the view is rendered directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Captures mainLinearLayout as drawn. It needs a laid-out size, since createBitmap
                // rejects a zero width or height.
                Bitmap bm = Bitmap.createBitmap(mainLinearLayout.getWidth(), mainLinearLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);
                mainLinearLayout.draw(canvas);
                SaveImage(bm);
            } else {
                // Three outcomes: a rationale is due, so explain; the request was already made, so
                // send the user to settings; otherwise record the flag and ask.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showpermissionDialog();
                } else {
                    // "PERMISSION" records that the system request was already shown once
                    SharedPreferences data = getActivity().getSharedPreferences("PERMISSION_DATA", Context.MODE_PRIVATE);
                    if (data.getBoolean("PERMISSION", false)) {
                        showSettingsDialog();
                    } else {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("PERMISSION_DATA", Context.MODE_PRIVATE).edit();
                        // The flag is written before asking, so a later denial with no rationale
                        // leads to the settings dialog.
                        editor.putBoolean("PERMISSION", true).apply();
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                }
            }
        } else {
            Bitmap bm = Bitmap.createBitmap(mainLinearLayout.getWidth(), mainLinearLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            mainLinearLayout.draw(canvas);
            SaveImage(bm);
        }
    }

    /**
     * Writes the screenshot plus a banner as a JPEG under Pictures/solneVia and opens a share
     * chooser for it.
     */
    private void SaveImage(Bitmap finalBitmap) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/solneVia");
        myDir.mkdirs();
        Random generator = new Random();
        // nextInt(10000) yields 0..9999, for example Image-42.jpg; a file already saved under that
        // name is deleted and the name reused.
        int n = generator.nextInt(10000);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        // The stream is closed when the block ends. Any failure while writing or sharing is
        // swallowed, so no chooser appears.
        try (FileOutputStream out = new FileOutputStream(file)) {
            int fontSize = getResources().getDimensionPixelSize(R.dimen.stamp_font_size);
            Bitmap bitmap = textAsBitmap("solneVia.com", fontSize, finalBitmap.getWidth());
            // The height is the screenshot's height plus the banner's. Example: a 1080x1500
            // capture and an 80-pixel banner give 1080x1580, with the banner drawn at y = 1500.
            Bitmap combined = Bitmap.createBitmap(finalBitmap.getWidth(), finalBitmap.getHeight() + bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(combined);
            Paint paint = new Paint();
            paint.setColor(Color.rgb(103, 58, 183));
            paint.setTextSize(fontSize);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawBitmap(finalBitmap, 0, 0, paint);
            canvas.drawBitmap(bitmap, 0, finalBitmap.getHeight(), paint);
            // Quality 90 of 100; JPEG stores no alpha, matching the image/jpeg type set on the
            // intent.
            combined.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // The file is exposed through a FileProvider content URI. The authority string must
            // match the provider declared for the app.
            Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.solnevia.english.bookofidioms.provider", file);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(share, "Share"));
        } catch (Exception e) {
        }
    }

    /**
     * Draws white, left-aligned text on a banner of the given width, filled with the purple used
     * in SaveImage. Height is ascent + descent + 30.5, truncated: ascent 40 and descent 10 give
     * 80. The baseline sits at 40 + 15 = 55, so the glyphs span 15..65, leaving 15 pixels above
     * and below.
     */
    public Bitmap textAsBitmap(String text, float textSize, int width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int height = (int) (baseline + paint.descent() + 30.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(103, 58, 183));
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 20f, baseline + 15, paint);
        return image;
    }

    /**
     * Reloads everything for the word at currentWord: marks it recent, reads its favorite flag,
     * updates the icon, starts fetchData and reports the new position to the host.
     */
    private void wordChanged() {
        selectedWord = allWords.get(currentWord);
        meaning = "";
        categoryName = "";
        isLocked = "true";
        // Defaults are restored so the previous word's data is not kept; fetchData below loads the
        // new meaning.
        unlockCost = "10";

        idiomTxt.setText(selectedWord);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("isRecent", "true");
        try {
            db.update("IdiomsTable", values, "word_one LIKE ?", new String[]{selectedWord});
        } catch (Exception e) {
        } finally {
        }

        Cursor c = null;
        try {
            String[] columns = new String[]{"isFavorite"};
            c = db.query("IdiomsTable", columns, "word_one LIKE ?", new String[]{selectedWord}, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // If no row matches, isFavorite keeps the previous word's value.
                isFavorite = c.getString(0);
            }
        } catch (Exception e) {
        } finally {
            // The database stays open: a meaning query may still be reading it in the background.
            if (null != c) {
                c.close();
            }
        }

        if (isFavorite.equals("true")) {
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));
        } else {
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
        }
        fetchData();
        // The host receives the index, the word and the favorite flag just read.
        changeListener.onWordChanged(currentWord, selectedWord, isFavorite);
    }

    boolean favChanged = false;
    /**
     * Flips the text flag, swaps the icon and writes the new value to every row matching the word.
     * The host is notified before the flip and the write, so if it reads the database inside
     * onFavoriteChanged it sees the old value.
     */
    private void toggleFavorite() {
        favChanged = true;
        mListener.onFavoriteChanged();
        if (isFavorite.equals("true")) {
            isFavorite = "false";
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
        } else {
            isFavorite = "true";
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();

        values.put("isFavorite", isFavorite);
        try {
            db.update("IdiomsTable", values, "word_one LIKE ?", new String[]{selectedWord});
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws a ClassCastException naming the activity if it lacks either callback, so any host
        // must implement both interfaces. Also creates the database helper, which onCreateView may
        // replace.
        super.onAttach(activity);
        try {
            mListener = (FavoriteCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FavoriteCallback");
        }
        try {
            changeListener = (WordChangedCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement WordChangedCallback");
        }

        dbHelper = new DatabaseHelper(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity it has left.
        mListener = null;
        changeListener = null;
    }

    /**
     * Called before each favorite toggle and carries no data.
     */
    public interface FavoriteCallback {
        public void onFavoriteChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the helper also closes any database it still holds open, such as the one left
        // open by wordChanged and toggleFavorite.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo returns null and
     * the resulting exception is caught, and on any other failure.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
            connected = nwInfo.isConnectedOrConnecting();
        } catch (Exception e) {
        }
        return connected;
    }
    
    /**
     * An informational dialog with a single dismiss button; it takes no further action.
     */
    private void showNoConnectionError() {

        AlertDialog.Builder alert = new AlertDialog.Builder(
                getActivity());
        alert.setTitle("No network connection");
        alert.setMessage("The application requires an Internet connection to perform this operation.\n\nPlease check your network settings and try again.");
        alert.setNegativeButton("OK", null);
        alert.show();

    }

    /**
     * Called from wordChanged after each step back or forward, with the new index into allWords.
     */
    public interface WordChangedCallback {
        public void onWordChanged(int position, String word, String isFavorite);
    }


}
