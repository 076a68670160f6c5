/*
 * Loads one feedback entry by the id passed in the intent and fills the detail screen: type and
 * status, text, time, up to five images, and the property's reply when one exists. The list index
 * passed as "index" is kept so that urging or cancelling can return it as the result code, with a
 * boolean extra for the action, before closing. The result is set to RESULT_OK first, so leaving
 * without an action returns -1. A failed request closes the screen; a reply that cannot be bound
 * only shows a toast. The cancel action asks for confirmation in a dialog first.
 */
package com.QuariRia.SmartLife.Activity.Part.Feedback;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Activity.Part.PhotoViewActivity;
import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackDetailActivity extends BaseTitleActivity {

    @Override
    public void setRootView() { this.setContentView(R.layout._activity_advice_feedback_detail); }

    @BindView(R.id.tv_title_big)                        TextView        tvTitleBig;
    @BindView(R.id.ll_imgs)                             LinearLayout    llImgs;
    @BindView(R.id.img_0)                               ImageView       img0;
    @BindView(R.id.img_1)                               ImageView       img1;
    @BindView(R.id.img_2)                               ImageView       img2;
    @BindView(R.id.img_3)                               ImageView       img3;
    @BindView(R.id.img_4)                               ImageView       img4;

    @BindView(R.id.tv_title)                            TextView        tvTitle;
    @BindView(R.id.tv_content)                          TextView        tvContent;
    @BindView(R.id.tv_time)                             TextView        tvTime;
    @BindView(R.id.tv_part_info)                        TextView        tvPartInfo;

    @BindView(R.id.recy_response)                       RecyclerView    recyResponse;
    @BindView(R.id.layout_property)                     LinearLayout    layoutProperty;
    @BindView(R.id.tv_response_state)                   TextView        tvResponseState;

    @BindView(R.id.ll_bottom)                           LinearLayout    llBottom;
    @BindView(R.id.tv_cancel)                           TextView        tvCancel;
    @BindView(R.id.tv_urge)                             TextView        tvUrge;

    final String[]                  strTypes            =   {"建议", "投诉"};
    final String[]                  strResponses        =   {"等待响应", "已响应", "已取消"};
    /**
     * arrImages holds the five image slots in order; fk_image entry i goes into slot i.
     */
    CommonAdapter<JSONObject>       adapter;        ImageView[]     arrImages;
    /**
     * List index from the caller, later used as the result code; -1 when the intent has none.
     */
    int                             position            =   -1;
    String                          id                  =   "";
    /**
     * Holds at most the single detail object, shown as the property's reply row.
     */
    final                           List<JSONObject>    lstDatas        =   new ArrayList<>();
    /**
     * Shared by the urge and cancel actions, each of which puts its own boolean extra before
     * setResult.
     */
    final       Intent              resultIntent        =   new Intent();

    @Override
    public void initView() {
        tvTitleBig.setText("反馈详情");
        arrImages = new ImageView[]{img0, img1, img2, img3, img4};
        // All slots start hidden; only the slots filled from fk_image are shown again.
        for (ImageView imageView: arrImages) imageView.setVisibility(View.GONE);
        tvPartInfo.setText(CommunityFragment.strPartName + CommunityFragment.strPartDesc);
        // Default result, so returning without an action gives result code -1.
        setResult(RESULT_OK);
        try {
            position        =   getIntent().getIntExtra("index", -1);
            // The id is stored here for the urge call; cancel reads it again from the intent.
            ZsjrClinet.getInstance().GetCommunityAdviceDetail(id = getIntent().getStringExtra("id"), new ZsjrClientListener() {
                @Override
                public void onSuccess(int code, Object msg) {
                    try{
                        JSONObject  data        =   getJsonValue(msg, "msg", new JSONObject());
                        int         type        =   Integer.valueOf(getJsonValue(data, "fk_type", "0"));
                        int         status      =   Integer.valueOf(getJsonValue(data, "fk_status", "0"));
                        boolean     isUrged     =   "1".equals(getJsonValue(data, "is_urge", ""));
                        // An entry that was already urged shows "已催促" with its button disabled.
                        if (isUrged) {
                            tvUrge.setEnabled(false);
                            tvUrge.setText("已催促");
                        }else {
                            tvUrge.setEnabled(true);
                            tvUrge.setText("催促");
                        }
                        // Only status 0 (waiting) can still be urged or cancelled. Any other
                        // status hides the bottom bar that holds both buttons.
                        if (status != 0) {
                            llBottom.setVisibility(View.GONE);
                            tvUrge.setEnabled(false);
                        }
                        //图片加载
                        if (data.opt("fk_image") instanceof JSONArray){
                            JSONArray   array   =   getJsonValue(data, "fk_image", new JSONArray());
                            if (array.length() > 0){
                                llImgs.setVisibility(View.VISIBLE);
                                int    ni   =   array.length();
                                for (int i = 0; i < ni; i ++){
                                    try {
                                        // An index past the fifth slot throws inside this
                                        // per-image try. So only the first five URLs are shown,
                                        // and each failing entry is skipped on its own.
                                        Glide.with(FeedbackDetailActivity.this).load(array.getString(i)).thumbnail(0.3f).into(arrImages[i]);
                                        // Copied into a final local so the click lambda opens
                                        // PhotoViewActivity with this image's URL and view type 1.
                                        final String url = array.getString(i);
                                        arrImages[i].setOnClickListener(v -> startActivity(new Intent(FeedbackDetailActivity.this, PhotoViewActivity.class){{
                                            putExtra("path", url);
                                            putExtra("ViewType", 1);
                                        }}));
                                        arrImages[i].setVisibility(View.VISIBLE);
                                    }catch (Exception e){}
                                }
                            }
                        }else if (data.opt("fk_image") instanceof String){
                            String  imageData   =   data.getString("fk_image");
                            // Strips one wrapping quote at each end and then every backslash. For
                            // example "[\"a.jpg\"]" with outer quotes becomes ["a.jpg"], a
                            // one-element array.
                            if (imageData.length() > 0 && imageData.charAt(0) == '"')
                                imageData = imageData.substring(1);
                            if (imageData.length() > 0 && imageData.charAt(imageData.length() - 1) == '"')
                                imageData = imageData.substring(0, imageData.length() - 1);
                            imageData = imageData.replaceAll("\\\\", "");
                            JSONArray   array;
                            try {
                                // If the cleaned text is not a JSON array, no images are shown and
                                // the rest of the screen still loads.
                                array = new JSONArray(imageData);
                                if (array.length() > 0){
                                    llImgs.setVisibility(View.VISIBLE);
                                    for (int i = 0, ni = array.length(); i < ni; i ++){
                                        try {
                                            Glide.with(FeedbackDetailActivity.this).load(array.getString(i)).thumbnail(0.3f).into(arrImages[i]);
                                            final String url = array.getString(i);
                                            arrImages[i].setOnClickListener(v -> startActivity(new Intent(FeedbackDetailActivity.this, PhotoViewActivity.class){{
                                                putExtra("path", url);
                                                putExtra("ViewType", 1);
                                            }}));
                                            arrImages[i].setVisibility(View.VISIBLE);
                                        }catch (Exception ex){}
                                    }
                                }
                            }catch (Exception e){}
                        }
                        // A missing message_time defaults to "1970". So the reply list is built
                        // only when the server gives a reply time that does not start with 1970.
                        if (!getJsonValue(data, "message_time", "1970").startsWith("1970")){
                            // Disables view reuse for the reply list, as on the list screen.
                            if (recyResponse.getRecycledViewPool() != null)
                                recyResponse.getRecycledViewPool().setMaxRecycledViews(0, 0);
                            recyResponse.setLayoutManager(new LinearLayoutManager(FeedbackDetailActivity.this));
                            // Earlier rows are removed and announced before the single reply row
                            // is added, so a previous adapter stays consistent if the detail loads
                            // again.
                            int oldCount = lstDatas.size();
                            lstDatas.clear();
                            if (adapter != null)
                                adapter.notifyItemRangeRemoved(0, oldCount);
                            lstDatas.add(data);
                            // The reply row is bound from the detail object itself: property name,
                            // message, reply time and a round property image.
                            recyResponse.setAdapter(adapter = new CommonAdapter<JSONObject>(FeedbackDetailActivity.this, R.layout._item_advice_feedback_by_community, lstDatas) {
                                @Override
                                protected void convert(ViewHolder holder, JSONObject data, int position) {
                                    holder.setText(R.id.tv_part, getJsonValue(data, "property_brand_name", ""));
                                    holder.setText(R.id.tv_content, getJsonValue(data, "message", ""));
                                    holder.setText(R.id.tv_time, getJsonValue(data, "message_time", ""));
                                    Functions.loadCircularImage(FeedbackDetailActivity.this, ((ImageView) holder.getView(R.id.img_part)), getJsonValue(data, "property_brand_image", ""));
                                }
                            });
                            adapter.notifyDataSetChanged();
                        }
                        // Combines type and status, e.g. fk_type 0 with fk_status 1 gives
                        // "建议-已响应".
                        tvResponseState.setText(strTypes[type] + "-" + strResponses[status]);
                        // Title and body both show the "content" field.
                        tvTitle.setText(getJsonValue(data, "content", ""));
                        tvTime.setText(getJsonValue(data, "created_at", ""));
                        tvContent.setText(getJsonValue(data, "content", ""));
                    }catch (Exception e){
                        ZsjrApplication.Toasts("加载失败！");
                    }
                }

                @Override
                public void onFailure(int code, Object msg) {
                    ZsjrApplication.Toasts("加载失败！");
                    // A failed request closes the screen with the default RESULT_OK result.
                    finish();
                }
            });
        }catch (Exception e){
            // An error reading the intent or starting the request closes the screen.
            finish();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Urges the entry on the server. On success it returns the list index as the result code with
     * an "urge" extra and closes; on failure it stays open with a toast.
     */
    @OnClick(R.id.tv_urge) public void onUrgeClicked(){
        ZsjrClinet.getInstance().IsUrge(id, new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object msg) {
                resultIntent.putExtra("urge", true);
                setResult(position, resultIntent);
                finish();
            }

            @Override
            public void onFailure(int code, Object msg) {
                ZsjrApplication.Toasts("催促失败！");
            }
        });
    }

    /**
     * Asks for confirmation in a centred dialog before cancelling the entry on the server.
     */
    @OnClick(R.id.tv_cancel) public void onCancelFeedbackClicked(){
        new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig() {
            View            vRoot;
            Dialog          dDialog;
            TextView        tvTitle, tvLeftBtn, tvRightBtn;

            @Override
            public void configLayout(WindowManager.LayoutParams params) {
                params.height       =       ViewGroup.LayoutParams.WRAP_CONTENT;
                // Divides first, then multiplies: a WIDTH of 1000 gives 333 * 2 = 666.
                params.width        =       BaseDialog.WIDTH / 3 * 2;
                params.gravity      =       Gravity.CENTER;
            }

            @Override
            public void BindDialog(AlertDialog dialog) {
                dDialog = dialog;
            }

            @Override
            public void BindView(View v) {
                vRoot = v;
                tvTitle = v.findViewById(R.id.tv_title);
                tvTitle.setText("是否取消反馈");
                tvLeftBtn = v.findViewById(R.id.tv_cancel);
                // The left button only closes the dialog.
                tvLeftBtn.setOnClickListener(view -> dDialog.dismiss());
                tvRightBtn = v.findViewById(R.id.tv_confirm);
                tvRightBtn.setOnClickListener(view -> {
                    try{
                        ZsjrClinet.getInstance().CancelAdvice(getIntent().getStringExtra("id"), new ZsjrClientListener() {
                            @Override
                            public void onSuccess(int code, Object msg) {
                                // On success it returns the "cacel" extra with the list index as
                                // the result code and closes the screen; on failure it stays open
                                // with a toast.
                                resultIntent.putExtra("cacel", true);
                                setResult(position, resultIntent);
                                tvUrge.setEnabled(false);
                                tvUrge.setText("已催促");
                                finish();
                            }

                            @Override
                            public void onFailure(int code, Object msg) {
                                ZsjrApplication.Toasts("取消失败！");
                            }
                        });
                    }catch (Exception e){
                        // Reached only if sending the request throws; the screen then closes.
                        ZsjrApplication.Toasts("加载失败！");
                        finish();
                    }
                    // The dialog closes as soon as the request is sent, without waiting for its
                    // reply.
                    dDialog.dismiss();
                });
            }

            @Override
            public boolean onHandleMessage(Message msg) {
                return false;
            }
        }).setRootView(R.layout._dialog_notification).setAllowDismissWhenTouchOutside(true).showPopupWindow();
    }

}
