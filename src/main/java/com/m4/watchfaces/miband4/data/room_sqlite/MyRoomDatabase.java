/*
 * Gives the package one shared Room database and exposes one DAO per kind of stored data.
 * getInstance builds it on the first call, using the application context, and returns the same
 * object afterwards.
 */
package com.m4.watchfaces.miband4.data.room_sqlite;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.m4.watchfaces.miband4.data.room_sqlite.dao.HistoryDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.HomeBinDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.LanguageDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.DetailStoreDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.ModelQueryDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.StoreModelDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.StoredBinDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.TrendingBinDao;
import com.m4.watchfaces.miband4.utils.StringUtils;

public abstract class MyRoomDatabase extends RoomDatabase {
    public abstract HomeBinDao homeBinDao();

    public abstract DetailStoreDao detailStoreDao();

    public abstract TrendingBinDao trendingBinDao();

    public abstract LanguageDao languageDao();

    public abstract ModelQueryDao modelQueryDao();

    public abstract HistoryDao historyDao();

    public abstract StoreModelDao storeModelDao();

    public abstract StoredBinDao storedBinDao();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static MyRoomDatabase instance;

    // The database file name is derived from the package name.
    static MyRoomDatabase getInstance(final Context context) {
        // The whole check-and-build runs under the class lock, so concurrent first calls build
        // only one database.
        synchronized (MyRoomDatabase.class) {
            if (instance == null) {
                synchronized (MyRoomDatabase.class) {
                    // With a null context and no instance yet, nothing is built and null is
                    // returned.
                    if (instance == null && context != null) {
                        // Dots are removed from the literal, giving comm4watchfacesmiband4, which
                        // is passed through stripAccents before _BIN_2_0 is appended.
                        RoomDatabase.Builder<MyRoomDatabase> builder = Room.databaseBuilder(
                                context.getApplicationContext(), MyRoomDatabase.class,
                                StringUtils.getInstance().stripAccents("com.m4.watchfaces.miband4".replace(".", "")) + "_BIN_2_0"
                        );
                        // When the schema version changes without a matching migration, Room drops
                        // and recreates the tables, so stored data is lost but the database still
                        // opens.
                        builder.fallbackToDestructiveMigration();
                        instance = builder.build();
                    }
                }
            }
            return instance;
        }
    }
}
