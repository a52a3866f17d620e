/*
 * Shows the rows of a Categories table, sorted by name, in a list, and opens ItemListActivity for
 * the category the user taps. When that activity returns, the host activity is told which lists to
 * refresh. The host must implement InteractionListener, which onAttach enforces. onCreateView must
 * create the database helper before it calls prepareListData, because prepareListData reads
 * through that helper. The adapter holds the live cursor, and the four parallel lists hold a copy
 * of the same rows.
 */
package com.solnevia.english.bookofidioms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class WotdFragment extends Fragment {
    private InteractionListener mListener;
    private DatabaseHelper dbHelper;
    private SimpleCursorAdapter adapter;
    private ProgressDialog progressDialog;
    private ListView studyList;
    /**
     * These four lists run in parallel, so one index is one table row, in the query's ascending
     * category order; prepareListData refills all four together.
     */
    private ArrayList<String> allCategories = new ArrayList<String>();
    private ArrayList<String> allCategoryIDs = new ArrayList<String>();
    private ArrayList<String> allCategoryStates = new ArrayList<String>();
    private ArrayList<String> allCategoryCosts = new ArrayList<String>();
    private int currentBalance = 0;

    private static final String PREFS_NAME = "CREDITS_STORE";

    public WotdFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empties the four lists and queries every category. If rows come back, it builds a new
     * adapter on the cursor and copies each row into the lists. If none come back, it closes the
     * cursor and keeps the previous adapter, so the list view is not cleared. Any exception is
     * logged with Log.d and swallowed.
     */
    public void prepareListData() {
        allCategories.clear();
        allCategoryIDs.clear();
        allCategoryStates.clear();
        allCategoryCosts.clear();

        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = dbHelper.getReadableDatabase();
            // The _id column name is required by the cursor adapter, which needs a column called
            // _id.
            Cursor cursor = sqlDB.rawQuery("SELECT _id AS _id, category, locked, unlockCost FROM Categories ORDER BY category ASC",null);
            final int items = cursor.getCount();
            if (items > 0){
                // The adapter that this one replaces lets go of its cursor.
                if (adapter != null)
                    adapter.changeCursor(null);
                // Maps the category column to the text view and the locked column to the image
                // view.
                adapter = new SimpleCursorAdapter(getActivity(),R.layout.simple_list_item_two,cursor,new String[]{"category","locked"}, new int[] {R.id.listItem, R.id.item_image},0);
                adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                        int viewId = view.getId();
                        if(viewId == R.id.item_image){
                            return true;
                        }
                        return false;
                    }
                });
                studyList.setAdapter(adapter);

                // A fresh cursor sits before the first row, so it must be moved to the first row
                // before reading. The loop then reads exactly count rows.
                cursor.moveToFirst();
                for( int i = 0; i < items; i++){
                    // Each list was just cleared, so add at index i acts as an append.
                    allCategories.add(i,cursor.getString(cursor.getColumnIndex("category")));
                    allCategoryIDs.add(i,cursor.getString(cursor.getColumnIndex("_id")));
                    allCategoryStates.add(i,cursor.getString(cursor.getColumnIndex("locked")));
                    allCategoryCosts.add(i,cursor.getString(cursor.getColumnIndex("unlockCost")));
                    cursor.moveToNext();
                }
            }
            else
                cursor.close();
        }
        catch (Exception e) {
            Log.d("Error", e.getMessage());
        }
        finally {
            if (sqlDB != null)
                sqlDB.close();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wotd, container, false);
        studyList = (ListView) rootView.findViewById(R.id.studyList);
        studyList.setOnItemClickListener(new ListItemClickListener());
        // This must run before prepareListData, which dereferences dbHelper.
        dbHelper = new DatabaseHelper(getActivity());
        prepareListData();
        return rootView;
    }

    private class ListItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // getItem returns the adapter's cursor already moved to the tapped row.
            Cursor cursor = (Cursor) adapter.getItem(position);
            String option = cursor.getString(cursor.getColumnIndex("category"));

            Intent intent = new Intent(getActivity(), ItemListActivity.class);
            // If ItemListActivity is already on the back stack, these flags reuse it and drop the
            // activities above it rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("selectedOption", option);
            // Request code 1001 is the value that onActivityResult checks.
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here, at attach time, with a
            // message that names the activity.
            mListener = (InteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement InteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface InteractionListener {
        public void onFragmentInteraction(String whichList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK asks the host to refresh "BOTH". Any other result, including a cancel or back
        // press, asks for "RECENTS" only. Results with other request codes are passed straight to
        // the superclass.
        if (requestCode == 1001) {
              if (resultCode == Activity.RESULT_OK) {
                if (mListener != null)
                    mListener.onFragmentInteraction("BOTH");
              } else {
                  if (mListener != null)
                      mListener.onFragmentInteraction("RECENTS");
              }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the categories, then opens the category at the given position of the newly built
     * adapter, using the same flags and request code as a tap.
     */
    private void updateList(int position) {
        prepareListData();
        Cursor cursor = (Cursor) adapter.getItem(position);
        String option = cursor.getString(cursor.getColumnIndex("category"));
        Intent intent = new Intent(getActivity(), ItemListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("selectedOption", option);
        startActivityForResult(intent, 1001);
    }

    /**
     * Returns false when there is no active network. In that case getActiveNetworkInfo yields
     * null, the call on it throws, and the catch turns the throw into false. A missing activity
     * ends the same way.
     */
    public boolean isConnected(){
        boolean isNetworkAvailable = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            isNetworkAvailable = activeNetwork.isConnectedOrConnecting();
        }
        catch(Exception ex){
            isNetworkAvailable = false;
        }
        return isNetworkAvailable;
    }

    /**
     * The OK button has no listener, so pressing it only dismisses the dialog.
     */
    private void showNoConnectionError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("No network connection");
        builder.setMessage("The application requires an Internet connection to perform this operation.\n\nPlease check your network settings and try again.");
        builder.setNegativeButton("OK", null);
        builder.show();
    }
}
