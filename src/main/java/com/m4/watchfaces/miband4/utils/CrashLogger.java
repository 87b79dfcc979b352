package com.m4.watchfaces.miband4.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Writes to the Android log under the tag "CrashLogger". A null message is written as "null",
 * since callers often pass an exception's message.
 */
public class CrashLogger {
    @Nullable
    private static volatile CrashLogger instance;

    private CrashLogger() {
    }

    @NonNull
    public static synchronized CrashLogger getInstance() {
        if (instance == null) {
            synchronized (CrashLogger.class) {
                if (instance == null) {
                    instance = new CrashLogger();
                }
            }
        }
        return instance;
    }

    public void log(String message) {
        Log.d("CrashLogger", String.valueOf(message));
    }

    public void logError(String message) {
        Log.e("CrashLogger", String.valueOf(message));
    }
}
