// Stand-in for Google Mobile Ads' AdSize: an ad service, not rebuilt; only the sizes the app names.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
    public static final AdSize FULL_BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();
}
