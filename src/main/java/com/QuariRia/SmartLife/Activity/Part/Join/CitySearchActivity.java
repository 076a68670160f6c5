/*
 * Shows a city list grouped by first letter and returns the chosen city to the caller. On start it
 * posts GetCityListStarted. A search first saves the typed text through LSSpUtil and then posts
 * SearchCityStarted. When a GetCityListFinished or SearchCityFinished event arrives,
 * onEventMainThread rebuilds mDataCity and characters from the event's JSON and replaces the
 * adapter, layout manager and side-bar listener. Tapping a city sets RESULT_OK with a "CityName"
 * extra and finishes the activity. showViewWithDatasConfig switches between the list and an
 * empty-state image, using the view arrays that initView prepares.
 */
package com.QuariRia.SmartLife.Activity.Part.Join;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.UI.WaveSideBar;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.Utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySearchActivity extends BaseTitleActivity {

    /**
     * 城市列表
     */
    List<Pair<Character, String>> mDataCity = new ArrayList<>();
    /**
     * 索引列表
     */
    Set<Character> characters = new HashSet<>();

    /**
     * Recreated on every data event, so rows from an earlier result are never reused.
     */
    CommonAdapter<Pair<Character, String>> adapterCity;
    @BindView(R.id.recy_part)
    RecyclerView recyMain;
    @BindView(R.id.side_bar)
    WaveSideBar sideBar;
    /**
     * Assigned only when data arrives; the side-bar listener that scrolls through it is set in the
     * same step.
     */
    LinearLayoutManager llMgr;
    @BindView(R.id.ll_search_part)
    LinearLayout llSearchPart;
    @BindView(R.id.edt_part)
    ClearEditTextView edtPart;
    @BindView(R.id.tv_current_city_hint)
    TextView tvCurrCityHint;
    @BindView(R.id.img_curr_city)
    ImageView imgCurrCity;
    @BindView(R.id.tv_curr_city)
    TextView tvCurrCity;
    @BindView(R.id.ll_search_part_hint)
    LinearLayout llSearchPartHint;
    @BindView(R.id.img_none_data)
    ImageView imgNoneData;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_city_search);
        setTitle("城市列表");
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Requests the initial list; the answer is handled as GetCityListFinished in
        // onEventMainThread.
        EventBusBean event= new EventBusBean<>(0, 0, null, Constants.EventBus.GetCityListStarted);
        EventBus.getDefault().post(event);
        // Keeps the empty-state image at a 1496:1200 width-to-height ratio, using integer
        // division; for example, a width of 748 gives a height of 748*1200/1496 = 600.
        imgNoneData.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            imgNoneData.getLayoutParams().height = (imgNoneData.getMeasuredWidth() * 1200) / 1496;
            imgNoneData.setLayoutParams(imgNoneData.getLayoutParams());
        });
        // showViewWithDatasConfig loops over both arrays, so they must be set before any data
        // event is handled.
        vHasDataShows =new View[]{sideBar,recyMain};
        vNoneDataShows =new View[]{imgNoneData};
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void initData() {

    }

    /**
     * Enter starts a search and is consumed here, so super and the focused view never receive it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            onSearchCityClicked();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    View[] vNoneDataShows;
    View[] vHasDataShows;
    /**
     * Swaps the hint bar for the edit field and selects any existing text, so typing replaces it.
     */
    @OnClick(R.id.ll_search_part_hint)
    public void onShowSearchEdtClicked() {
        llSearchPart.setVisibility(View.VISIBLE);
        llSearchPartHint.setVisibility(View.GONE);
        showKeyboard(edtPart);
        edtPart.selectAll();
    }


    @OnClick(R.id.img_search_part)
    public void onSearchCityClicked() {
        // The text is saved under this key before the event is posted, so it is already stored
        // when SearchCityStarted goes out.
        LSSpUtil.put("api_request_data_city_name", edtPart.getText().toString());
        EventBusBean event= new EventBusBean<>(0, 0, null, Constants.EventBus.SearchCityStarted);
        EventBus.getDefault().post(event);
    }


    /**
     * INVISIBLE rather than GONE keeps the hidden views' space in the layout; an empty or null
     * list shows only the image.
     */
    private void showViewWithDatasConfig() {
        boolean hasData = !(mDataCity == null || mDataCity.size() == 0);
        for (View v : vNoneDataShows) {
            v.setVisibility(hasData ? View.INVISIBLE : View.VISIBLE);
        }
        for (View v : vHasDataShows) {
            v.setVisibility(hasData ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 接收城市列表数据，按首字母排序后刷新列表与索引栏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean msgEvent) {
        // Search results and the full list share one rebuild path.
        switch ((Constants.EventBus) msgEvent.getType()) {
            case SearchCityFinished:
            case GetCityListFinished:
                try {
                    // Fresh collections make each result replace the previous one instead of
                    // appending to it.
                    mDataCity = new ArrayList<>();
                    characters = new HashSet<>();
                    new FJson<>();
                    // If "data" is missing, the empty default array gives an empty list, and the
                    // finally block then shows the empty-state image.
                    JSONArray jsonCity = FJson.getJsonValue((JSONObject) msgEvent.getTag(), "data", new JSONArray());
                    for (int i = 0, ni = jsonCity.length(); i < ni; i++) {
                        // An entry without region_name throws JSONException and is skipped, while
                        // the rest are still added.
                        try {
                            String resion_name = jsonCity.getJSONObject(i).getString("region_name");
                            // The index letter is the first character of PinyinUtils.ccs2Pinyin
                            // applied to the name's first character, upper-cased; an empty name
                            // throws StringIndexOutOfBoundsException, which the inner catch does
                            // not handle, so the outer catch ends the whole rebuild.
                            char ch = PinyinUtils.ccs2Pinyin(resion_name.substring(0, 1)).toUpperCase().charAt(0);
                            characters.add(ch);
                            mDataCity.add(new Pair(ch, resion_name));
                        } catch (JSONException e) {
                        }
                    }
                    // Index letters follow the HashSet's iteration order and are not sorted here.
                    String[] lst = new String[characters.size()];
                    int i = 0;
                    for (Character character : characters) {
                        lst[i++] = "" + character;
                    }
                    sideBar.setIndexItems(lst);
                    // Different letters order by letter, so ('A',…) comes before ('B',…); within a
                    // letter, a one-character name comes first, and other names order by
                    // String.compareTo.
                    Collections.sort(mDataCity, new Comparator<Pair<Character, String>>() {
                        @Override
                        public int compare(Pair<Character, String> p1, Pair<Character, String> p2) {
                            char leftName = p1.first;
                            char rightName = p2.first;
                            String leftCity = p1.second;
                            String rightCity = p2.second;
                            if (leftName == rightName && (leftCity.length() != 0 || rightCity.length() != 0)) {
                                if (leftCity.length() == 1) {
                                    return -1;
                                } else if (rightCity.length() == 1) {
                                    return 1;
                                } else {
                                    return p1.second.compareTo(p2.second);
                                }
                            } else {
                                return p1.first.compareTo(p2.first);
                            }
                        }
                    });
                    // Setting the pool size for view type 0 to zero stops row reuse; convert only
                    // ever makes sections VISIBLE, so a reused row could show both the index and
                    // city sections.
                    if (recyMain.getRecycledViewPool() != null) {
                        recyMain.getRecycledViewPool().setMaxRecycledViews(0, 0);
                    }
                    recyMain.setLayoutManager(llMgr = new LinearLayoutManager(CitySearchActivity.this));
                    recyMain.setAdapter(adapterCity = new CommonAdapter<Pair<Character, String>>(CitySearchActivity.this, R.layout._item_city, mDataCity) {
                        @Override
                        protected void convert(ViewHolder holder, final Pair<Character, String> data, int position) {
                            // An empty name marks an index header row, and any other name marks a
                            // selectable city row.
                            if (data.second.length() == 0) {
                                holder.getView(R.id.ll_index).setVisibility(View.VISIBLE);
                                holder.getView(R.id.ll_index).bringToFront();
                                holder.setText(R.id.tv_char, data.first + "");
                                holder.getView(R.id.tv_char).bringToFront();
                            } else {
                                holder.getView(R.id.ll_city).setVisibility(View.VISIBLE);
                                holder.setText(R.id.tv_city_name, data.second);
                                holder.getView(R.id.ll_city).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The header text is updated right before finish, and the
                                        // chosen name leaves through the "CityName" extra.
                                        tvCurrCity.setText(data.second);
                                        tvCurrCityHint.setText("当前筛选城市");
                                        setResult(RESULT_OK, new Intent() {{
                                            putExtra("CityName", data.second);
                                        }});
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                    adapterCity.notifyDataSetChanged();
                    // Selecting a letter scrolls to the first entry with that letter; if no entry
                    // matches, selectPosition stays 0 and the list scrolls to the top.
                    sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
                        @Override
                        public void onSelectIndexItem(String index) {
                            int selectPosition = 0;
                            for (int i = 0; i < mDataCity.size(); i++) {
                                if (mDataCity.get(i).first == index.toUpperCase().charAt(0)) {
                                    selectPosition = i;
                                    break;
                                }
                            }
                            try {
                                llMgr.scrollToPosition(selectPosition);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure is only printed; the finally block still updates visibility, so
                    // a list that failed or came back empty shows the image.
                    e.printStackTrace();
                } finally {
                    // 有数据时展示,无数据设置为默认空白View
                    showViewWithDatasConfig();
                }
                break;
            default:
                break;
        }
    }

}
