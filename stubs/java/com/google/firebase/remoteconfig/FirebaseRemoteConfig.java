// Stand-in for Firebase Remote Config (not the real library): a small working replacement in
// which a properties file plays the Remote Config server. The system property "remote.config"
// names that file; fetchAndActivate reads it off the main thread and activates its values over
// the defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {

    private static final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "remote-config-fetch");
        thread.setDaemon(true);
        return thread;
    });
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The settings hold no options here (see FirebaseRemoteConfigSettings). */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /**
     * Reads the server's values on a background thread. The result is true when they differ
     * from the values already active, which they then replace.
     */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            try {
                source.setResult(activate(fetch()));
            } catch (IOException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private Map<String, String> fetch() throws IOException {
        String path = System.getProperty("remote.config");
        if (path == null) {
            throw new IOException("No Remote Config server: system property remote.config is not set");
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        Map<String, String> fetched = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            fetched.put(key, properties.getProperty(key));
        }
        return fetched;
    }

    private synchronized boolean activate(Map<String, String> fetched) {
        if (fetched.equals(active)) {
            return false;
        }
        active = fetched;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
