/*
 * Shows a six-character door-open code as two three-character halves with an expiry time, and
 * links to door records, visitor passwords and a face-photo screen. initData stores request
 * parameters in LSSpUtil and posts EventBus start events, and the results come back as Finished
 * events in onEventMainThread. The refresh button calls ZsjrClinet directly, and both paths spin
 * imgRefresh for at least 720 ms, measured from lRotateTime. The face button needs face info to
 * have arrived first: an early click is remembered in isClickedFace and replayed by the event
 * handler, and a successful face upload re-requests the info.
 */
package com.QuariRia.SmartLife.Activity.GateControl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.Utils.IntentUtils;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GateControlActivity extends BaseTitleActivity {
    @BindView(R.id.ll_face)
    LinearLayout llFace;
    @BindView(R.id.text_code_1)
    TextView tvCodeLeft;
    @BindView(R.id.text_code_2)
    TextView tvCodeRight;
    @BindView(R.id.text_end_date)
    TextView tvEndDate;
    @BindView(R.id.img_refresh)
    ImageView imgRefresh;

    /**
     * Set to 1 when the visitor-password screen is opened, so that the next
     * GenerateVisitorPwdFinished event only stops the spinner and resets this to 0, without
     * changing the displayed code.
     */
    private int passwordType = 0;
    /**
     * Stays false until a GetFaceInfoFinished event has been handled, and goes back to false after
     * a successful face upload; while it is false, the face button only shows a toast and
     * remembers the click.
     */
    boolean hasFaceData = false;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_gate_control);
    }

    @Override
    public void initView() {
        mTextTitle.setText("门禁管理");

        createKey();
    }

    @Override
    public void initData() {
        // The request parameters are written before the start events are posted, so whatever
        // handles those events finds the stored username and type already in place.
        LSSpUtil.put("api_request_data_username" , LSSpUtil.get("constants_user_phone", ""));
        LSSpUtil.put("api_request_data_type" , "1");

        // Each start event is answered by a matching Finished event, which onEventMainThread
        // handles.
        EventBus.getDefault().post(new EventBusBean(0,
                0, null, Constants.EventBus.GenerateVisitorPwdStarted));
        EventBus.getDefault().post(new EventBusBean(0,
                0, null, Constants.EventBus.GetFaceInfoStarted));
    }

    private void createKey() {

    }

    /**
     * Besides the three named views, one raw resource id is bound here; it falls through to the
     * default branch and does nothing in this method.
     */
    @OnClick({R.id.ll_door_record, R.id.ll_face, R.id.ll_visit, 2131296885})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_door_record:

                startAct(DoorRecordActivity.class);

                break;
            case R.id.ll_face:
                // Face info has not arrived yet, so the click is flagged and the
                // GetFaceInfoFinished handler calls onViewClicked(llFace) again once the data is
                // in.
                if (hasFaceData==false){
                    isClickedFace = true;
                    ZsjrApplication.Toasts("暂未请求到服务器人脸信息，请稍后！");
                    return;
                }

                // With camera permission the face screen opens at once; otherwise permission is
                // requested with code 100, and a denial offers the system settings under the same
                // code, which onActivityResult routes back into this click.
                if (AndPermission.hasPermission(this, Permission.CAMERA)) {
                    jumpToFaceActivity();
                } else {
                    AndPermission.with(this).permission(Permission.CAMERA).requestCode(100)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int i, @NonNull List<String> list) {
                                    jumpToFaceActivity();
                                }

                                @Override
                                public void onFailed(int i, @NonNull List<String> list) {
                                    // The window is adjusted after show(), and setAttributes
                                    // reapplies the edited attributes so they take effect; the
                                    // width uses integer division first, e.g. WIDTH 1080 gives
                                    // 270*3 = 810 px, and 1001 gives 250*3 = 750.
                                    android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(GateControlActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                            .setTitle("相机权限被拒绝")
                                            .setMessage("是否手动开启相机权限来上传人脸？")
                                            .setPositiveButton("是", (dialog1, which) -> {
                                                IntentUtils.gotoPermissionSetting(GateControlActivity.this, 100);
                                                dialog1.dismiss();
                                            }).setNegativeButton("否", (dialog12, which) -> dialog12.dismiss())
                                            .setCancelable(false)
                                            .create();
                                    dialog.show();
                                    dialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
                                    dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                                    dialog.getWindow().getAttributes().width = WIDTH / 4 * 3;
                                    dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                                }
                            }).start();
                }

                // This is also set after the face screen is launched; it stays true until a
                // RESULT_OK return for request 200 clears it or the next GetFaceInfoFinished event
                // replays the click and clears it.
                isClickedFace = true;

                break;
            case R.id.ll_visit:

                startAct(VisitorPasswordActivity.class);

                // Marks the next GenerateVisitorPwdFinished event as belonging to the visitor
                // screen; see passwordType.
                passwordType = 1;

                break;
            default:
                break;
        }
    }

    private void jumpToFaceActivity() {
        // Opens FacePhotoActivity when the last face-info response had a non-empty image,
        // otherwise the camera upload screen; the anonymous Intent subclass adds the URL and
        // update-time extras in its initializer, and the result comes back under request code 200.
        startActivityForResult(new Intent(this,hasFace ? FacePhotoActivity.class : FaceUpdateByCameraActivity.class){{
                putExtra("FaceUrl", FaceUrl);
                putExtra("UpdateTime", FaceUpdateTime);
            }
        },200);
    }

    /**
     * Formatted from updated_at in the GetFaceInfoFinished handler; it is null before the first
     * event and empty if both parse attempts fail.
     */
    String FaceUpdateTime;

    @Override
    protected void onResume() {
        // Every resume overwrites the request type with CommunityFragment.iPartType, which
        // replaces the "1" that initData wrote.
        LSSpUtil.put("api_request_data_type",String.valueOf(CommunityFragment.iPartType));
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Returning from the permission settings reruns the face click, which checks the
            // permission again and either proceeds or asks again.
            case 100:
                onViewClicked(llFace);
                break;
            case 200:
                // A saved face may have changed the server data, so the face info is marked as not
                // loaded, the pending click is cleared and the info is requested again.
                if(resultCode==RESULT_OK){
                    hasFaceData=false;
                    isClickedFace = false;
                    LSSpUtil.put("api_request_data_username" , LSSpUtil.get("constants_user_phone", ""));
                    EventBus.getDefault().post(new EventBusBean(0,
                            0, null, Constants.EventBus.GetFaceInfoStarted));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The time the spinner last started; the stop logic compares against it to keep the rotation
     * visible for at least 720 ms.
     */
    long lRotateTime = System.currentTimeMillis();
    @OnClick(R.id.img_refresh)
    public void onRefreshDoorCodeClicked() {
        // The animation is loaded with the context of the CommunityFragment instance, so that
        // fragment must currently be attached.
        Animation rotate = AnimationUtils.loadAnimation(CommunityFragment.getInstance().getContext(), R.anim.location_refresh_rotate_anim);
        imgRefresh.startAnimation(rotate);
        lRotateTime = System.currentTimeMillis();
        ZsjrClinet.getInstance().UpdateOpenDoorPwd(CommunityFragment.strPartUid,CommunityFragment.strDoorUid,"1",new ZsjrClientListener(){
            @Override
            public void onSuccess(int code, Object msg) {
                try{
                    // Only a response whose "code" is 200 changes the display; a missing code
                    // defaults to 400 and is skipped. Any exception thrown while parsing or
                    // setting text is swallowed here, and the spinner timing below still runs.
                    if(getJsonValue(msg,"code",400)==200)
                    {
                        JSONObject jData = getJsonValue(msg,"data",new JSONObject());

                        // The key is read first as a string; if it is still the placeholder, it is
                        // read as a number and left-padded with spaces to width 6, e.g. 1234
                        // becomes "  1234" and 123456 becomes "123456".
                        String sKey = "------";
                        try{
                            sKey = getJsonValue(jData,"key","------");
                        }catch(Exception ex){}
                        if("------".equals(sKey)){
                            try{
                                sKey = String.format("%6s",String.valueOf(getJsonValue(jData,"key",0)));
                            }catch(Exception ex){}
                        }
                        // validity_at is taken as seconds and multiplied by 1000 for milliseconds,
                        // e.g. 1700000000 becomes 1700000000000; a numeric read is tried first,
                        // then a string read when the result is still empty. The date is formatted
                        // in the device's default time zone.
                        String updatetime = "";
                        try {
                              updatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(Long.valueOf(getJsonValue(jData, "validity_at", 0)*1000l));
                        }catch (Exception ex){}
                        try{
                            if("".equals(updatetime))
                                updatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                        .format(Long.parseLong(getJsonValue(jData, "validity_at", "0"))*1000l);
                        }catch(Exception ex){ }
                        // The six characters are split into two spaced halves, e.g. "123456"
                        // becomes "1 2 3" and "4 5 6". With fewer than six characters, substring
                        // throws into the outer catch, so the left half may already be updated
                        // while the right half keeps its old value.
                        tvCodeLeft.setText(String.format("%s %s %s", sKey.substring(0, 1), sKey.substring(1, 2), sKey.substring(2, 3)));
                        sKey = sKey.substring(3);
                        tvCodeRight.setText(String.format("%s %s %s", sKey.substring(0, 1), sKey.substring(1, 2), sKey.substring(2, 3)));
                        tvEndDate.setText(String.format("有效期至：%s", updatetime));


                        // The halves copied into the static Constants fields keep their inner
                        // spaces, because trim removes only leading and trailing ones, e.g. "1 2
                        // 3".
                        String sLeft = tvCodeLeft.getText().toString().trim();
                        String sRight = tvCodeRight.getText().toString().trim();
                        Constants.passwordLeft = sLeft;
                        Constants.passwordRright = sRight;
                        Constants.passwordTime = updatetime;
                    }
                }catch(Exception ex){}


                // keep the refresh icon spinning for at least 720 ms
                long t2 = (System.currentTimeMillis()-lRotateTime);
                // Example: a reply after 300 ms posts the clear for 420 ms later, while a reply
                // after 900 ms clears at once; handler comes from the base class.
                if(t2>720) {
                    imgRefresh.clearAnimation();
                }
                else {
                    handler.postDelayed(()->imgRefresh.clearAnimation(),(long)(720-t2));
                }
            }

            @Override
            public void onFailure(int code, Object msg) {
                // A failed request leaves the displayed code unchanged and only applies the same
                // minimum-spin timing.
                long t2 = (System.currentTimeMillis()-lRotateTime);
                if(t2>720) {
                    imgRefresh.clearAnimation();
                }
                else {
                    handler.postDelayed(()->imgRefresh.clearAnimation(),(long)(720-t2));
                }
            }
        });
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    protected void onPause() {
        // Stops the spinner when the screen is paused; any exception, such as an unbound view, is
        // swallowed so that super.onPause still runs.
        try{ imgRefresh.clearAnimation(); }catch (Exception ex){}
        super.onPause();

    }

    String FaceUrl;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        // The event type is cast to the Constants.EventBus enum, and @Subscribe delivers the event
        // on the main thread.
        switch ((Constants.EventBus) event.getType()) {
            case GenerateVisitorPwdStarted:
                // The spinner starts only while ZsjrApplication.GUIContext is this activity.
                if (ZsjrApplication.GUIContext instanceof GateControlActivity) {
                    Animation rotate = AnimationUtils.loadAnimation(CommunityFragment.getInstance().getContext(), R.anim.location_refresh_rotate_anim);
                    imgRefresh.startAnimation(rotate);
                    lRotateTime = System.currentTimeMillis();
                }
                break;
            case GenerateVisitorPwdFinished:

                if (passwordType == 1) {
                    passwordType = 0;
                    imgRefresh.clearAnimation();

                    return;
                }
                long t2 = (System.currentTimeMillis()-lRotateTime);
                // Past 720 ms the spinner is cleared now and one more clear is posted for 720 ms
                // later; otherwise a single clear waits out the remaining time.
                if(t2>720) {
                    imgRefresh.clearAnimation();
                    handler.postDelayed(()->imgRefresh.clearAnimation(),(long)(720));
                }
                else {
                    handler.postDelayed(()->imgRefresh.clearAnimation(),(long)(720-t2));
                }
                // The progress dialog spans the code update and is dismissed at the end of this
                // case. The parsing matches onSuccess, but this path does not copy the halves into
                // Constants.
                DialogProgress.showDialog(this, "");
                if(getJsonValue(event.getTag(), "code", 400)==200) {
                    JSONObject jData = getJsonValue(event.getTag(),"data",new JSONObject());

                    String sKey = "------";
                    try{
                        sKey = getJsonValue(jData,"key","------");
                    }catch(Exception ex){}
                    if("------".equals(sKey)){
                        try{
                            sKey = String.format("%6s",String.valueOf(getJsonValue(jData,"key",0)));
                        }catch(Exception ex){}
                    }
                    String updatetime = "";
                    try {
                        updatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(Long.valueOf(getJsonValue(jData, "validity_at", 0)*1000l));
                    }catch (Exception ex){}
                    try{
                        if("".equals(updatetime))
                            updatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(Long.parseLong(getJsonValue(jData, "validity_at", "0"))*1000l);
                    }catch(Exception ex){ }
                    tvCodeLeft.setText(String.format("%s %s %s", sKey.substring(0, 1), sKey.substring(1, 2), sKey.substring(2, 3)));
                    sKey = sKey.substring(3);
                    tvCodeRight.setText(String.format("%s %s %s", sKey.substring(0, 1), sKey.substring(1, 2), sKey.substring(2, 3)));
                    tvEndDate.setText(String.format("有效期至：%s", updatetime));
                }
                DialogProgress.dismissDialog();

                break;
            case GetFaceInfoFinished:
                boolean hasFace = false;
                try{

                    //保存该信息！
                    String strImg = getJsonValue(getJsonValue(event.getTag(),"data",new JSONObject()),"face_image","");
                    FaceUrl = strImg;

                    String updatetime = "";
                    JSONObject jData = getJsonValue(event.getTag(),"data",new JSONObject());
                    // Unlike the validity_at parsing, the string fallback here runs only when the
                    // numeric read throws, not when it gives an empty result.
                    try {
                        updatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(Long.valueOf(getJsonValue(jData, "updated_at", 0)*1000l));
                    }catch (Exception ex){
                        try{
                            updatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(Long.parseLong(getJsonValue(getJsonValue(event.getTag(),"data",new JSONObject()),"updated_at","0"))*1000l);
                        }catch(Exception ex1){}
                    }
                    FaceUpdateTime = updatetime;

                    // Face data counts as present only for a code of 200 with a non-empty image;
                    // any exception in this block makes it false.
                    hasFace = getJsonValue(event.getTag(),"code",400)==200
                            && !"".equals(strImg) && strImg!=null;
                }catch (Exception ex){ hasFace = false; }
                // The local result is copied into the field that jumpToFaceActivity reads, and
                // hasFaceData becomes true whatever the result, so later clicks go on to the
                // permission check.
                this.hasFace = hasFace;
                hasFaceData = true;

                // Replays a face click made before the data arrived, then clears the flag so it
                // fires only once.
                if(isClickedFace) onViewClicked(llFace);
                isClickedFace = false;

                break;
            default:
                break;
        }
    }

    /**
     * Set by a face click, and cleared by the GetFaceInfoFinished handler or a successful face
     * upload.
     */
    boolean isClickedFace = false;
    boolean hasFace = false;

    @OnClick(R.id.ll_fa_wai)
    public void showTipsDialogClicked() {
        // configLayout and the tv_known listener both use dDialog, so they rely on BindDialog
        // having stored the dialog before they run.
        new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig() {

            Dialog dDialog;

            @Override
            public void BindView(View view) {
                view.findViewById(R.id.tv_known)
                        .setOnClickListener(v->dDialog.dismiss());
            }

            @Override
            public void BindDialog(AlertDialog dialog) {
                dDialog = dialog;
            }

            @Override
            public boolean onHandleMessage(Message msg) {
                return false;
            }

            @Override
            public void configLayout(WindowManager.LayoutParams lp) {
                dDialog.getWindow().setBackgroundDrawable(null);
                // The tips popup is a fixed 258 by 304 dp, converted to pixels by AppUtils.dp2px
                // for this activity's display.
                lp.width = AppUtils.dp2px(GateControlActivity.this, 258);
                lp.height = AppUtils.dp2px(GateControlActivity.this, 304);
                lp.gravity = Gravity.CENTER;
            }
        }).setRootView(R.layout._dialog_gate_code_tips)
                .setAllowDismissWhenTouchOutside(true)
                .showPopupWindow();
    }
}
