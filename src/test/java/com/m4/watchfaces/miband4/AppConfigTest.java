/*
 * Checks AppConfig's rules for download file names and for the server and key values, resetting
 * Host after each test. Values are set as FirebaseRemoteConfig defaults and then read back through
 * AppConfig.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.m4.watchfaces.miband4.utils.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The rules that every download's file name and every server call rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private static final String SERVER = "api_server_dm_watchfaces_miband4";

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void fileNamesFollowTheSkinFolder() {
        AppConfig config = AppConfig.getInstance();
        // A full URL and a relative path inside a dotted folder map to the same number, and each
        // keeps its own extension.
        assertEquals("-1723748586.bin", config.buildFileUrl("http://127.0.0.1/bin/n1-en.bin"));
        assertEquals("-1723748586.png", config.buildFileUrl("thumb/a.b/n1.png"));
        // Input without an extension gives an empty string.
        assertEquals("", config.buildFileUrl("no-extension"));
    }

    @Test
    public void serverAndKeyKeepTheFirstValueWithText() {
        AppConfig config = AppConfig.getInstance();
        FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
        // No default is set yet, so the server reads as empty.
        assertEquals("", config.getApiServer());

        remote.setDefaultsAsync(Collections.singletonMap(SERVER, "http://first/"));
        assertEquals("http://first/", config.getApiServer());
        remote.setDefaultsAsync(Collections.singletonMap(SERVER, "http://second/"));
        // A later default doesn't replace the first server value that had text.
        assertEquals("http://first/", config.getApiServer());

        remote.setDefaultsAsync(Collections.singletonMap("key_dcr", "first-key"));
        // refresh is called before getKey to take up the new default. After a second refresh the
        // first key still stands, and the server value stays untouched by either refresh.
        config.refresh();
        assertEquals("first-key", config.getKey());
        remote.setDefaultsAsync(Collections.singletonMap("key_dcr", "second-key"));
        config.refresh();
        assertEquals("first-key", config.getKey());
        assertEquals("http://first/", config.getApiServer());
    }
}
