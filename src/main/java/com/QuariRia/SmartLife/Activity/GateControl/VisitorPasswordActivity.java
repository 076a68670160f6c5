/*
 * Shows a visitor door password for the community chosen in CommunityFragment, lets the user
 * refresh it, and lets them copy it, send it by SMS or share it as text through the WeChat SDK.
 * Start-up posts GenerateVisitorPwdStarted over EventBus. Either a GenerateVisitorPwdFinished
 * event or the refresh button's own UpdateOpenDoorPwd call then stores the response's "data"
 * object in keyData and fills the code, hint and expiry views. keyData is the shared state read by
 * the copy, SMS and WeChat paths. The SMS path hands its inputs on through LSSpUtil entries and a
 * ShareSmsToVisitorStarted event, and the ShareSmsToVisitorFinished reply toasts the outcome and
 * closes the dialogs.
 */
package com.QuariRia.SmartLife.Activity.GateControl;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Dialogs.DialogAddressee;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VisitorPasswordActivity extends BaseTitleActivity {
    @BindView(R.id.text_wechat) TextView textWechat;

    private DialogAddressee dialogAddressee;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Holds the "data" object of the latest response with code 200. It starts empty, so
     * keys().hasNext() is false and tapping the code copies nothing until a response has arrived.
     */
    private JSONObject keyData = new JSONObject();
    @BindView(R.id.text_hint) TextView textHint;
    @BindView(R.id.text_code) TextView textCode;
    @BindView(R.id.text_end_date) TextView textEndDate;

    @BindView(R.id.text_empty) TextView textEmpty;
    @BindView(R.id.text_count) TextView textCount;
    @BindView(R.id.text_free_sms) TextView textFreeSms;
    @BindView(R.id.img_refresh) ImageView imgRefresh;

    /**
     * Start time of the current refresh spin, used by the refresh callbacks to keep the spin
     * visible for at least 720 ms.
     */
    long lRotateTime = System.currentTimeMillis();

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_visitor_password);

        setTitle(getStringByID(R.string.ser_vis_pwd));
    }

    @Override
    public void initView() {
        textCode.setOnClickListener(v->{
            // The placeholder "------" is also six characters long, so it is the keyData check
            // below, not this length check, that blocks copying before any password is loaded.
            if(textCode.getText()!=null&&textCode.getText().toString().length()==6){
                if(keyData!=null&&keyData.keys().hasNext()){
                    if(copyToClipBoard(keyData)){
                        ZsjrApplication.Toasts("已复制访客密码到剪贴板！");
                    }
                }
            }
        });

        // Written before the event is posted; the value "2" is the same type argument that the
        // refresh button passes to UpdateOpenDoorPwd.
        LSSpUtil.put("api_request_data_type", "2");

        // The GenerateVisitorPwdStarted case in onEventMainThread reacts to this event by starting
        // the refresh spin.
        EventBus.getDefault().post(new EventBusBean<>(0,0,null, Constants.EventBus.GenerateVisitorPwdStarted));
    }

    @Override
    public void initData() {

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick or an unknown request code does
        // nothing.
        if((resultCode == RESULT_OK)){
            switch (requestCode){
                case 0:    //访问联系人，点击其中一项后返回
                    if(data!=null&&dialogAddressee !=null){
                        Uri contactData = data.getData();
                        // The picked contact's URI is queried and the cursor is moved to its first
                        // row before dialogAddressee reads the phone number from it.
                        Cursor c = managedQuery(contactData, null, null, null, null);
                        c.moveToFirst();
                        dialogAddressee.getContactPhone(c);
                    }
                    break;
                case 100:
                    if(dialogAddressee !=null){
                        // Request code 100 runs the dialog's phone-icon click handler again.
                        dialogAddressee.ivPhone.callOnClick();
                    }
                    break;
            }
        }
    }

    /**
     * Shows msg.obj as a toast, and a non-String obj is caught by the try. The same handler is
     * also used to post the delayed clearAnimation calls.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                ZsjrApplication.Toasts((String) msg.obj);
            }catch (Exception e){
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the same share sentence as the WeChat path and puts it on the clipboard. It returns
     * false if any step throws.
     */
    private boolean copyToClipBoard(JSONObject data){
        try{
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 左侧空格补零至6位
            String key = String.format("%6s",BaseActivity.getJsonValue(data, "key", 0)).replaceAll("\\ ","0");
            // The key is read as a number, right-aligned to six characters, and its spaces are
            // turned into zeros, so 4321 becomes "  4321" and then "004321". A key of 0 gives
            // "000000", which is shown as "------".
            if(key.equals("000000")){key="------";}

            String time = "";
            // validity_at is in seconds and is multiplied by 1000 for Date, which takes
            // milliseconds. If reading it as a long throws, time stays "" and the next block
            // parses it as a string instead. The default time zone applies.
            try{ time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(BaseActivity.getJsonValue(data, "validity_at",0L)*1000));}catch (Exception e){}

            try{ if("".equals(time)){
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(BaseActivity.getJsonValue(data, "validity_at","0"))*1000));
            }}catch (Exception e){}

            // CommunityFragment.strPartName supplies the community name that goes into the
            // sentence.
            ClipData mClipData = ClipData.newPlainText("Label", String.format("【%s】访客密码[%s]，可在「%s」关联的门禁机上使用，有效期至%s。",getStringByID(R.string.app_name_tag),key,CommunityFragment.strPartName,time));
            cm.setPrimaryClip(mClipData);

            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts the spin, records its start time, then asks for a new password for the current
     * community and door with type "2".
     */
    @OnClick(R.id.img_refresh) public void onRefreshDoorCodeClicked(){
        Animation animation = AnimationUtils.loadAnimation(CommunityFragment.getInstance().getContext(), R.anim.location_refresh_rotate_anim);
        imgRefresh.startAnimation(animation);
        lRotateTime = System.currentTimeMillis();

        ZsjrClinet.getInstance().UpdateOpenDoorPwd(CommunityFragment.strPartUid, CommunityFragment.strDoorUid,"2", new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object data) {
                try{
                    // Only code 200 replaces keyData and the views; any other code keeps the
                    // previous password on screen.
                    if(BaseActivity.getJsonValue(data, "code", 400)==200){
                        JSONObject odata = BaseActivity.getJsonValue(data, "data", new JSONObject());
                        keyData = odata;
                        String key = "------";
                        try{key = BaseActivity.getJsonValue(odata,"key","------");}catch (Exception e){}
                        // If the string read still gives "------", the key is read as a number and
                        // padded with spaces rather than zeros, so 4321 is shown as "  4321".
                        if("------".equals(key)){
                            try{key = String.format("%6s", String.valueOf(BaseActivity.getJsonValue(odata, "key", 0)));;}catch (Exception e){}
                        }
                        textHint.setText("\""+CommunityFragment.strPartName+"\"");
                        textCode.setText(key);

                        String time = "";
                        // The default is an int, so the multiplier 1000L makes the product long.
                        // 1,700,000,000 × 1000 would overflow an int.
                        try{ time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(BaseActivity.getJsonValue(odata, "validity_at",0)*1000L));}catch (Exception e){}

                        try{ if("".equals(time)){
                            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(BaseActivity.getJsonValue(odata, "validity_at","0"))*1000));
                        }}catch (Exception e){}

                        textEndDate.setText(String.format("有效期至：%s",time));
                    }
                }catch (Exception e){
                }

                // Keeps the spin up for at least 720 ms. For example, a reply after 300 ms clears
                // it after a further 420 ms, and a reply after 900 ms clears it at once.
                long lcost = System.currentTimeMillis() - lRotateTime;
                if((lcost>720)){ imgRefresh.clearAnimation(); }
                else{
                    handler.postDelayed(()-> imgRefresh.clearAnimation(), 720L -lcost);
                }
            }

            @Override
            public void onFailure(int code, Object data) {
                long lcost = System.currentTimeMillis() - lRotateTime;
                // Past 720 ms the spin is cleared at once, and another clear is also posted 720 ms
                // later.
                if((lcost>720)){
                    imgRefresh.clearAnimation();
                    handler.postDelayed(()-> imgRefresh.clearAnimation(), 720L);
                }
                else{
                    handler.postDelayed(()-> imgRefresh.clearAnimation(), 720L -lcost);
                }
            }
        });
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Only these three event types are handled, and any other type falls through the switch.
        switch ((Constants.EventBus) bean.getType()) {
            case GenerateVisitorPwdStarted:
                Animation animation = AnimationUtils.loadAnimation(CommunityFragment.getInstance().getContext(), R.anim.location_refresh_rotate_anim);
                imgRefresh.startAnimation(animation);
                break;
            case GenerateVisitorPwdFinished:
                // Stops the spin whatever the response contains.
                imgRefresh.clearAnimation();
                try{
                    // Parses the payload the same way as the refresh callback, with
                    // string-then-number key reading and long-then-string expiry parsing.
                    if(BaseActivity.getJsonValue(bean.getTag(), "code", 400)==200){

                        JSONObject data = BaseActivity.getJsonValue(bean.getTag(), "data", new JSONObject());
                        keyData = data;
                        String key = "------";
                        try{key = BaseActivity.getJsonValue(data,"key","------");}catch (Exception e){}
                        if("------".equals(key)){
                            try{key = String.format("%6s", String.valueOf(BaseActivity.getJsonValue(data, "key", 0)));}catch (Exception e){}
                        }
                        textHint.setText("\""+CommunityFragment.strPartName+"\"");
                        textCode.setText(key);

                        String time = "";
                        try{ time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(BaseActivity.getJsonValue(data, "validity_at",0)*1000L));}catch (Exception e){}

                        try{ if("".equals(time)){
                            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(BaseActivity.getJsonValue(data, "validity_at","0"))*1000));
                        }}catch (Exception e){}

                        textEndDate.setText(String.format("有效期至：%s",time));
                    }
                }catch (Exception e){
                }
                break;
            case ShareSmsToVisitorFinished:
                try{
                    if(BaseActivity.getJsonValue(bean.getTag(), "code", 400)==200){
                        // The toast text is the payload's "msg", or failing that its "data", or
                        // failing that the built-in success text.
                        ZsjrApplication.Toasts(BaseActivity.getJsonValue(bean.getTag(), "msg", BaseActivity.getJsonValue(bean.getTag(), "data", "验证码发送成功！")));
                    }else{
                        ZsjrApplication.Toasts(BaseActivity.getJsonValue(bean.getTag(), "msg", BaseActivity.getJsonValue(bean.getTag(), "data", "验证码发送失败！")));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // These calls sit in finally so the address dialog and the progress dialog
                    // close even when parsing throws. The try covers the case where
                    // dialogAddressee was never created.
                    try{dialogAddressee.dismiss();}catch (Exception e1){}
                    DialogProgress.dismissDialog();
                }
                break;
        }
    }

    /**
     * Both buttons resolve the key the same way. The numeric fallback runs only when keyData
     * actually has "key", so an empty keyData stays "------" and the toast below is shown.
     */
    @OnClick({R.id.text_free_sms, R.id.text_wechat}) public void onViewClicked(View view) {
        String key = "------";
        switch (view.getId()){
            case R.id.text_free_sms:
                try{key = BaseActivity.getJsonValue(keyData,"key","------");}catch (Exception e){}
                if("------".equals(key)){
                    try{if(keyData.has("key")){key = String.format("%6s", String.valueOf(BaseActivity.getJsonValue(keyData, "key", 0)));}}catch (Exception e){}
                }
                if("------".equals(key)){
                    ZsjrApplication.Toasts("暂未从服务器请求到访客密码，请稍后再试！");
                    return;
                }
                // Any open address dialog is dismissed first, and the dialog is created once and
                // then reused.
                try{dialogAddressee.dismiss();}catch (Exception e){}
                if(dialogAddressee ==null){
                    dialogAddressee = new DialogAddressee(this);
                }
                dialogAddressee.showDialog();
                // Runs when the dialog returns a phone number. The progress dialog shown here is
                // dismissed by the ShareSmsToVisitorFinished case.
                dialogAddressee.setListener(phoneNumber->{
                    DialogProgress.showDialog(VisitorPasswordActivity.this);
                    String key2 = "------";
                    try{key2 = BaseActivity.getJsonValue(keyData,"key","------");}catch (Exception e){}
                    if("------".equals(key2)){
                        try{key2 = String.format("%6s", String.valueOf(BaseActivity.getJsonValue(keyData, "key", 0)));;}catch (Exception e){}
                    }

                    String time = "";
                    // Unlike the other paths, the expiry is passed on as raw seconds text, so
                    // 1700000000 becomes "1700000000". Because the int default gives "0" and not
                    // "", the string fallback runs only if this line throws.
                    try{ time = String.valueOf(BaseActivity.getJsonValue(keyData, "validity_at",0));}catch (Exception e){}

                    try{ if("".equals(time)){
                        time = BaseActivity.getJsonValue(keyData, "validity_at","0");
                    }}catch (Exception e){}

                    // All five entries are written before ShareSmsToVisitorStarted is posted, so
                    // they are already stored when the event goes out.
                    LSSpUtil.put("api_request_data_visitor-mobile", phoneNumber);
                    LSSpUtil.put("api_request_data_content", CommunityFragment.strPartName);
                    LSSpUtil.put("api_request_data_code", key2);
                    LSSpUtil.put("api_request_data_validity_at", time);
                    LSSpUtil.put("api_request_data_neighbourhood_id", CommunityFragment.strPartUid);
                    EventBus.getDefault().post(new EventBusBean<>(null,0,null,Constants.EventBus.ShareSmsToVisitorStarted));
                });
                break;
            case R.id.text_wechat:
                try{key = BaseActivity.getJsonValue(keyData,"key","------");}catch (Exception e){}
                if("------".equals(key)){
                    try{if(keyData.has("key")){key = String.format("%6s", String.valueOf(BaseActivity.getJsonValue(keyData, "key", 0)));}}catch (Exception e){}
                }
                if("------".equals(key)){
                    ZsjrApplication.Toasts("暂未从服务器请求到访客密码，请稍后再试！");
                    return;
                }
                // The API is created with a null app id and then registered with APP_ID. The
                // receiver registers it again when the refresh broadcast arrives. A new API
                // instance and receiver are created on each tap.
                IWXAPI api = WXAPIFactory.createWXAPI(this, null);
                api.registerApp(APP_ID);
                registerReceiver(new BroadcastReceiver() {
                    @Override public void onReceive(Context context, Intent intent){
                        api.registerApp(APP_ID);
                    }
                }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

                //初始化一个WXTextObject对象，填写分享的文本内容
                WXTextObject textObj = new WXTextObject();

                String time = "";
                // The same long-then-string parsing of validity_at as in copyToClipBoard is used,
                // so the shared sentence shows a formatted date and time.
                try{ time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(BaseActivity.getJsonValue(keyData, "validity_at",0)*1000L));}catch (Exception e){}

                try{ if("".equals(time)){
                    time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(BaseActivity.getJsonValue(keyData, "validity_at","0"))*1000));
                }}catch (Exception e){}

                textObj.text = String.format("【%s】访客密码[%s]，可在「%s」关联的门禁机上使用，有效期至%s。",getStringByID(R.string.app_name_tag),key,CommunityFragment.strPartName,time);

                //用WXTextObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                msg.description = "分享密码...";

                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;  //表示发送给好友

                //调用api接口，发送数据到微信
                if(!api.sendReq(req)){
                    if(copyToClipBoard(keyData)){
                        showToast("微信分享失败！\n\n已复制访客信息到剪切板！\n请到微信页面长按粘贴！");
                    }else{ showToast("微信分享失败！"); }
                }
                break;
        }
    }

}
