/*
 * Incoming intercom call screen: shows the call message and an optional face image from the intent
 * extras, and offers open door or hang up. Open door sends a JSON "opendoor" command, built from
 * the same extras, over the WebSocket registered as "OpenDoor". The screen closes on hang up or on
 * a "stop_video_call" EventBus action, and on destroy it stops the vibration and call sound held
 * by ZsjrApplication. isRunning is true from initView until onDestroy.
 */
package com.QuariRia.SmartLife.Activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.model.EventbusModel;
import com.bumptech.glide.Glide;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可视对讲来电：显示门口机的呼叫，可开门或挂断（视频通话由设备端完成）
 */
public class VedioCallActivity extends BaseActivity {
    /**
     * Static, so other code can check whether a call screen is open. It is shared by all
     * instances, so the last one destroyed sets it false.
     */
    public static boolean isRunning = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_vedio_call);
    }

    @Override
    public void initView() {
        isRunning = true;
        ((TextView) findViewById(R.id.tv_call_message)).setText(getIntent().getStringExtra("message"));
        String faceUrl = getIntent().getStringExtra("face_url");
        // Without a face URL, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(faceUrl))
            Glide.with(this).load(faceUrl).into((ImageView) findViewById(R.id.img_call_face));
        findViewById(R.id.btn_call_open_door).setOnClickListener(v -> openDoor());
        findViewById(R.id.btn_call_hang_up).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean hasEventBus() {
        // Makes BaseActivity register this screen with EventBus in onCreate and unregister it in
        // onDestroy; onEventMainThread needs this to receive events.
        return true;
    }

    //开门：与首页钥匙开门使用同一个 OpenDoor 连接
    private void openDoor() {
        WebSocketManager socket = WebSocketHandler.getWebSocket("OpenDoor");
        // With no connection under that name, nothing can be sent, so the user is told to retry.
        if (socket == null) {
            showToast("开门失败，请稍后重试");
            return;
        }
        try {
            // door_id is sent as a string, and a missing extra becomes "0"; the other fields are
            // copied from the extras unchanged.
            socket.send(new JSONObject().put("type", "opendoor")
                    .put("device_sn", getIntent().getStringExtra("device_sn"))
                    .put("door_id", String.valueOf(getIntent().getIntExtra("door_id", 0)))
                    .put("call_type", getIntent().getStringExtra("call_type"))
                    .put("face_url", getIntent().getStringExtra("face_url")).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventbusModel model) {
        // Any other action is ignored.
        if ("stop_video_call".equals(model.getAction())) finish();
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        try {
            // Errors from stopping the vibration or sound are swallowed so super.onDestroy still
            // runs.
            ZsjrApplication.getVibrate().cancel();
            ZsjrApplication.getCallMedia().stop();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
