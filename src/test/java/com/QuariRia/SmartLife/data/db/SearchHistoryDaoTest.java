/*
 * Exercises the Room DAO on a named database that allows main-thread queries. Four inserts with
 * rising timestamps, one name repeated, must leave three rows, newest first. The repeated name
 * takes its later timestamp. getRecent caps the count, deleteBeforeTimestampData drops older rows,
 * and deleteAll empties the table.
 */
package com.QuariRia.SmartLife.data.db;

import android.arch.persistence.room.Room;

import com.QuariRia.SmartLife.data.db.model.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDaoTest {
    @Test
    public void storesNewestFirstReplacesByNameAndDeletesOld() {
        AppDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "search.db")
                .allowMainThreadQueries().build();
        SearchHistoryDao dao = db.searchHistoryDao();
        String[] names = {"苹果", "牛奶", "苹果", "面包"};
        for (int i = 0; i < names.length; i++) {
            SearchHistory h = new SearchHistory(names[i]);
            // Timestamps 1000 to 1003 are set explicitly, so the order and the deletion boundary
            // are fixed.
            h.setTimestamp(1000 + i);
            dao.insert(h);
        }
        List<SearchHistory> all = dao.getAll();
        assertEquals(3, all.size());
        assertEquals("面包", all.get(0).getName());
        assertEquals("苹果", all.get(1).getName());
        assertEquals(2, dao.getRecent(2).size());
        // After the replacement the rows have timestamps 1001, 1002 and 1003. Deleting before 1002
        // removes only the 1001 row and leaves 2, so the bound is exclusive.
        dao.deleteBeforeTimestampData(1002);
        assertEquals(2, dao.getAll().size());
        dao.deleteAll();
        assertEquals(0, dao.getAll().size());
        db.close();
    }
}
