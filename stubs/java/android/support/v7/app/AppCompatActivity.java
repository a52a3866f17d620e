// Stand-in for the Android support library's AppCompatActivity (not served by any registry here):
// the framework Activity, with the action bar under the support library's name.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    /**
     * Returns the framework ActionBar, not the support ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
