/*
 * Lists the idioms whose isRecent column holds "true" in IdiomsTable, sorted alphabetically, and
 * lets the user open one or clear them all. onCreateView, reloadData and clearRecents each run the
 * same query into recentCursor and hand it to the CursorAdapter. Each also rebuilds allWords from
 * word_one in the same row order and shows the bottom bar only when rows exist. Tapping a row
 * opens WordViewer for a result, passing allWords and the row index, and an OK result is passed on
 * to the host activity through OnFragmentInteractionListener, which onAttach requires.
 * recentCursor and dbHelper are shared by these paths and released in onDestroy.
 */
package com.solnevia.english.bookofidioms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class RecentsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null while the fragment is
     * detached.
     */
    private OnFragmentInteractionListener mListener;

    public static final String WORDS_TABLE_NAME = "IdiomsTable";
    private DatabaseHelper dbHelper;

    private ListView recentList;
    private LinearLayout bottomBarContainer;
    private Button clearRecentsBtn;
    private ListAdapter adapter;
    private TextView empty;

    private Cursor recentCursor = null;

    /**
     * Word list passed to WordViewer; its order must match the adapter's rows so that a clicked
     * position indexes the same word.
     */
    private ArrayList<String> allWords = new ArrayList<String>();

    /**
     * Arguments travel in a Bundle so they survive the fragment being recreated through the empty
     * constructor.
     */
    public static RecentsFragment newInstance(String param1, String param2) {
        RecentsFragment fragment = new RecentsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public RecentsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recents, container, false);

        recentList = (ListView) rootView.findViewById(R.id.recentList);
        recentList.setOnItemClickListener(new RecentItemClickListener());

        empty = (TextView) rootView.findViewById(R.id.empty);
        // The ListView shows this view by itself whenever the adapter has no rows.
        recentList.setEmptyView(empty);

        bottomBarContainer = (LinearLayout) rootView.findViewById(R.id.bottomBarContainer);
        // Hidden until a query finds at least one recent row.
        bottomBarContainer.setVisibility(View.GONE);

        clearRecentsBtn = (Button) rootView.findViewById(R.id.clearRecentsBtn);
        clearRecentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAction();
            }
        });

        // A recreated view replaces the cursor and the helper, so the old ones are closed first.
        if(recentCursor != null)
            recentCursor.close();
        if(dbHelper != null)
            dbHelper.close();
        dbHelper = new DatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {

            allWords.clear();
            // "_id AS _id" gives CursorAdapter the _id column it needs; the filter matches the
            // text "true", and word_one ASC fixes the order shared by the list and allWords.
            recentCursor = db.query(WORDS_TABLE_NAME, new String[] { "_id AS _id", "word_one", "isRecent", "isFavorite" }, "isRecent LIKE ?", new String[] { "true" }, null, null, "word_one ASC");

            if (recentCursor != null) {
                adapter = new ListAdapter(getActivity(), recentCursor);
                recentList.setAdapter(adapter);

                if(recentCursor.getCount() > 0) {
                    bottomBarContainer.setVisibility(View.VISIBLE);

                    recentCursor.moveToFirst();
                    for(int i = 0; i < recentCursor.getCount(); i++) {
                        // Column 1 is word_one in the projection, so rows "A", "B" give allWords =
                        // ["A", "B"] at indexes 0 and 1.
                        allWords.add(i, recentCursor.getString(1));
                        recentCursor.moveToNext();
                    }
                }
                else
                    bottomBarContainer.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {}
        // The database stays open while the adapter reads recentCursor, which refills its window
        // from it on a long list; onDestroy closes both.

        return rootView;
    }

    /**
     * Marks every recent row as not recent, then requeries so the list and allWords become empty.
     * It uses the helper opened by onCreateView or reloadData.
     */
    private void clearRecents() {
        allWords.clear();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ContentValues newValues = new ContentValues();
        newValues.put("isRecent", "false");
        try{
            db.update(WORDS_TABLE_NAME, newValues, "isRecent LIKE ?",  new String[] {"true"});
            bottomBarContainer.setVisibility(View.GONE);
        }
        catch(Exception e){}

        try {
            recentCursor = db.query(WORDS_TABLE_NAME, new String[] { "_id AS _id", "word_one", "isRecent", "isFavorite" }, "isRecent LIKE ?", new String[] { "true" }, null, null, "word_one ASC");

            if (recentCursor != null) {
                // changeCursor swaps in the new cursor and closes the previous one, so the old
                // recentCursor needs no separate close.
                adapter.changeCursor(recentCursor);
                adapter.notifyDataSetChanged();

                if(recentCursor.getCount() == 0)
                    bottomBarContainer.setVisibility(View.GONE);
                else {
                    bottomBarContainer.setVisibility(View.VISIBLE);

                    recentCursor.moveToFirst();
                    for(int i = 0; i < recentCursor.getCount(); i++) {
                        allWords.add(i, recentCursor.getString(1));
                        recentCursor.moveToNext();
                    }
                }
            }
        }
        catch (Exception e) {}
        finally {
            db.close();
        }
    }

    /**
     * Only the CLEAR button runs clearRecents; CANCEL has no listener and just dismisses the
     * dialog.
     */
    private void confirmAction(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle("Clear History");
        alertDialogBuilder.setMessage("Are you sure that you want to clear your reading history?");
        alertDialogBuilder.setPositiveButton("CLEAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                clearRecents();
            }
        });

        alertDialogBuilder.setNegativeButton("CANCEL",null);
        alertDialogBuilder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch(requestCode) {
            // 199 is the request code used by RecentItemClickListener, so only WordViewer results
            // reach the host, always with index 0.
            case 199:
                if(resultCode == Activity.RESULT_OK) {
                    if(mListener != null)
                        mListener.onFragmentInteraction(0);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class RecentItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // For a CursorAdapter, getItem moves the shared cursor to row i and returns it, so the
            // columns read next belong to the clicked row.
            Cursor cursor = (Cursor) adapter.getItem(i);
            String selectedWord = cursor.getString(cursor.getColumnIndex("word_one"));
            String isFavorite = cursor.getString(cursor.getColumnIndex("isFavorite"));

            Intent intent = new Intent(getActivity(), WordViewer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("selectedWord", selectedWord);
            intent.putExtra("isFavorite", isFavorite);
            intent.putStringArrayListExtra("allWords", allWords);
            // Position i indexes allWords because the list and allWords both follow the query's
            // word_one ASC order.
            intent.putExtra("currentWord", i);
            startActivityForResult(intent, 199);
        }
    }

    /**
     * Requeries the recent rows and refreshes the list, the bar and allWords. It does nothing
     * unless the fragment is attached, since getActivity() supplies the helper's context; dbHelper
     * and adapter must already be set by onCreateView.
     */
    public void reloadData() {

        if(!isAdded()) {
            return;
        }

        allWords.clear();
        // The old helper is closed before a new one replaces it; the adapter lets go of its cursor
        // below, and the new database stays open for the new cursor until onDestroy.
        dbHelper.close();
        dbHelper = new DatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            recentCursor = db.query(WORDS_TABLE_NAME, new String[] { "_id AS _id", "word_one", "isRecent", "isFavorite" }, "isRecent LIKE ?", new String[] { "true" }, null, null, "word_one ASC");

            if (recentCursor != null) {
                adapter.changeCursor(recentCursor);
                adapter.notifyDataSetChanged();

                if(recentCursor.getCount() == 0)
                    bottomBarContainer.setVisibility(View.GONE);
                else {
                    bottomBarContainer.setVisibility(View.VISIBLE);

                    recentCursor.moveToFirst();
                    for(int i = 0; i < recentCursor.getCount(); i++) {
                        allWords.add(i, recentCursor.getString(1));
                        recentCursor.moveToNext();
                    }
                }
            }
        }
        catch (Exception e) {}
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails fast, with a clearer message, when the host does not implement the
            // interface.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int index);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Releases the cursor and the helper that onCreateView or reloadData left open for the
        // adapter.
        if(recentCursor != null)
            recentCursor.close();
        if(dbHelper != null)
            dbHelper.close();
    }

    /**
     * Binds each row to a simple_list_item_1 TextView showing word_one. Flag 0 registers no
     * content observer, so the list changes only when a new cursor is passed in.
     */
    private class ListAdapter extends CursorAdapter {

        public ListAdapter(Context context, Cursor c) {
            super(context, c, 0);
        }

        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.simple_list_item_1, parent, false);
        }

        public void bindView(View view, Context context, Cursor cursor) {
            // The cast holds only while the row layout's root view is a TextView.
            TextView tv = (TextView) view;
            tv.setText(cursor.getString(cursor.getColumnIndex("word_one")));
        }
    }
}
