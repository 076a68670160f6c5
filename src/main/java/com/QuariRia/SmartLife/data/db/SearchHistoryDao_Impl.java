/*
 * Implements SearchHistoryDao on a RoomDatabase. Each write runs in a transaction that is marked
 * successful only after its statement completes, and endTransaction in finally then commits or
 * rolls back. The delete statements are shared objects, acquired per call and released afterwards.
 * Each read acquires a RoomSQLiteQuery, copies every cursor row into a SearchHistory, and closes
 * the cursor and releases the query in finally.
 */
package com.QuariRia.SmartLife.data.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.QuariRia.SmartLife.data.db.model.SearchHistory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SearchHistoryDao_Impl implements SearchHistoryDao {
  private final RoomDatabase db;

  /**
   * Writes name and timestamp with INSERT OR REPLACE, so a row that conflicts with an existing one
   * replaces it instead of failing.
   */
  private final EntityInsertionAdapter insertionAdapterOfSearchHistory;

  private final SharedSQLiteStatement preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement preparedStmtOfDeleteBeforeTimestampData;

  public SearchHistoryDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SearchHistory`(`name`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        // Parameter 1 is name and parameter 2 is timestamp, matching the column order in the
        // INSERT.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getTimestamp());
      }
    };
    // Created once per DAO. acquire reuses its compiled statement across calls whenever that
    // statement is not already in use.
    this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchHistory";
        return _query;
      }
    };
    this.preparedStmtOfDeleteBeforeTimestampData = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchHistory WHERE timestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(SearchHistory searchHistory) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // change back.
    db.beginTransaction();
    try {
      insertionAdapterOfSearchHistory.insert(searchHistory);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Released in finally, after the transaction ends, so the shared statement is freed even
      // when execution throws.
      preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteBeforeTimestampData(long timestamp) {
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteBeforeTimestampData.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binds the cutoff to the query's single placeholder.
      _stmt.bindLong(_argIndex, timestamp);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteBeforeTimestampData.release(_stmt);
    }
  }

  @Override
  public List<SearchHistory> getAll() {
    final String _sql = "SELECT * FROM searchhistory ORDER BY timestamp DESC";
    // The 0 is the number of bind arguments; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop. A missing column throws.
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        // Only name is passed to the constructor; timestamp is then set from the row.
        final SearchHistory _item = new SearchHistory(_tmpName);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SearchHistory> getRecent(int count) {
    final String _sql = "SELECT * FROM searchhistory ORDER BY timestamp DESC LIMIT ?";
    // Sized for one bind argument, the LIMIT value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // count is widened to long. In SQLite a negative LIMIT means no upper bound, so -1 returns
    // every row.
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final SearchHistory _item = new SearchHistory(_tmpName);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
