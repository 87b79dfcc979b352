package com.m4.watchfaces.miband4.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a tap on to onDebouncedClick unless the same listener took one less than 500 ms before.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500L;

    /**
     * 0 until the first tap.
     */
    private long lastClickTime = 0;

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick(v);
    }
}
