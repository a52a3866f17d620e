package com.solnevia.english.bookofidioms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Main menu: the categories (WotdFragment) above the recently read idioms (RecentsFragment); each
 * list reloads when its fragment reports that the other screens changed the data.
 */
public class MenuActivity extends AppCompatActivity implements WotdFragment.InteractionListener,
        RecentsFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
    }

    /**
     * "BOTH" reloads the categories as well as the recents; "RECENTS" reloads only the recents.
     */
    @Override
    public void onFragmentInteraction(String whichList) {
        // Any value other than "BOTH" reloads only the recents.
        if (whichList.equals("BOTH"))
            ((WotdFragment) getFragmentManager().findFragmentById(R.id.wotdFragment)).prepareListData();

        // The index is ignored, so the recents reload in every case.
        onFragmentInteraction(0);
    }

    /**
     * index is unused; every call reloads the recents.
     */
    @Override
    public void onFragmentInteraction(int index) {
        ((RecentsFragment) getFragmentManager().findFragmentById(R.id.recentsFragment)).reloadData();
    }
}
