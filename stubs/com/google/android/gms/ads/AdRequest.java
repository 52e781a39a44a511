// Stand-in for Google Play services' AdRequest, which no registry here serves: a plain request
// with nothing in it, built the way the screens build it.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
