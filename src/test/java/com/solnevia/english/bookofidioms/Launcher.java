package com.solnevia.english.bookofidioms;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in Robolectric as a user does, from the manifest's launcher intent: SplashScreen
 * waits its 2000 ms, then the screen it opened is started and its name and visible texts printed.
 * Outside the default test run; asserts nothing. Run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so changing the launcher activity
        // changes what this run opens.
        Activity splash = startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Matches the splash delay. With less time nothing has started yet, and the next line gets
        // null.
        shadowMainLooper().idleFor(Duration.ofMillis(2000));

        // Only the first screen the splash started is built; later navigation is not followed.
        Activity screen = startActivity(shadowOf(splash).getNextStartedActivity());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        // Loaded from the intent's component name, so whichever activity the splash picks can be
        // built.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
