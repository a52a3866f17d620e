// Stand-in for the Android support library's NavUtils (not served by any registry here): hands on
// to the framework Activity's own up navigation.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class NavUtils {

    public static Intent getParentActivityIntent(Activity activity) {
        // Unlike the support library, this does no fallback to PARENT_ACTIVITY meta-data when this
        // gives null.
        return activity.getParentActivityIntent();
    }

    public static void navigateUpTo(Activity activity, Intent upIntent) {
        activity.navigateUpTo(upIntent);
    }
}
