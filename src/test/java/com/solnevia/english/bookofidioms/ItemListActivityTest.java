/*
 * Robolectric tests of the category list, each on a fresh test database installed by TestData.
 * open builds the list for a category through the same "selectedOption" extra that onCreate reads.
 * One test drives the phone path through a WordViewer result; the other two use the large-screen
 * qualifier, where the detail pane pages through idioms, stores favourites in the database and
 * shares an idiom as a picture.
 */
package com.solnevia.english.bookofidioms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestData.installDatabase();
    }

    private static ItemListActivity open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class).putExtra("selectedOption", category);
        // setup runs the activity through create, start and resume, so the list is filled before
        // the test reads it.
        return Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheCategorysIdiomsSortedAndATapOpensTheViewer() {
        ItemListActivity list = open("Animals");
        ListView items = (ListView) list.findViewById(R.id.item_list);

        assertEquals("Animals", list.getTitle());
        assertEquals(TestData.ANIMALS, TestData.rows(items));

        // Position 2 is the third row of the sorted Animals list, which is the word the intent
        // must carry.
        shadowOf(items).performItemClick(2);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(WordViewer.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Kill two birds with one stone", started.intent.getStringExtra("selectedWord"));
        assertEquals(TestData.ANIMALS, started.intent.getStringArrayListExtra("allWords"));
        assertEquals(2, started.intent.getIntExtra("currentWord", -1));

        // The list copies the viewer's RESULT_OK into its own result for the menu.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    /**
     * The large qualifier selects the layout with a detail container, so taps go to the pane
     * instead of the viewer.
     */
    @Test
    @Config(qualifiers = "large")
    public void onLargeScreensTheDetailPaneReadsPagesAndTogglesFavourites() {
        ItemListActivity list = open("Animals");
        ListView items = (ListView) list.findViewById(R.id.item_list);

        shadowOf(items).performItemClick(0);
        // Fragment transactions commit asynchronously; idling the main looper lets the pane appear
        // before its text is read.
        shadowMainLooper().idle();
        assertEquals("A little bird told me", TestData.text(list, R.id.idiomTxt));
        assertEquals("I heard it from someone I will not name.", TestData.text(list, R.id.idiomMeaning));

        list.findViewById(R.id.nextBtn).performClick();
        shadowMainLooper().idle();
        assertEquals("Hold your horses", TestData.text(list, R.id.idiomTxt));
        assertEquals("Wait a moment and do not rush.", TestData.text(list, R.id.idiomMeaning));
        // Paging in the pane moves the list's checked row through onWordChanged.
        assertEquals(1, items.getCheckedItemPosition());

        list.findViewById(R.id.favBtn).performClick();
        // The favourite is stored as the text "true", and the toggle also sets RESULT_OK on the
        // list.
        assertEquals("true", TestData.column("isFavorite", "Hold your horses"));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    @Config(qualifiers = "large")
    public void theDetailPaneSharesTheIdiomAsAPicture() {
        // The share path runs with external-storage write permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ItemListActivity list = open("Animals");
        shadowOf((ListView) list.findViewById(R.id.item_list)).performItemClick(1);
        shadowMainLooper().idle();

        list.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a content URI whose authority is the app's own provider.
        assertEquals("com.solnevia.english.bookofidioms.provider", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }
}
