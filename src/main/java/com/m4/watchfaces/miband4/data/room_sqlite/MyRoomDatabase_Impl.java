/*
 * Creates, checks, empties and drops an SQLite schema of eight tables through Room, and hands out
 * one DAO object per DAO type. createOpenHelper wraps a RoomOpenHelper.Delegate whose hooks Room
 * calls: createAllTables for a new file, onValidateSchema for an existing one, dropAllTables for a
 * destructive rebuild, and onOpen once the connection is ready. onOpen stores the connection in
 * the inherited mDatabase and starts invalidation tracking over the tables named in
 * createInvalidationTracker. Five tables share one seven-column layout keyed on (link_bin,
 * id_bin), tableDetailStoreModel adds three columns to that layout, and the two other tables use
 * three-column composite keys. DAO objects are built lazily under a lock and then reused.
 */
package com.m4.watchfaces.miband4.data.room_sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.m4.watchfaces.miband4.data.room_sqlite.dao.BinDetailDaoImpl;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.BookmarkDaoImpl;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.DetailStoreDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.DetailStoreDaoImpl;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.HistoryDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.HistoryDaoImpl;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.HomeBinDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.HomeBinDaoImpl;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.LanguageDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.LanguageDaoImpl;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.ModelQueryDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.StoreModelDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.StoreModelDaoImpl;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.StoredBinDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.TrendingBinDao;
import com.m4.watchfaces.miband4.data.room_sqlite.dao.TrendingBinDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation with eight entity tables. The schema appears in four places that
 * must stay in step: the CREATE statements, the DROP statements, the expected-column maps in the
 * validation step, and the table list passed to InvalidationTracker.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyRoomDatabase_Impl extends MyRoomDatabase {
  // Each field is set at most once, by the accessor of the same name below.
  private volatile TrendingBinDao trendingBinDao;

  // Each DAO field is volatile so the unlocked first read in its accessor sees either null or a
  // fully constructed object; a plain field could expose a half-built DAO to another thread.
  private volatile DetailStoreDao detailStoreDao;

  private volatile LanguageDao languageDao;

  private volatile StoreModelDao storeModelDao;

  private volatile HomeBinDao homeBinDao;

  // Typed as StoredBinDao but filled by storedBinDao() with a BookmarkDaoImpl, so
  // getRequiredTypeConverters must key this interface to that class.
  private volatile StoredBinDao storedBinDao;

  private volatile HistoryDao historyDao;

  // Typed as ModelQueryDao but filled by modelQueryDao() with a BinDetailDaoImpl, matching the
  // converter entry for ModelQueryDao.
  private volatile ModelQueryDao modelQueryDao;

  // Builds the open helper whose callback creates, drops and validates the schema
  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) gives schema version 1. The two strings after the delegate are the identity
    // hashes Room compares with the one stored in room_master_table when opening; the first is the
    // same string that createAllTables inserts.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run against a file that already has the table without failing.
        // The composite key allows two rows with the same link_bin if their id_bin values differ;
        // both key columns are NOT NULL and the other five are nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableBinHomeModel` (`author` TEXT, `link_thumb` TEXT, `link_bin` TEXT NOT NULL, `id_bin` TEXT NOT NULL, `list_language` TEXT, `array_tags` TEXT, `list_album` TEXT, PRIMARY KEY(`link_bin`, `id_bin`))");
        // The key is (total, id_album, title) in that order, so two rows with equal title and
        // id_album but different total are both kept. size_max_detail_page is NOT NULL without
        // being part of the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableStoreModel` (`title` TEXT NOT NULL, `link_thumb` TEXT, `id_album` TEXT NOT NULL, `total` INTEGER NOT NULL, `size_max_detail_page` INTEGER NOT NULL, `list_detail` TEXT, PRIMARY KEY(`total`, `id_album`, `title`))");
        // Same seven columns and (link_bin, id_bin) key as tableBinHomeModel; the validation map
        // for this table must list the same key positions, 1 and 2.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableBookmarkModel` (`author` TEXT, `link_thumb` TEXT, `link_bin` TEXT NOT NULL, `id_bin` TEXT NOT NULL, `list_language` TEXT, `array_tags` TEXT, `list_album` TEXT, PRIMARY KEY(`link_bin`, `id_bin`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableHistoryModel` (`author` TEXT, `link_thumb` TEXT, `link_bin` TEXT NOT NULL, `id_bin` TEXT NOT NULL, `list_language` TEXT, `array_tags` TEXT, `list_album` TEXT, PRIMARY KEY(`link_bin`, `id_bin`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableBinTrendingModel` (`author` TEXT, `link_thumb` TEXT, `link_bin` TEXT NOT NULL, `id_bin` TEXT NOT NULL, `list_language` TEXT, `array_tags` TEXT, `list_album` TEXT, PRIMARY KEY(`link_bin`, `id_bin`))");
        // The three temp_ columns come first and are not part of the key. temp_type and
        // temp_page_store_index are NOT NULL integers, while temp_page_store_link may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableDetailStoreModel` (`temp_type` INTEGER NOT NULL, `temp_page_store_link` TEXT, `temp_page_store_index` INTEGER NOT NULL, `author` TEXT, `link_thumb` TEXT, `link_bin` TEXT NOT NULL, `id_bin` TEXT NOT NULL, `list_language` TEXT, `array_tags` TEXT, `list_album` TEXT, PRIMARY KEY(`link_bin`, `id_bin`))");
        // The key covers three of the four columns, (total, language, size_max_detail_page), so
        // only list_detail is free to repeat or be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableLanguageModel` (`language` TEXT NOT NULL, `total` INTEGER NOT NULL, `size_max_detail_page` INTEGER NOT NULL, `list_detail` TEXT, PRIMARY KEY(`total`, `language`, `size_max_detail_page`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableDetailBinModel` (`author` TEXT, `link_thumb` TEXT, `link_bin` TEXT NOT NULL, `id_bin` TEXT NOT NULL, `list_language` TEXT, `array_tags` TEXT, `list_album` TEXT, PRIMARY KEY(`link_bin`, `id_bin`))");
        // Room keeps the schema identity hash in this bookkeeping table alongside the entity
        // tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id overwrites the one row rather than adding a second
        // when this runs again. The stored string must equal the first hash given to
        // RoomOpenHelper or opening the file fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '208f16d96b53f4b52869f680afec7ff1')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Tables are dropped in the same order they are created. IF EXISTS keeps a missing table
        // from raising an error, so a partly built file can still be cleared before
        // createAllTables rebuilds it.
        _db.execSQL("DROP TABLE IF EXISTS `tableBinHomeModel`");
        _db.execSQL("DROP TABLE IF EXISTS `tableStoreModel`");
        _db.execSQL("DROP TABLE IF EXISTS `tableBookmarkModel`");
        _db.execSQL("DROP TABLE IF EXISTS `tableHistoryModel`");
        _db.execSQL("DROP TABLE IF EXISTS `tableBinTrendingModel`");
        _db.execSQL("DROP TABLE IF EXISTS `tableDetailStoreModel`");
        _db.execSQL("DROP TABLE IF EXISTS `tableLanguageModel`");
        _db.execSQL("DROP TABLE IF EXISTS `tableDetailBinModel`");
        // mCallbacks may be null, in which case no entries are called.
        if (MyRoomDatabase_Impl.this.mCallbacks != null) {
          // The size is read once, so entries added to mCallbacks during the loop are not visited.
          int _size = MyRoomDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            // Listeners are told of the destructive migration only after all eight tables are
            // gone, in list order.
            MyRoomDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Runs after createAllTables has built a new file, so each registered callback sees the
        // full schema in its onCreate.
        if (MyRoomDatabase_Impl.this.mCallbacks != null) {
          int _size = MyRoomDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MyRoomDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The database is stored on this instance before internalInitInvalidationTracker and the
        // mCallbacks entries run, so both see it already set.
        MyRoomDatabase_Impl.this.mDatabase = _db;
        // Starts change tracking on this connection for the tables named in
        // createInvalidationTracker; it must come before the callbacks so they can already rely on
        // tracking.
        MyRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (MyRoomDatabase_Impl.this.mCallbacks != null) {
          int _size = MyRoomDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MyRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before any migration runs.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table found in the database with the expected schema
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Each table is checked the same way: a map of expected columns is built, the real layout
        // is read with TableInfo.read, and the two TableInfo objects are compared with equals.
        // Column arguments are name, type, NOT NULL flag, 1-based primary key position (0 means
        // not in the key), default value, and a created-from marker.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTableBinHomeModel = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsTableBinHomeModel.put("author", new androidx.room.util.TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsTableBinHomeModel.put("link_thumb", new androidx.room.util.TableInfo.Column("link_thumb", "TEXT", false, 0, null, 1));
        // link_bin has key position 1 and id_bin position 2, matching PRIMARY KEY(`link_bin`,
        // `id_bin`); swapping those numbers would make the check fail against a file built by
        // createAllTables.
        _columnsTableBinHomeModel.put("link_bin", new androidx.room.util.TableInfo.Column("link_bin", "TEXT", true, 1, null, 1));
        _columnsTableBinHomeModel.put("id_bin", new androidx.room.util.TableInfo.Column("id_bin", "TEXT", true, 2, null, 1));
        _columnsTableBinHomeModel.put("list_language", new androidx.room.util.TableInfo.Column("list_language", "TEXT", false, 0, null, 1));
        _columnsTableBinHomeModel.put("array_tags", new androidx.room.util.TableInfo.Column("array_tags", "TEXT", false, 0, null, 1));
        _columnsTableBinHomeModel.put("list_album", new androidx.room.util.TableInfo.Column("list_album", "TEXT", false, 0, null, 1));
        // The expected foreign key and index sets are empty, since no CREATE statement above
        // declares either.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTableBinHomeModel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTableBinHomeModel = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTableBinHomeModel = new androidx.room.util.TableInfo("tableBinHomeModel", _columnsTableBinHomeModel, _foreignKeysTableBinHomeModel, _indicesTableBinHomeModel);
        final androidx.room.util.TableInfo _existingTableBinHomeModel = androidx.room.util.TableInfo.read(_db, "tableBinHomeModel");
        // Returns at the first table that differs, so later tables are not checked. The message
        // names the table, its model class, and both the Expected and Found layouts for diagnosis.
        if (! _infoTableBinHomeModel.equals(_existingTableBinHomeModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tableBinHomeModel(com.m4.watchfaces.miband4.models.table_room.BinHomeModel).\n"
                  + " Expected:\n" + _infoTableBinHomeModel + "\n"
                  + " Found:\n" + _existingTableBinHomeModel);
        }
        // Key positions follow the order in PRIMARY KEY(`total`, `id_album`, `title`), not the
        // order of column declaration: total is 1, id_album 2, title 3, although title is declared
        // first.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTableStoreModel = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsTableStoreModel.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 3, null, 1));
        _columnsTableStoreModel.put("link_thumb", new androidx.room.util.TableInfo.Column("link_thumb", "TEXT", false, 0, null, 1));
        _columnsTableStoreModel.put("id_album", new androidx.room.util.TableInfo.Column("id_album", "TEXT", true, 2, null, 1));
        _columnsTableStoreModel.put("total", new androidx.room.util.TableInfo.Column("total", "INTEGER", true, 1, null, 1));
        // NOT NULL is true here while the key position stays 0, because this column is required
        // but not part of the key.
        _columnsTableStoreModel.put("size_max_detail_page", new androidx.room.util.TableInfo.Column("size_max_detail_page", "INTEGER", true, 0, null, 1));
        _columnsTableStoreModel.put("list_detail", new androidx.room.util.TableInfo.Column("list_detail", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTableStoreModel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTableStoreModel = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTableStoreModel = new androidx.room.util.TableInfo("tableStoreModel", _columnsTableStoreModel, _foreignKeysTableStoreModel, _indicesTableStoreModel);
        final androidx.room.util.TableInfo _existingTableStoreModel = androidx.room.util.TableInfo.read(_db, "tableStoreModel");
        if (! _infoTableStoreModel.equals(_existingTableStoreModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tableStoreModel(com.m4.watchfaces.miband4.models.table_room.StoreModel).\n"
                  + " Expected:\n" + _infoTableStoreModel + "\n"
                  + " Found:\n" + _existingTableStoreModel);
        }
        // Same seven-column expectation as tableBinHomeModel; a change to one of these shared
        // layouts has to be made in each table's CREATE statement and map separately.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTableBookmarkModel = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsTableBookmarkModel.put("author", new androidx.room.util.TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsTableBookmarkModel.put("link_thumb", new androidx.room.util.TableInfo.Column("link_thumb", "TEXT", false, 0, null, 1));
        _columnsTableBookmarkModel.put("link_bin", new androidx.room.util.TableInfo.Column("link_bin", "TEXT", true, 1, null, 1));
        _columnsTableBookmarkModel.put("id_bin", new androidx.room.util.TableInfo.Column("id_bin", "TEXT", true, 2, null, 1));
        _columnsTableBookmarkModel.put("list_language", new androidx.room.util.TableInfo.Column("list_language", "TEXT", false, 0, null, 1));
        _columnsTableBookmarkModel.put("array_tags", new androidx.room.util.TableInfo.Column("array_tags", "TEXT", false, 0, null, 1));
        _columnsTableBookmarkModel.put("list_album", new androidx.room.util.TableInfo.Column("list_album", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTableBookmarkModel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTableBookmarkModel = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTableBookmarkModel = new androidx.room.util.TableInfo("tableBookmarkModel", _columnsTableBookmarkModel, _foreignKeysTableBookmarkModel, _indicesTableBookmarkModel);
        final androidx.room.util.TableInfo _existingTableBookmarkModel = androidx.room.util.TableInfo.read(_db, "tableBookmarkModel");
        if (! _infoTableBookmarkModel.equals(_existingTableBookmarkModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tableBookmarkModel(com.m4.watchfaces.miband4.models.table_room.BookmarkModel).\n"
                  + " Expected:\n" + _infoTableBookmarkModel + "\n"
                  + " Found:\n" + _existingTableBookmarkModel);
        }
        // Checked with the same seven-column layout as the two tables before it.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTableHistoryModel = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsTableHistoryModel.put("author", new androidx.room.util.TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsTableHistoryModel.put("link_thumb", new androidx.room.util.TableInfo.Column("link_thumb", "TEXT", false, 0, null, 1));
        _columnsTableHistoryModel.put("link_bin", new androidx.room.util.TableInfo.Column("link_bin", "TEXT", true, 1, null, 1));
        _columnsTableHistoryModel.put("id_bin", new androidx.room.util.TableInfo.Column("id_bin", "TEXT", true, 2, null, 1));
        _columnsTableHistoryModel.put("list_language", new androidx.room.util.TableInfo.Column("list_language", "TEXT", false, 0, null, 1));
        _columnsTableHistoryModel.put("array_tags", new androidx.room.util.TableInfo.Column("array_tags", "TEXT", false, 0, null, 1));
        _columnsTableHistoryModel.put("list_album", new androidx.room.util.TableInfo.Column("list_album", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTableHistoryModel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTableHistoryModel = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTableHistoryModel = new androidx.room.util.TableInfo("tableHistoryModel", _columnsTableHistoryModel, _foreignKeysTableHistoryModel, _indicesTableHistoryModel);
        final androidx.room.util.TableInfo _existingTableHistoryModel = androidx.room.util.TableInfo.read(_db, "tableHistoryModel");
        if (! _infoTableHistoryModel.equals(_existingTableHistoryModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tableHistoryModel(com.m4.watchfaces.miband4.models.table_room.HistoryModel).\n"
                  + " Expected:\n" + _infoTableHistoryModel + "\n"
                  + " Found:\n" + _existingTableHistoryModel);
        }
        // Fifth table on the shared seven-column layout; any mismatch here stops validation before
        // tableDetailStoreModel is read.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTableBinTrendingModel = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsTableBinTrendingModel.put("author", new androidx.room.util.TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsTableBinTrendingModel.put("link_thumb", new androidx.room.util.TableInfo.Column("link_thumb", "TEXT", false, 0, null, 1));
        _columnsTableBinTrendingModel.put("link_bin", new androidx.room.util.TableInfo.Column("link_bin", "TEXT", true, 1, null, 1));
        _columnsTableBinTrendingModel.put("id_bin", new androidx.room.util.TableInfo.Column("id_bin", "TEXT", true, 2, null, 1));
        _columnsTableBinTrendingModel.put("list_language", new androidx.room.util.TableInfo.Column("list_language", "TEXT", false, 0, null, 1));
        _columnsTableBinTrendingModel.put("array_tags", new androidx.room.util.TableInfo.Column("array_tags", "TEXT", false, 0, null, 1));
        _columnsTableBinTrendingModel.put("list_album", new androidx.room.util.TableInfo.Column("list_album", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTableBinTrendingModel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTableBinTrendingModel = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTableBinTrendingModel = new androidx.room.util.TableInfo("tableBinTrendingModel", _columnsTableBinTrendingModel, _foreignKeysTableBinTrendingModel, _indicesTableBinTrendingModel);
        final androidx.room.util.TableInfo _existingTableBinTrendingModel = androidx.room.util.TableInfo.read(_db, "tableBinTrendingModel");
        if (! _infoTableBinTrendingModel.equals(_existingTableBinTrendingModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tableBinTrendingModel(com.m4.watchfaces.miband4.models.table_room.BinTrendingModel).\n"
                  + " Expected:\n" + _infoTableBinTrendingModel + "\n"
                  + " Found:\n" + _existingTableBinTrendingModel);
        }
        // Ten columns: the three temp_ columns with key position 0, then the shared seven with
        // link_bin at 1 and id_bin at 2.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTableDetailStoreModel = new HashMap<String, androidx.room.util.TableInfo.Column>(10);
        _columnsTableDetailStoreModel.put("temp_type", new androidx.room.util.TableInfo.Column("temp_type", "INTEGER", true, 0, null, 1));
        _columnsTableDetailStoreModel.put("temp_page_store_link", new androidx.room.util.TableInfo.Column("temp_page_store_link", "TEXT", false, 0, null, 1));
        _columnsTableDetailStoreModel.put("temp_page_store_index", new androidx.room.util.TableInfo.Column("temp_page_store_index", "INTEGER", true, 0, null, 1));
        _columnsTableDetailStoreModel.put("author", new androidx.room.util.TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsTableDetailStoreModel.put("link_thumb", new androidx.room.util.TableInfo.Column("link_thumb", "TEXT", false, 0, null, 1));
        _columnsTableDetailStoreModel.put("link_bin", new androidx.room.util.TableInfo.Column("link_bin", "TEXT", true, 1, null, 1));
        _columnsTableDetailStoreModel.put("id_bin", new androidx.room.util.TableInfo.Column("id_bin", "TEXT", true, 2, null, 1));
        _columnsTableDetailStoreModel.put("list_language", new androidx.room.util.TableInfo.Column("list_language", "TEXT", false, 0, null, 1));
        _columnsTableDetailStoreModel.put("array_tags", new androidx.room.util.TableInfo.Column("array_tags", "TEXT", false, 0, null, 1));
        _columnsTableDetailStoreModel.put("list_album", new androidx.room.util.TableInfo.Column("list_album", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTableDetailStoreModel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTableDetailStoreModel = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTableDetailStoreModel = new androidx.room.util.TableInfo("tableDetailStoreModel", _columnsTableDetailStoreModel, _foreignKeysTableDetailStoreModel, _indicesTableDetailStoreModel);
        final androidx.room.util.TableInfo _existingTableDetailStoreModel = androidx.room.util.TableInfo.read(_db, "tableDetailStoreModel");
        if (! _infoTableDetailStoreModel.equals(_existingTableDetailStoreModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tableDetailStoreModel(com.m4.watchfaces.miband4.models.table_room.DetailStoreModel).\n"
                  + " Expected:\n" + _infoTableDetailStoreModel + "\n"
                  + " Found:\n" + _existingTableDetailStoreModel);
        }
        // Key positions trace PRIMARY KEY(`total`, `language`, `size_max_detail_page`): total is
        // 1, language 2, size_max_detail_page 3; list_detail is the only column at 0.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTableLanguageModel = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsTableLanguageModel.put("language", new androidx.room.util.TableInfo.Column("language", "TEXT", true, 2, null, 1));
        _columnsTableLanguageModel.put("total", new androidx.room.util.TableInfo.Column("total", "INTEGER", true, 1, null, 1));
        _columnsTableLanguageModel.put("size_max_detail_page", new androidx.room.util.TableInfo.Column("size_max_detail_page", "INTEGER", true, 3, null, 1));
        _columnsTableLanguageModel.put("list_detail", new androidx.room.util.TableInfo.Column("list_detail", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTableLanguageModel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTableLanguageModel = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTableLanguageModel = new androidx.room.util.TableInfo("tableLanguageModel", _columnsTableLanguageModel, _foreignKeysTableLanguageModel, _indicesTableLanguageModel);
        final androidx.room.util.TableInfo _existingTableLanguageModel = androidx.room.util.TableInfo.read(_db, "tableLanguageModel");
        if (! _infoTableLanguageModel.equals(_existingTableLanguageModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tableLanguageModel(com.m4.watchfaces.miband4.models.table_room.LanguageModel).\n"
                  + " Expected:\n" + _infoTableLanguageModel + "\n"
                  + " Found:\n" + _existingTableLanguageModel);
        }
        // Last table checked, in the same order as createAllTables.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTableDetailBinModel = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsTableDetailBinModel.put("author", new androidx.room.util.TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsTableDetailBinModel.put("link_thumb", new androidx.room.util.TableInfo.Column("link_thumb", "TEXT", false, 0, null, 1));
        _columnsTableDetailBinModel.put("link_bin", new androidx.room.util.TableInfo.Column("link_bin", "TEXT", true, 1, null, 1));
        _columnsTableDetailBinModel.put("id_bin", new androidx.room.util.TableInfo.Column("id_bin", "TEXT", true, 2, null, 1));
        _columnsTableDetailBinModel.put("list_language", new androidx.room.util.TableInfo.Column("list_language", "TEXT", false, 0, null, 1));
        _columnsTableDetailBinModel.put("array_tags", new androidx.room.util.TableInfo.Column("array_tags", "TEXT", false, 0, null, 1));
        _columnsTableDetailBinModel.put("list_album", new androidx.room.util.TableInfo.Column("list_album", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTableDetailBinModel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTableDetailBinModel = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTableDetailBinModel = new androidx.room.util.TableInfo("tableDetailBinModel", _columnsTableDetailBinModel, _foreignKeysTableDetailBinModel, _indicesTableDetailBinModel);
        final androidx.room.util.TableInfo _existingTableDetailBinModel = androidx.room.util.TableInfo.read(_db, "tableDetailBinModel");
        if (! _infoTableDetailBinModel.equals(_existingTableDetailBinModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tableDetailBinModel(com.m4.watchfaces.miband4.models.table_room.DetailBinModel).\n"
                  + " Expected:\n" + _infoTableDetailBinModel + "\n"
                  + " Found:\n" + _existingTableDetailBinModel);
        }
        // Reached only when all eight tables compared equal; a valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "208f16d96b53f4b52869f680afec7ff1", "075e2a07b4b723607a89a04358468fa7");
    // The open callback built above is attached to the builder before
    // config.sqliteOpenHelperFactory produces the helper.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
    builder.name(config.name).callback(_openCallback);
    return config.sqliteOpenHelperFactory.create(builder.build());
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // An empty list: no auto-migrations are declared for this schema.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // An empty set, so Room requires no AutoMigrationSpec instances when building this database.
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  // Type converters needed by each DAO
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface is keyed to the converters of the class its accessor actually constructs.
    // StoredBinDao uses BookmarkDaoImpl and ModelQueryDao uses BinDetailDaoImpl, matching storedBinDao
    // and modelQueryDao.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HomeBinDao.class, HomeBinDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TrendingBinDao.class, TrendingBinDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StoredBinDao.class, BookmarkDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DetailStoreDao.class, DetailStoreDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LanguageDao.class, LanguageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ModelQueryDao.class, BinDetailDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StoreModelDao.class, StoreModelDaoImpl.getRequiredConverters());
    // The map has eight entries, one per DAO accessor, each pointing at the converters of the
    // class that accessor builds.
    return _typeConvertersMap;
  }

  // Invalidation tracker over all entity tables
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps because the schema declares no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the eight tables created above. A table added to the schema but not
    // listed here is left out of this InvalidationTracker.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tableBinHomeModel","tableStoreModel","tableBookmarkModel","tableHistoryModel","tableBinTrendingModel","tableDetailStoreModel","tableLanguageModel","tableDetailBinModel");
  }

  @Override
  public void clearAllTables() {
    // Room's assertNotMainThread throws when called on the main thread unless main-thread queries
    // were allowed in the builder.
    super.assertNotMainThread();
    // Getting the writable database may open the file first, which runs the open callback and
    // schema check above.
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction: if any DELETE throws, setTransactionSuccessful is
      // skipped and endTransaction rolls the earlier ones back, leaving every table unchanged.
      super.beginTransaction();
      // The same eight tables are emptied here; a table added to the schema is cleared only if it
      // is also listed in this block.
      _db.execSQL("DELETE FROM `tableBinHomeModel`");
      _db.execSQL("DELETE FROM `tableStoreModel`");
      _db.execSQL("DELETE FROM `tableBookmarkModel`");
      _db.execSQL("DELETE FROM `tableHistoryModel`");
      _db.execSQL("DELETE FROM `tableBinTrendingModel`");
      _db.execSQL("DELETE FROM `tableDetailStoreModel`");
      _db.execSQL("DELETE FROM `tableLanguageModel`");
      _db.execSQL("DELETE FROM `tableDetailBinModel`");
      // Without this mark, endTransaction would roll back the deletes even when none failed.
      super.setTransactionSuccessful();
    } finally {
      // In the finally block, so the transaction is always closed, on success or exception, before
      // the cleanup steps run.
      super.endTransaction();
      // A FULL checkpoint moves write-ahead log content into the main file; the cursor is closed
      // at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so if the caller still holds an outer
      // transaction the file is not compacted and the call still returns normally.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HomeBinDao homeBinDao() {
    // Double-checked locking: the unlocked read serves every call after the first, and the second
    // null check under the lock keeps two racing threads from building two HomeBinDaoImpl objects.
    if (homeBinDao != null) {
      return homeBinDao;
    } else {
      // Locks on the database instance, so every DAO accessor shares this one monitor while
      // building its object.
      synchronized(this) {
        if(homeBinDao == null) {
          homeBinDao = new HomeBinDaoImpl(this);
        }
        return homeBinDao;
      }
    }
  }

  @Override
  public TrendingBinDao trendingBinDao() {
    // Same lazy pattern as homeBinDao; once set, the field is never reassigned, so callers may
    // cache the returned object.
    if (trendingBinDao != null) {
      return trendingBinDao;
    } else {
      synchronized(this) {
        if(trendingBinDao == null) {
          trendingBinDao = new TrendingBinDaoImpl(this);
        }
        return trendingBinDao;
      }
    }
  }

  // Fills storedBinDao with a BookmarkDaoImpl, typed as StoredBinDao.
  @Override
  public StoredBinDao storedBinDao() {
    if (storedBinDao != null) {
      return storedBinDao;
    } else {
      synchronized(this) {
        if(storedBinDao == null) {
          // The object built is a BookmarkDaoImpl, and later calls return the same instance
          // through the StoredBinDao type.
          storedBinDao = new BookmarkDaoImpl(this);
        }
        return storedBinDao;
      }
    }
  }

  @Override
  public DetailStoreDao detailStoreDao() {
    // Same lazy pattern: the first caller builds the DAO under the lock, and later callers return
    // it without locking.
    if (detailStoreDao != null) {
      return detailStoreDao;
    } else {
      synchronized(this) {
        if(detailStoreDao == null) {
          detailStoreDao = new DetailStoreDaoImpl(this);
        }
        return detailStoreDao;
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    // Built once on first use, like the other accessors; the constructor receives this database
    // instance.
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        if(historyDao == null) {
          historyDao = new HistoryDaoImpl(this);
        }
        return historyDao;
      }
    }
  }

  @Override
  public LanguageDao languageDao() {
    // Same lazy single-instance pattern as the other accessors.
    if (languageDao != null) {
      return languageDao;
    } else {
      synchronized(this) {
        if(languageDao == null) {
          languageDao = new LanguageDaoImpl(this);
        }
        return languageDao;
      }
    }
  }

  // Fills modelQueryDao with a BinDetailDaoImpl, typed as ModelQueryDao.
  @Override
  public ModelQueryDao modelQueryDao() {
    if (modelQueryDao != null) {
      return modelQueryDao;
    } else {
      synchronized(this) {
        if(modelQueryDao == null) {
          // The object built is a BinDetailDaoImpl, returned through the ModelQueryDao type on
          // this and every later call.
          modelQueryDao = new BinDetailDaoImpl(this);
        }
        return modelQueryDao;
      }
    }
  }

  @Override
  public StoreModelDao storeModelDao() {
    // Last accessor, following the same check, lock, recheck and build order as the others.
    if (storeModelDao != null) {
      return storeModelDao;
    } else {
      synchronized(this) {
        if(storeModelDao == null) {
          storeModelDao = new StoreModelDaoImpl(this);
        }
        return storeModelDao;
      }
    }
  }
}
