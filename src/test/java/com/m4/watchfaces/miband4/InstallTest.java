/*
 * Drives the details screen's download button end to end: the app is launched through Host, the
 * first item in the New grid is opened, and the test then checks the written files, the history
 * list, toasts, permission requests and started activities. On Android 10 and later the install
 * goes through the permit dialog and a document tree that the test answers for, and the files must
 * land in a temporary folder stored in the documents.root system property. The Android 9 path is
 * reached by setting Build.VERSION.SDK_INT to 28 through reflection; it writes under external
 * storage and needs the storage permissions. Each test restores SDK_INT and the property, then
 * resets Host's singletons.
 */
package com.m4.watchfaces.miband4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.fragment.DialogPermitAndroidQFragment;
import com.m4.watchfaces.miband4.model.album.AlbumRecord;
import com.m4.watchfaces.miband4.network.AppPreferences;
import com.m4.watchfaces.miband4.viewmodel.HistoryViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.ExternalStorageProvider;

/** The download button on the details screen installs the chosen watch face. */
@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    /**
     * Relative path of the companion's skin folder, checked under the documents folder on the tree
     * path and under external storage on the Android 9 path.
     */
    private static final String SKINS = "Android/data/com.xiaomi.hm.health/files/watch_skin_local";
    /**
     * Read when the test object is built, before any test lowers SDK_INT, so tearDown can restore
     * the real value; a leaked 28 would send later tests down the Android 9 path.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private File documents;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // A new temporary folder for each test keeps one test's skin files out of the next.
        documents = Files.createTempDirectory("documents").toFile();
        System.setProperty("documents.root", documents.getAbsolutePath());
    }

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        System.clearProperty("documents.root");
        Host.reset();
    }

    @Test
    public void android10InstallWritesTheSkinThroughTheTreeOpensCompanionAndRecordsHistory() throws Exception {
        // The companion must be installed before the tap; without it the next test gets a toast
        // instead of the dialog.
        Host.installCompanion();
        File skins = new File(documents, SKINS);
        // Created beforehand so the skin folder exists inside the Android/data tree that pickTree
        // grants.
        assertTrue(skins.mkdirs());
        MainActivity activity = Host.launch().get();
        Fragment details = openDetails(activity);

        activity.findViewById(R.id.btnDownload).performClick();
        // primary:Android/data is the tree this path accepts; the next test shows that
        // primary:Download is refused.
        pickTree(activity, details, "primary:Android/data");

        List<AlbumRecord> history = observeHistory(activity);
        // The install names the folder, the bin and the thumbnail with this number for item n1;
        // the Android 9 test expects the same number.
        File folder = new File(skins, "-1723748586");
        File thumb = new File(folder, "-1723748586.png");
        // The history row and the thumbnail may complete in either order, so the wait needs both.
        Host.waitFor(() -> history.size() == 1 && thumb.length() > 0);
        assertEquals("n1", history.get(0).idBin);
        // The bin's content must match the server's n1-en bin, and the thumbnail must match the
        // server's n1-en.png byte for byte.
        assertEquals("BIN:n1-en\n", read(new File(folder, "-1723748586.bin")));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/thumb/n1-en.png").toPath()),
                Files.readAllBytes(thumb.toPath()));
        String infos = read(new File(folder, "infos.xml"));
        assertTrue(infos, infos.contains("<name>M4 Watch Faces</name>"));
        // Thirteen digits is the width of a millisecond timestamp for present-day dates.
        assertTrue(infos, infos.matches("(?s).*<time_stamp>\\d{13}</time_stamp>.*"));
        assertTrue(startedCompanion(activity));
        // A completed install leaves the interstitial ad counter at zero.
        assertEquals(0, AppPreferences.getInstance(activity).getInterstitialAdCount());
    }

    @Test
    public void android10InstallStopsWithoutCompanionOrOnAWrongFolder() throws Exception {
        MainActivity activity = Host.launch().get();
        Fragment details = openDetails(activity);
        View download = activity.findViewById(R.id.btnDownload);
        download.performClick();
        // Without the companion the tap shows the please-install toast, and the permit dialog is
        // never added.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.str_please_install_the), ShadowToast.getTextOfLatestToast());
        assertNull(permitDialog(details));

        Host.installCompanion();
        // Lets pending main-looper work from the first tap run before the second tap.
        Host.idle(java.time.Duration.ofSeconds(1));
        download.performClick();
        // A tree outside Android/data ends in the permit-access toast: no skin folder is created
        // and no URI permission is persisted.
        pickTree(activity, details, "primary:Download");
        Host.waitFor(() -> activity.getString(R.string.str_permit_the_access)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(documents, SKINS).exists());
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().getPersistedUriPermissions().isEmpty());
    }

    @Test
    public void android9InstallDownloadsIntoTheCompanionFolderOpensItAndRecordsHistory() throws Exception {
        Host.installCompanion();
        // Granted before launch; the test without these permissions gets a permission request
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Host.launch().get();
        openDetails(activity);
        // SDK_INT is lowered only after the details screen is open, so launch and navigation run
        // at the real level and only the button's install takes the Android 9 path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        List<AlbumRecord> history = observeHistory(activity);

        activity.findViewById(R.id.btnDownload).performClick();

        Host.waitFor(() -> history.size() == 1);
        assertEquals("n1", history.get(0).idBin);
        // On this path the files sit under the external storage directory, with no document tree
        // involved.
        File folder = new File(Environment.getExternalStorageDirectory(), SKINS + "/-1723748586");
        assertEquals("BIN:n1-en\n", read(new File(folder, "-1723748586.bin")));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/thumb/n1-en.png").toPath()),
                Files.readAllBytes(new File(folder, "-1723748586.png").toPath()));
        assertTrue(startedCompanion(activity));
        assertEquals(0, AppPreferences.getInstance(activity).getInterstitialAdCount());
    }

    @Test
    public void android9InstallWithoutStoragePermissionsAsksForThem() throws Exception {
        Host.installCompanion();
        MainActivity activity = Host.launch().get();
        openDetails(activity);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);

        activity.findViewById(R.id.btnDownload).performClick();

        // The request must name write and then read external storage, in that order.
        Host.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Two idle seconds give a download time to start before the test checks that none did: no
        // skin folder and no companion launch.
        Host.idle(java.time.Duration.ofSeconds(2));
        assertFalse(new File(Environment.getExternalStorageDirectory(), SKINS).exists());
        assertFalse(startedCompanion(activity));
    }

    /** Taps the first New item and waits for its details with a language selected. */
    private static Fragment openDetails(MainActivity activity) {
        // The grid fills after launch, so the wait lasts until a holder exists at position 0.
        Host.waitFor(() -> {
            RecyclerView grid = activity.findViewById(R.id.rvFragment);
            return grid != null && grid.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView grid = activity.findViewById(R.id.rvFragment);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumbImgAdapterItem).performClick();
        // Reaching the destination is not enough; the button must also be present and visible
        // before a test clicks it.
        Host.waitFor(() -> Navigation.findNavController(activity, R.id.nav_main_fragment)
                .getCurrentDestination().getId() == R.id.downloadAndOpenAppFragment
                && activity.findViewById(R.id.btnDownload) != null
                && activity.findViewById(R.id.btnDownload).getVisibility() == View.VISIBLE);
        // Returned so that callers can find the permit dialog in its child fragment manager.
        return Host.shownScreen(activity);
    }

    private static DialogPermitAndroidQFragment permitDialog(Fragment details) {
        // Looked up by the class's simple name as its tag; null while the dialog has not been
        // added.
        return (DialogPermitAndroidQFragment) details.getChildFragmentManager()
                .findFragmentByTag(DialogPermitAndroidQFragment.class.getSimpleName());
    }

    /** Says yes in the permit dialog and answers the tree picker with the given tree. */
    private static void pickTree(MainActivity activity, Fragment details, String documentId) {
        // The fragment can be present before its Dialog exists or shows, so the wait checks all
        // three.
        Host.waitFor(() -> permitDialog(details) != null && permitDialog(details).getDialog() != null
                && permitDialog(details).getDialog().isShowing());
        permitDialog(details).getDialog().findViewById(R.id.btnYes).performClick();
        // Tapping yes must start an activity for a result; the test checks that it is the tree
        // picker and answers it itself.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The tree URI uses the test provider's authority and the given document id, and the
        // result carries read and write grant flags.
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, documentId);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    private static List<AlbumRecord> observeHistory(MainActivity activity) {
        List<AlbumRecord> rows = new ArrayList<>();
        // observeForever needs no lifecycle owner; each update replaces the list's contents, so
        // its size is the current number of history rows.
        new ViewModelProvider(activity).get(HistoryViewModel.class).getHistory().observeForever(list -> {
            rows.clear();
            rows.addAll(list);
        });
        return rows;
    }

    private static boolean startedCompanion(MainActivity activity) {
        // Each call takes intents off the started-activity queue until one targets the companion
        // package; intents checked here are gone for later calls.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && Host.COMPANION.equals(next.getComponent().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
