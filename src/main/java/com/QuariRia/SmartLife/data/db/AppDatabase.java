/*
 * Room database at schema version 1 whose only entity is SearchHistory, with schema export turned
 * off. Callers reach the table through searchHistoryDao.
 */
package com.QuariRia.SmartLife.data.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.QuariRia.SmartLife.data.db.model.SearchHistory;

@Database(entities = SearchHistory.class, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract SearchHistoryDao searchHistoryDao();
}
