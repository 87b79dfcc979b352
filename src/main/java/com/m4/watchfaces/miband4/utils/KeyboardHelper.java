/*
 * Both methods get the input method service from the activity and do nothing when the activity is
 * null or that lookup returns null. Hiding works through a window token, so it needs only some
 * view in the activity's window. Showing needs the focused view itself.
 */
package com.m4.watchfaces.miband4.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Hides or shows the soft keyboard for the activity's focused view.
 */
public class KeyboardHelper {
    @Nullable
    private static volatile KeyboardHelper instance;

    private KeyboardHelper() {
    }

    @NonNull
    public static synchronized KeyboardHelper getInstance() {
        // The instance is created on the first call, and each later call returns that same
        // instance.
        if (instance == null) {
            synchronized (KeyboardHelper.class) {
                if (instance == null) {
                    instance = new KeyboardHelper();
                }
            }
        }
        return instance;
    }

    /**
     * With no focused view the window's decor view is used.
     */
    public void hideKeyboard(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Flag 0 sets neither hide flag, so the keyboard is hidden however it was opened.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Does nothing while no view has focus.
     */
    public void showKeyboard(@Nullable Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // SHOW_IMPLICIT marks the request as not made directly by the user. The focused view
            // is read again here rather than kept from the check above.
            manager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
