package com.m4.watchfaces.miband4.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Opens store pages and the companion app. A null activity does nothing.
 */
public class AppStoreLauncher {
    @Nullable
    private static volatile AppStoreLauncher instance;

    private AppStoreLauncher() {
    }

    @NonNull
    public static synchronized AppStoreLauncher getInstance() {
        if (instance == null) {
            synchronized (AppStoreLauncher.class) {
                if (instance == null) {
                    instance = new AppStoreLauncher();
                }
            }
        }
        return instance;
    }

    public void openOwnAppStore(@Nullable Activity activity) {
        if (activity != null) {
            openStorePage(activity, activity.getPackageName());
        }
    }

    /**
     * Opens the store app on the package's page, or the web page when no store app is there.
     */
    public void openStorePage(@Nullable Activity activity, @NonNull String packageName) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Starts the companion app; nothing happens when it has no launch intent.
     */
    public void openHealthApp(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
