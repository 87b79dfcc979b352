package com.m4.watchfaces.miband4.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m4.watchfaces.miband4.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;

public class StringUtils {
    @Nullable
    private static volatile StringUtils instance;

    private StringUtils() {
    }

    @NonNull
    public static synchronized StringUtils getInstance() {
        if (instance == null) {
            synchronized (StringUtils.class) {
                if (instance == null) {
                    instance = new StringUtils();
                }
            }
        }
        return instance;
    }

    /**
     * False for null, empty or blank text.
     */
    public boolean hasText(@Nullable String text) {
        return text != null && !text.trim().isEmpty();
    }

    @NonNull
    public String nullToEmpty(@Nullable String text) {
        return text == null ? "" : text;
    }

    /**
     * Drops the accents, so "é" becomes "e".
     */
    @NonNull
    public String stripAccents(@Nullable String text) {
        return Normalizer.normalize(nullToEmpty(text), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * Trims the address. A base address, whose last path segment has no dot, gets the trailing
     * '/' that Retrofit needs; a link to a file, such as ".../page0.json", is kept as it is.
     */
    @NonNull
    public String normalizeUrl(@Nullable String url) {
        String trimmed = nullToEmpty(url).trim();
        if (trimmed.isEmpty() || trimmed.endsWith("/")) {
            return trimmed;
        }
        String last = Uri.parse(trimmed).getLastPathSegment();
        return last != null && last.contains(".") ? trimmed : trimmed + "/";
    }

    /**
     * UTF-8 URL encoding, so a space becomes "+".
     */
    @NonNull
    public String urlEncode(@Nullable String text) {
        try {
            return URLEncoder.encode(nullToEmpty(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return nullToEmpty(text);
        }
    }

    /**
     * The message followed by a signature naming the app, its version and the device.
     */
    @NonNull
    public String generateSignature(@Nullable Context context, @Nullable String message) {
        String appName = context == null ? "" : context.getApplicationInfo().loadLabel(context.getPackageManager()) + " ";
        return nullToEmpty(message) + "\n\n\n----------\n"
                + appName + "v" + getAppVersion() + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * The manifest's versionName, or "" before the application has started.
     */
    @NonNull
    public String getAppVersion() {
        Context context = MyApplication.getInstance();
        if (context == null) {
            return "";
        }
        try {
            return nullToEmpty(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
