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

/**
 * Single entry point over the DAOs. Write methods post their work to the executor and return at
 * once, so a read made straight after a write may not include it yet.
 */
public class BinRepository {
    private final HomeBinDao homeDao;
    private final AppExecutors executor = new AppExecutors();
    private final TrendingBinDao trendingDao;
    private final StoredBinDao storedDao;
    private final DetailStoreDao searchDao;
    private final HistoryDao historyDao;
    private final StoreModelDao savedDao;
    private final ModelQueryDao detailDao;

    /**
     * Each DAO is fetched once here and kept for the life of the repository.
     */
    public BinRepository(Application application) {
        MyRoomDatabase db = MyRoomDatabase.getInstance(application);
        this.homeDao = db.imageDao();
        this.savedDao = db.storeDao();
        this.storedDao = db.pageDao();
        this.historyDao = db.settingDao();
        this.trendingDao = db.colorDao();
        this.searchDao = db.themeDao();
        this.detailDao = db.favoriteDao();
        // Result is not kept
        db.historyDao();
    }

    /**
     * Replaces the whole home table, and an empty list leaves it empty. See HomeBinDaoHelper for
     * the order of steps.
     */
    public void replaceHomeBins(List<AlbumMeta> list) {
        executor.getExecutor().execute(() -> {
            // A null DAO turns the write into a silent no-op. The same check guards every write
            // below.
            if (homeDao != null)
                homeDao.replaceAll(list);
        });
    }

    /**
     * Same replace-all rule as the home list, applied to the trending table.
     */
    public void replaceTrendingBins(List<AlbumSummary> list) {
        executor.getExecutor().execute(() -> {
            if (trendingDao != null)
                trendingDao.replaceAll(list);
        });
    }

    public void saveSearchResults(List<AlbumFull> searchItems) {
        executor.getExecutor().execute(() -> {
            if (searchDao != null)
                searchDao.replaceAll(searchItems);
        });
    }

    public void saveSavedBins(List<Album> savedItems) {
        executor.getExecutor().execute(() -> {
            if (savedDao != null)
                savedDao.replaceStores(savedItems);
        });
    }

    public void clearHistory() {
        executor.getExecutor().execute(() -> {
            if (historyDao != null)
                historyDao.deleteAll();
        });
    }

    /**
     * Both arguments go to StoredBinDao.update in the order received.
     */
    public void updateStoredBin(String idInternal, String linkInternal) {
        executor.getExecutor().execute(() -> {
            if (storedDao != null)
                storedDao.update(idInternal, linkInternal);
        });
    }

    /**
     * The query runs inside the returned LiveData, not on the calling thread.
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

    public LiveData<List<AlbumFull>> searchResults(String idInternal, int searchId) {
        return searchDao.getByLinkAndIndex(idInternal, searchId);
    }

    public LiveData<List<AlbumRecord>> getHistory() {
        return historyDao.getAll();
    }

    public LiveData<List<Album>> getSavedBins() {
        return savedDao.getAllStores();
    }

    public LiveData<AlbumBrief> getStoredBin(String idInternal) {
        return storedDao.getById(idInternal);
    }

    public LiveData<AlbumEntry> getBinDetail(String idBin, String idInternal) {
        return detailDao.findByIdAndLink(idBin, idInternal);
    }

    public LiveData<List<Album>> getSavedBinsBy(String idInternal) {
        return savedDao.searchStores(idInternal);
    }

    public LiveData<Album> getSavedBin(String idInternal, String secondKey, String thirdKey) {
        return savedDao.findStore(idInternal, secondKey, thirdKey);
    }

    public void saveStoredBin(AlbumBrief entity) {
        executor.getExecutor().execute(() -> {
            if (storedDao != null)
                storedDao.insert(entity);
        });
    }

    /**
     * Posted like the other writes, so the record may not reach getHistory until the executor has
     * run it.
     */
    public void addHistory(AlbumRecord entity) {
        executor.getExecutor().execute(() -> {
            if (historyDao != null)
                historyDao.insert(entity);
        });
    }
}
