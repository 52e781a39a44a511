// Stand-in for Google Play services' banner AdView, inflated from the layout. It fetches nothing:
// a loaded banner is a plain grey strip, and each request is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private static final String TAG = "AdView";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "banner loaded");
        setBackgroundColor(Color.LTGRAY);
    }
}
