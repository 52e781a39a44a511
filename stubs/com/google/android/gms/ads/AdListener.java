// Stand-in for Google Play services' AdListener: the two events the screens listen to, each doing
// nothing unless a screen overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
