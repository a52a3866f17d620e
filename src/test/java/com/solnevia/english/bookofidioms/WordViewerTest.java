/*
 * Robolectric tests that drive WordViewer over the idioms database that setUp installs before each
 * test. Each test opens the viewer on one entry of the sorted Animals list and then checks the
 * screen text, the paging buttons, the favourite toggle and the result on back, or the share flow.
 * Assertions about stored flags read the database straight after a click, so they rely on
 * AsyncTasks running inline.
 */
package com.solnevia.english.bookofidioms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WordViewerTest {

    /**
     * putStringArrayListExtra needs an ArrayList, and TestData.ANIMALS is a fixed-size
     * Arrays.asList list, so the names are copied into one.
     */
    private static final ArrayList<String> ANIMALS = new ArrayList<String>(TestData.ANIMALS);

    @Before
    public void setUp() throws Exception {
        TestData.installDatabase();
    }

    /**
     * The position indexes ANIMALS, so open(1) shows "Hold your horses". setup() takes the
     * activity through create, start and resume, so its views exist when the caller gets it.
     */
    private static WordViewer open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordViewer.class)
                .putExtra("selectedWord", ANIMALS.get(position))
                .putExtra("isFavorite", "false")
                .putStringArrayListExtra("allWords", ANIMALS)
                .putExtra("currentWord", position);
        return Robolectric.buildActivity(WordViewer.class, intent).setup().get();
    }

    @Test
    public void showsTheIdiomWithItsMeaningAndMarksItRecent() {
        WordViewer viewer = open(1);

        assertEquals("Hold your horses", viewer.getActionBar().getTitle());
        assertEquals("Hold your horses", TestData.text(viewer, R.id.idiomTxt));
        assertEquals("Wait a moment and do not rush.", TestData.text(viewer, R.id.idiomMeaning));
        assertEquals("true", TestData.column("isRecent", "Hold your horses"));
        assertEquals(View.GONE, ((LinearLayout) viewer.findViewById(R.id.adLayout)).getChildAt(0).getVisibility());
    }

    @Test
    public void pagesThroughTheListAndDisablesTheButtonsAtTheEnds() {
        // Position 2 is the third of four entries. One next click reaches index 3, the last one,
        // and disables next. Three back clicks then step 3→2→1→0 and disable back at the first
        // entry.
        WordViewer viewer = open(2);
        View back = viewer.findViewById(R.id.backBtn);
        View next = viewer.findViewById(R.id.nextBtn);

        next.performClick();
        // Runs any work the click posted to the main looper before the screen is read.
        shadowMainLooper().idle();
        assertEquals("Let the cat out of the bag", TestData.text(viewer, R.id.idiomTxt));
        assertEquals("To give away a secret by mistake.", TestData.text(viewer, R.id.idiomMeaning));
        assertEquals("true", TestData.column("isRecent", "Let the cat out of the bag"));
        assertFalse(next.isEnabled());
        assertTrue(back.isEnabled());

        back.performClick();
        back.performClick();
        back.performClick();
        assertEquals("A little bird told me", TestData.text(viewer, R.id.idiomTxt));
        assertFalse(back.isEnabled());
        assertTrue(next.isEnabled());
    }

    @Test
    public void aFavouriteToggleIsStoredAndBackReturnsOk() {
        WordViewer viewer = open(0);
        ImageButton fav = (ImageButton) viewer.findViewById(R.id.favBtn);

        // The first click flips the stored flag from false to true. The second click, made after
        // back, flips it to false again, so both directions are written.
        fav.performClick();
        assertEquals("true", TestData.column("isFavorite", "A little bird told me"));
        assertEquals(R.drawable.ic_fav_selected, shadowOf(fav.getDrawable()).getCreatedFromResId());
        viewer.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(ItemListActivity.class.getName(), shadowOf(viewer).getResultIntent().getComponent().getClassName());

        fav.performClick();
        assertEquals("false", TestData.column("isFavorite", "A little bird told me"));
    }

    @Test
    public void backWithoutAToggleReturnsNoResult() {
        WordViewer viewer = open(0);

        viewer.onBackPressed();
        // With no toggle made, back leaves the default cancelled result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
    }

    @Test
    public void sharesTheIdiomAsAStampedJpegThroughTheFileProvider() throws Exception {
        // Granting before opening makes the first share click go straight to the chooser, with no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WordViewer viewer = open(1);

        viewer.findViewById(R.id.shareButton).performClick();

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.solnevia.english.bookofidioms.provider", uri.getAuthority());
        // Exactly one image is expected in the Pictures/solneVia folder after a single share.
        File[] images = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "solneVia").listFiles();
        assertEquals(1, images.length);
        byte[] bytes = Files.readAllBytes(images[0].toPath());
        // The first two bytes are joined big-endian and must be 0xFFD8, the JPEG start-of-image
        // marker.
        assertEquals(0xFFD8, ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
        InputStream in = viewer.getContentResolver().openInputStream(uri);
        assertTrue(Arrays.equals(bytes, in.readAllBytes()));
    }

    @Test
    public void withoutStorageAccessShareAsksThenPointsToTheSettingsAndAGrantShares() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        WordViewer viewer = open(1);
        View share = viewer.findViewById(R.id.shareButton);

        // The first click without the permission requests it with code 1. The second click shows a
        // dialog that points to the app settings. Once a rationale is due, the third click shows a
        // dialog that asks for storage access.
        share.performClick();
        assertEquals(1, shadowOf(viewer).getLastRequestedPermission().requestCode);
        share.performClick();
        assertEquals("OPEN APP SETTINGS", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        share.performClick();
        assertEquals("ALLOW STORAGE ACCESS", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());

        // Clearing the started activities makes the chooser check below see only what the grant
        // starts.
        shadowOf(viewer).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        viewer.onRequestPermissionsResult(1, new String[] { storage }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
    }
}
