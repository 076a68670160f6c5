/*
 * Tracks the current page of a paged list and drives a SmartRefreshLayout's refresh and load-more
 * states. Callers ask getPage for the page to request by request type. On success they call
 * updateList, which notifies the listener and finishes the layout's animation; on error they call
 * failure. mPage advances only after a non-empty load-more, so a failed or empty load-more asks
 * for the same page again.
 */
package com.QuariRia.SmartLife.common;

import com.QuariRia.SmartLife.Utils.ListUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class PageHelper {
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_MORE = 2;

    /**
     * The last page loaded successfully. First load and refresh reset it to 1.
     */
    private int mPage;
    SmartRefreshLayout smartRefreshLayout;
    
    public void setRefreshLayout(SmartRefreshLayout smartRefreshLayout) {
        this.smartRefreshLayout = smartRefreshLayout;
    }

    /**
     * Example: with pages 1 and 2 loaded, mPage is 2, so TYPE_MORE returns 3 and leaves mPage
     * unchanged. Unknown types return 1.
     */
    public int getPage(int requestType){
        int page = 1;
        switch (requestType) {
            case PageHelper.TYPE_FIRST:
                page = 1;
                mPage = page;
                break;
            case PageHelper.TYPE_MORE:
                page = mPage + 1;
                break;
            case PageHelper.TYPE_REFRESH:
                page = 1;
                mPage = page;
                break;
        }
        return page;
    }

    public void updateList(List data, int requestType, OnResponseListener onResponseListener){
        // Before setRefreshLayout is called, nothing happens here, not even the listener call.
        if(smartRefreshLayout==null) return;
        switch (requestType) {
            case PageHelper.TYPE_FIRST:
                if (onResponseListener != null) onResponseListener.onSetData();
                smartRefreshLayout.finishRefresh(true);
                // Clears the no-more-data state so that load-more works again after a reload.
                smartRefreshLayout.setNoMoreData(false);
                break;
            case PageHelper.TYPE_MORE:
                // An empty page ends paging: the listener is not called and mPage does not
                // advance.
                if (ListUtils.isEmpty(data)) {
                    //没有更多了
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    if (onResponseListener != null) onResponseListener.onAddData();
                    mPage++;
                    smartRefreshLayout.finishLoadMore(true);
                }
                break;
            case PageHelper.TYPE_REFRESH:
                if (onResponseListener != null) onResponseListener.onSetData();
                smartRefreshLayout.finishRefresh(true);
                smartRefreshLayout.setNoMoreData(false);
                break;
        }
    }

    /**
     * Requires setRefreshLayout to have been called. A failed request leaves mPage unchanged, so a
     * retry asks for the same page.
     */
    public void failure(int requestType){
        switch (requestType) {
            case PageHelper.TYPE_FIRST:
                smartRefreshLayout.finishRefresh(false);
                break;
            case PageHelper.TYPE_MORE:
                smartRefreshLayout.finishLoadMore(false);
                break;
            case PageHelper.TYPE_REFRESH:
                smartRefreshLayout.finishRefresh(false);
                break;
        }
    }

    public interface OnResponseListener{
        /**
         * 在第一页或者刷新操作时将返回数据添加到列表
         */
        default void onSetData(){}

        /**
         * 在加载跟多时将返回数据添加到列表
         */
        default void onAddData(){}
    }
}
