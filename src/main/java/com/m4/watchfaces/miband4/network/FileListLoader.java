/*
 * Fetches one full album list in a single request and reports it through a stored callback.
 * loadFileList asks FileNameResolver for the address built from the root URL and the app key,
 * normalizes it, splits it into base address and file name, and requests that file. On success the
 * list is saved through DataStore under the app key and then reported; failures are logged and
 * reported as exceptions.
 */
package com.m4.watchfaces.miband4.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.m4.watchfaces.miband4.callback.ResultCallback;
import com.m4.watchfaces.miband4.model.album.AlbumFull;
import com.m4.watchfaces.miband4.utils.AppConfig;
import com.m4.watchfaces.miband4.utils.CrashLogger;
import com.m4.watchfaces.miband4.utils.StringUtils;
import com.m4.watchfaces.miband4.utils.storage.DataStore;
import com.m4.watchfaces.miband4.utils.storage.FileNameResolver;

import okhttp3.OkHttpClient;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Path;

public class FileListLoader {
    private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    static {
        // No response cache is used, and timeouts of 0 let OkHttp wait without limit.
        clientBuilder.cache(null);
        clientBuilder.connectTimeout(0L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(0L, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(0L, TimeUnit.MILLISECONDS);
    }

    /**
     * Must stay below the static block that configures the builder, since static initializers run
     * in source order.
     */
    private static final OkHttpClient client = clientBuilder.build();

    /**
     * fetchFile requests the given file name relative to the service's base URL.
     */
    interface FileService {
        @retrofit2.http.GET("{name_file_with_type}")
        Call<List<AlbumFull>> fetchFile(@Path("name_file_with_type") String uri);
    }

    /**
     * Set by loadFileList and read by notifyError and notifySuccess; a later call replaces it.
     */
    private static ResultCallback<List<AlbumFull>, Exception> pendingCallback;
    private static final Gson gson;

    static {
        final GsonBuilder builder = new GsonBuilder();
        // Lenient mode lets Gson parse JSON that is not strictly standard rather than failing.
        builder.setLenient();
        gson = builder.create();

    }

    /**
     * Builds a Retrofit for the given base address on the shared client and Gson; the address must
     * end in a slash for Retrofit to accept it.
     */
    private static FileService createService(String rootUrl) {
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(rootUrl);
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
        builder.client(client);
        final Retrofit retrofit = builder.build();
        return retrofit.create(FileService.class);
    }


    /**
     * Builds the file list address for this app, loads it and stores the result.
     *
     * @param rootUrl         base address of the file list
     * @param pendingCallback receives the loaded list or the error
     */
    public static void loadFileList(String rootUrl, final ResultCallback<List<AlbumFull>, Exception> pendingCallback) {
        // Without a callback or with a blank root address, nothing is requested or reported.
        if (null == pendingCallback) {
            return;
        }
        if (!StringUtils.getInstance().hasText(rootUrl)) {
            return;
        }
        String appKey = AppConfig.getInstance().getKey();
        // The root address only feeds this resolver; the rest of the method works on the address
        // it returns.
        String fileUrl = FileNameResolver.getInstance().buildUrl(rootUrl, appKey);
        FileListLoader.pendingCallback = pendingCallback;
        // format link
        rootUrl = StringUtils.getInstance().normalizeUrl(fileUrl);
        // split into base address and file name
        final int separator = rootUrl.lastIndexOf("/") + 1;
        String baseUrl = rootUrl.substring(0, separator);
        String file = rootUrl.substring(separator);
        FileListLoader.FileService apiService = createService(baseUrl);
        apiService.fetchFile(file)
                .enqueue(new retrofit2.Callback<List<AlbumFull>>() {
                    @Override
                    public void onResponse(Call<List<AlbumFull>> call, Response<List<AlbumFull>> response) {
                        // On Android, Retrofit runs this handler on the main thread; codes 200 to
                        // 299 count as success.
                        if (response.isSuccessful()) {
                            List<AlbumFull> files = response.body();
                            String appKey = AppConfig.getInstance().getKey();
                            // The body is saved under the app key read at response time before the
                            // callback receives it.
                            DataStore.getInstance().saveFullAlbums(files, appKey);
                            notifySuccess(files);
                        } else {
                            // Prefers the text from message() and falls back to the value of code()
                            // when that text is blank.
                            String cause;
                            if (StringUtils.getInstance().hasText(response.message())) {
                                cause = "Call failed:" + response.message();
                            } else {
                                // For example, a 403 response with a blank message gives "Call
                                // failed:403".
                                cause = "Call failed:" + response.code();
                            }
                            notifyError(new Exception(cause));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AlbumFull>> call, Throwable t) {
                        // The fixed text is replaced only when the throwable has a cause whose
                        // message has text.
                        String cause = "Call failed:Call failed";
                        if (null != t.getCause() && StringUtils.getInstance().hasText(t.getCause().getMessage())) {
                            cause = "Call failed:" + t.getCause().getMessage();
                        }
                        notifyError(new Exception(cause));
                    }
                });
    }


    /**
     * Ignores a null exception; otherwise logs its message through CrashLogger, then passes it to
     * the stored callback if one is set.
     */
    private static void notifyError(Exception exception) {
        if (null == exception) {
            return;
        }
        CrashLogger.getInstance().logError(exception.getMessage());
        if (null != pendingCallback) {
            pendingCallback.onError(exception);
        }
    }

    /**
     * Without a stored callback, the list is not reported.
     */
    private static void notifySuccess(final List<AlbumFull> items) {
        if (null != pendingCallback) {
            pendingCallback.onSuccess(items);
        }
    }
}
