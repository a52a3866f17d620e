/*
 * Lists one category's idioms, read once in onCreate into two parallel lists, allWords and
 * allFavorites, whose index i matches ListView position i. A tap passes that position either to
 * WordViewer, started for a result, or, when the layout has a detail container, to an
 * ItemDetailFragment placed there. A RESULT_OK forwarded from the viewer, or raised by a favourite
 * toggle in the pane, becomes this activity's own result for its caller.
 */
package com.solnevia.english.bookofidioms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The idioms of one category, sorted. A tap opens WordViewer, or on large screens shows
 * ItemDetailFragment beside the list.
 */
public class ItemListActivity extends AppCompatActivity implements ItemDetailFragment.FavoriteCallback,
        ItemDetailFragment.WordChangedCallback {

    private ListView itemList;
    private boolean mTwoPane;
    private ArrayList<String> allWords = new ArrayList<String>();
    private ArrayList<String> allFavorites = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_list);

        // Only the layout-large variant has a detail container.
        mTwoPane = findViewById(R.id.item_detail_container) != null;

        String category = getIntent().getStringExtra("selectedOption");
        setTitle(category);

        // The helper and database stay open only while rows are copied; the finally block closes
        // both, so later code works on the in-memory lists alone.
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Sorted by word_one, so positions are alphabetical; both columns are read with
            // getString, so isFavorite travels as text such as "true" or "false".
            cursor = db.query("IdiomsTable", new String[] { "word_one", "isFavorite" }, "category = ?", new String[] { category }, null, null, "word_one ASC");
            while (cursor.moveToNext()) {
                allWords.add(cursor.getString(0));
                allFavorites.add(cursor.getString(1));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            dbHelper.close();
        }

        itemList = (ListView) findViewById(R.id.item_list);
        // The adapter shows allWords itself, so a clicked position indexes the same lists that the
        // intent extras and fragment arguments are read from.
        itemList.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_1, allWords));
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mTwoPane)
                    showDetail(i);
                else
                    showViewer(i);
            }
        });
    }

    private void showViewer(int position) {
        Intent intent = new Intent(this, WordViewer.class);
        intent.putExtra("selectedWord", allWords.get(position));
        intent.putExtra("isFavorite", allFavorites.get(position));
        // Besides the tapped word, the viewer receives the whole sorted list and the tapped index.
        intent.putStringArrayListExtra("allWords", allWords);
        intent.putExtra("currentWord", position);
        // Request code 199 is not checked in onActivityResult; a RESULT_OK from any started
        // activity is forwarded.
        startActivityForResult(intent, 199);
    }

    private void showDetail(int position) {
        Bundle arguments = new Bundle();
        arguments.putString(ItemDetailFragment.ARG_WORD, allWords.get(position));
        arguments.putString(ItemDetailFragment.ARG_FAVORITE, allFavorites.get(position));
        arguments.putInt(ItemDetailFragment.ARG_CURRENT_WORD, position);
        arguments.putStringArrayList(ItemDetailFragment.ARG_ALL_WORDS, allWords);

        ItemDetailFragment fragment = new ItemDetailFragment();
        fragment.setArguments(arguments);
        // replace swaps out any earlier detail fragment, so the container holds one idiom at a
        // time.
        getFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment).commit();
    }

    /**
     * A favourite changed in WordViewer is passed on, so the menu reloads both lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other result codes leave the result as it was, so an earlier RESULT_OK from
        // onFavoriteChanged is not undone.
        if (resultCode == RESULT_OK)
            setResult(RESULT_OK);
    }

    @Override
    public void onWordChanged(int position, String word, String isFavorite) {
        // Called when the pane moves to another idiom; checking that row keeps the list in step,
        // e.g. Next from position 0 checks row 1.
        itemList.setItemChecked(position, true);
    }

    @Override
    public void onFavoriteChanged() {
        setResult(RESULT_OK);
    }
}
