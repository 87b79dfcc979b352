/*
 * Checks a set of runtime permissions in one call through ContextCompat, one lookup per name, in
 * array order.
 */
package com.m4.watchfaces.miband4.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class PermissionChecker {
    @Nullable
    private static volatile PermissionChecker instance;

    private PermissionChecker() {
    }

    @NonNull
    public static synchronized PermissionChecker getInstance() {
        // The instance is created on the first call, and each later call returns that same
        // instance.
        if (instance == null) {
            synchronized (PermissionChecker.class) {
                if (instance == null) {
                    instance = new PermissionChecker();
                }
            }
        }
        return instance;
    }

    /**
     * True when every permission is granted. A null context or array gives false.
     */
    public boolean hasPermissions(@Nullable Context context, @Nullable String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        // Stops at the first permission that is not granted. An empty array has nothing to fail,
        // so it gives true.
        for (String permission : permissions) {
            // Any result other than PERMISSION_GRANTED counts as missing.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
