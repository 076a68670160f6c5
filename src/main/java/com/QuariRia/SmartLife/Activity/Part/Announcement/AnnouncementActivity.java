/*
 * Shows a paged list of community bulletins for the part held in CommunityFragment.strPartUid,
 * optionally filtered by bulletin type. A pull-to-refresh listener clears the shared lstDatas
 * list, resets the page counter and requests the first page, while a load-more listener requests
 * the next page and appends to the same list. Both listeners hand parsed items to procData, which
 * grows lstDatas and tells the adapter which range was inserted. The first refresh runs from
 * onResume, and the filter dialog changes iCurrFilterType and triggers a refresh again. Tapping a
 * row opens the detail screen, raises the shown read count and reports the read to the server.
 */
package com.QuariRia.SmartLife.Activity.Part.Announcement;

import android.graphics.Color;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementActivity extends BaseTitleActivity {
    //公告类型 1 紧急 2 通知 3 提示 的名称与背景（详情页也用）
    static final String[] strTypes = new String[]{
            "", "紧急", "通知", "提示"
    };
    /**
     * Parallel to strTypes and indexed the same way: type 1 gets the red background, the other
     * entries blue.
     */
    static final int[] iBgIds = new int[]{
            R.drawable.part_notification_type_blue_selector,
            R.drawable.part_notification_type_red_selector,
            R.drawable.part_notification_type_blue_selector,
            R.drawable.part_notification_type_blue_selector
    };

    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;
    @BindView(R.id.img_empty)
    ImageView imgEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.recy_notifications)
    RecyclerView recyNotifications;
    CommonAdapter<JSONObject> adapter;
    LinearLayoutManager llMgr;
    /**
     * Holds the next page to request, not the page last shown: every request passes iCurrPage++,
     * so after the first refresh it is 2.
     */
    int iCurrPage = 1;
    int iMaxPage = 1;
    /**
     * 0 means all types and sends a null filter; 1 to 3 match strTypes and the order of the
     * dialog's text views.
     */
    int iCurrFilterType = 0;

    /**
     * The adapter is built over this list, so it is cleared and appended in place rather than
     * replaced.
     */
    final List<JSONObject> lstDatas = new ArrayList<>();

    /**
     * Lets onResume start the initial load only once, so returning from the detail screen does not
     * reload the list.
     */
    Boolean bInitLoaded = false;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_part_notification);
    }

    @Override
    public void initView() {
        //noinspection ConstantConditions
        mTextTitle.setText("公告 ");
        mTextTitle.setOnClickListener(v -> onFilterClicked());
        mImgTitle.setVisibility(View.VISIBLE);
        mImgTitle.setOnClickListener(v -> onFilterClicked());

        // The removal count is taken before clear() so the adapter drops the old rows while the
        // first page is still loading.
        onRefreshListener = refreshLayout -> {
            iCurrPage = 1;
            int oldDataCount = lstDatas.size();
            lstDatas.clear();
            if (adapter != null) adapter.notifyItemRangeRemoved(0, oldDataCount);
            // Sends page "1" and leaves iCurrPage at 2.
            ZsjrClinet.getInstance().GetCommunityBulletin(CommunityFragment.strPartUid, String.valueOf(iCurrPage++), iCurrFilterType == 0 ? null : String.valueOf(iCurrFilterType),
                    new ZsjrClientListener() {
                        @Override
                        public void onSuccess(int code, Object msg) {
                            JSONObject _meta = null;
                            try {
                                _meta = getJsonValue(msg, "_meta", new JSONObject());
                            } catch (Exception ignored) {
                            }
                            // If the _meta lookup threw, _meta stays null and iMaxPage keeps its
                            // previous value.
                            if (_meta != null) {
                                // For example, pageCount "3" sets iMaxPage to 3.
                                iMaxPage = Integer.valueOf(getJsonValue(_meta, "pageCount", "1"));
                            }

                            JSONArray items = null;
                            try {
                                items = getJsonValue(msg, "items", new JSONArray());
                            } catch (Exception ignored) {
                            }
                            // When items is not a non-empty array, it is read again as a single
                            // object. A non-empty object becomes a one-element array, and an empty
                            // one leaves an empty array, which shows the empty view.
                            if (items == null || items.length() == 0) {
                                JSONObject json = null;
                                try {
                                    json = getJsonValue(msg, "items", new JSONObject());
                                } catch (Exception ignored) {
                                }
                                items = new JSONArray();
                                if (json != null && json.keys().hasNext()) {
                                    items.put(json);
                                }
                            }

                            configView(items.length() > 0);
                            if (items.length() > 0) procData(items);

                            refreshLayout.finishRefresh(true);
                            // Load-more stays enabled only while the next page is within range.
                            // With pageCount 1, iCurrPage is 2 after this call, so there is no
                            // more data; with pageCount 3 loading stays on.
                            refreshLayout.setNoMoreData(iCurrPage <= iMaxPage ? false : true);
                        }

                        @Override
                        public void onFailure(int code, Object msg) {
                            // The list was already cleared above, so a failed refresh leaves only
                            // the empty placeholder.
                            configView(false);
                            refreshLayout.finishRefresh(false);
                        }
                    });
        };
        // Requests the current iCurrPage and then advances it; unlike refresh, nothing is cleared
        // and results are appended.
        onLoadMoreListener = refreshLayout -> {
            ZsjrClinet.getInstance().GetCommunityBulletin(CommunityFragment.strPartUid, String.valueOf(iCurrPage++), iCurrFilterType == 0 ? null : String.valueOf(iCurrFilterType),
                    new ZsjrClientListener() {
                        @Override
                        public void onSuccess(int code, Object msg) {
                            JSONArray items = null;
                            try {
                                items = getJsonValue(msg, "items", new JSONArray());
                            } catch (Exception ignored) {
                            }
                            if (items == null || items.length() == 0) {
                                JSONObject json = null;
                                try {
                                    json = getJsonValue(msg, "items", new JSONObject());
                                } catch (Exception ignored) {
                                }
                                items = new JSONArray();
                                items.put(json);
                            }

                            if (items.length() > 0) procData(items);
                            // The no-more flag uses the same rule as refresh: after page 3 of 3
                            // arrives, iCurrPage is 4, so loading stops.
                            refreshLayout.finishLoadMore(0, true, iCurrPage <= iMaxPage ? false : true);
                            refreshLayout.setNoMoreData(iCurrPage <= iMaxPage ? false : true);
                        }

                        @Override
                        public void onFailure(int code, Object msg) {
                            // Rolls the counter back so the failed page is asked for again. For
                            // example, a failure on page 2 of 3 returns iCurrPage to 2, and since
                            // 2 >= 3 is false, loading stays enabled.
                            refreshLayout.finishLoadMore(0, true, --iCurrPage >= iMaxPage);
                            refreshLayout.setNoMoreData(iCurrPage >= iMaxPage);
                        }
                    });
        };

        mSmartRefreshLayout.setEnableAutoLoadMore(true);
    }

    /**
     * Switches between the empty placeholder and the list, so exactly one of them is visible.
     */
    private void configView(boolean bHasData) {
        if (bHasData) {
            clEmpty.setVisibility(View.GONE);
            recyNotifications.setVisibility(View.VISIBLE);
        } else {
            clEmpty.setVisibility(View.VISIBLE);
            recyNotifications.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        synchronized (bInitLoaded) {
            if (bInitLoaded) return;
            bInitLoaded = true;
        }
        //first loading data.
        onRefreshListener.onRefresh(mSmartRefreshLayout);
    }

    @Override
    public void initData() {
        // A limit of zero for view type 0 keeps holders of that type out of the recycled pool.
        if (recyNotifications.getRecycledViewPool() != null)
            recyNotifications.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyNotifications.setLayoutManager(llMgr = new LinearLayoutManager(this));
        recyNotifications.setAdapter(configAdapter(adapter = new CommonAdapter<JSONObject>(
                this,
                R.layout._item_part_notification,
                lstDatas
        ) {
            @Override
            protected void convert(com.QuariRia.SmartLife.Adapter.ViewHolder holder, JSONObject data, int position) {
                // A missing type defaults to "2" (通知), and the value indexes both arrays; for
                // example, type 1 shows 紧急 on red.
                int type = Integer.valueOf(getJsonValue(data, "type", "2"));
                holder.setText(R.id.tv_type, strTypes[type]);
                holder.setBackgroundRes(R.id.tv_type, iBgIds[type]);
                holder.setText(R.id.tv_title, getJsonValue(data, "name", ""));
                ((TextView) holder.getView(R.id.tv_title)).setEllipsize(TextUtils.TruncateAt.END);
                holder.setText(R.id.tv_time, getJsonValue(data, "created_at", ""));
                holder.setText(R.id.tv_content, getJsonValue(data, "brief", ""));
                ((TextView) holder.getView(R.id.tv_content)).setEllipsize(TextUtils.TruncateAt.END);
                holder.setText(R.id.tv_read_count, "阅读" + getJsonValue(data, "reading_amount", "0"));
                // Status "1" marks a read bulletin, which is drawn gray. The tag records this
                // state so the click handler knows whether to count a first read.
                boolean bIsRead = "1".equals(getJsonValue(data, "status", ""));
                if (bIsRead) {
                    holder.setTextColor(R.id.tv_title, Color.parseColor("#999999"));
                    holder.setTextColor(R.id.tv_content, Color.parseColor("#999999"));
                    holder.setBackgroundRes(R.id.tv_type, R.drawable.part_notification_type_gray_selector);
                }
                holder.setTag(R.id.layout_property, bIsRead);

                holder.setOnClickListener(R.id.layout_property, v -> {
                    // The new count is parsed back from the shown text by stripping the "阅读"
                    // prefix, so "阅读12" gives 13 and each tap adds one to what is displayed.
                    int iRealCount = Integer.valueOf((
                            (TextView) holder.getView(R.id.tv_read_count)).getText().toString().substring("阅读".length()
                    )) + 1;

                    // Both reading_amount and status are written into the row's own JSONObject, so
                    // the detail screen receives the updated values as the "data" extra and the
                    // list entry keeps them.
                    FJson.putJsonValue(data, "reading_amount", String.valueOf(iRealCount));
                    startAct(AnnouncementDetailActivity.class, "data", FJson.putJsonValue(data, "status", "1").toString());

                    holder.setText(R.id.tv_read_count, "阅读" + String.valueOf(iRealCount));
                    // Sent on every tap with neighbourhood_notice_id, or "-99999999" when it is
                    // absent; both outcomes are ignored.
                    ZsjrClinet.getInstance().MarkCommunityBulletin(getJsonValue(data, "neighbourhood_notice_id", "-99999999"), new ZsjrClientListener() {
                        @Override
                        public void onSuccess(int code, Object msg) {
                        }

                        @Override
                        public void onFailure(int code, Object msg) {
                        }
                    });

                    // Only the first tap on an unread row grays it, sets the tag to true and asks
                    // the server to add a count by id; later taps skip this block.
                    if (!(Boolean) holder.getView(R.id.layout_property).getTag()) {
                        holder.setTextColor(R.id.tv_title, Color.parseColor("#999999"));
                        holder.setTextColor(R.id.tv_content, Color.parseColor("#999999"));
                        holder.setBackgroundRes(R.id.tv_type, R.drawable.part_notification_type_gray_selector);
                        holder.setTag(R.id.layout_property, true);

                        ZsjrClinet.getInstance().AddCountCommunityBulletin(getJsonValue(data, "id", "-99999999"), new ZsjrClientListener() {
                            @Override
                            public void onSuccess(int code, Object msg) {
                            }

                            @Override
                            public void onFailure(int code, Object msg) {
                            }
                        });
                    }
                });
            }
        }));
    }

    /**
     * Appends each element of the array; elements that are not JSON objects are skipped. Only the
     * new range is notified, so with 10 rows and 5 valid items the adapter receives (10, 5).
     */
    public void procData(JSONArray data) {
        int oldDataCount = lstDatas.size();

        int ni = data.length();
        for (int i = 0; i < ni; i++) {
            try {
                lstDatas.add(data.getJSONObject(i));
            } catch (Exception ignored) {
            }
        }
        adapter.notifyItemRangeInserted(oldDataCount, lstDatas.size() - oldDataCount);
    }

    /**
     * Opens a full-width filter dialog anchored to the top, built from the filtering layout and
     * closable by touching outside.
     */
    public void onFilterClicked() {
        new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig() {
            AlertDialog dDialog;
            View vRoot;
            TextView tvAll;
            TextView tvUrge;
            TextView tvAnnouncement;
            TextView tvTips;
            ImageView imgLeft;

            @Override
            public void BindView(View view) {
                vRoot = view;
                tvAll = vRoot.findViewById(R.id.tv_all);
                tvUrge = vRoot.findViewById(R.id.tv_urge);
                tvAnnouncement = vRoot.findViewById(R.id.tv_announcement);
                tvTips = vRoot.findViewById(R.id.tv_tips);
                imgLeft = (ImageView) vRoot.findViewById(R.id.img_back);
                // The position in this array is the filter value: 0 for all, then 1 to 3 as in
                // strTypes.
                TextView[] tvs = new TextView[]{
                        tvAll, tvUrge, tvAnnouncement, tvTips
                };
                // The "all" view is given the gray style first, then the current filter is painted
                // blue, which also covers filter 0.
                tvAll.setTextColor(Color.parseColor("#333333"));
                tvAll.setBackgroundResource(R.drawable.part_notification_type_rect_20_gray_selector);

                tvs[iCurrFilterType].setTextColor(Color.parseColor("#ffffffff"));
                tvs[iCurrFilterType].setBackgroundResource(R.drawable.part_notification_type_rect_20_blue_selector);

                // dDialog is only read inside click handlers, not while BindView runs.
                imgLeft.setOnClickListener(v -> dDialog.dismiss());

                int ni = tvs.length;
                for (int i = 0; i < ni; i++) {
                    final int tag = i;
                    tvs[i].setOnClickListener(v -> {
                        // Choosing the active filter just closes the dialog. Any other choice
                        // stores the new filter and reruns the refresh, which clears the list and
                        // requests page 1 for that type.
                        if (iCurrFilterType == tag) {
                            dDialog.dismiss();
                            return;
                        }
                        iCurrFilterType = tag;
                        onRefreshListener.onRefresh(mSmartRefreshLayout);

                        dDialog.dismiss();
                    });
                }
            }

            @Override
            public void BindDialog(AlertDialog alertDialog) {
                dDialog = alertDialog;
            }

            @Override
            public boolean onHandleMessage(Message msg) {
                // Returns false, so no message is handled here.
                return false;
            }

            @Override
            public void configLayout(WindowManager.LayoutParams params) {
                // The height wraps the content and the width is BaseActivity.WIDTH with no
                // margins, pinned to the top with the window background removed.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = BaseActivity.WIDTH;
                params.horizontalMargin = 0f;
                params.verticalMargin = 0f;
                params.gravity = Gravity.TOP;
                dDialog.getWindow().setBackgroundDrawable(null);
            }
        }).setRootView(R.layout._dialog_part_notification_filtering)
                .setAllowDismissWhenTouchOutside(true)
                .showPopupWindow();
    }
}
