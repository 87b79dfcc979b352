/*
 * Gives the rest of the app one entry point to the local Room database for home and trending bin
 * lists, stored bins, history, page files and albums. The constructor takes each DAO from the
 * database that MyRoomDatabase.getInstance returns. Write methods wrap a single DAO call in a task
 * passed to the executor and return nothing. Read methods hand back the DAO's LiveData at once, so
 * the results of writes reach callers only through those LiveData objects and never through a
 * return value.
 */
package com.m4.watchfaces.miband4.data.room_sqlite;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.m4.watchfaces.miband4.AppExecutors;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.DetailStoreDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.HistoryDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.HomeBinDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.ModelQueryDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.StoreModelDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.StoredBinDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.TrendingBinDao;
import com.m4.watchfaces.miband4.model.album.Album;
import com.m4.watchfaces.miband4.model.album.AlbumBrief;
import com.m4.watchfaces.miband4.model.album.AlbumEntry;
import com.m4.watchfaces.miband4.model.album.AlbumFull;
import com.m4.watchfaces.miband4.model.album.AlbumMeta;
import com.m4.watchfaces.miband4.model.album.AlbumRecord;
import com.m4.watchfaces.miband4.model.album.AlbumSummary;

import java.util.List;

public class BinRepository {
    private final HomeBinDao homeDao;
    /**
     * Each repository builds its own AppExecutors, and every write method below posts its work
     * through getExecutor().
     */
    private final AppExecutors executor = new AppExecutors();
    private final TrendingBinDao trendingDao;
    private final StoredBinDao storedDao;
    private final DetailStoreDao detailStoreDao;
    private final HistoryDao historyDao;
    private final StoreModelDao storeModelDao;
    private final ModelQueryDao modelQueryDao;

    public BinRepository(Application application) {
        // Each DAO getter is called once here, so later calls reuse the same DAO objects.
        MyRoomDatabase db = MyRoomDatabase.getInstance(application);
        this.homeDao = db.homeBinDao();
        this.storeModelDao = db.storeModelDao();
        this.storedDao = db.storedBinDao();
        this.historyDao = db.historyDao();
        this.trendingDao = db.trendingBinDao();
        this.detailStoreDao = db.detailStoreDao();
        this.modelQueryDao = db.modelQueryDao();
        // Result is not kept
        db.languageDao();
    }

    /**
     * In HomeBinDaoImpl, replaceAll clears tableBinHomeModel and inserts the list inside one
     * transaction. This call returns before that work is done and reports neither success nor
     * failure.
     */
    public void replaceHomeBins(List<AlbumMeta> list) {
        executor.getExecutor().execute(() -> {
            if (homeDao != null)
                homeDao.replaceAll(list);
        });
    }

    /**
     * Works like replaceHomeBins but on the trending table. In TrendingBinDaoImpl that is
     * tableBinTrendingModel, cleared and refilled in one transaction.
     */
    public void replaceTrendingBins(List<AlbumSummary> list) {
        executor.getExecutor().execute(() -> {
            if (trendingDao != null)
                trendingDao.replaceAll(list);
        });
    }

    /**
     * The whole list goes to DetailStoreDao.replaceAll inside the task, and that DAO decides which
     * rows the replacement covers.
     */
    public void savePageFiles(List<AlbumFull> files) {
        executor.getExecutor().execute(() -> {
            if (detailStoreDao != null)
                detailStoreDao.replaceAll(files);
        });
    }

    /**
     * The albums list is handed whole to StoreModelDao.replaceStores on the executor.
     */
    public void saveAlbums(List<Album> albums) {
        executor.getExecutor().execute(() -> {
            if (storeModelDao != null)
                storeModelDao.replaceStores(albums);
        });
    }

    /**
     * Removes all history through HistoryDao.deleteAll. addHistory writes to the same DAO, also
     * through the executor.
     */
    public void clearHistory() {
        executor.getExecutor().execute(() -> {
            if (historyDao != null)
                historyDao.deleteAll();
        });
    }

    /**
     * Both arguments go to StoredBinDao.delete in the order received.
     */
    public void deleteStoredBin(String idBin, String linkBin) {
        // The delete runs only when the executor picks up the task, so a read issued right after
        // this call can still see the row.
        executor.getExecutor().execute(() -> {
            if (storedDao != null)
                storedDao.delete(idBin, linkBin);
        });
    }

    /**
     * The executor is not used here. The query runs when the LiveData is observed and runs again
     * after each commit that changes the home table.
     */
    public LiveData<List<AlbumMeta>> getHomeBins() {
        return homeDao.getAll();
    }

    public LiveData<List<AlbumSummary>> getTrendingBins() {
        return trendingDao.getAll();
    }

    public LiveData<List<AlbumBrief>> getStoredBins() {
        return storedDao.getAll();
    }

    /**
     * Both the page link and the index filter the rows, so the same link with another pageIndex
     * gives a separate LiveData.
     */
    public LiveData<List<AlbumFull>> getPageFiles(String pageLink, int pageIndex) {
        return detailStoreDao.getByLinkAndIndex(pageLink, pageIndex);
    }

    public LiveData<List<AlbumRecord>> getHistory() {
        return historyDao.getAll();
    }

    public LiveData<List<Album>> getAlbums() {
        return storeModelDao.getAllStores();
    }

    /**
     * Looks up a stored bin by idBin alone, while deleteStoredBin needs both idBin and linkBin.
     */
    public LiveData<AlbumBrief> getStoredBin(String idBin) {
        return storedDao.getById(idBin);
    }

    /**
     * Reads from ModelQueryDao, not StoredBinDao, matching on both idBin and linkBin.
     */
    public LiveData<AlbumEntry> getBinDetail(String idBin, String linkBin) {
        return modelQueryDao.findByIdAndLink(idBin, linkBin);
    }

    public LiveData<List<Album>> searchAlbums(String title) {
        return storeModelDao.searchStores(title);
    }

    /**
     * All three values go to findStore in the order received.
     */
    public LiveData<Album> getAlbum(String idAlbum, String linkThumb, String title) {
        return storeModelDao.findStore(idAlbum, linkThumb, title);
    }

    /**
     * Inserts one stored bin on the executor. Observers of getStoredBins and getStoredBin learn of
     * it through their LiveData.
     */
    public void saveStoredBin(AlbumBrief entity) {
        executor.getExecutor().execute(() -> {
            if (storedDao != null)
                storedDao.insert(entity);
        });
    }

    /**
     * Adds one history record on the executor. getHistory observers get the new row through their
     * LiveData.
     */
    public void addHistory(AlbumRecord entity) {
        executor.getExecutor().execute(() -> {
            if (historyDao != null)
                historyDao.insert(entity);
        });
    }
}
