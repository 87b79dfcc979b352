package com.m4.watchfaces.miband4.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.m4.watchfaces.miband4.callback.ResultCallback;
import com.m4.watchfaces.miband4.utils.CrashLogger;

import i.d0;
import i.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import k.r;
import k.s;
import k.z.t;

/**
 * Downloads one link into a file and reports every outcome through a single shared callback, via
 * reportError or reportSuccess.
 */
public class ImageDownloader {
    // Callback of the most recent download request
    private static ResultCallback<Boolean, Exception> callback;
    private static final x.b clientBuilder;
    private static final x httpClient;
    private static final Gson gson;

    interface ImageService {
        @k.z.d_2
        k.b<d0> fetchImage(
                @t String url
        );
    }

    static {
        // Built once at class load. Every service created below reuses this client and gson.
        clientBuilder = new x.b();
        clientBuilder.b(null);
        clientBuilder.c(0, TimeUnit.MILLISECONDS);
        clientBuilder.d(0, TimeUnit.MILLISECONDS);
        clientBuilder.e(0, TimeUnit.MILLISECONDS);
        httpClient = clientBuilder.a();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.c();
        gson = gsonBuilder.create();
    }

    private static ImageService createService() {
        s.b adapter = new s.b();
        adapter.c("https://dm.com/");
        adapter.b(k.y.a.a.f(gson));
        adapter.a(k.x.a.h_2.d());
        adapter.g(httpClient);
        return adapter.e().b(ImageService.class);
    }

    /**
     * A null resultCallback means no request is made. Each call replaces the shared callback, so a
     * request still pending from an earlier call reports to the newest caller.
     */
    public static void downloadImage(final String link, final File file, ResultCallback<Boolean, Exception> resultCallback) {
        if (resultCallback == null)
            return;
        callback = resultCallback;
        createService().fetchImage(link).v0(new k.d_2<d0>() {
            @Override
            public void a(k.b<d0> call, r<d0> response) {
                // The body is written only when response.d() holds. Otherwise a fixed message is
                // reported.
                if (response.d()) {
                    writeResponse(response.a(), file);
                } else {
                    reportError(new Exception("Fail Link Image"));
                }
            }

            @Override
            public void b(k.b<d0> call, Throwable t) {
                // Only the message is kept, and it may be null.
                reportError(new Exception(t.getMessage()));
            }
        });
    }

    private static void reportError(Exception e) {
        if (e == null)
            return;
        CrashLogger.getInstance().logError(e.getMessage());
        if (callback != null)
            callback.onError(e);
    }

    private static void reportSuccess() {
        if (callback != null)
            callback.onSuccess(true);
    }

    private static void writeResponse(d0 response, File file) {
        // A null file is checked only after the response arrives, so the request is still made.
        if (file == null) {
            reportError(new Exception("Null"));
            return;
        }

        // Both streams close on every path. FileOutputStream replaces existing content, and a
        // failure partway leaves the bytes already copied in the file.
        try (InputStream inputStream = response.e();
             OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            // Reported only after the whole body is copied and flushed.
            reportSuccess();
        } catch (Exception e) {
            reportError(e);
        }
    }
}
