/*
 * Implements PurchaseDatabase on Room, backed by a single SQLite table, Purchase, keyed by
 * pid and month. createOpenHelper gives the library a delegate that creates, drops and validates
 * that table and passes lifecycle events on to the registered callbacks. The invalidation tracker
 * watches the same table. getPurchaseDao lazily builds one shared DAO bound to this database. The
 * table layout is written twice, once in the CREATE statement and once in onValidateSchema, and
 * the two must agree or opening the database fails validation.
 */
package com.mirodex.store.ntxcalendar.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDatabase_Impl extends PurchaseDatabase {
  // volatile lets the double-checked locking in getPurchaseDao publish a fully constructed DAO to
  // other threads.
  private volatile PurchaseRecordDao _purchaseRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1; RoomOpenHelper compares it with the version stored in
    // the file to choose between create, migrate or destructive migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key (pid, month) allows one row per pid per month, and every column but
        // purchaseToken is NOT NULL, so writing null to any other field fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Purchase` (`pid` INTEGER NOT NULL, `month` INTEGER NOT NULL, `productId` TEXT NOT NULL, `productType` TEXT NOT NULL, `productDetail` TEXT NOT NULL, `purchaseResponseCode` INTEGER NOT NULL, `purchaseToken` TEXT, `purchaseList` TEXT NOT NULL, `confirmResponseCode` INTEGER NOT NULL, `reportServerResult` INTEGER NOT NULL, `reportServerResponse` TEXT NOT NULL, `updatedTime` TEXT NOT NULL, `createdTime` TEXT NOT NULL, PRIMARY KEY(`pid`, `month`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored value must equal the first hash handed to RoomOpenHelper below, which checks
        // it on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c42d959dcd7b8fb28a7f8ab3f2722a74')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Purchase`");
        // This runs during destructive migration; callbacks are told only after the table is
        // already gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker is initialised and before the
        // callbacks run, so both can already use the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Triggers used for FTS sync are dropped before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPurchaseRecord = new HashMap<String, TableInfo.Column>(13);
        // The fourth argument is the column's position in the primary key: 1 for pid, 2 for month
        // and 0 for columns outside the key, so swapping the key order would fail validation.
        _columnsPurchaseRecord.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseRecord.put("month", new TableInfo.Column("month", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseRecord.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseRecord.put("productType", new TableInfo.Column("productType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseRecord.put("productDetail", new TableInfo.Column("productDetail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseRecord.put("purchaseResponseCode", new TableInfo.Column("purchaseResponseCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseRecord.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseRecord.put("purchaseList", new TableInfo.Column("purchaseList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseRecord.put("confirmResponseCode", new TableInfo.Column("confirmResponseCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseRecord.put("reportServerResult", new TableInfo.Column("reportServerResult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseRecord.put("reportServerResponse", new TableInfo.Column("reportServerResponse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseRecord.put("updatedTime", new TableInfo.Column("updatedTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchaseRecord.put("createdTime", new TableInfo.Column("createdTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchaseRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurchaseRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchaseRecord = new TableInfo("Purchase", _columnsPurchaseRecord, _foreignKeysPurchaseRecord, _indicesPurchaseRecord);
        final TableInfo _existingPurchaseRecord = TableInfo.read(_db, "Purchase");
        // Any difference in column names, types, nullability, key positions, foreign keys or
        // indices makes the open fail, and the message prints both the expected and the found
        // layout.
        if (! _infoPurchaseRecord.equals(_existingPurchaseRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "Purchase(com.mirodex.store.ntxcalendar.database.PurchaseRecord).\n"
                  + " Expected:\n" + _infoPurchaseRecord + "\n"
                  + " Found:\n" + _existingPurchaseRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c42d959dcd7b8fb28a7f8ab3f2722a74", "fd6a427f3e673ad0dcbb652f2c9e8c26");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory taken from the configuration decides which concrete SQLite helper opens the
    // file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the only table is Purchase, so it is the sole table whose
    // changes notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Purchase");
  }

  @Override
  public void clearAllTables() {
    // Calling this on the main thread makes assertNotMainThread throw.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Purchase`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete has committed, the WAL checkpoint flushes it to the main file, and VACUUM
      // runs only when no outer transaction is still open, since SQLite rejects VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Reports the converter classes the DAO needs so the database can supply them to it.
    _typeConvertersMap.put(PurchaseRecordDao.class, PurchaseRecordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations exist for this version, so an empty list is returned.
    return Arrays.asList();
  }

  @Override
  public PurchaseRecordDao getPurchaseDao() {
    // The unlocked read is the fast path; the second null check inside synchronized stops two
    // racing threads from each building a DAO.
    if (_purchaseRecordDao != null) {
      return _purchaseRecordDao;
    } else {
      synchronized(this) {
        if(_purchaseRecordDao == null) {
          _purchaseRecordDao = new PurchaseRecordDao_Impl(this);
        }
        return _purchaseRecordDao;
      }
    }
  }
}
