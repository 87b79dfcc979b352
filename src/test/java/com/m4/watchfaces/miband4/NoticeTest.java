/*
 * Checks that a value changed in the fetched remote config makes the launched app show a notice
 * dialog whose button sends the user to a store page. launchWith copies the sample config from
 * stubs/remote-config.properties into a temporary file, changes one key, and names that file in
 * the remote.config system property before launching MainActivity through Host. tapNotice then
 * looks for the dialog by its message text and clicks its positive button. assertStorePage finally
 * reads the intent the activity started. Each test calls the three in that order.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.m4.watchfaces.miband4.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

/** The fetched config can ask for an update or send users to another app. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * JUnit makes a fresh directory for each test and deletes it afterwards, so the edited config
     * file of one test cannot reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, even a failing one, so each test starts again from
        // Host.start.
        Host.reset();
    }

    /** Starts the app with the sample config but one value changed on the config server. */
    private MainActivity launchWith(String key, String value) throws Exception {
        Properties config = new Properties();
        // Loading the whole sample first means the written file differs from it only in the one
        // key.
        try (Reader in = new FileReader("stubs/remote-config.properties")) {
            config.load(in);
        }
        config.setProperty(key, value);
        File file = folder.newFile("remote-config.properties");
        try (Writer out = new FileWriter(file)) {
            config.store(out, null);
        }
        // This is set before Host.launch, so the file named here is already in place when the app
        // starts.
        System.setProperty("remote.config", file.getAbsolutePath());
        return Host.launch().get();
    }

    /** Waits for the shown dialog with this message and taps its button. */
    private static void tapNotice(String message) {
        // A lambda can capture only effectively final locals, so this one-element array carries
        // the found dialog out of the condition.
        AlertDialog[] notice = new AlertDialog[1];
        Host.waitFor(() -> {
            // The isShowing check skips dialogs that are listed here but were dismissed since.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.findViewById(android.R.id.message);
                // contentEquals compares by characters, so the message still matches when the view
                // holds styled text rather than a String.
                if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) {
                    notice[0] = (AlertDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        // This relies on waitFor returning only after the condition held, which is what set
        // notice[0].
        notice[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void assertStorePage(MainActivity activity, String packageName) {
        // The test waits for finishing first, so the store intent has already been started when it
        // is read.
        Host.waitFor(activity::isFinishing);
        // Robolectric hands back started intents in order and removes each one as it is read.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + packageName, store.getDataString());
    }

    @Test
    public void newerServerVersionAsksToUpdate() throws Exception {
        // 24 is one above the 23 that StartTest reads from the unchanged sample.
        MainActivity activity = launchWith("version_server_m4_v1", "24");
        tapNotice(activity.getString(R.string.str_this_app_new_version_vv));
        assertStorePage(activity, "com.m4.watchfaces.miband4");
    }

    @Test
    public void otherPackageClosesThisApp() throws Exception {
        MainActivity activity = launchWith("package_m4_v1", "com.other.app");
        tapNotice(activity.getString(R.string.str_this_app_is_closed));
        assertStorePage(activity, "com.other.app");
    }
}
