// Stand-in for Google Play services' App Indexing Action: the type and name of a user action.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String type;
    private final String name;

    private Action(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action(type, name);
    }

    @Override
    public String toString() {
        return type + " " + name;
    }
}
