/*
 * Room DAO for the search-history table. Inserts replace conflicting rows, and reads return
 * entries newest first by timestamp. Deletes clear either every row or only rows older than a
 * cutoff.
 */
package com.QuariRia.SmartLife.data.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.QuariRia.SmartLife.data.db.model.SearchHistory;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface SearchHistoryDao {
    @Insert(onConflict = REPLACE)
    public void insert(SearchHistory searchHistory);

    @Query("SELECT * FROM searchhistory ORDER BY timestamp DESC")
    public List<SearchHistory> getAll();

    @Query("DELETE FROM SearchHistory")
    void deleteAll();

    /**
     * count caps the number of rows returned, so 10 gives the ten most recent.
     */
    @Query("SELECT * FROM searchhistory ORDER BY timestamp DESC LIMIT :count")
    List<SearchHistory> getRecent(int count);

    /**
     * Rows whose timestamp equals the cutoff are kept.
     */
    @Query("DELETE FROM SearchHistory WHERE timestamp < :timestamp")
    void deleteBeforeTimestampData(long timestamp);
}
