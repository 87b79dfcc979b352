package com.m4.watchfaces.miband4.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Starts another app's screen. A null activity does nothing, and a missing app is only logged.
 */
public class IntentLauncher {
    @Nullable
    private static volatile IntentLauncher instance;

    private IntentLauncher() {
    }

    @NonNull
    public static synchronized IntentLauncher getInstance() {
        if (instance == null) {
            synchronized (IntentLauncher.class) {
                if (instance == null) {
                    instance = new IntentLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * Opens an email app on a new message. With a chooserTitle that has text, the user picks the
     * app from a chooser under that title.
     */
    public void sendEmail(@Nullable Activity activity, @Nullable String chooserTitle,
                          @Nullable String to, @Nullable String subject, @Nullable String body) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (StringUtils.getInstance().hasText(chooserTitle)) {
            intent = Intent.createChooser(intent, chooserTitle);
        }
        start(activity, intent);
    }

    public void openUrl(@Nullable Activity activity, @Nullable String url) {
        if (activity == null) {
            return;
        }
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtils.getInstance().nullToEmpty(url))));
    }

    private void start(@NonNull Activity activity, @NonNull Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CrashLogger.getInstance().logError("No app for " + intent);
        }
    }
}
