// Stand-in for Google Mobile Ads' AdView: an ad service, not rebuilt. It is an empty view that
// never loads an ad, so its listener is never called and the banner stays as the app left it.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Never loads an ad, unlike the real AdView.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
