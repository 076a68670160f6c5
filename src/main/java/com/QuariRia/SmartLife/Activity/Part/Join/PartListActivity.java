/*
 * Lets the user pick a neighbourhood to join. The city comes from the first successful location
 * result or from CitySearchActivity. The city's neighbourhoods are fetched, or searched by
 * keyword, then grouped by the first pinyin letter of their name, sorted, and shown with a letter
 * side bar. strCity is the shared state: loadParts refuses to run without it, and once it is set,
 * later location events are ignored. Picking a row stores its id in preferences and returns the
 * name and id as the activity result.
 */
package com.QuariRia.SmartLife.Activity.Part.Join;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.UI.WaveSideBar;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.Utils.PinyinUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择要加入的小区：按城市（定位或 CitySearchActivity 选择）列出小区，可按关键字搜索；返回 PartName / PartUid
 */
public class PartListActivity extends BaseTitleActivity {

    @BindView(R.id.img_none_data)
    ImageView imgNoneData;
    @BindView(R.id.ll_search_part)
    LinearLayout llSearchPart;
    @BindView(R.id.edt_part)
    ClearEditTextView edtPart;
    @BindView(R.id.ll_search_part_hint)
    LinearLayout llSearchPartHint;
    @BindView(R.id.tv_current_city_hint)
    TextView tvCurrCityHint;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;
    @BindView(R.id.recy_part)
    RecyclerView recyMain;
    @BindView(R.id.img_curr_city)
    ImageView imgCurrCity;
    @BindView(R.id.tv_curr_city)
    TextView tvCurrCity;
    @BindView(R.id.side_bar)
    WaveSideBar sideBar;

