/*
 * Goods search screen. Before a search it shows recent keywords from a Room table and hot keywords
 * from the server. After a search it shows paged results in a two-column grid. The search button,
 * the keyboard search action and taps on history or hot words all go through search, which saves
 * the keyword, trims history, switches panels and loads the first page. initData fills views that
 * initView looks up, so initView must run first.
 */
package com.QuariRia.SmartLife.module.goods;

import android.arch.persistence.room.Room;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.PageHelper;
import com.QuariRia.SmartLife.data.db.AppDatabase;
import com.QuariRia.SmartLife.data.db.SearchHistoryDao;
import com.QuariRia.SmartLife.data.db.model.SearchHistory;
import com.QuariRia.SmartLife.data.net.model.Goods;
import com.QuariRia.SmartLife.data.net.model.HotSearch;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 商品搜索：搜索历史（Room）、热门搜索、搜索结果
 */
public class GoodsSearchActivity extends BaseActivity {
    /**
     * Limit on history words. search prunes the table after each insert and showHistory reads this
     * many.
     */
    private static final int HISTORY_MAX = 10;

    EditText edtSearch;
    LinearLayout llPreSearch, llHistory, llHistoryWords, llHot, llHotWords, llSearchResult;
    TextView tvEmpty;
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;

    /**
     * Opened in initData and closed in onDestroy.
     */
    private AppDatabase appDatabase;
    private SearchHistoryDao searchHistoryDao;
    /**
     * Gives the page number for each load type and picks whether results replace or extend the
     * grid.
     */
    private PageHelper pageHelper = new PageHelper();
    private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();
    /**
     * Keyword of the current search. Refresh and load-more reuse it, so they repeat the last
     * search even if the text box was edited since.
     */
    private String keyword = "";

