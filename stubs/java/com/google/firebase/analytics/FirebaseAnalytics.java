// Stand-in for Firebase Analytics (not the real library): a plain stand-in that writes each event
// to the log and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }

    public static class Param {
        public static final String CONTENT = "content";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    }

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
        public static final String SELECT_ITEM = "select_item";
        public static final String VIEW_ITEM = "view_item";
    }
}
