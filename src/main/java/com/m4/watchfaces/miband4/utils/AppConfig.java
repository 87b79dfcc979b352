/*
 * Process-wide holder for two remote-config strings, an API server address and a key, plus helpers
 * that name downloaded files and check whether one fixed package is installed and launchable. Both
 * strings come from FirebaseRemoteConfig and are cached in fields, and a cached value is replaced
 * only while it has no text. refresh fills both caches by the same rule. buildFileUrl reads
 * WatchfaceInstaller.folderName, so saved file names follow that installer's skin folder name.
 */
package com.m4.watchfaces.miband4.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AppConfig {
    /**
     * Created lazily by getInstance; volatile so a reference written under the lock is visible to
     * other threads.
     */
    @Nullable
    private static volatile AppConfig instance;

    private AppConfig() {
    }

    @NonNull
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Cached remote-config key, null until getKey or refresh first reads it.
     */
    private String key;
    String apiServer;

    // Uses the configured file name, adding the extension of the given file when it has none.
    @NonNull
    public String buildFileUrl(@NonNull String file) {
        // For example, folderName "skin" with file "a/b.bin" gives "skin.bin", while a
        // folderName of "x.bin" is returned unchanged. The result is empty when
        // folderName has no text or file has no dot.
        if (StringUtils.getInstance().hasText(WatchfaceInstaller.folderName)) {
            if (file.contains(".")) {
                if (WatchfaceInstaller.folderName.contains(".")) {
                    return WatchfaceInstaller.folderName;
                } else {
                    return WatchfaceInstaller.folderName + file.substring(file.lastIndexOf('.'));
                }
            }
        }
        return "";
    }

    public String getApiServer() {
        String value = FirebaseRemoteConfig.getInstance().getString("api_server_dm_watchfaces_miband4");
        // The remote value is read on every call but replaces apiServer only while the cached one
        // has no text, so once a non-empty value is cached, later remote values are not taken
        // here.
        if(!StringUtils.getInstance().hasText(apiServer)){
            apiServer = value;
        }
        return apiServer;
    }

    public String getKey() {
        if (!StringUtils.getInstance().hasText(key)) {
            key = FirebaseRemoteConfig.getInstance().getString("key_dcr");
        }
        return key;
    }

    public boolean isMiHealthInstalled(final Activity activity) {
        try {
            if (activity != null) {
                // getPackageInfo throws NameNotFoundException for an absent package, which the
                // catch turns into false; an installed package also needs a launch intent to
                // count.
                activity.getPackageManager().getPackageInfo("com.xiaomi.hm.health", 0);
                PackageManager manager = activity.getPackageManager();
                if(manager != null) {
                    Intent appIntent = manager.getLaunchIntentForPackage("com.xiaomi.hm.health");
                    return appIntent != null;
                }
                return false;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // app not installed
        }
        return false;
    }

    public void refresh() {
        String apiUrl = FirebaseRemoteConfig.getInstance().getString("api_server_dm_watchfaces_miband4");
        // Same fill-if-empty rule as the getters, so calling it early preloads both values without
        // overwriting ones already cached.
        if(!StringUtils.getInstance().hasText(apiServer)) {
            apiServer = apiUrl;
        }
        if(!StringUtils.getInstance().hasText(key)) {
            key = FirebaseRemoteConfig.getInstance().getString("key_dcr");
        }
    }
}