    public static void start(BaseActivity context) {
        context.startActivity(new Intent(context, GoodsSearchActivity.class));
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_goods_search);
    }

    @Override
    public void initView() {
        edtSearch = findViewById(R.id.edt_search);
        llPreSearch = findViewById(R.id.ll_pre_search);
        llHistory = findViewById(R.id.ll_history);
        llHistoryWords = findViewById(R.id.ll_history_words);
        llHot = findViewById(R.id.ll_hot);
        llHotWords = findViewById(R.id.ll_hot_words);
        llSearchResult = findViewById(R.id.ll_search_result);
        tvEmpty = findViewById(R.id.tv_empty);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler);

        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> search(edtSearch.getText().toString()));
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false for other actions lets the system handle them as usual.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            search(edtSearch.getText().toString());
            return true;
        });
        // Deletes every row, then rebuilds the panel. The list is now empty, so the history
        // section hides.
        findViewById(R.id.tv_clear_history).setOnClickListener(v -> {
            searchHistoryDao.deleteAll();
            showHistory();
        });

        // Refresh and load-more both rerun the last keyword, each with its own load type.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> getData(PageHelper.TYPE_REFRESH));
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> getData(PageHelper.TYPE_MORE));
        pageHelper.setRefreshLayout(smartRefreshLayout);
        baseTypeAdapter.register(GoodsItemModel.class, new GoodsViewBinder());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(baseTypeAdapter);
        // Only onChanged is overridden, so the empty hint updates on full data-set change
        // notifications and not on range inserts.
        baseTypeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                tvEmpty.setVisibility(baseTypeAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initData() {
        // allowMainThreadQueries lets search, showHistory and the clear button call the DAO
        // directly on the UI thread.
        appDatabase = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "smart_life.db").allowMainThreadQueries().build();
        searchHistoryDao = appDatabase.searchHistoryDao();
        showHistory();
        // Hot words load once. On failure the hot section is hidden and no error is shown.
        ApiHelper.getGoodsService().getHotSearchList().enqueue(new ApiCallback<List<HotSearch>>() {
            @Override
            public void onSuccess(List<HotSearch> hotSearches) {
                List<String> words = new ArrayList<>();
                for (HotSearch hotSearch : hotSearches) words.add(hotSearch.name);
                showWords(llHot, llHotWords, words);
            }

            @Override
            public void onFailure(String errorMsg) {
                llHot.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The word is trimmed first, so "  shoe " is searched and stored as "shoe". Blank input is
     * ignored and the current results stay as they are.
     */
    private void search(String word) {
        word = word.trim();
        if (word.isEmpty()) return;
        keyword = word;
        // Writing the word back keeps the box in step when the search came from a tapped chip, and
        // the cursor goes to the end.
        edtSearch.setText(word);
        edtSearch.setSelection(word.length());
        // The new row is stamped with the current time, so it ranks as the newest.
        searchHistoryDao.insert(new SearchHistory(word));
        // 只保留最近 HISTORY_MAX 条
        List<SearchHistory> recent = searchHistoryDao.getRecent(HISTORY_MAX);
        // Pruning runs only when ten rows come back. The last of those ten supplies the cutoff
        // timestamp. With fewer than ten rows nothing is deleted.
        if (recent.size() == HISTORY_MAX) {
            searchHistoryDao.deleteBeforeTimestampData(recent.get(HISTORY_MAX - 1).getTimestamp());
        }
        showHistory();
        hideKeyboard();
        // Hides the keyword panels and shows results. Nothing on this screen switches back.
        llPreSearch.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.VISIBLE);
        getData(PageHelper.TYPE_FIRST);
    }

    private void getData(int type) {
        // The saved neighbourhood id scopes results and is read again on every page load. It
        // defaults to "0" when none is saved.
        String neighbourhoodId = (String) LSSpUtil.get("api_request_data_neighbourhood_id", "0");
        ApiHelper.getGoodsService().searchGoods(keyword, pageHelper.getPage(type), neighbourhoodId)
                .enqueue(new ApiCallback<List<Goods>>() {
                    @Override
                    public void onSuccess(List<Goods> goods) {
                        // Items are built before updateList, so the same list serves both the
                        // replace and the append callback.
                        Items items = new Items();
                        for (Goods good : goods) items.add(new GoodsItemModel(good));
                        // PageHelper calls one of these for the load type: onSetData replaces the
                        // grid and onAddData appends to it.
                        pageHelper.updateList(goods, type, new PageHelper.OnResponseListener() {
                            @Override public void onSetData() { baseTypeAdapter.setData(items); }

                            @Override public void onAddData() { baseTypeAdapter.addData(items); }
                        });
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // The error is shown as a toast, and PageHelper is told which load type
                        // failed.
                        ZsjrApplication.Toasts(errorMsg);
                        pageHelper.failure(type);
                    }
                });
    }

    /**
     * Rebuilds the history chips from the database each time, so the panel reflects inserts,
     * pruning and clearing.
     */
    private void showHistory() {
        List<String> words = new ArrayList<>();
        for (SearchHistory history : searchHistoryDao.getRecent(HISTORY_MAX)) words.add(history.getName());
        showWords(llHistory, llHistoryWords, words);
    }

    /**
     * Replaces every chip in parent with one TextView per word. The whole section is hidden when
     * words is empty, e.g. before any search has been saved.
     */
    private void showWords(View section, LinearLayout parent, List<String> words) {
        parent.removeAllViews();
        for (String word : words) {
            TextView tv = new TextView(this);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setText(word);
            tv.setBackgroundResource(R.drawable.optimization_bg_search_items);
            tv.setPadding(dp2px(8), dp2px(5), dp2px(8), dp2px(5));
            // Each chip captures its own word, so a tap searches that chip's text.
            tv.setOnClickListener(v -> search(word));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dp2px(10);
            parent.addView(tv, params);
        }
        section.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the activity being destroyed before initData opened the database.
        if (appDatabase != null) appDatabase.close();
        super.onDestroy();
    }
}
