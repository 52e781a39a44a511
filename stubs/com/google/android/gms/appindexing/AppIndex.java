// Stand-in for Google Play services' App Indexing API: it indexes nothing and logs each action
// that a screen starts and ends.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Object API = "AppIndex.API";

    private static final String TAG = "AppIndex";

    private AppIndex() {
    }

    public static final class AppIndexApi {

        private AppIndexApi() {
        }

        public static void start(GoogleApiClient client, Action action) {
            Log.i(TAG, "start " + action);
        }

        public static void end(GoogleApiClient client, Action action) {
            Log.i(TAG, "end " + action);
        }
    }
}
