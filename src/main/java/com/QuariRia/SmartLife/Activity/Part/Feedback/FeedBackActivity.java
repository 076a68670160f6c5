/*
 * Shows the user's feedback entries as a paged list and keeps it current. Each refresh, run on
 * every resume, clears the list, resets the page counter and asks the server for page 1 using the
 * part and door ids held statically by CommunityFragment; load-more asks for the following pages.
 * Both paths turn the reply into a JSON array and append it through procData, which notifies the
 * adapter of only the new range. Tapping a row opens the detail screen with the row's id and
 * index. The result that screen sends back is patched into the matching list entry, so the row
 * changes without a reload.
 */
package com.QuariRia.SmartLife.Activity.Part.Feedback;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackActivity extends BaseTitleActivity {

    @Override
    public void setRootView() { this.setContentView(R.layout._activity_advice_feedback_repair); }

    @BindView(R.id.tv_title_big)                    TextView            tvTitleBig;
    @BindView(R.id.cl_empty)                        ConstraintLayout    clEmpty;
    @BindView(R.id.img_empty)                       ImageView           imgEmpty;
    @BindView(R.id.tv_empty)                        TextView            tvEmpty;
    @BindView(R.id.recy_feedback)                   RecyclerView        recyFeedback;

    CommonAdapter<JSONObject> adapter;
    LinearLayoutManager llMgr;
    /**
     * Next page number to request. Refresh sets it to 1 and each request post-increments it, so
     * after a refresh's first call it holds 2.
     */
    int                 iCurrPage;

    @Override
    public void initView() {
        // The right title icon opens the form for a new feedback entry; the dp padding shrinks the
        // image inside its FIT_XY bounds.
        mImgRight.setImageResource(R.drawable.create_feedback_icon);
        mImgRight.setContentDescription("新增反馈");
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setScaleType(ImageView.ScaleType.FIT_XY);
        mImgRight.setPadding(
                AppUtils.dp2px(this,5.1f),
                AppUtils.dp2px(this,15.1f),
                AppUtils.dp2px(this,5.1f),
                AppUtils.dp2px(this,15.1f));
        mImgRight.setOnClickListener(v->{
            startAct(CreateFeedbackActivity.class);
        });
        tvTitleBig.setText("反馈");
        // Capping the pool for view type 0 at zero discards scrolled-off rows instead of reusing
        // them, so each row shown is bound on a freshly inflated view.
        if (recyFeedback.getRecycledViewPool() != null)
            recyFeedback.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyFeedback.setLayoutManager(llMgr = new LinearLayoutManager(this));
        // The adapter reads lstDatas directly, so every change to that list must be followed by
        // the matching notify call.
        recyFeedback.setAdapter(configAdapter(adapter = new CommonAdapter<JSONObject>(this, R.layout._item_advice_feedback, lstDatas){
            final String[]   strTypes       = {"建议", "投诉"};
            final String[]   strResponses   = {"等待响应", "已响应", "已取消"};
            final int[]      resIds         = {R.drawable.part_notification_type_blue_selector, R.drawable.part_notification_type_gray_selector, R.drawable.part_notification_type_gray_selector};
            @Override
            protected void convert(ViewHolder holder, JSONObject data, int position) {
                // fk_type and fk_status are used as array indexes and must be 0–1 and 0–2. For
                // example fk_type "1" and fk_status "2" show "投诉" on the gray background with
                // "已取消".
                int type        =   Integer.valueOf(getJsonValue(data, "fk_type", "0"));
                int status      =   Integer.valueOf(getJsonValue(data, "fk_status", "0"));
                boolean isUrged =   "1".equals(getJsonValue(data, "is_urge", ""));
                holder.setText(R.id.tv_type, strTypes[type]);
                holder.setBackgroundRes(R.id.tv_type, resIds[status]);
                holder.setText(R.id.tv_title, getJsonValue(data, "content", ""));
                ((TextView) holder.getView(R.id.tv_title)).setEllipsize(TextUtils.TruncateAt.END);
                holder.setText(R.id.tv_response, strResponses[status]);
                holder.setText(R.id.tv_time, getJsonValue(data, "created_at", ""));
                holder.setOnClickListener(R.id.layout_property, v -> {
                    // Request code 888 is what onActivityResult matches. The row's adapter
                    // position travels as "index" and comes back as the result code.
                    startActivityForResult(new Intent(FeedBackActivity.this, FeedbackDetailActivity.class){{putExtra("id", getJsonValue(data, "id", ""));putExtra("index", position);}}, 888);
                });
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 888:    //  反馈详情页返回数据更新列表项
                // The detail screen starts with RESULT_OK (-1) and sets its list index as the
                // result code only after an action. So a value above -1 with data present names
                // the row that changed.
                if (resultCode > -1 && data != null){
                    String type = data.getStringExtra("type");
                    if (type != null) {
                        switch (type){
                            // Mirrors the server change locally. Urging sets is_urge to "1";
                            // cancelling sets fk_status to "2", which convert shows as "已取消" on a
                            // gray background.
                            case "urge":
                                FJson.putJsonValue(lstDatas.get(resultCode), "is_urge", "1");
                                break;
                            case "cacel":
                                FJson.putJsonValue(lstDatas.get(resultCode), "fk_status", "2");
                                break;
                        }
                        // Rebinds only the changed row.
                        adapter.notifyItemChanged(resultCode);
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * Shows either the empty-state layout or the list, never both.
     */
    private void configView(boolean bHasData){
        if (bHasData){
            clEmpty.setVisibility(View.GONE);
            recyFeedback.setVisibility(View.VISIBLE);
        }else {
            clEmpty.setVisibility(View.VISIBLE);
            recyFeedback.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the adapter and both loaders; row indexes returned by the detail screen point into
     * this list.
     */
    final List<JSONObject> lstDatas = new ArrayList<>();

    @Override
    public void initData() {
        // Refresh empties the list first. The removed count is taken before clear, so
        // notifyItemRangeRemoved covers every old row; then page 1 is requested and load-more is
        // re-enabled.
        onRefreshListener = refreshLayout -> {
            //数据清理
            iCurrPage = 1;
            int iCount = lstDatas.size();
            lstDatas.clear();
            if (adapter != null) adapter.notifyItemRangeRemoved(0, iCount);
            refreshLayout.setNoMoreData(false);
            //刷新数据加载
            ZsjrClinet.getInstance().GetCommunityAdviceList(CommunityFragment.strPartUid, String.valueOf(iCurrPage ++), CommunityFragment.strDoorUid, new ZsjrClientListener() {
                @Override
                public void onSuccess(int code, Object msg) {
                    JSONArray   array   =   null;
                    // The "msg" field may be an array or a single object. If no non-empty array
                    // comes out, the object is tried and, when non-empty, wrapped as a one-element
                    // array, so array is never null after this block.
                    try {array = getJsonValue(msg, "msg", new JSONArray());}catch (Exception e){}
                    if (array == null || array.length() == 0) {
                        JSONObject tmp = null;
                        try {
                            tmp = getJsonValue(msg, "msg", new JSONObject());
                        }catch (Exception e){}
                        array = new JSONArray();
                        if (tmp != null && tmp.length() > 0) array.put(tmp);
                    }
                    // An empty first page shows the empty state and switches load-more off.
                    configView(array.length() > 0);
                    if (array.length() > 0)
                        procData(array);
                    else refreshLayout.setNoMoreData(true);
                    refreshLayout.finishRefresh(true);
                }

                @Override
                public void onFailure(int code, Object msg) {
                    configView(false);
                    // Undoes the increment made when the request was sent, so the next attempt
                    // asks for page 1 again.
                    iCurrPage --;
                    refreshLayout.finishRefresh(false);
                }
            });
        };
        // Load-more asks for the page iCurrPage names and advances the counter; unlike refresh, it
        // keeps the rows already loaded.
        onLoadMoreListener = refreshLayout -> {
            ZsjrClinet.getInstance().GetCommunityAdviceList(CommunityFragment.strPartUid, String.valueOf(iCurrPage ++), CommunityFragment.strDoorUid, new ZsjrClientListener() {
                @Override
                public void onSuccess(int code, Object msg) {
                    JSONArray   array   =   null;
                    try {array = getJsonValue(msg, "msg", new JSONArray());}catch (Exception e){}
                    if (array == null || array.length() == 0) {
                        JSONObject tmp = null;
                        try {
                            tmp = getJsonValue(msg, "msg", new JSONObject());
                        }catch (Exception e){}
                        array = new JSONArray();
                        if (tmp != null && tmp.length() > 0) array.put(tmp);
                    }
                    if (array.length() > 0)
                        procData(array);
                    else refreshLayout.setNoMoreData(true);
                    // Finishes with zero delay and success, and turns load-more off when the page
                    // came back empty.
                    refreshLayout.finishLoadMore(0, true, array.length() == 0);
                }

                @Override
                public void onFailure(int code, Object msg) {
                    // A failed page stops further loading until the next refresh calls
                    // setNoMoreData(false).
                    refreshLayout.finishLoadMore(true);
                    refreshLayout.setNoMoreData(true);
                }
            });
        };
        mSmartRefreshLayout.autoLoadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs a refresh on every resume, including returns from the create and detail screens, so
        // the list is rebuilt from page 1 each time.
        onRefreshListener.onRefresh(mSmartRefreshLayout);
    }

    /**
     * Appends each element of the page and skips entries that are not JSON objects. The inserted
     * range covers only what was added: 10 rows plus a page of 10 notifies positions 10–19.
     */
    private void procData(JSONArray array){
        int oldDataCount = lstDatas.size();
        int    ni   =   array.length();
        for (int i = 0; i < ni; i ++) try{ lstDatas.add(array.getJSONObject(i)); }catch (Exception e){ }
        adapter.notifyItemRangeInserted(oldDataCount, lstDatas.size() - oldDataCount);
    }
}
