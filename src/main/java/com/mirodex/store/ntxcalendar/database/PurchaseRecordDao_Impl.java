/*
 * Implements PurchaseRecordDao on Room, as Room's annotation processor writes it: each @Query of
 * the DAO becomes its SQL with every named parameter turned into a "?" and bound in order. The
 * INSERT, UPDATE and DELETE queries each keep one shared prepared statement and run it in a
 * transaction, as does insert, which binds every column of a PurchaseRecord; the SELECT queries read the Purchase columns by name into PurchaseRecord objects,
 * giving null when a single-row lookup finds nothing.
 */
package com.mirodex.store.ntxcalendar.database;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance holds one prepared statement per write query for its whole life; each write method
 * borrows its statement with acquire, binds it afresh and hands it back with release, so the SQL
 * is compiled once and reused across calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseRecordDao_Impl implements PurchaseRecordDao {
  // The database that every method runs on; each write opens and ends its own transaction on it,
  // while the reads run without one.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so in SQLite a new row that clashes with an existing row on a primary
  // key or unique constraint deletes that row and takes its place instead of failing.
  private final EntityInsertionAdapter<PurchaseRecord> __insertionAdapterOfPurchaseRecord;

  // Unlike the insertion adapter, this is a plain INSERT with no conflict clause, so a row that
  // breaks a constraint makes executeInsert throw instead of replacing the old row.
  private final SharedSQLiteStatement __preparedStmtOfInsertRecord;

  // The four UPDATE statements share one shape: the new values come first in the SQL and pid and
  // month last, in the WHERE clause that picks the row.
  private final SharedSQLiteStatement __preparedStmtOfUpdateProductDetail;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePurchaseResponse;

  private final SharedSQLiteStatement __preparedStmtOfUpdateConsumeResponse;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReportResult;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PurchaseRecordDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter supplies the SQL once and a bind step per entity; EntityInsertionAdapter.insert
    // then binds and runs the statement for the record it is given.
    this.__insertionAdapterOfPurchaseRecord = new EntityInsertionAdapter<PurchaseRecord>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The thirteen placeholders follow the column list in order, and bind below fills them by
        // the same positions, so adding or moving a column means changing both together.
        return "INSERT OR REPLACE INTO `Purchase` (`pid`,`month`,`productId`,`productType`,`productDetail`,`purchaseResponseCode`,`purchaseToken`,`purchaseList`,`confirmResponseCode`,`reportServerResult`,`reportServerResponse`,`updatedTime`,`createdTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final PurchaseRecord entity) {
        // Indexes start at 1, as SQLite numbers its parameters; index 1 is pid, matching the first
        // column named in createQuery.
        statement.bindLong(1, entity.getPid());
        statement.bindLong(2, entity.getMonth());
        statement.bindString(3, entity.getProductId());
        statement.bindString(4, entity.getProductType());
        statement.bindString(5, entity.getProductDetail());
        statement.bindLong(6, entity.getPurchaseResponseCode());
        // purchaseToken is the one column here that can be written as SQL NULL, and
        // searchIncompleteRecord relies on that by skipping rows whose token IS NULL.
        if (entity.getPurchaseToken() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPurchaseToken());
        }
        statement.bindString(8, entity.getPurchaseList());
        statement.bindLong(9, entity.getConfirmResponseCode());
        statement.bindLong(10, entity.getReportServerResult());
        statement.bindString(11, entity.getReportServerResponse());
        statement.bindString(12, entity.getUpdatedTime());
        statement.bindString(13, entity.getCreatedTime());
      }
    };
    this.__preparedStmtOfInsertRecord = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the key pair and the two times are given; every other column is left to whatever
        // the Purchase table's definition gives a new row.
        final String _query = "INSERT INTO Purchase(pid, month, updatedTime, createdTime) VALUES(?, ?, ?, ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProductDetail = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // When no row has this pid and month, the UPDATE matches nothing and simply changes no
        // row; the method returns normally, because the count from executeUpdateDelete is not
        // looked at.
        final String _query = "UPDATE Purchase SET productId = ?, productType = ?, productDetail = ?, updatedTime = ? WHERE pid = ? AND month = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePurchaseResponse = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE Purchase SET purchaseResponseCode = ?, purchaseToken = ?, purchaseList = ?, updatedTime = ? WHERE pid = ? AND month = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateConsumeResponse = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE Purchase SET confirmResponseCode = ?, updatedTime = ? WHERE pid = ? AND month = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReportResult = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE Purchase SET reportServerResult = ?, reportServerResponse = ?, updatedTime = ? WHERE pid = ? AND month = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // There is no WHERE clause, so this empties the Purchase table.
        final String _query = "DELETE FROM Purchase";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PurchaseRecord record) {
    // Room's guard against making this blocking call from inside a suspending transaction; it runs
    // before any work is done.
    __db.assertNotSuspendingTransaction();
    // begin, mark successful, end: if the insert throws, setTransactionSuccessful is skipped and
    // endTransaction in the finally block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPurchaseRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRecord(final int pid, final int month, final String currentTime) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken from the pool here and must be released, which the outer
    // finally block does even when the insert fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertRecord.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pid);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, month);
    _argIndex = 3;
    // currentTime fills both updatedTime and createdTime, so a freshly inserted row always starts
    // with its two times equal.
    _stmt.bindString(_argIndex, currentTime);
    _argIndex = 4;
    _stmt.bindString(_argIndex, currentTime);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeInsert();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfInsertRecord.release(_stmt);
    }
  }

  @Override
  public void updateProductDetail(final int pid, final int month, final String productId, final String productType, final String detail, final String updateTime) {
    __db.assertNotSuspendingTransaction();
    // Binding follows the order of the SQL, not of the method's parameters: updateProductDetail(7,
    // 3, "p", "t", "d", "u") binds "p", "t", "d", "u", then 7 and 3.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProductDetail.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, productId);
    _argIndex = 2;
    _stmt.bindString(_argIndex, productType);
    _argIndex = 3;
    _stmt.bindString(_argIndex, detail);
    _argIndex = 4;
    _stmt.bindString(_argIndex, updateTime);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, pid);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, month);
    // The transaction sits inside the try that releases the statement, so the statement goes back
    // to the pool whether the update commits or rolls back.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateProductDetail.release(_stmt);
    }
  }

  @Override
  public void updatePurchaseResponse(final int pid, final int month, final int responseCode, final String token, final String purchases, final String updateTime) {
    __db.assertNotSuspendingTransaction();
    // As in the other updates, responseCode takes index 1 and the WHERE pair pid and month takes
    // the last two indexes, 5 and 6.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePurchaseResponse.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, responseCode);
    _argIndex = 2;
    _stmt.bindString(_argIndex, token);
    _argIndex = 3;
    _stmt.bindString(_argIndex, purchases);
    _argIndex = 4;
    _stmt.bindString(_argIndex, updateTime);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, pid);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, month);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdatePurchaseResponse.release(_stmt);
    }
  }

  @Override
  public void updateConsumeResponse(final int pid, final int month, final int responseCode, final String updateTime) {
    __db.assertNotSuspendingTransaction();
    // Four parameters in SQL order: responseCode becomes confirmResponseCode, then updateTime,
    // then pid and month to find the row.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConsumeResponse.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, responseCode);
    _argIndex = 2;
    _stmt.bindString(_argIndex, updateTime);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, pid);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, month);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateConsumeResponse.release(_stmt);
    }
  }

  @Override
  public void updateReportResult(final int pid, final int month, final int reportResult, final String response, final String updateTime) {
    __db.assertNotSuspendingTransaction();
    // reportResult is written to reportServerResult, the column that searchIncompleteRecord tests
    // against 200 and 201 to decide whether a row is finished.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReportResult.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, reportResult);
    _argIndex = 2;
    _stmt.bindString(_argIndex, response);
    _argIndex = 3;
    _stmt.bindString(_argIndex, updateTime);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, pid);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, month);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateReportResult.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // There is nothing to bind; the shared statement is still acquired and released like the
    // others so it is reused across calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public PurchaseRecord searchRecord(final int pid, final int month) {
    final String _sql = "SELECT * FROM Purchase WHERE pid = ? AND month = ?";
    // Borrows a pooled query object sized for two arguments; the finally block at the end gives it
    // back with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, month);
    __db.assertNotSuspendingTransaction();
    // The query runs with no transaction; the last two arguments ask for no cursor copy and no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than position, and getColumnIndexOrThrow throws if any is
      // missing, so the mapping keeps working however the table orders its columns.
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
      final int _cursorIndexOfProductDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "productDetail");
      final int _cursorIndexOfPurchaseResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseResponseCode");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfPurchaseList = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseList");
      final int _cursorIndexOfConfirmResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmResponseCode");
      final int _cursorIndexOfReportServerResult = CursorUtil.getColumnIndexOrThrow(_cursor, "reportServerResult");
      final int _cursorIndexOfReportServerResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "reportServerResponse");
      final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final PurchaseRecord _result;
      // Only the first row is read: with no match the result is null, and if several rows share
      // this pid and month, the rows after the first are ignored.
      if (_cursor.moveToFirst()) {
        final int _tmpPid;
        _tmpPid = _cursor.getInt(_cursorIndexOfPid);
        final int _tmpMonth;
        _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        final String _tmpProductType;
        _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
        final String _tmpProductDetail;
        _tmpProductDetail = _cursor.getString(_cursorIndexOfProductDetail);
        final int _tmpPurchaseResponseCode;
        _tmpPurchaseResponseCode = _cursor.getInt(_cursorIndexOfPurchaseResponseCode);
        final String _tmpPurchaseToken;
        // Cursor.getString returns null for SQL NULL, so a row that never got a token yields a
        // record whose purchaseToken is null.
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        final String _tmpPurchaseList;
        _tmpPurchaseList = _cursor.getString(_cursorIndexOfPurchaseList);
        final int _tmpConfirmResponseCode;
        _tmpConfirmResponseCode = _cursor.getInt(_cursorIndexOfConfirmResponseCode);
        final int _tmpReportServerResult;
        _tmpReportServerResult = _cursor.getInt(_cursorIndexOfReportServerResult);
        final String _tmpReportServerResponse;
        _tmpReportServerResponse = _cursor.getString(_cursorIndexOfReportServerResponse);
        final String _tmpUpdatedTime;
        _tmpUpdatedTime = _cursor.getString(_cursorIndexOfUpdatedTime);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        // The constructor takes the thirteen values in the same order as the insert's column list.
        _result = new PurchaseRecord(_tmpPid, _tmpMonth, _tmpProductId, _tmpProductType, _tmpProductDetail, _tmpPurchaseResponseCode, _tmpPurchaseToken, _tmpPurchaseList, _tmpConfirmResponseCode, _tmpReportServerResult, _tmpReportServerResponse, _tmpUpdatedTime, _tmpCreatedTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query happens in finally, so both are freed even
      // when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PurchaseRecord searchRecord(final String token) {
    // In SQL, NULL never equals a bound value, so rows with no purchaseToken can never be found
    // through this lookup.
    final String _sql = "SELECT * FROM Purchase WHERE purchaseToken = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, token);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
      final int _cursorIndexOfProductDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "productDetail");
      final int _cursorIndexOfPurchaseResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseResponseCode");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfPurchaseList = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseList");
      final int _cursorIndexOfConfirmResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmResponseCode");
      final int _cursorIndexOfReportServerResult = CursorUtil.getColumnIndexOrThrow(_cursor, "reportServerResult");
      final int _cursorIndexOfReportServerResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "reportServerResponse");
      final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final PurchaseRecord _result;
      // As in the pid and month lookup, the first matching row wins and null means no row carries
      // this token.
      if (_cursor.moveToFirst()) {
        final int _tmpPid;
        _tmpPid = _cursor.getInt(_cursorIndexOfPid);
        final int _tmpMonth;
        _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        final String _tmpProductType;
        _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
        final String _tmpProductDetail;
        _tmpProductDetail = _cursor.getString(_cursorIndexOfProductDetail);
        final int _tmpPurchaseResponseCode;
        _tmpPurchaseResponseCode = _cursor.getInt(_cursorIndexOfPurchaseResponseCode);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        final String _tmpPurchaseList;
        _tmpPurchaseList = _cursor.getString(_cursorIndexOfPurchaseList);
        final int _tmpConfirmResponseCode;
        _tmpConfirmResponseCode = _cursor.getInt(_cursorIndexOfConfirmResponseCode);
        final int _tmpReportServerResult;
        _tmpReportServerResult = _cursor.getInt(_cursorIndexOfReportServerResult);
        final String _tmpReportServerResponse;
        _tmpReportServerResponse = _cursor.getString(_cursorIndexOfReportServerResponse);
        final String _tmpUpdatedTime;
        _tmpUpdatedTime = _cursor.getString(_cursorIndexOfUpdatedTime);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _result = new PurchaseRecord(_tmpPid, _tmpMonth, _tmpProductId, _tmpProductType, _tmpProductDetail, _tmpPurchaseResponseCode, _tmpPurchaseToken, _tmpPurchaseList, _tmpConfirmResponseCode, _tmpReportServerResult, _tmpReportServerResponse, _tmpUpdatedTime, _tmpCreatedTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PurchaseRecord> searchIncompleteRecord() {
    // A row counts as incomplete when it has a purchase token and its reportServerResult is
    // neither 200 nor 201: a token with 500 is returned, a token with 201 is not, and a row
    // without a token never is.
    final String _sql = "SELECT * FROM Purchase WHERE purchaseToken IS NOT NULL AND reportServerResult <> 200 AND reportServerResult <> 201";
    // The SQL has no placeholders, so the pooled query is borrowed with an argument count of zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
      final int _cursorIndexOfProductDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "productDetail");
      final int _cursorIndexOfPurchaseResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseResponseCode");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfPurchaseList = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseList");
      final int _cursorIndexOfConfirmResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmResponseCode");
      final int _cursorIndexOfReportServerResult = CursorUtil.getColumnIndexOrThrow(_cursor, "reportServerResult");
      final int _cursorIndexOfReportServerResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "reportServerResponse");
      final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      // The list is sized from the row count up front; with no matching rows it stays empty and is
      // returned as an empty list, never null.
      final List<PurchaseRecord> _result = new ArrayList<PurchaseRecord>(_cursor.getCount());
      // A new cursor sits before its first row, so moveToNext visits every row once, from the
      // first to the last.
      while (_cursor.moveToNext()) {
        final PurchaseRecord _item;
        final int _tmpPid;
        _tmpPid = _cursor.getInt(_cursorIndexOfPid);
        final int _tmpMonth;
        _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        final String _tmpProductType;
        _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
        final String _tmpProductDetail;
        _tmpProductDetail = _cursor.getString(_cursorIndexOfProductDetail);
        final int _tmpPurchaseResponseCode;
        _tmpPurchaseResponseCode = _cursor.getInt(_cursorIndexOfPurchaseResponseCode);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        final String _tmpPurchaseList;
        _tmpPurchaseList = _cursor.getString(_cursorIndexOfPurchaseList);
        final int _tmpConfirmResponseCode;
        _tmpConfirmResponseCode = _cursor.getInt(_cursorIndexOfConfirmResponseCode);
        final int _tmpReportServerResult;
        _tmpReportServerResult = _cursor.getInt(_cursorIndexOfReportServerResult);
        final String _tmpReportServerResponse;
        _tmpReportServerResponse = _cursor.getString(_cursorIndexOfReportServerResponse);
        final String _tmpUpdatedTime;
        _tmpUpdatedTime = _cursor.getString(_cursorIndexOfUpdatedTime);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item = new PurchaseRecord(_tmpPid, _tmpMonth, _tmpProductId, _tmpProductType, _tmpProductDetail, _tmpPurchaseResponseCode, _tmpPurchaseToken, _tmpPurchaseList, _tmpConfirmResponseCode, _tmpReportServerResult, _tmpReportServerResponse, _tmpUpdatedTime, _tmpCreatedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every column maps straight to an int or a String.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
