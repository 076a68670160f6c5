/*
 * Shows a pull-to-refresh list of addresses from the address service, optionally filtered by ids
 * passed in the launching intent. setRootView reads the ids. initView wires the title-bar button,
 * pull-to-refresh and an adapter observer that toggles the empty view, and initData registers the
 * row binder for AddressModel. onResume loads with type 0 and pull-to-refresh loads with type 1;
 * both go through getData, whose callback lets PageHelper decide whether the adapter data is
 * replaced or appended.
 */
package com.QuariRia.SmartLife.module.address;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.QuariRia.SmartLife.Activity.MoreService.ShippingAddressCreateActivity;
import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.PageHelper;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.drakeet.multitype.Items;

public class AddressActivity extends BaseTitleActivity {
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.cl_empty)
    ConstraintLayout emptyLayout;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    private PageHelper pageHelper = new PageHelper();
    private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();
    /**
     * Ids from the intent extra "idList"; it stays null when the extra is absent, and getData then
     * sends an empty filter.
     */
    private List<String> idList = null;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_address);
        mTextTitle.setText("选择收货地址");
        mTextBarRight.setText("新建");
        idList = (List<String>) getIntent().getSerializableExtra("idList");
    }

    @Override
    public void initView() {
        // Opens the create screen; on return, onResume reloads the list, so a newly created
        // address appears.
        mTextBarRight.setOnClickListener(v->{
            startActivity(new Intent(AddressActivity.this,ShippingAddressCreateActivity.class));
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(1);
            }
        });
        // With load-more off, getData is only ever called with type 0 from onResume or type 1 from
        // pull-to-refresh.
        smartRefreshLayout.setEnableLoadMore(false);
        pageHelper.setRefreshLayout(smartRefreshLayout);

        recycleview.setAdapter(baseTypeAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleview.setLayoutManager(layoutManager);
        // Only onChanged is overridden, so the empty view is updated on full data-set changes but
        // not on item-range notifications.
        baseTypeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (baseTypeAdapter.getItemCount() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Maps AddressModel items to AddressViewBinder rows; items of any other class would have
        // no registered binder.
        baseTypeAdapter.register(AddressModel.class,new AddressViewBinder(this));
    }

    /**
     * type is passed to PageHelper to get the page number, to choose how the result is applied,
     * and for failure handling.
     */
    private void getData(int type) {

        // Joins the ids with commas and no trailing separator, so ["3","7","9"] becomes "3,7,9"; a
        // null or empty list leaves the buffer empty.
        StringBuffer stringBuffer = new StringBuffer();
        if (idList != null) {
            for (int i = 0; i < idList.size(); i++) {
                if (i == idList.size() - 1) {
                    stringBuffer.append(idList.get(i));
                } else {
                    stringBuffer.append(idList.get(i)).append(",");
                }
            }
        }


        // The call is asynchronous and the buffer is passed as the id filter; results arrive in
        // the callback below.
        ApiHelper.getAddressService()
                .getAddressList(pageHelper.getPage(type), stringBuffer)
                .enqueue(new ApiCallback<List<AddressModel>>() {
                    @Override
                    public void onSuccess(List<AddressModel> addressModels) {
                        // Through this listener, PageHelper picks onSetData to replace the adapter
                        // data or onAddData to append to it.
                        pageHelper.updateList(addressModels, type, new PageHelper.OnResponseListener() {
                            @Override
                            public void onSetData() {
                                baseTypeAdapter.setData(processData(addressModels));
                            }

                            @Override
                            public void onAddData() {
                                baseTypeAdapter.addData(processData(addressModels));
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Shows the error text, then hands the request type to PageHelper's
                        // failure handling.
                        ZsjrApplication.Toasts(errorMsg);
                        pageHelper.failure(type);
                    }
                });
    }

    /**
     * Copies the models in order into a new Items list for the adapter.
     */
    private Items processData(List<AddressModel> models) {
        Items items = new Items();
        for (AddressModel model : models) {
            items.add(model);
        }
        return items;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads with type 0 each time the screen returns to the foreground, including the first
        // start.
        getData(0);
    }
}
