/*
 * Robolectric tests of web links to an idiom, on a fresh test database. follow resolves a
 * browsable VIEW intent through the manifest, checks that it lands on ParseDeepLinkActivity,
 * builds that activity and returns every activity it started. A numbered idiom yields the menu,
 * the category list and the viewer; an id of 0 or a non-number yields the menu alone.
 */
package com.solnevia.english.bookofidioms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParseDeepLinkActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestData.installDatabase();
    }

    /** Follows the link as the system does: resolves it through the manifest and starts that activity. */
    private List<Intent> follow(String url) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the manifest's intent filters, so a link they don't match fails
        // here.
        String target = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(ParseDeepLinkActivity.class.getName(), target);
        ParseDeepLinkActivity activity = Robolectric.buildActivity(Class.forName(target).asSubclass(ParseDeepLinkActivity.class), link).setup().get();

        // Filled oldest first, so index 0 is the first activity started.
        List<Intent> started = new ArrayList<Intent>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
            started.add(0, next); // the last one started comes first
        return started;
    }

    private static String classOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void anIdiomLinkOpensTheViewerOnThatIdiomOverItsParents() throws Exception {
        // In the test data id 5 is "Money talks", the word the viewer intent must carry.
        List<Intent> started = follow("https://solnevia.com/idiom/5");

        assertEquals(3, started.size());
        assertEquals(MenuActivity.class.getName(), classOf(started.get(0)));
        assertEquals(ItemListActivity.class.getName(), classOf(started.get(1)));
        Intent viewer = started.get(2);
        assertEquals(WordViewer.class.getName(), classOf(viewer));
        assertEquals("Money talks", viewer.getStringExtra("selectedWord"));
        // The favourite flag arrives as the text "false".
        assertEquals("false", viewer.getStringExtra("isFavorite"));
    }

    @Test
    public void idZeroOrAnIdThatIsNoNumberOpensTheMenu() throws Exception {
        List<Intent> started = follow("https://solnevia.com/idiom/0");

        assertEquals(1, started.size());
        assertEquals(MenuActivity.class.getName(), classOf(started.get(0)));
        // A slug instead of a number also falls back to the menu.
        assertEquals(MenuActivity.class.getName(), classOf(follow("https://solnevia.com/idiom/money-talks").get(0)));
    }
}
