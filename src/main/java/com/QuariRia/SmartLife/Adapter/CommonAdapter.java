/*
 * Base RecyclerView adapter for a list where every item uses one layout. Rows are inflated from
 * mLayoutId, and subclasses fill each one in convert with the item at that position. The list is
 * kept by reference, so changes to it show after the usual notify calls.
 */
package com.QuariRia.SmartLife.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单一布局的RecyclerView适配器，子类实现convert填充每一项
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is passed along so convert can style items by index.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves. With stable ids on (see BaseActivity.configAdapter),
        // an item's id changes whenever items before it are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mDatas == null ? 0 : mDatas.size();
    }
}
