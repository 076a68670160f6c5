/*
 * Shows the user's registered face photo and its upload time, and lets the user retake it in a
 * camera activity or delete it after a confirmation dialog. Server requests go through EventBus:
 * the user phone is written into LSSpUtil, a Started event is posted, and the matching Finished
 * event is handled on the main thread. Deletion runs on a worker thread that shows a progress
 * dialog through handlerFace and polls a volatile flag for about eight seconds. A WebSocket
 * listener and two send helpers use a socket named FaceDelete and record sign-in and face-update
 * outcomes in volatile flags.
 */
package com.QuariRia.SmartLife.Activity.GateControl;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Dialogs.DialogCamera;
import com.QuariRia.SmartLife.Dialogs.DialogDeltPhotoConfirm;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.IntentUtils;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.bumptech.glide.Glide;
import com.zhangke.websocket.SimpleListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacePhotoActivity extends BaseTitleActivity {

    private ImageView head_img;
    private TextView delte_tv;
    private TextView from_tv;
    private TextView date_tv;
    private Button retake_btn;
    /**
     * Any message sent to this handler dismisses the progress dialog. It is assigned in initView
     * and set back to null in onDestroy.
     */
    public static Handler handler;
    /**
     * Request code for the CAMERA permission prompt, matched again in onRequestPermissionsResult.
     */
    private static final int RESULT_CODE_STARTCAMERA = 12;

    /**
     * Each has-response flag is paired with an outcome flag, so a waiter can tell "no reply yet"
     * from "failed reply". volatile makes writes from one thread visible to the deletion worker
     * that polls them.
     */
    volatile boolean isDeletedServer;
    volatile boolean isHasDeleteServerResponse;
    volatile boolean isHasFaceUidResponse;
    volatile boolean isHasLoginResponse;
    volatile boolean isLogin;
    String strFaceUid;
    volatile boolean isHasFaceUidData;
    /**
     * Device ids from the GetFaceIDFinished reply, stored as strings; an entry whose id could not
     * be read stays null.
     */
    String[] devIds;
    volatile boolean isDeletedSocket;
    volatile boolean isHasDeleteSocketResponse;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_facephoto);
        setTitle(getString(R.string.minemes_facephoto));


    }
    @OnClick(R.id.facephoto_delte)
    public void onDeleteFaceClicked() {
    }

    @Override
    public void initView() {
        head_img = (ImageView) findViewById(R.id.facephoto_img);
        from_tv = (TextView) findViewById(R.id.facephoto_from);
        date_tv = (TextView) findViewById(R.id.facephoto_date);
        retake_btn = (Button) findViewById(R.id.facephoto_commit);
        delte_tv = (TextView) findViewById(R.id.facephoto_delte);
        delte_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                DialogProgress.dismissDialog();
                super.handleMessage(msg);
            }
        };
        retake_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View origin) {
                // With the camera already granted, the capture screen opens at once; otherwise the
                // permission prompt is shown and onRequestPermissionsResult continues the flow.
                if (ContextCompat.checkSelfPermission(FacePhotoActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto2RegisterFace();
                } else {
                    String[] perms = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(FacePhotoActivity.this, perms, RESULT_CODE_STARTCAMERA);
                }
            }
        });
        delte_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogDeltPhotoConfirm dialog = new DialogDeltPhotoConfirm(FacePhotoActivity.this);
                dialog.showDialog();
                dialog.setListener(new DialogDeltPhotoConfirm.DialogDetCallback() {
                    @Override
                    public void confirm() {
                        // Deletion starts only after the user confirms in the dialog.
                        runDeleteFaceTaskThread();
                    }
                });

            }
        });
    }

    private void takePhoto2RegisterFace() {
        Intent intent = new Intent(this, FaceUpdateByCameraActivity.class);
        // Request code 200 is checked in onActivityResult to reload the face info after a
        // successful capture.
        this.startActivityForResult(intent, 200);
    }

    @Override
    public void initData() {
        // The first display comes from intent extras; onResume then requests current data, whose
        // reply replaces it.
        Glide.with(this).load(getIntent().getStringExtra("FaceUrl")).crossFade().into(head_img);
        String time = getIntent().getStringExtra("UpdateTime");
        date_tv.setText(String.format("上传时间:%s", time));
    }

    @Override
    protected void onDestroy() {
        // Cleared before teardown so the static field no longer holds this activity's handler; the
        // progress dialog is dismissed so it does not outlive the screen.
        handler = null;
        super.onDestroy();
        DialogProgress.dismissDialog();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case RESULT_CODE_STARTCAMERA:
                // Only the first result is read, matching the single CAMERA permission requested.
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted) {
                    takePhoto2RegisterFace();
                } else {
                    DialogCamera dialog = new DialogCamera(this);
                    dialog.setListener(new DialogCamera.DialogCameraCallback() {
                        @Override
                        public void confirm() {
                            // If the user agrees in the dialog, the app's permission settings are
                            // opened with request code 100.
                            IntentUtils.gotoPermissionSetting(FacePhotoActivity.this, 100);
                        }
                    });
                    dialog.showDialog();
                }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The face info request reads the username from this key, so the key is written before
        // each post; onResume covers both first entry and returns from other screens.
        LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetFaceInfoStarted));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the capture screen triggers a reload; a cancelled capture
        // keeps the current photo.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
            EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetFaceInfoStarted));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Listener for the FaceDelete socket; text and binary messages both end up in onProcMessage.
     */
    SimpleListener simpleListener = new SimpleListener() {
        @Override
        public void onConnected() {
            super.onConnected();
            // On connect, a signOut message is sent on the FaceDelete socket.
            WebSocketHandler.getWebSocket("FaceDelete").send(
                    "{\"type\": \" signOut\",\"owner\":\"quariria\"}"
            );
        }

        @Override
        public void onDisconnect() {
            super.onDisconnect();
        }

        @Override
        public <T> void onMessage(String message, T data) {
            onProcMessage(message);
            super.onMessage(message, data);
        }

        public void onProcMessage(String message) {
            JSONObject json = FJson.getJsonObject(message);
            // The error code is read from errNo, then from errno, and defaults to -999999999 when
            // neither is present, which counts as failure.
            int errNo = getJsonValue(json, "errNo", getJsonValue(json, "errno", -999999999));
            // Zero or above is success. Both branches set the has-response flag and differ only in
            // the outcome flag, and types other than signIn and faceUpdate are ignored.
            if (errNo > -1) {
                switch (getJsonValue(json, "type", "")) {
                    case "signIn":
                        isHasLoginResponse = true;
                        isLogin = true;
                        break;
                    case "faceUpdate":
                        isHasDeleteSocketResponse = true;
                        isDeletedSocket = true;
                        break;
                }
            } else {
                switch (getJsonValue(json, "type", "")) {
                    case "signIn":
                        isHasLoginResponse = true;
                        isLogin = false;
                        break;
                    case "faceUpdate":
                        isHasDeleteSocketResponse = true;
                        isDeletedSocket = false;
                        break;
                }
            }
        }

        @Override
        public void onConnectFailed(Throwable e) {
            super.onConnectFailed(e);
        }

        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            super.onSendDataError(errorResponse);
        }

        @Override
        public <T> void onMessage(ByteBuffer bytes, T data) {
            // Binary frames go through the same processing, using the text of the buffer's
            // toString.
            onProcMessage(bytes.toString());
            super.onMessage(bytes, data);
        }
    };


    /**
     * Sends a signIn request; onProcMessage records the reply in isHasLoginResponse and isLogin.
     */
    void login() {
        WebSocketHandler.getWebSocket("FaceDelete").send(
                "{\"type\": \"signIn\",\"owner\":\"quariria\",\"clientType\":1}"
        );
    }

    /**
     * Sends a face removal request that names the face and the devices to remove it from.
     * deviceIDs must hold at least one entry, because substring(1) on an empty id string throws.
     */
    void deleteFace(final String faceID, String[] deviceIDs) {
        JSONObject jsonData = new JSONObject() {
            {
                // Each put sits in its own try so that one failure does not skip the others.
                try {
                    put("type", "faceUpdate");
                } catch (JSONException e) {
                }
                try {
                    put("faceId", faceID);
                } catch (Exception e) {
                }
                try {
                    put("remove", 1);
                } catch (JSONException e) {
                }
            }
        };
        // Every id is prefixed with a comma and wrapped in quotes, then the first comma is
        // dropped: ids 7 and 9 give ,"7","9" and then ["7","9"].
        String tmpIds = "";
        for (String ids : deviceIDs) {
            tmpIds += ",\"" + ids + "\"";
        }
        tmpIds = "[" + tmpIds.substring(1) + "]";
        String jsonDataInStr = jsonData.toString();
        // insert the device id list as the first member of the JSON object
        jsonDataInStr = jsonDataInStr.substring(0, 1) + String.format("\"communityId\":%s,", tmpIds) + jsonDataInStr.substring(1);
        WebSocketHandler.getWebSocket("FaceDelete").send(jsonDataInStr
        );
    }

    private Thread threadDeleteFace;

    /**
     * Replaces any previous deletion worker before starting a new one.
     */
    private void runDeleteFaceTaskThread() {
        ZsjrApplication.Toasts("开始删除人脸！");
        // On the first run the field is null, so both calls throw and the exceptions are
        // swallowed; any other failure of stop or interrupt is ignored the same way.
        try {
            threadDeleteFace.stop();
        } catch (Exception ee) {

        }
        try {
            threadDeleteFace.interrupt();
        } catch (Exception ee) {

        }
        threadDeleteFace = new Thread(() -> {
            try {
                // The worker cannot touch views, so it asks handlerFace, which runs on the main
                // thread, to show the progress dialog.
                Message.obtain(handlerFace, 0).sendToTarget();

                LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.DeleteFaceStarted));

                // wait for the server response, at most about 8 seconds
                int cnt = 0;
                // Polls every 100 ms until the response flag is set. The post-increment check
                // breaks once cnt passes 80, after about 8.2 seconds, and an interrupt also ends
                // the wait.
                while (head_img != null && !isHasDeleteServerResponse) {
                    try {
                        Thread.sleep(100);
                        if (cnt++ > 80)
                            break;
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            } catch (Exception eee) {

            } finally {
                // finally makes the dialog close whether the wait succeeded, timed out or threw.
                handlerFace.obtainMessage(1).sendToTarget();
            }
        });
        threadDeleteFace.start();
    }

    /**
     * Created with the activity on the main thread, so its messages run there: 0 shows the
     * progress dialog, 1 dismisses it and 2 toasts a deletion failure.
     */
    Handler handlerFace = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    DialogProgress.showDialog(FacePhotoActivity.this, "");
                    break;
                case 1:
                    DialogProgress.dismissDialog();
                    break;
                case 2:
                    ZsjrApplication.Toasts("删除人脸失败！");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean hasEventBus() {
        return true;
    }

    private Handler handlerShowFace = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        switch ((Constants.EventBus) bean.getType()) {
            case GetFaceInfoFinished:
                // A missing code defaults to 400, so only an explicit 200 counts as success.
                int ret = getJsonValue(bean.getTag(), "code", 400);
                if (ret == 200) {
                    JSONObject data = getJsonValue(bean.getTag(), "data", new JSONObject());
                    String time = "";
                    try {
                        // updated_at is in seconds; it is first read as a number and multiplied by
                        // 1000L to get milliseconds, e.g. 60 becomes 60000.
                        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getJsonValue(data, "updated_at", 0) * 1000L);
                    } catch (Exception ee) {
                    }
                    try {
                        // time is still empty only if the numeric attempt threw; then updated_at
                        // is read as a string and parsed, and a parse failure leaves the label
                        // blank after its prefix.
                        if ("".equals(time))
                            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.parseLong(getJsonValue(data, "updated_at", "0")) * 1000L);
                    } catch (NumberFormatException e) {
                    }
                    date_tv.setText(String.format("上传时间:%s", time));
                    try {
                        Glide.with(this).load(getJsonValue(data, "face_image", "")).crossFade().into(head_img);
                    } catch (Exception ee) {

                        // If the image load throws, the screen closes with RESULT_OK, just as it
                        // does for a non-200 reply.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            case GetFaceIDFinished:
                ret = getJsonValue(bean.getTag(), "code", 400);
                if (ret == 200) {
                    //设备ID
                    try {
                        // Each device id is read as a long, defaulting to -1, and stored as text.
                        // The two flags are set only if the whole array was read without throwing.
                        JSONArray array = getJsonValue(getJsonValue(bean.getTag(), "data", new JSONObject()), "devices_ids", new JSONArray());
                        devIds = new String[array.length()];
                        for (int i = 0, nc = array.length(); i < nc; i++) {
                            try {
                                devIds[i] = String.valueOf(getJsonValue(array.getJSONObject(i), "id", -1L));
                            } catch (Exception ee) {
                            }
                        }
                        isHasFaceUidResponse = true;
                        isHasFaceUidData = true;
                    } catch (Exception ee) {

                    }
                    //ID
                    strFaceUid = getJsonValue(getJsonValue(bean.getTag(), "data", new JSONObject()), "face_id", "");
                } else {
                    // On failure the face id is cleared, and the flags record a reply with no
                    // usable data.
                    strFaceUid = "";
                    isHasFaceUidResponse = true;
                    isHasFaceUidData = false;
                }

                break;
            case DeleteFaceFinished:
                ret = getJsonValue(bean.getTag(), "code", 400);
                if (ret == 200) {
                    // The toast shows msg, falling back to data and then to a fixed success text.
                    ZsjrApplication.Toasts(getJsonValue(bean.getTag(), "msg", getJsonValue(bean.getTag(), "data", "删除人脸成功！")));
                    // Closing with RESULT_OK is delayed by 300 ms through handlerFace.
                    handlerFace.postDelayed(() -> {
                        setResult(RESULT_OK);
                        finish();
                    }, 300);
                } else {
                    ZsjrApplication.Toasts(getJsonValue(bean.getTag(), "msg", getJsonValue(bean.getTag(), "data", "删除人脸失败！")));
                }
                break;
        }
    }


}
