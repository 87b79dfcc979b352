/*
 * Fetches a URL with Retrofit over one shared OkHttp client and streams the response body into a
 * file, telling the caller through a ResultCallback. downloadImage enqueues the request. An HTTP
 * result goes either to writeResponse or to reportError, and writeResponse ends in reportSuccess
 * or reportError. Each reported error's message goes to CrashLogger before the callback runs.
 */
package com.m4.watchfaces.miband4.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.m4.watchfaces.miband4.callback.ResultCallback;
import com.m4.watchfaces.miband4.utils.CrashLogger;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Url;

/**
 * Downloads one link into a file and reports its outcome to that request's callback, via
 * reportError or reportSuccess.
 */
public class ImageDownloader {
    private static final OkHttpClient.Builder clientBuilder;
    /**
     * Built once in the static block and shared by every service that createService makes.
     */
    private static final OkHttpClient httpClient;
    private static final Gson gson;

    interface ImageService {
        @retrofit2.http.GET
        retrofit2.Call<ResponseBody> fetchImage(
                @Url String url
        );
    }

    static {
        clientBuilder = new OkHttpClient.Builder();
        // With no response cache, each call goes to the network.
        clientBuilder.cache(null);
        // In OkHttp a zero timeout means no limit, so connect, read and write may wait
        // indefinitely.
        clientBuilder.connectTimeout(0, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(0, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(0, TimeUnit.MILLISECONDS);
        httpClient = clientBuilder.build();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient mode makes the shared Gson accept malformed JSON.
        gsonBuilder.setLenient();
        gson = gsonBuilder.create();
    }

    private static ImageService createService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://dm.com/");
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
        builder.client(httpClient);
        return builder.build().create(ImageService.class);
    }

    /**
     * A null resultCallback means no request is made. Each request reports to its own callback.
     */
    public static void downloadImage(final String link, final File file, ResultCallback<Boolean, Exception> resultCallback) {
        if (resultCallback == null)
            return;
        // enqueue sends the request asynchronously and returns at once; onResponse or onFailure
        // runs later, once per request.
        createService().fetchImage(link).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body is written only when response.isSuccessful() holds. Otherwise a fixed
                // message is reported.
                if (response.isSuccessful()) {
                    writeResponse(response.body(), file, resultCallback);
                } else {
                    reportError(new Exception("Fail Link Image"), resultCallback);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // Only the throwable's message is kept, so its type and stack trace do not reach
                // the callback.
                reportError(new Exception(t.getMessage()), resultCallback);
            }
        });
    }

    private static void reportError(Exception e, ResultCallback<Boolean, Exception> callback) {
        // A null exception is dropped: nothing is logged and the callback is not called.
        if (e == null)
            return;
        CrashLogger.getInstance().logError(e.getMessage());
        if (callback != null)
            callback.onError(e);
    }

    private static void reportSuccess(ResultCallback<Boolean, Exception> callback) {
        if (callback != null)
            callback.onSuccess(true);
    }

    private static void writeResponse(ResponseBody response, File file, ResultCallback<Boolean, Exception> callback) {
        // A null target file is reported as an error before the body stream is opened.
        if (file == null) {
            reportError(new Exception("Null"), callback);
            return;
        }

        // try-with-resources closes both streams whether copying succeeds or throws, and any
        // exception, including a failed file open, goes to reportError.
        try (InputStream inputStream = response.byteStream();
             OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int read;
            // Copies until read returns -1; e.g. a 10000-byte body, if each read fills the buffer,
            // is written as 4096, 4096 and 1808 bytes.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            // Success is reported only after every chunk has been written and flushed.
            reportSuccess(callback);
        } catch (Exception e) {
            reportError(e, callback);
        }
    }
}
