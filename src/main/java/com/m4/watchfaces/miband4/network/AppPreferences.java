/*
 * Keeps two integers in a private SharedPreferences file through one process-wide instance. The
 * getters return the stored value, or -1 when nothing is stored, the store is absent or the read
 * throws; the setters write through apply().
 */
package com.m4.watchfaces.miband4.network;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private static AppPreferences instance;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        // A null context leaves prefs null, and because the first instance is kept, every later
        // getter returns -1 and every setter does nothing.
        this.prefs = null == context ? null : context.getSharedPreferences("com.m4.watchfaces.miband4", Context.MODE_PRIVATE);
    }

    /**
     * The body is synchronized on the class, and only the first call's context is used; later
     * arguments are ignored.
     */
    public static AppPreferences getInstance(Context context) {
        synchronized (AppPreferences.class) {
            if (instance == null) {
                synchronized (AppPreferences.class) {
                    if (instance == null) {
                        instance = new AppPreferences(context);
                    }
                }
            }
            return instance;
        }
    }

    public int getInterstitialAdCount() {
        if (null == prefs) return -1;
        try {
            return prefs.getInt("countInterstitialAds", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public int getTakeFlags() {
        if (null == prefs) return -1;
        try {
            return prefs.getInt("TakeFlagsAndroidQ_V1_0", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public void setInterstitialAdCount(int value) {
        if (null == prefs) return;
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right afterwards sees the new value.
        prefs.edit().putInt("countInterstitialAds", value).apply();
    }

    public void setTakeFlags(int value) {
        if (null == prefs) return;
        prefs.edit().putInt("TakeFlagsAndroidQ_V1_0", value).apply();
    }
}
