// Stand-in for the Android support library's Fragment (not served by any registry here): the
// framework Fragment already has every member the app calls.
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this one is a framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
