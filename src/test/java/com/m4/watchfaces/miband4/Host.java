package com.m4.watchfaces.miband4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.m4.watchfaces.miband4.activities.FirstScreenActivity;
import com.m4.watchfaces.miband4.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.m4.watchfaces.miband4.data.room_sqlite.MyRoomDatabase;
import com.m4.watchfaces.miband4.network.AppPreferences;
import com.m4.watchfaces.miband4.utils.AppConfig;
import com.m4.watchfaces.miband4.utils.SkinDownloader;
import com.m4.watchfaces.miband4.utils.WatchfaceInstaller;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ContentServer;
import stubs.ExternalStorageProvider;

/**
 * Plays the host's parts for the launcher and the tests: the content server and Remote Config
 * stand-ins, the documents provider, the companion app, the launcher intent and the splash timer.
 */
final class Host {
    static final String COMPANION = "com.xiaomi.hm.health";

    private Host() {
    }

    static void start() {
        System.setProperty("remote.config", new File("stubs/remote-config.properties").getAbsolutePath());
        ContentServer.start();
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        // The device's storage has room: Robolectric's StatFs reports none unless told.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // The system starts the manifest's providers with the app; Robolectric starts them lazily.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.m4.watchfaces.miband4.com.liulishuo.okdownload");
    }

    /**
     * Drops the singletons that outlive a test in Robolectric's sandbox (the database, the
     * preferences, Remote Config's values, Glide, okdownload), so the next test starts as a fresh process.
     */
    static void reset() throws Exception {
        Field db = MyRoomDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((MyRoomDatabase) db.get(null)).close();
        }
        for (Class<?> type : new Class<?>[] {MyRoomDatabase.class, AppPreferences.class, AppConfig.class,
                FirebaseRemoteConfig.class, WatchfaceInstaller.class, SkinDownloader.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The test's windows outlive it: a view still waiting for its size would load through the
        // torn-down engine at the next test's first frame, so every request manager lets go first.
        Glide glide = ReflectionHelpers.getStaticField(Glide.class, "glide");
        if (glide != null) {
            List<RequestManager> managers = ReflectionHelpers.getField(glide, "managers");
            for (RequestManager manager : new ArrayList<>(managers)) {
                manager.onDestroy();
            }
        }
        Glide.tearDown();
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        // lifecycle's shared view model factory would keep this test's Application (and database).
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** Registers the companion app with a launch activity. */
    static void installCompanion() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = COMPANION;
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(COMPANION, COMPANION + ".MainActivity");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /** Delivers the launcher intent, runs the splash timer and starts the activity it started. */
    static ActivityController<MainActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = Intent.makeMainActivity(new ComponentName(context, FirstScreenActivity.class));
        FirstScreenActivity splash = Robolectric.buildActivity(FirstScreenActivity.class, intent).setup().get();
        idle(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the splash started no activity");
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** The screen (navigation destination) that the activity shows. */
    static Fragment shownScreen(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_main_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Idles the main looper until the condition holds; background work lands meanwhile. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(Duration.ofMillis(50));
        }
    }

    /** The texts of the text views shown under the given view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
