/*
 * Robolectric tests of the main menu on a fresh test database, with the menu rebuilt wherever rows
 * must be read anew. read marks an idiom as recently read by building WordViewer on it, and
 * addCategory writes straight into the Categories table, so the tests can change data behind the
 * menu and check which list a returned result reloads. Other tests cover the order of the recents,
 * a recents list larger than one cursor window, and clearing recents behind a confirmation dialog.
 */
package com.solnevia.english.bookofidioms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        TestData.installDatabase();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /**
     * Builds each row's view and reads its listItem text, so the result is what the user sees
     * rather than the adapter's raw items.
     */
    private List<String> categories() {
        ListView list = (ListView) menu.findViewById(R.id.studyList);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listItem)).getText().toString());
        return rows;
    }

    private ListView recents() {
        return (ListView) menu.findViewById(R.id.recentList);
    }

    /** Reads an idiom the way the app does, in WordViewer. */
    private static void read(String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordViewer.class)
                .putExtra("selectedWord", word).putExtra("isFavorite", "false");
        Robolectric.buildActivity(WordViewer.class, intent).setup();
    }

    private static void addCategory(String category) {
        // Opens the file read-write directly, without DatabaseHelper, so the new row is on disk
        // before the menu reloads.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(TestData.databaseFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("category", category);
        db.insert("Categories", null, values);
        db.close();
    }

    @Test
    public void listsTheCategoriesSortedAndATapOpensThatCategory() {
        // Categories come back in alphabetical order.
        assertEquals(Arrays.asList("Animals", "Money", "Time"), categories());

        shadowOf((ListView) menu.findViewById(R.id.studyList)).performItemClick(1);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(ItemListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Money", started.intent.getStringExtra("selectedOption"));
        // The menu starts the category list for a result with request code 1001.
        assertEquals(1001, started.requestCode);

        // Any other result reloads only the recents; RESULT_OK reloads both lists.
        read("Money talks");
        addCategory("Colours");
        // RESULT_CANCELED reloads only the recents: "Money talks" appears while the new "Colours"
        // category stays hidden.
        shadowOf(menu).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Money talks"), TestData.rows(recents()));
        assertEquals(Arrays.asList("Animals", "Money", "Time"), categories());

        shadowOf(menu).receiveResult(started.intent, Activity.RESULT_OK, null);
        // RESULT_OK reloads the categories too, and "Colours" takes its alphabetical place second.
        assertEquals(Arrays.asList("Animals", "Colours", "Money", "Time"), categories());
    }

    @Test
    public void recentlyReadIdiomsOpenInTheViewerOverTheRecentList() {
        read("Once in a blue moon");
        read("Break the bank");
        // Rebuilt so the recents are read after both idioms were marked.
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The recents are alphabetical, not in reading order: "Once in a blue moon" was read first
        // but is listed second.
        assertEquals(Arrays.asList("Break the bank", "Once in a blue moon"), TestData.rows(recents()));

        shadowOf(recents()).performItemClick(1);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(WordViewer.class.getName(), started.intent.getComponent().getClassName());
        // Recents open WordViewer with request code 199, the recents list as allWords, and the
        // tapped index.
        assertEquals(199, started.requestCode);
        assertEquals("Once in a blue moon", started.intent.getStringExtra("selectedWord"));
        assertEquals(Arrays.asList("Break the bank", "Once in a blue moon"), started.intent.getStringArrayListExtra("allWords"));
        assertEquals(1, started.intent.getIntExtra("currentWord", -1));

        read("Money talks");
        shadowOf(menu).receiveResult(started.intent, Activity.RESULT_OK, null);
        // After RESULT_OK the recents reload and "Money talks" sorts between the two earlier rows.
        assertEquals(Arrays.asList("Break the bank", "Money talks", "Once in a blue moon"), TestData.rows(recents()));
    }

    @Test
    public void aRecentListLongerThanTheCursorWindowStillOpensItsFirstIdiom() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(TestData.databaseFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // More recent rows than one cursor window (2 MB) holds.
        db.beginTransaction();
        // The 30000 names run from "Idiom 10000" to "Idiom 39999", all with five digits, so text
        // order equals numeric order and "Idiom 10000" is the first row.
        for (int i = 0; i < 30000; i++)
            db.execSQL("INSERT INTO IdiomsTable (word_one, isRecent) VALUES (?, 'true')", new Object[] { "Idiom " + (10000 + i) });
        // One transaction keeps the 30000 inserts to a single commit.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        shadowOf(recents()).performItemClick(0);
        // Tapping row 0 must still carry the first row's word, although the cursor spans more than
        // one window.
        assertEquals("Idiom 10000", shadowOf(menu).getNextStartedActivityForResult().intent.getStringExtra("selectedWord"));
    }

    @Test
    public void clearAsksFirstThenEmptiesTheRecents() {
        read("Money talks");
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View bar = menu.findViewById(R.id.bottomBarContainer);

        menu.findViewById(R.id.clearRecentsBtn).performClick();
        // The negative button leaves both the recents and the bottom bar as they were.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("Money talks"), TestData.rows(recents()));
        assertEquals(View.VISIBLE, bar.getVisibility());

        menu.findViewById(R.id.clearRecentsBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work queued by the positive choice has run before the checks.
        shadowMainLooper().idle();
        assertEquals(0, recents().getAdapter().getCount());
        assertEquals(View.GONE, bar.getVisibility());
        // The row is kept, with isRecent set to "false" rather than the row being deleted.
        assertEquals("false", TestData.column("isRecent", "Money talks"));
    }
}
