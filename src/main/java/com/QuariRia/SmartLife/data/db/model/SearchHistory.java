/*
 * Room table of searched keywords, each stored with the time it was saved. The keyword is the
 * primary key, so the table holds at most one row per keyword.
 */
package com.QuariRia.SmartLife.data.db.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * 商品搜索历史
 */
@Entity
public class SearchHistory {
    @PrimaryKey
    @NonNull
    private String name;
    /**
     * Milliseconds since the epoch, stamped at construction. The search screen prunes old rows by
     * this value.
     */
    private long timestamp;

    public SearchHistory(@NonNull String name) {
        this.name = name;
        this.timestamp = System.currentTimeMillis();
    }

    @NonNull
    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
