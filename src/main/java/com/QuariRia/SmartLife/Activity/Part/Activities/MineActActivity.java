/*
 * Shows the user's joined activities as a list, fetched through EventBus. initView, and any detail
 * screen that returns RESULT_OK, post a GetActivityJoinInfoStarted event; when a
 * GetActivityJoinInfoFinished event arrives on the main thread, its JSON reply is filtered into
 * lstDataActivity and initCommunityActivity either binds a fresh adapter or shows the empty-state
 * layout. Each row loads its cover and up to three participant head images on background threads
 * and posts them back to the views. Tapping a row opens MineActInfoActivity for result, which
 * closes the loop back to a reload.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.Utils.ImageUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的活动列表页
 */
public class MineActActivity extends BaseTitleActivity {

    @BindView(R.id.recy_activity)
    RecyclerView recyActivities;
    @BindView(R.id.cl_community_activity)
    ConstraintLayout clCommunityActivityNoData;

    /**
     * Replaced with a new list on every Finished event, so the adapter built in
     * initCommunityActivity always holds the reference from the latest reply.
     */
    volatile List<JSONObject> lstDataActivity;//data

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_mine_activity);
    }

    @Override
    public void initView() {
        mTextTitle.setText("我的活动");

        // Posts the request event only; the list stays unbound until a Finished event reaches
        // onEventMainThread.
        EventBus.getDefault().post(new EventBusBean(
                0,
                0,
                null,
                Constants.EventBus.GetActivityJoinInfoStarted
        ));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the list, whatever the request code; the detail screen is opened
        // with request code 9999.
        if (resultCode == RESULT_OK) {
            EventBus.getDefault().post(new EventBusBean(
                    0,
                    0,
                    null,
                    Constants.EventBus.GetActivityJoinInfoStarted
            ));
        }
    }

    @Override
    public void initData() {


    }

    private void initCommunityActivity() {
        // A null list and an empty list are treated the same and both fall through to the no-data
        // layout.
        if (lstDataActivity != null && lstDataActivity.size() != 0) { //list is exist
            clCommunityActivityNoData.setVisibility(View.GONE);
            recyActivities.setVisibility(View.VISIBLE);

            recyActivities.setOnTouchListener((v, event) -> {
                // Stops the enclosing parent from intercepting this list's gestures; returning
                // false still lets the RecyclerView handle the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            });
            recyActivities.setLayoutManager(new LinearLayoutManager(this) {
                {
                    setOrientation(LinearLayoutManager.VERTICAL);
                }
            });

            // A new adapter is created on every refresh rather than updating the old one, so the
            // row binding below always reads the current lstDataActivity.
            CommonAdapter adapterActivity = new CommonAdapter<JSONObject>(this, R.layout._item_main_activity_detail, lstDataActivity) {
                @Override
                protected void convert(ViewHolder holder, JSONObject data, int position) {
                    /* cover and joiners' head images */
                    final ImageView imgBg = holder.getView(R.id.img_bg);
                    final ImageView[] imgs = new ImageView[]{
                            holder.getView(R.id.img_default0),
                            holder.getView(R.id.img_default1),
                            holder.getView(R.id.img_default2)
                    };

                    final View vProp = holder.getView(R.id.layout_property);
                    vProp.setBackgroundResource(R.drawable._bg_595959_with_shadow);

                    /* pic : bg_cover url */
                    new Thread(() -> {
                        try {
                            // Glide's downloadOnly(...).get() blocks until the file is ready, so
                            // it runs on its own thread; the cover URL is the "value" of the first
                            // element of the "cover" array, and any lookup or download failure
                            // just leaves the cover unchanged.
                            File tImg = Glide.with(MineActActivity.this)
                                    .load(getJsonValue(data, "cover", new JSONArray()).getJSONObject(0).getString("value"))
                                    .downloadOnly(80, 80)
                                    .get();
                            // View.post moves the bitmap work back to the UI thread, since views
                            // may only be touched there.
                            imgBg.post(() -> {
                                if (tImg != null && tImg.length() > 0) {
                                    try {
                                        imgBg.setImageBitmap(ImageUtils.toRoundCorner(
                                                BitmapFactory.decodeFile(tImg.getAbsolutePath()),
                                                AppUtils.dp2px(MineActActivity.this, 4),
                                                3));
                                        vProp.setBackgroundResource(R.drawable._bg_595959_with_shadow);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }).start();

                    /* visible head_img */
                    for (ImageView img : imgs) {
                        // All three heads are reset to visible first because row views are reused;
                        // the switch below then hides the unused ones.
                        img.setVisibility(View.VISIBLE);
                    }
                    try {
                        int joinNums = Integer.valueOf(getJsonValue(data, "enrolment", "0"));
                        // Cases fall through on purpose: 0 participants hides all three heads, 1
                        // hides heads 1 and 2, 2 hides only head 2, and 3 or more hides none. A
                        // non-numeric "enrolment" throws NumberFormatException, which is caught,
                        // so all three stay visible.
                        switch (joinNums) {
                            case 0:
                                imgs[0].setVisibility(View.INVISIBLE);
                            case 1:
                                imgs[1].setVisibility(View.INVISIBLE);
                            case 2:
                                imgs[2].setVisibility(View.INVISIBLE);
                                break;
                        }
                    } catch (Exception e) {
                    }

                    /* pic : joiners bg_url */
                    try {
                        JSONArray arrayImgs = getJsonValue(data, "user_head_image", new JSONArray());
                        // Caps the count at the three head views, so with five URLs only the first
                        // three load, and with one URL only imgs[0] receives a new image.
                        int ni = Math.min(3, arrayImgs.length());
                        for (int i = 0; i < ni; i++) {
                            try {
                                final String url = arrayImgs.getString(i);
                                final ImageView img = imgs[i];
                                // Empty URLs are skipped, leaving that head with whatever image it
                                // already had.
                                if (url.length() > 0) {
                                    new Thread(() -> {
                                        try {
                                            File tImg = Glide.with(MineActActivity.this)
                                                    .load(url)
                                                    .downloadOnly(80, 80)
                                                    .get();
                                            img.post(() -> {
                                                // A missing or zero-length file leaves the head
                                                // image as it was.
                                                if (tImg != null && tImg.length() > 0) { //set value
                                                    try {
                                                        img.setImageBitmap(Functions.makeRoundCorner(
                                                                BitmapFactory.decodeStream(new FileInputStream(tImg)))
                                                        );
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                        }
                                    }).start();
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {

                    }

                    /* time */
                    try {
                        Calendar c = Calendar.getInstance();
                        // start_time must match "yyyy-MM-dd HH:mm:ss"; if it is missing or
                        // malformed, parse throws and both date fields keep their previous text.
                        c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .parse(getJsonValue(data, "start_time", "")));
                        // Calendar.MONTH is zero-based, so index 0 selects 一月 and index 11 selects
                        // 十二月.
                        holder.setText(R.id.tv_month,
                                new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"}[c.get(Calendar.MONTH)]
                        );
                        holder.setText(R.id.tv_date, String.valueOf(c.get(Calendar.DATE)));
                    } catch (Exception e) {
                    }

                    //手机端暂无参加活动按钮
                    holder.getView(R.id.tv_btn_join_act).setVisibility(View.INVISIBLE);

                    holder.setText(R.id.tv_title, getJsonValue(data, "title", ""));
                    holder.setText(R.id.tv_address, getJsonValue(data, "place", ""));
                    holder.setText(R.id.tv_end_time, getJsonValue(data, "end_time", ""));
                    // Raw text from the same "enrolment" field that drove the head visibility
                    // above.
                    holder.setText(R.id.tv_join_nums, getJsonValue(data, "enrolment", ""));

                    try {
                        int type = Integer.valueOf(getJsonValue(data, "", "1"));
                        // Only a parsed value of 0 swaps the type icon; any other value keeps the
                        // layout's default, and a parse failure is ignored.
                        if (type == 0) {
                            holder.setBackgroundRes(R.id.img_act_type, R.drawable.main_act_community_activity);
                        }
                    } catch (NumberFormatException e) {
                    }

                    // Both listeners start the same detail screen with the same extras, so a tap
                    // on the whole card (layout_property) behaves like the join button.
                    holder.setOnClickListener(R.id.tv_btn_join_act, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(MineActActivity.this, MineActInfoActivity.class) {
                                {
                                    // Passes activity_id and id, each with a fallback value; the
                                    // detail screen reads them under the keys "ActivityID" and
                                    // "Oreder_ID".
                                    putExtra("ActivityID", getJsonValue(data, "activity_id", "-99999999"));
                                    putExtra("Oreder_ID", getJsonValue(data, "id", ""));
                                }
                            }, 9999);
                        }
                    });
                    holder.setOnClickListener(R.id.layout_property, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(MineActActivity.this, MineActInfoActivity.class) {
                                {
                                    putExtra("ActivityID", getJsonValue(data, "activity_id", "-99999999"));
                                    putExtra("Oreder_ID", getJsonValue(data, "id", ""));
                                }
                            }, 9999);
                        }
                    });
                }
            };

            recyActivities.setAdapter(adapterActivity);
            // The list is shown only when at least one entry survived filtering; otherwise the
            // else branch below shows the empty-state layout.
            adapterActivity.notifyDataSetChanged();

        } else {
            /* no data */
            clCommunityActivityNoData.setVisibility(View.VISIBLE);
            recyActivities.setVisibility(View.GONE);
        }
    }


    //EventBus event receive
    @Override
    public boolean hasEventBus() {
        // Tells the base class that this screen uses EventBus, which the @Subscribe method below
        // relies on to receive events.
        return true;
    }

    /**
     * 获取用户参加活动信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Casts the bean type to the Constants.EventBus enum; only the Finished type is handled
        // and every other type is ignored.
        switch ((Constants.EventBus) bean.getType()) {
            case GetActivityJoinInfoFinished: {
                // A fresh list is created before parsing, so a failed or non-200 reply leaves an
                // empty list and shows the no-data view.
                lstDataActivity = new ArrayList<>();
                try {
                    // Status is the "status" field, falling back to "code", then to "400", so a
                    // reply that lacks both fields counts as a failure.
                    int status = Integer.valueOf(/*获取service的错误码*/
                            getJsonValue(
                                    bean.getTag(),
                                    "status",
                                    getJsonValue(bean.getTag(), "code", "400")/*获取网络错误码*/
                            )
                    );
                    if (status == 200) {/* 正确 */
                        JSONArray array = getJsonValue(
                                getJsonValue(bean.getTag(), "data", new JSONObject()),
                                "list",
                                new JSONArray());
                        // Each element is read in its own try block, so one malformed entry is
                        // dropped without losing the entries after it.
                        for (int i = 0, ni = array.length(); i < ni; i++) {
                            try {
                                JSONObject object = array.getJSONObject(i);
                                // Empty JSON objects are skipped so they don't render as blank
                                // rows.
                                if (object.length() > 0) {
                                    lstDataActivity.add(object);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e) {

                } finally {
                    //init data
                    initCommunityActivity();
                }

                // The finally block runs initCommunityActivity before this break, so the screen
                // updates even when status parsing throws.
                break;
            }
        }
    }

}
