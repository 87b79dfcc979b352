/*
 * Checks, without driving any screen, the rules both install paths share: FileNameResolver turns
 * an encrypted link into a URL and gives an empty string for bad input or a wrong key,
 * WatchfaceInstaller and SkinDownloader report failures through their callbacks, and each
 * ImageDownloader call answers only its own callback. Every test runs against the local content
 * server that Host.start brings up, and Host.reset drops the singletons afterwards. Callbacks
 * write strings into lists, so Host.waitFor can poll the lists' sizes while the main looper idles.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.m4.watchfaces.miband4.callback.LoadCallback;
import com.m4.watchfaces.miband4.callback.ResultCallback;
import com.m4.watchfaces.miband4.network.ImageDownloader;
import com.m4.watchfaces.miband4.utils.SkinDownloader;
import com.m4.watchfaces.miband4.utils.WatchfaceInstaller;
import com.m4.watchfaces.miband4.utils.storage.FileNameResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The link rule and the error paths that both install paths rest on. */
@RunWith(RobolectricTestRunner.class)
public class InstallRulesTest {
    /**
     * Sixteen ASCII characters, so its UTF-8 bytes make a 128-bit AES key for encrypt and for the
     * decrypt calls below.
     */
    private static final String KEY = "m4Band4SampleKey";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.start();
        // Gives Remote Config's key_dcr the same value as KEY, the key that encrypts the links
        // these tests pass in.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("key_dcr", KEY));
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed ones too, so the database and other singletons never carry
        // into the next test.
        Host.reset();
    }

    @Test
    public void linkBinDecryptsToTheServersBinAndBadInputGivesNothing() {
        FileNameResolver resolver = FileNameResolver.getInstance();
        // A known ciphertext must decrypt under KEY to the local server's bin URL.
        assertEquals("http://127.0.0.1:18473/bin/n1-en.bin", resolver.decrypt(
                "agjZxO0xKVUlHzL0/FNliFmlzl6wAnDdfB09IeWy33+xYElr5iNGHnWyPT8PhcVF", KEY));
        // Input that is not valid ciphertext yields an empty string rather than an exception.
        assertEquals("", resolver.decrypt("not a link!", KEY));
        // The same ciphertext under a different 16-character key also yields an empty string.
        assertEquals("", resolver.decrypt("agjZxO0xKVUlHzL0/FNliFmlzl6wAnDdfB09IeWy33+xYElr5iNGHnWyPT8PhcVF",
                "anotherSampleKey"));
        assertEquals("http://h/store/a1/p0_K.json", resolver.buildUrl("http://h/store/a1/p0", "K"));
    }

    @Test
    public void missingLinksReachTheInstallListenersAsErrors() throws Exception {
        List<String> errors = new ArrayList<>();
        File out = new File(context.getCacheDir(), "out");
        // The folder must exist, so the first call fails only on its missing links.
        assertTrue(out.mkdirs());
        // Both the thumbnail and the bin point at paths the server lacks, so one error per
        // download is expected, two in all.
        WatchfaceInstaller.getInstance().installWatchface(Uri.fromFile(new File(out, "infos.xml")),
                "http://127.0.0.1:18473/thumb/missing.png", Uri.fromFile(new File(out, "t.png")),
                encrypt("http://127.0.0.1:18473/bin/missing.bin"), Uri.fromFile(new File(out, "b.bin")),
                context, recorder(errors));
        // The downloads finish in the background; waitFor keeps idling the main looper and fails
        // after 20 seconds if two errors never arrive.
        Host.waitFor(() -> errors.size() == 2);
        assertTrue(errors.toString(), errors.contains("Fail Link Image"));
        assertTrue(errors.toString(), errors.stream().anyMatch(e -> e.startsWith("Error download:")));

        // The bin downloads but cannot be copied to its target: that is an error, not a success.
        errors.clear();
        // The none folder is never created, so the bin downloads but cannot be written to its
        // target.
        WatchfaceInstaller.getInstance().installWatchface(Uri.fromFile(new File(out, "infos.xml")),
                "http://127.0.0.1:18473/thumb/n1.png", Uri.fromFile(new File(out, "t.png")),
                encrypt("http://127.0.0.1:18473/bin/n1-en.bin"), Uri.fromFile(new File(out, "none/b.bin")),
                context, recorder(errors));
        Host.waitFor(() -> !errors.isEmpty());
        // An extra second lets any later callback arrive, so the size check also catches a success
        // or a second error reported after the first.
        Host.idle(Duration.ofSeconds(1));
        assertEquals(1, errors.size());
        assertTrue(errors.toString(), errors.get(0).startsWith("FileNotFoundException"));

        errors.clear();
        // With an empty second argument the error is asserted without waiting, so
        // startSkinDownload must report Empty model before it returns.
        SkinDownloader.getInstance().startSkinDownload("http://127.0.0.1:18473/thumb/n1.png", "", context,
                recorder(errors));
        assertEquals(List.of("Empty model"), errors);
    }

    @Test
    public void eachImageDownloadReportsToItsOwnCaller() {
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        // One good and one missing download run at once, each with its own list; the callbacks may
        // add from background threads while the test thread reads, hence CopyOnWriteArrayList.
        ImageDownloader.downloadImage("http://127.0.0.1:18473/thumb/n1.png", new File(context.getCacheDir(), "n1.png"),
                resultRecorder(first));
        ImageDownloader.downloadImage("http://127.0.0.1:18473/thumb/missing.png", new File(context.getCacheDir(), "m.png"),
                resultRecorder(second));
        Host.waitFor(() -> first.size() + second.size() == 2);
        // Each list holding exactly its own outcome shows that the results are not crossed between
        // callers.
        assertEquals(List.of("success true"), first);
        assertEquals(List.of("Fail Link Image"), second);
        assertTrue(new File(context.getCacheDir(), "n1.png").length() > 0);
    }

    /**
     * Records a success as "success" plus the Boolean, and an error as the exception's message.
     */
    private static ResultCallback<Boolean, Exception> resultRecorder(List<String> out) {
        return new ResultCallback<Boolean, Exception>() {
            @Override
            public void onSuccess(Boolean result) {
                out.add("success " + result);
            }

            @Override
            public void onError(Exception e) {
                out.add(e.getMessage());
            }
        };
    }

    /**
     * Records successes as well as errors, so a test that counts entries notices an unexpected
     * success.
     */
    private static <T> LoadCallback<T> recorder(List<String> errors) {
        return new LoadCallback<T>() {
            @Override
            public void onSuccess(T result) {
                errors.add("success " + result);
            }

            @Override
            public void onError(String message) {
                errors.add(message);
            }
        };
    }

    /** The content server's link_bin encoding (see FileNameResolver). */
    private static String encrypt(String link) throws Exception {
        // AES in ECB mode with PKCS5 padding under KEY, then Base64 without line breaks.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(link.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
