package com.m4.watchfaces.miband4;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The pools are shared by every instance, so each adapter or repository that creates one adds no
 * threads. Each background pool has one thread, so work posted to it runs in the order posted.
 */
public class AppExecutors {
    private static final Executor diskIO = Executors.newSingleThreadExecutor();
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static final Executor mainThread = new MainThreadExecutor();

    public Executor diskIO() {
        return diskIO;
    }

    /**
     * Used for the database writes.
     */
    public Executor getExecutor() {
        return executor;
    }

    public Executor mainThread() {
        return mainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }
}
