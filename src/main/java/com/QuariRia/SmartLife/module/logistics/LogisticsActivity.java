/*
 * Shows the tracking record for one shipment. start passes the shipping code in the intent,
 * initView wires the list and its empty placeholder, and initData registers the row binder and
 * then fetches the express info for that code. On success the JSON reply becomes a LogisticsModel.
 * Its entries fill the list, while its logo, carrier name, number and delivery status fill the
 * header, where the status lights up one of four step labels and its matching view.
 */
package com.QuariRia.SmartLife.module.logistics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.PixelUtils;
import com.QuariRia.SmartLife.common.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class LogisticsActivity extends BaseActivity {

    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    @BindView(R.id.img_logo)
    ImageView img_logo;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.view3)
    View view3;
    @BindView(R.id.view4)
    View view4;

    /**
     * The extra key must match the one getData reads back, otherwise getStringExtra returns null
     * and the request is sent without a code.
     */
    public static void start(BaseActivity baseActivity, String shinping_code) {
        Intent intent = new Intent(baseActivity, LogisticsActivity.class);
        intent.putExtra("shinping_code", shinping_code);
        baseActivity.startActivity(intent);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_logistics);
    }

    @Override
    public void initView() {
        recycleview.setAdapter(baseTypeAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleview.setLayoutManager(linearLayoutManager);
        // The placeholder follows the adapter's full-change notifications only: a count of zero
        // shows ll_empty and any item hides it, while range notifications do not reach this
        // onChanged.
        baseTypeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (baseTypeAdapter.getItemCount() > 0) {
                    ll_empty.setVisibility(View.GONE);
                } else {
                    ll_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The binder for ListBean is registered first so that the multitype adapter can already
        // show rows when getData delivers them.
        baseTypeAdapter.register(LogisticsModel.ResultBean.ListBean.class, new LogisticsViewBinder());
        getData();
    }

    private void getData() {
        ZsjrClinet.getInstance().getExpressInfo(getIntent().getStringExtra("shinping_code"), new ZsjrClientListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(int code, Object msg) {
                Log.d("shinping_code", "" + msg.toString());
                Gson gson = new Gson();
                // msg is turned into text and parsed as JSON, so the reply must match the fields
                // of LogisticsModel and its nested result and list beans.
                LogisticsModel logisticsModel = gson.fromJson(msg.toString(), LogisticsModel.class);
                List<LogisticsModel.ResultBean.ListBean> modelList = new ArrayList<>();
                // Copies the entries in order and marks only index 0 with isFirst 0; for a list of
                // three entries, the first gets the flag and the other two keep whatever value the
                // model holds.
                for (int i = 0; i < logisticsModel.getResult().getList().size(); i++) {
                    if (i == 0) {
                        logisticsModel.getResult().getList().get(i).setIsFirst(0);
                    }
                    modelList.add(logisticsModel.getResult().getList().get(i));
                }

                baseTypeAdapter.setData(processData(modelList));
                // The logo's corner radius is 5dp, converted to pixels for the screen density.
                ImageLoader.loadRoundedImage(LogisticsActivity.this, logisticsModel.getResult().getLogo(), img_logo, PixelUtils.dp2px(5f));
                // Carrier name and tracking number are joined by one space, e.g. name "A" and
                // number "123" give "A 123".
                tv_name.setText(logisticsModel.getResult().getExpName() + " " + logisticsModel.getResult().getNumber());
                // deliverystatus is compared as a string: "0" to "3" give tv1 to tv4 white text
                // and the blue rounded background, and give the matching view its background,
                // while any other value leaves all four untouched.
                switch (logisticsModel.getResult().getDeliverystatus()) {
                    case "0":
                        tv1.setTextColor(getResources().getColor(R.color.white));
                        tv1.setBackground(getResources().getDrawable(R.drawable.bg_blue_ff3d_radius_15));
                        view1.setBackground(getResources().getDrawable(R.drawable._bg_modules_3));

                        break;
                    case "1":
                        tv2.setTextColor(getResources().getColor(R.color.white));
                        tv2.setBackground(getResources().getDrawable(R.drawable.bg_blue_ff3d_radius_15));
                        view2.setBackground(getResources().getDrawable(R.drawable._bg_modules_3));
                        break;
                    case "2":
                        tv3.setTextColor(getResources().getColor(R.color.white));
                        tv3.setBackground(getResources().getDrawable(R.drawable.bg_blue_ff3d_radius_15));
                        view3.setBackground(getResources().getDrawable(R.drawable._bg_modules_3));

                        break;
                    case "3":
                        tv4.setTextColor(getResources().getColor(R.color.white));
                        tv4.setBackground(getResources().getDrawable(R.drawable.bg_blue_ff3d_radius_15));
                        view4.setBackground(getResources().getDrawable(R.drawable._bg_modules_3));
                        break;
                }
            }

            @Override
            public void onFailure(int code, Object msg) {

            }
        });
    }

    /**
     * Wraps the entries into a multitype Items list in the same order, one item per entry; an
     * empty list gives empty Items.
     */
    private Items processData(List<LogisticsModel.ResultBean.ListBean> models) {
        Items items = new Items();
        for (LogisticsModel.ResultBean.ListBean model : models) {
            items.add(model);
        }
        return items;
    }
}
