/*
 * Robolectric tests of the splash screen's delayed launch, measured on the main looper's clock
 * from the moment the activity is built. After 2000 ms it starts the menu when the database file
 * exists and the no-connection screen when it doesn't. Back during the wait only shows a toast,
 * and pausing cancels the launch until resume schedules it again.
 */
package com.solnevia.english.bookofidioms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private long startTime;

    private ActivityController<SplashScreen> launch() {
        // Taken before setup, so each idleUntil offset counts from the launch.
        startTime = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(SplashScreen.class).setup();
    }

    /** Lets the main looper run until the given time after the launch. */
    private void idleUntil(long millisAfterLaunch) {
        // Idles only the remainder: with startTime 100, idleUntil(1999) at uptime 100 runs 1999
        // ms, and a later idleUntil(2000) runs just 1 ms more.
        ShadowLooper.idleMainLooper(startTime + millisAfterLaunch - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    private static String started(SplashScreen splash) {
        // peek leaves the intent queued, so a later check still sees it.
        Intent next = shadowOf(splash).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void opensMenuTwoSecondsAfterStartWhenDatabaseFileExists() throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("idiomsDB.sqlite");
        db.getParentFile().mkdirs();
        // An empty file is enough for the menu to be chosen.
        db.createNewFile();
        SplashScreen splash = launch().get();

        // At 1999 ms nothing is started yet; at 2000 ms the menu is.
        idleUntil(1999);
        assertNull(started(splash));
        idleUntil(2000);
        assertEquals(MenuActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void opensNoConnectionWhenDatabaseFileIsMissing() {
        SplashScreen splash = launch().get();

        idleUntil(2000);
        assertEquals(NoConnection.class.getName(), started(splash));
    }

    @Test
    public void backDuringTheWaitShowsTheToastAndLeavesNothing() {
        SplashScreen splash = launch().get();

        splash.onBackPressed();
        assertEquals("Loading application, please wait...", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(started(splash));
    }

    @Test
    public void pauseCancelsTheLaunchAndResumeSchedulesItAgain() {
        ActivityController<SplashScreen> controller = launch();

        // Paused at 1000 ms; idling on to 5000 shows the pending launch was cancelled.
        idleUntil(1000);
        controller.pause();
        idleUntil(5000);
        assertNull(started(controller.get()));

        // Resume at 5000 ms schedules a full 2000 ms wait, so the launch comes at 7000 and not at
        // 6999.
        controller.resume();
        idleUntil(6999);
        assertNull(started(controller.get()));
        idleUntil(7000);
        assertEquals(NoConnection.class.getName(), started(controller.get()));
    }
}
