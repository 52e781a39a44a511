// Stand-in for Google Play services' InterstitialAd, with no network and no screen of its own: a
// load succeeds at once and tells the listener, and a shown ad counts as closed by the user right
// away. Each load and show is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "interstitial loaded for " + adUnitId);
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows nothing when no ad is loaded, as the real one does.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            Log.i(TAG, "interstitial shown for " + adUnitId);
            adListener.onAdClosed();
        }
    }
}
