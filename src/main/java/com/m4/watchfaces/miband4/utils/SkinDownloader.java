package com.m4.watchfaces.miband4.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m4.watchfaces.miband4.AppExecutors;
import com.m4.watchfaces.miband4.callback.LoadCallback;
import com.m4.watchfaces.miband4.utils.storage.FileNameResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Install path below Android 10: downloads the thumbnail and the watchface file straight into the
 * companion app's skin folder on shared storage, which needs the storage permissions.
 */
public class SkinDownloader {
    @Nullable
    private static volatile SkinDownloader instance;

    private final AppExecutors executors = new AppExecutors();

    private SkinDownloader() {
    }

    @NonNull
    public static synchronized SkinDownloader getInstance() {
        if (instance == null) {
            synchronized (SkinDownloader.class) {
                if (instance == null) {
                    instance = new SkinDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * binUrl is the encrypted link and is decrypted with the config key first. The downloads run
     * in the background and the result reaches callback on the main thread: the bin file's Uri,
     * or the error message.
     */
    public void startSkinDownload(@Nullable String thumbUrl,
                                  @Nullable String binUrl,
                                  @Nullable Context context,
                                  @Nullable LoadCallback<Uri> callback) {
        if (context == null || callback == null) {
            return;
        }
        if (!StringUtils.getInstance().hasText(thumbUrl) || !StringUtils.getInstance().hasText(binUrl)) {
            callback.onError("Empty model");
            return;
        }
        String binLink = FileNameResolver.getInstance().decrypt(binUrl, AppConfig.getInstance().getKey());
        File folder = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + WatchfaceInstaller.folderName);
        File thumbFile = new File(folder, AppConfig.getInstance().buildFileUrl(thumbUrl));
        File binFile = new File(folder, AppConfig.getInstance().buildFileUrl(binLink));

        executors.diskIO().execute(() -> {
            try {
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("Fail File Path!");
                }
                download(thumbUrl, thumbFile);
                download(binLink, binFile);
                Uri binUri = Uri.fromFile(binFile);
                executors.mainThread().execute(() -> callback.onSuccess(binUri));
            } catch (IOException e) {
                String msg = "Error download:" + e.getMessage();
                CrashLogger.getInstance().logError(msg);
                executors.mainThread().execute(() -> callback.onError(msg));
            }
        });
    }

    /**
     * Replaces the file with the link's body. Any answer but 200 is an error.
     */
    private void download(@NonNull String link, @NonNull File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(StringUtils.getInstance().normalizeUrl(link)).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Fail Link " + link + ": " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