    /** 小区列表（首字母, 小区） */
    final List<Pair<Character, JSONObject>> mDataPart = new ArrayList<>();
    /**
     * Kept so the side bar can scroll a chosen letter's first row to the top.
     */
    LinearLayoutManager llMgr;
    /**
     * Null until a location result or the city picker sets it.
     */
    String strCity;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_part_list);
        setTitle("选择小区");
    }

    @Override
    public void initView() {
        recyMain.setLayoutManager(llMgr = new LinearLayoutManager(this));
        recyMain.setAdapter(new CommonAdapter<Pair<Character, JSONObject>>(this, R.layout._item_city, mDataPart) {
            @Override
            protected void convert(ViewHolder holder, Pair<Character, JSONObject> data, int position) {
                // 每个首字母的第一项显示索引
                boolean showIndex = position == 0 || mDataPart.get(position - 1).first != data.first.charValue();
                // This relies on mDataPart being sorted by letter; the != compares char values
                // after unboxing the previous item's Character.
                holder.setVisible(R.id.ll_index, showIndex);
                holder.setVisible(R.id.tv_char, showIndex);
                holder.setText(R.id.tv_char, data.first + "");
                holder.setText(R.id.tv_city_name, getJsonValue(data.second, "name", ""));
                // Both the row and the name text open the same selection.
                holder.setOnClickListener(R.id.ll_city, v -> selectPart(data.second));
                holder.setOnClickListener(R.id.tv_city_name, v -> selectPart(data.second));
            }
        });
        // Scrolls to the first row whose letter matches the tapped index. If no row matches,
        // nothing happens.
        sideBar.setOnSelectIndexItemListener(index -> {
            for (int i = 0; i < mDataPart.size(); i++) {
                if (mDataPart.get(i).first == index.charAt(0)) {
                    llMgr.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        });
        tvCurrCityHint.setText("当前定位城市");
        tvCurrCity.setText("正在定位...");
        // The list starts empty, so the empty view shows until data arrives.
        showViewWithDatasConfig();
    }

    @Override
    public void initData() {
        // Asks for a location. The answer comes back as a GetLocationFinished event, handled in
        // onEventMainThread.
        EventBus.getDefault().post(new EventBusBean<>(null, 0, null, Constants.EventBus.GetLocationStarted));
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Once a city is known, from location or the picker, further location results do not
        // override it.
        if (bean.getType() != Constants.EventBus.GetLocationFinished || strCity != null) return;
        // Only code 0 is treated as carrying a BDLocation; any other code counts as a failure.
        BDLocation location = bean.getCode() == 0 ? (BDLocation) bean.getTag() : null;
        if (location == null || TextUtils.isEmpty(location.getCity())) {
            tvCurrCity.setText("定位失败，请选择城市");
            return;
        }
        strCity = location.getCity();
        tvCurrCity.setText(strCity);
        loadParts(null);
    }

    @OnClick({R.id.ll_curr_city, R.id.tv_current_city_hint})
    public void showCityData() {
        // Request code 100 is the one checked in onActivityResult.
        startActivityForResult(new Intent(this, CitySearchActivity.class), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the current city and list unchanged.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null) return;
        // If CityName is absent, strCity becomes null and loadParts only shows the choose-city
        // toast.
        strCity = data.getStringExtra("CityName");
        tvCurrCity.setText(strCity);
        tvCurrCityHint.setText("当前筛选城市");
        loadParts(null);
    }

    @OnClick(R.id.ll_search_part_hint)
    public void onShowSearchEdtClicked() {
        llSearchPart.setVisibility(View.VISIBLE);
        llSearchPartHint.setVisibility(View.GONE);
        showKeyboard(edtPart);
        edtPart.selectAll();
    }

    @OnClick(R.id.img_search_part)
    public void onSearchPartClicked() {
        loadParts(edtPart.getText().toString().trim());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed on both down and up, but the search runs only on up, so one key press
        // triggers one search.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) onSearchPartClicked();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** 无关键字时取城市内全部小区，否则搜索 */
    private void loadParts(String keyword) {
        // Both the full list and the search need a city.
        if (TextUtils.isEmpty(strCity)) {
            ZsjrApplication.Toasts("请先选择城市！");
            return;
        }
        ZsjrClientListener listener = new ZsjrClientListener() {
            @Override
            public void onSuccess(int statusCode, Object result) {
                // A response without a data array becomes an empty list.
                procData(getJsonValue(result, "data", new JSONArray()));
            }

            @Override
            public void onFailure(int statusCode, Object error) {
                // A failed request clears the list and shows the empty view, rather than keeping
                // stale rows.
                procData(new JSONArray());
            }
        };
        // An empty keyword, including the trimmed search box, loads every neighbourhood in the
        // city.
        if (TextUtils.isEmpty(keyword)) ZsjrClinet.getInstance().GetPartListToJoinPart(strCity, listener);
        else ZsjrClinet.getInstance().SearchPart(strCity, keyword, listener);
    }

    private void procData(JSONArray parts) {
        mDataPart.clear();
        TreeSet<Character> characters = new TreeSet<>();
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.optJSONObject(i);
            String name = getJsonValue(part, "name", "");
            // Entries that are not objects or have an empty name are skipped.
            if (part == null || name.isEmpty()) continue;
            // The index letter is the uppercased pinyin initial of the name's first character.
            // Anything outside A–Z, or an empty pinyin, is grouped under '#'.
            String py = PinyinUtils.ccs2Pinyin(name.substring(0, 1)).toUpperCase();
            char ch = py.isEmpty() || py.charAt(0) < 'A' || py.charAt(0) > 'Z' ? '#' : py.charAt(0);
            characters.add(ch);
            mDataPart.add(new Pair<>(ch, part));
        }
        // The sort is by letter, then by name within a letter. Since '#' (0x23) is below 'A', the
        // '#' group comes first, which matches the TreeSet order used for the side bar.
        Collections.sort(mDataPart, (p1, p2) -> p1.first.equals(p2.first)
                ? getJsonValue(p1.second, "name", "").compareTo(getJsonValue(p2.second, "name", ""))
                : p1.first.compareTo(p2.first));
        // The TreeSet gives unique letters in ascending order, so the side bar lists exactly the
        // groups that exist, in list order.
        String[] index = new String[characters.size()];
        int i = 0;
        for (Character c : characters) index[i++] = "" + c;
        sideBar.setIndexItems(index);
        recyMain.getAdapter().notifyDataSetChanged();
        showViewWithDatasConfig();
    }

    private void showViewWithDatasConfig() {
        boolean hasData = !mDataPart.isEmpty();
        clEmpty.setVisibility(hasData ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list and side bar space in the layout while the
        // empty view shows.
        recyMain.setVisibility(hasData ? View.VISIBLE : View.INVISIBLE);
        sideBar.setVisibility(hasData ? View.VISIBLE : View.INVISIBLE);
    }

    private void selectPart(JSONObject part) {
        // String.valueOf turns a numeric id into text for both the preference and the result
        // extra.
        String uid = String.valueOf(getJsonValue(part, "id", ""));
        // JoinPartActivity 取楼栋、申请加入时用
        LSSpUtil.put("api_request_data_neighbourhood_id", uid);
        // The caller reads PartName and PartUid from the result.
        setResult(RESULT_OK, new Intent().putExtra("PartName", getJsonValue(part, "name", "")).putExtra("PartUid", uid));
        finish();
    }
}
