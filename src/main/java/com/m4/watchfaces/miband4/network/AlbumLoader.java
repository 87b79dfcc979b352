/*
 * Fetches album lists in two stages and reports the merged result through one stored callback.
 * loadAlbums requests an index file whose name joins two remote-config strings, a pinned day and
 * ".json", then passes the index entry whose key matches the current hour to loadLinks. loadLinks
 * requests every page that entry links to, combines the pages into one list, saves it through
 * DataStore under the app key and reports it. The callback given to the latest loadAlbums call
 * sits in a static field, and every later success or error report goes to it, so overlapping loads
 * share it.
 */
package com.m4.watchfaces.miband4.network;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.m4.watchfaces.miband4.callback.ResultCallback;
import com.m4.watchfaces.miband4.model.SearchResponse;
import com.m4.watchfaces.miband4.model.album.Album;
import com.m4.watchfaces.miband4.model.album.PageInfo;
import com.m4.watchfaces.miband4.utils.AppConfig;
import com.m4.watchfaces.miband4.utils.CrashLogger;
import com.m4.watchfaces.miband4.utils.StringUtils;
import com.m4.watchfaces.miband4.utils.storage.DataStore;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Path;

public class AlbumLoader {
    private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    static {
        // No response cache is kept, so each request goes to the server; a timeout of 0 means
        // OkHttp waits without limit for connect, read and write.
        clientBuilder.cache(null);
        clientBuilder.connectTimeout(0L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(0L, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(0L, TimeUnit.MILLISECONDS);
    }

    /**
     * Static initializers run in source order, so this field must stay below the block that
     * configures the builder, or the client would be built without those settings.
     */
    private static final OkHttpClient client = clientBuilder.build();

    /**
     * Both methods take the file name as the path relative to the base URL of the Retrofit
     * instance that built the service; the first returns a Call for the index, the second a Single
     * for one linked page.
     */
    interface AlbumService {
        @retrofit2.http.GET("{name_file_with_type}")
        Call<List<SearchResponse>> fetchPageData(@Path("name_file_with_type") String uri);

        @retrofit2.http.GET("{name_file_with_type}")
        io.reactivex.Single<List<Album>> fetchLinkPage(@Path("name_file_with_type") String uri);
    }


    /**
     * Written by loadAlbums and read by loadLinks, notifyError and notifySuccess; a new loadAlbums
     * call replaces it, so results of an earlier load still running reach the newer callback.
     */
    private static ResultCallback<List<Album>, Exception> pendingCallback;

    private static final Gson gson;

    static {
        final GsonBuilder builder = new GsonBuilder();
        // Lenient parsing lets Gson accept JSON that does not strictly follow the standard instead
        // of failing the call.
        builder.setLenient();
        gson = builder.create();

    }

    /**
     * Builds a new Retrofit for each base address, all sharing the one OkHttpClient and lenient
     * Gson; Retrofit rejects a base URL whose path does not end in a slash.
     */
    private static AlbumService createService(String rootUrl) {
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(rootUrl);
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
        builder.client(client);
        final Retrofit retrofit = builder.build();
        return retrofit.create(AlbumService.class);
    }

    /**
     * Loads the index page and follows the entry that matches the current day and hour.
     *
     * @param rootUrl         base address of the index page
     * @param pendingCallback receives the loaded list or the error
     */
    public static void loadAlbums(String rootUrl, final ResultCallback<List<Album>, Exception> pendingCallback) {
        // With no callback or a blank address the method returns before any request, so nothing is
        // reported and the stored callback stays as it was.
        if (null == pendingCallback) {
            return;
        }
        if (!StringUtils.getInstance().hasText(rootUrl)) {
            return;
        }
        // Stored before the request is queued, so the response handlers and loadLinks report to
        // this callback.
        AlbumLoader.pendingCallback = pendingCallback;
        // format link
        rootUrl = StringUtils.getInstance().normalizeUrl(rootUrl);
        final String INDEX_FORMAT = "%02d";
        // The calendar holds the current time in the device's default time zone; only its hour of
        // day ends up varying the key.
        final Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // the day is pinned to 10, so only the hour changes the index key
        calendar.set(Calendar.DAY_OF_MONTH, 10);
        final String day = String.format(Locale.ENGLISH, INDEX_FORMAT, calendar.get(Calendar.DAY_OF_MONTH));
        // HOUR_OF_DAY runs from 0 to 23 and %02d pads it to two digits, so 5 a.m. gives "05" and 7
        // p.m. gives "19".
        final String hour = String.format(Locale.ENGLISH, INDEX_FORMAT, calendar.get(Calendar.HOUR_OF_DAY));
        // index file name parts come from remote config
        String indexFile = FirebaseRemoteConfig.getInstance().getString("key_mb4_date")
                + FirebaseRemoteConfig.getInstance().getString("key_alb") + day + ".json";
        // create request
        indexFile = StringUtils.getInstance().urlEncode(indexFile);
        // The index request runs asynchronously; on Android, Retrofit delivers onResponse and
        // onFailure on the main thread.
        final AlbumService apiService = createService(rootUrl);
        apiService.fetchPageData(indexFile)
                .enqueue(new retrofit2.Callback<List<SearchResponse>>() {
                    @Override
                    public void onResponse(Call<List<SearchResponse>> call, Response<List<SearchResponse>> response) {
                        // True only for HTTP codes 200 to 299; any other code takes the else
                        // branch.
                        if (response.isSuccessful()) {
                            // filter
                            final String indexKey = day + hour;
                            // indexKey is the lookup key day + hour, e.g. "1014" at 14:xx. It uses
                            // the values captured when the request was sent.
                            List<SearchResponse> list = response.body();
                            // With a null body the handler returns here and neither callback
                            // method is called.
                            if (list == null) {
                                return;
                            }
                            // Only the first entry with a matching key is followed. If none
                            // matches, there is no link page, which is reported as an error.
                            for (SearchResponse searchResponse : list) {
                                if (searchResponse.indexTime.equals(indexKey)) {
                                    // do process, search and load link page
                                    loadLinks(searchResponse);
                                    return;
                                }
                            }
                            reportError(new Exception("Empty link page"));
                        } else {
                            // Prefers the text from message() and falls back to the value of code()
                            // when that text is blank.
                            String cause;
                            if (StringUtils.getInstance().hasText(response.message())) {
                                cause = "Call failed:" + response.message();
                            } else {
                                // For example, a 404 response with an empty message gives "Call
                                // failed:404".
                                cause = "Call failed:" + response.code();
                            }
                            reportError(new Exception(cause));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<SearchResponse>> call, Throwable t) {
                        // Only the message of the throwable's cause is used; with no cause, or a
                        // blank cause message, the fixed text stays, so a plain IOException gives
                        // "Call failed:Call failed".
                        String cause = "Call failed:Call failed";
                        if (null != t.getCause() && StringUtils.getInstance().hasText(t.getCause().getMessage())) {
                            cause = "Call failed:" + t.getCause().getMessage();
                        }
                        reportError(new Exception(cause));
                    }
                });
    }

    /**
     * Loads every page linked from the entry, merges the results and stores them.
     *
     * @param searchResponse index entry holding the page links
     */
    public static void loadLinks(SearchResponse searchResponse) {
        // Does nothing if no callback has been stored yet, so calling it before loadAlbums has no
        // effect.
        if (null == pendingCallback || null == searchResponse) {
            return;
        }
        List<PageInfo> pages = searchResponse.listDetail;
        // A missing or empty page list is reported straight to notifyError without any request.
        if (pages == null || pages.isEmpty()) {
            notifyError(new Exception("Empty link page"));
            return;
        }
        List<io.reactivex.Single<List<Album>>> requests = new ArrayList<>();
        for (PageInfo pageInfo : pages) {
            String link = pageInfo.pageLink;
            // Blank links are skipped, so requests can hold fewer entries than pages.
            if (!StringUtils.getInstance().hasText(link)) {
                continue;
            }
            // split into base address and file name
            final int separator = link.lastIndexOf("/") + 1;
            String baseUrl = link.substring(0, separator);
            String file = link.substring(separator);
            AlbumService apiService = createService(baseUrl);
            // Creating the Single sends nothing; the request runs only when zip subscribes below.
            io.reactivex.Single<List<Album>> request = apiService.fetchLinkPage(file);
            requests.add(request);
        }
        // combine result
        io.reactivex.Single.zip(requests, objects -> {
            List<Album> albums = new ArrayList<>();
            for (Object item : objects) {
                // The zipper receives an Object array, so each item is type-checked before the
                // unchecked cast; empty pages add nothing.
                if (item instanceof List) {
                    List<Album> page = (List<Album>) item;
                    if (!page.isEmpty()) {
                        albums.addAll(page);
                    }
                }
            }
            return albums;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.SingleObserver<List<Album>>() {
            // subscribeOn runs the page requests on the io scheduler, and observeOn moves
            // onSuccess and onError onto the Android main thread.
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onSuccess(List<Album> value) {
                String appKey = AppConfig.getInstance().getKey();
                // The merged list is saved under the current app key before the callback runs, so
                // stored data already matches what the caller receives.
                DataStore.getInstance().saveAlbums(value, appKey);
                notifySuccess(value);
            }

            @Override
            public void onError(Throwable exception) {
                // Uses the same rule as the index failure: the cause's message if present,
                // otherwise the fixed text.
                String cause = "Call failed:Call failed";
                if (null != exception.getCause() && StringUtils.getInstance().hasText(exception.getCause().getMessage())) {
                    cause = "Call failed:" + exception.getCause().getMessage();
                }
                reportError(new Exception(cause));
            }
        });
    }


    /**
     * Logs the message through CrashLogger, then hands the exception to the stored callback if
     * there is one; a null exception is ignored.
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
     * A null stored callback means the list is dropped without any report.
     */
    private static void notifySuccess(final List<Album> items) {
        if (null != pendingCallback) {
            pendingCallback.onSuccess(items);
        }
    }

    /**
     * Package-visible route to notifyError, used by the index handlers and the page error path.
     */
    static void reportError(Exception exception) {
        notifyError(exception);
    }
}
