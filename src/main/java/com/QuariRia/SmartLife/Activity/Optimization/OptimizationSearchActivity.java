/*
 * Builds a search screen that shows past queries and server-supplied suggestions as tappable
 * chips, and keeps past queries in a local SQLite table. One deque, Q, is shared by both lists.
 * initView fills Q with history, newest first, and build drains it into two chip rows. initData
 * then refills Q with suggestions and drains it into two more rows. Tapping a chip copies its text
 * into the search box and runs the same handler as the search icon, which records the query with
 * the current time; history entries that do not fit the two rows are deleted from the table.
 */
package com.QuariRia.SmartLife.Activity.Optimization;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.Utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优化鉴测搜索
 */

public class OptimizationSearchActivity extends BaseTitleActivity {
    @Override
    public void setRootView() {
        setContentView(R.layout.optimization_search_activity);
    }

    @BindView(R.id.edt_search)
    ClearEditTextView edtSearch;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.img_empty)
    ImageView imgEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.ll_hist_0)
    LinearLayout llHist0;
    @BindView(R.id.ll_hist_1)
    LinearLayout llHist1;
    @BindView(R.id.ll_hist)
    LinearLayout llHist;
    @BindView(R.id.img_visible)
    ImageView imgVisible;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.ll_recommend_0)
    LinearLayout llRecommend0;
    @BindView(R.id.ll_recommend_1)
    LinearLayout llRecommend1;
    @BindView(R.id.ll_pre_search)
    LinearLayout llPreSearch;
    @BindView(R.id.layout_property)
    LinearLayout layoutProperty;

    /**
     * Shared work queue of (text, key) pairs: history items carry their stored time and
     * suggestions carry their parsed id. build removes from the front, so whatever remains after
     * filling rows is exactly what did not fit.
     */
    Deque<Pair<String, Long>> Q = new ArrayDeque<>();

    /**
     * Moves items from the front of Q into llParent as chips until the next one would push the row
     * past WIDTH. The row starts with 40dp counted as filled, and each chip costs its text width
     * at 14sp plus 26dp. The loop stops at the first item that does not fit rather than skipping
     * it, so order is kept and that item waits for the next row.
     */
    void build(LinearLayout llParent) {
        int iFilledWidth = dp2px(10 + 15 + 15), tmpWidth;
        while (!Q.isEmpty()) {
            String content = Q.getFirst().first;
            tmpWidth = AppUtils.getFontWidth(content, 14) + dp2px(13 + 13);
            if (iFilledWidth + tmpWidth > WIDTH) break;
            Q.removeFirst();
            iFilledWidth += tmpWidth;
            TextView tv = new TextView(this);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setText(content);
            // content is a per-iteration local, so each chip's listener searches for its own text.
            tv.setOnClickListener(v -> {
                edtSearch.setText(content);
                onSearchClicked();
            });
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setBackgroundResource(R.drawable.optimization_bg_search_items);
            tv.setPadding(dp2px(8), dp2px(5), dp2px(8), dp2px(5));
            llParent.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {{
                gravity = Gravity.CENTER;
                leftMargin = rightMargin = dp2px(5);
            }});
        }
        // A row that received no chips is hidden, which also covers an empty Q.
        llParent.setVisibility(llParent.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initView() {
        findViewById(R.id.title).setVisibility(View.GONE);
        // Query orders by descending time, so the most recent searches fill llHist0 first, then
        // llHist1.
        Q = DataBaseHolder.getInstance().Query();
        if (Q.isEmpty())
            llHist.setVisibility(View.GONE);
        else {
            build(llHist0);
            build(llHist1);
            // Anything still in Q did not fit, and because Q is in descending time order, deleting
            // every row at or below the first leftover's time removes all leftovers. For example,
            // with times 50, 40, 30, 20 and only three fitting, 20 is left first and Delete(20)
            // drops just that row.
            if(!Q.isEmpty())
                DataBaseHolder.getInstance().Delete(Q.getFirst().second);
        }
    }

    @Override
    public void initData() {
        ZsjrClinet.getInstance().GetSearchList(new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object obj) {
                // A missing data field falls back to an empty array, which leaves both rows empty
                // and shows tvNoData.
                JSONArray jsonArray = getJsonValue(obj, "data", new JSONArray());
                // Cleared first because the history pass may have left entries in Q that did not
                // fit.
                Q.clear();
                for (int i = 0, count = jsonArray.length(); i < count; ++i) {
                    try {
                        JSONObject data = jsonArray.getJSONObject(i);
                        // An id that is not a number makes Long.parseLong throw, and the catch
                        // skips only that item.
                        Q.addLast(new Pair<>(getJsonValue(data, "name", ""), Long.parseLong(getJsonValue(data, "id", "-1"))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                build(llRecommend0);
                build(llRecommend1);
                // Checking the first row is enough: both rows use the same width limit, so if the
                // first item cannot fit an empty llRecommend0 it cannot fit llRecommend1 either.
                if (llRecommend0.getChildCount() > 0)
                    tvNoData.setVisibility(View.GONE);
                else
                    tvNoData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int code, Object obj) {
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.tv_cancel)
    void onCancelClicked() {
        onBackPressed();
    }

    @OnClick(R.id.img_search)
    void onSearchClicked() {
        // Any non-null text is recorded, including an empty string, and the pre-search panel is
        // then swapped for the results panel.
        if (edtSearch.getText() != null) {
            String str = edtSearch.getText().toString();
            DataBaseHolder.getInstance().insertData(str, System.currentTimeMillis());
            llPreSearch.setVisibility(View.GONE);
            llSearchResult.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.img_delete)
    void onDeleteClicked() {
        // Empties the whole table; chips already added to llHist0 and llHist1 remain, but their
        // container is hidden.
        DataBaseHolder.getInstance().Clear();
        llHist.setVisibility(View.GONE);
    }

    @OnClick(R.id.img_visible)
    void onReccommendClicked() {
        synchronized (tvNoData) {
            // tvNoData's visibility serves as the toggle state: visible means the suggestions are
            // hidden. Rows without chips stay GONE in both branches, as build left them.
            if (tvNoData.getVisibility() == View.VISIBLE) {
                imgVisible.setImageResource(R.drawable.optimization_icon_visible);
                tvNoData.setVisibility(View.GONE);
                if (llRecommend0.getChildCount() > 0) llRecommend0.setVisibility(View.VISIBLE);
                if (llRecommend1.getChildCount() > 0) llRecommend1.setVisibility(View.VISIBLE);
            } else {
                imgVisible.setImageResource(R.drawable.optimization_icon_invisible);
                tvNoData.setVisibility(View.VISIBLE);
                if (llRecommend0.getChildCount() > 0) llRecommend0.setVisibility(View.GONE);
                if (llRecommend1.getChildCount() > 0) llRecommend1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lazy singleton around one shared SQLiteDatabase holding table HistData, with Name as the
     * primary key and Time in milliseconds. Each write runs in a transaction marked successful
     * only when its statement did not throw; otherwise endTransaction rolls it back.
     */
    private static class DataBaseHolder {
        private static volatile DataBaseHolder instance;
        private static volatile SQLiteDatabase db;

        private static synchronized DataBaseHolder getInstance() {
            if (instance == null)
                instance = new DataBaseHolder();
            return instance;
        }

        /**
         * Opens the database on first use at a fixed relative path, creating the parent folders
         * and the file if missing, and then makes sure the table exists. Later calls return the
         * cached handle.
         */
        private static SQLiteDatabase getDatabase() {
            if (db == null) {
                File file = new File("data//data//com.QuariRia.SmartLife//databases//OptimizationHistData.db");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                try {
                    if (!file.exists())
                        file.createNewFile();
                } catch (IOException ignored) {
                }
                db = SQLiteDatabase.openOrCreateDatabase(file.getAbsolutePath(), null);
                db.execSQL("Create Table if not exists HistData(Name varchar(200) primary key,Time bigint);");
            }
            return db;
        }

        public void insertData(String name, long time) {
            SQLiteDatabase db = DataBaseHolder.getDatabase();
            synchronized (db) {
                db.beginTransaction();
                boolean bFlag = true;
                try {
                    // The delete must come first because Name is the primary key, so inserting a
                    // repeated query would otherwise fail. Together the two statements move an
                    // existing name to the new time.
                    db.execSQL("Delete from HistData where Name = ?;", new Object[]{name});
                    db.execSQL("Insert into HistData(Name,Time) values(?,?);", new Object[]{name, time});
                } catch (Exception e) {
                    bFlag = false;
                } finally {
                    if (bFlag) db.setTransactionSuccessful();
                    db.endTransaction();
                }
            }
        }

        public void Delete(long time) {
            SQLiteDatabase db = DataBaseHolder.getDatabase();
            synchronized (db) {
                db.beginTransaction();
                boolean bFlag = true;
                try {
                    // Removes every entry whose time is at or before the given time, not only an
                    // exact match.
                    db.execSQL("Delete from HistData where Time <= ?;",new Object[]{time});
                } catch (Exception e) {
                    bFlag = false;
                } finally {
                    if (bFlag) db.setTransactionSuccessful();
                    db.endTransaction();
                }
            }
        }

        public void Clear() {
            SQLiteDatabase db = DataBaseHolder.getDatabase();
            synchronized (db) {
                db.beginTransaction();
                boolean bFlag = true;
                try {
                    db.execSQL("Delete from HistData;");
                } catch (Exception e) {
                    bFlag = false;
                } finally {
                    if (bFlag) db.setTransactionSuccessful();
                    db.endTransaction();
                }
            }
        }

        public Deque<Pair<String, Long>> Query() {
            Deque<Pair<String, Long>> Q = new ArrayDeque<>();
            SQLiteDatabase db = DataBaseHolder.getDatabase();
            synchronized (db) {
                try {
                    // Newest first. A failing query returns whatever rows were read, possibly
                    // none, instead of throwing.
                    Cursor cursor = db.rawQuery("Select Name,Time from HistData Order by Time desc;", null);
                    while (cursor.moveToNext())
                        Q.addLast(new Pair<>(cursor.getString(0), cursor.getLong(1)));
                } catch (Exception ignored) {
                }
                return Q;
            }
        }
    }
}
