/*
 * Tests the door-access features end to end under Robolectric against a shared test server. The
 * features are key carousel opening and its failure fallback, own and visitor passwords, door
 * records, face capture and deletion, video calls and push notifications. Helpers log in, pick the
 * room and open screens, then compare what the UI shows with rows read from the server's tables.
 * Answers arrive from other threads and timers, so checks wait with TestServer.until polling and
 * move timers with ShadowLooper idling. Several steps rely on time gaps between key taps, so tests
 * wait out real time before the next tap.
 */
package com.QuariRia.SmartLife.Activity.GateControl;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.QuariRia.SmartLife.Activity.PhotoActivity;
import com.QuariRia.SmartLife.Activity.SplashActivity;
import com.QuariRia.SmartLife.Activity.VedioCallActivity;
import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Service.NotificationProvider;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 门禁：首页钥匙开门、本人与访客密码、开门记录、人脸、可视对讲、推送（用户 13800004001，房屋 4幢1单元402，单元钥匙 东门/北门）。 */
@RunWith(RobolectricTestRunner.class)
public class GateTest {
    /**
     * Login phone for most tests; the password and face helpers look rows up by user_id 4001
     * instead.
     */
    static final String PHONE = "13800004001";

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Logs in, picks the room and waits for its keys on the home page. */
    private static RecyclerView home() {
        FragmentsActivity main = App.login(PHONE, "abc123");
        App.pickRoom(main, "4幢1单元402");
        RecyclerView keys = CommunityFragment.getInstance().getView().findViewById(R.id.recy_keys);
        // Waits for exactly two keys in the adapter and at least one laid-out child, so key(keys,
        // 0) has a view holder.
        TestServer.until(() -> keys.getAdapter() != null && keys.getAdapter().getItemCount() == 2 && keys.getChildCount() > 0);
        return keys;
    }

    private static View key(RecyclerView keys, int position) {
        // findViewHolderForAdapterPosition gives null for a position not laid out, so callers
        // swipe or wait before asking for later keys.
        return keys.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int shownKey(RecyclerView keys) {
        // The shown key is the first completely visible item; while the carousel is between cards
        // this gives -1.
        return ((LinearLayoutManager) keys.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /** A finger swipes the key carousel to the left. */
    private static void swipeLeft(RecyclerView keys) {
        long t = SystemClock.uptimeMillis();
        float w = keys.getWidth(), y = keys.getHeight() / 2f;
        // The finger starts at 90% of the width and moves in eight steps of 10%, to 0.8w and down
        // to 0.1w, with 16 ms of main-looper time between steps. The last second of idling lets
        // the carousel settle on the next card.
        keys.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            keys.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
        }
        keys.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static int dot(ViewGroup dots, int i) {
        // Reads the resource the dot's v_bg background was created from, so tests compare it with
        // the blue or gray dot drawable.
        return shadowOf(dots.getChildAt(i).findViewById(R.id.v_bg).getBackground()).getCreatedFromResId();
    }

    /** Waits for the dialog that holds the view (some dialogs show from a thread). */
    private static Dialog dialog(int viewId) {
        // All three checks look at the latest dialog, so an older dialog left open does not
        // satisfy the wait.
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * opens returns the server's door_opens rows for a device serial, while records counts only
     * door_records rows.
     */
    private static List<JsonObject> opens(String sn) { return TestServer.get().findAll("door_opens", "device_sn", sn); }

    private static int records(String sn) { return TestServer.get().findAll("door_records", "device_sn", sn).size(); }

    /** The user's valid password of the type (1 own, 2 visitor) that the server issued: {key, validity_at}. */
    private static JsonObject password(int type) {
        JsonObject key = null;
        for (JsonObject p : TestServer.get().findAll("door_passwords", "user_id", 4001))
            if (p.get("type").getAsInt() == type && p.get("validity_at").getAsLong() * 1000 > System.currentTimeMillis()) key = p;
        // Null when no valid row of the type exists, and key and validity then throw.
        return key;
    }

    private static String key(int type) { return password(type).get("key").getAsString(); }

    private static String validity(int type) {
        // Seconds become milliseconds and are formatted as yyyy-MM-dd HH:mm:ss, the form the
        // screens put after their validity label.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(password(type).get("validity_at").getAsLong() * 1000);
    }

    /** From the home page's key settings icon, once its own password has come (its answer would reach a screen opened meanwhile). */
    private static GateControlActivity gateControl() {
        home();
        GateControlActivity gate = App.open(CommunityFragment.getInstance().getView().findViewById(R.id.img_key_config), GateControlActivity.class);
        // settle runs after opening so the password answer lands on this screen before tests read
        // it.
        App.settle();
        return gate;
    }

    @Test
    public void j30_keyCardsSwipeAndOpenTheDoorAndAFailedOpenOffersThePassword() {
        RecyclerView keys = home();
        ViewGroup dots = CommunityFragment.getInstance().getView().findViewById(R.id.ll_key_points);
        assertEquals(2, dots.getChildCount());
        assertEquals("示例小区(东门)", App.text(key(keys, 0), R.id.tv_part_info));
        // Two keys give two dots, and the first is blue while key 0 is shown.
        assertEquals(R.drawable._bg_key_point_blue, dot(dots, 0));

        // 东门：开门成功，振动并提示；5 秒后上传开门记录
        int logged = records("SN4001");
        // logged was sampled before this tap, so the wait below expects exactly one new record.
        key(keys, 0).findViewById(R.id.img_key_bg).performClick();
        App.toast("开门成功！");
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator shadow reports the last vibration length, 200 ms after a successful open.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // A second tap straight after the first is refused while the first open is still running.
        key(keys, 0).findViewById(R.id.img_key_bg).performClick();
        App.toast("有其他钥匙正在执行开门动作，请稍后再试！");
        // Five seconds of looper time fire the delayed upload; the server then has to store the
        // record.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestServer.until(() -> records("SN4001") == logged + 1);

        // 左滑到北门（其设备离线）：5 秒后提示开门失败，并给出本人的开门密码
        swipeLeft(keys);
        // After the swipe, key 1 is the first completely visible card and the two dots swap
        // colours.
        assertEquals(1, shownKey(keys));
        assertEquals("示例小区(北门)", App.text(key(keys, 1), R.id.tv_part_info));
        assertEquals(R.drawable._bg_key_point_blue, dot(dots, 1));
        assertEquals(R.drawable._bg_key_point_gray, dot(dots, 0));
        long opened = System.currentTimeMillis();
        TestServer.until(() -> System.currentTimeMillis() - opened > 1500); // 开门成功 1.5 秒后才能用下一把钥匙
        // answers is sampled before the tap so the wait below notices the new opendoor answer in
        // the log.
        long answers = doorAnswers();
        key(keys, 1).findViewById(R.id.img_key_bg).performClick();
        TestServer.until(() -> doorAnswers() > answers); // 门禁连接处理完 503 应答
        // The failure prompt sits on a timer, so looper time is advanced before checking the toast
        // and the dialog.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        App.toast("开门失败！\n\n可能因网络延迟问题，开门结果以实际为准！");
        Dialog fail = dialog(R.id.text_btn);
        // The dialog message has to equal the server's current type-1 key.
        assertEquals(key(1), App.text(fail.getWindow().getDecorView(), R.id.text_msg));
        fail.findViewById(R.id.text_btn).performClick();
        assertFalse(fail.isShowing());

        // 密码失效后再次开门失败：对话框给出新发的密码
        long tapped = System.currentTimeMillis();
        // password(1) is evaluated first, so the exact valid row is removed. key(1) then reads
        // whatever the server issues next.
        TestServer.get().table("door_passwords").remove(password(1));
        TestServer.until(() -> System.currentTimeMillis() - tapped > 5000); // 5 秒内只能用一把钥匙
        long again = doorAnswers();
        key(keys, 1).findViewById(R.id.img_key_bg).performClick();
        TestServer.until(() -> doorAnswers() > again);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The same dialog object is expected to show again with the new key; both conditions are
        // polled because the new key may arrive after the timer fires.
        TestServer.until(() -> fail.isShowing() && App.text(fail.getWindow().getDecorView(), R.id.text_msg).equals(key(1)));
    }

    @Test
    public void j31_gateControlShowsAndRefreshesMyOwnPassword() {
        GateControlActivity gate = gateControl();
        // Each half shows three digits split by spaces, such as "1 2 3".
        TestServer.until(() -> App.text(gate, R.id.text_code_1).matches("\\d \\d \\d"));
        String key = key(1);
        // The regex splits a six-character key into spaced halves: 123456 becomes "1 2 3|4 5 6",
        // which is compared with the two code views joined by |.
        assertEquals(key.replaceAll("(.)(.)(.)(.)(.)(.)", "$1 $2 $3|$4 $5 $6"), App.text(gate, R.id.text_code_1) + "|" + App.text(gate, R.id.text_code_2));
        assertEquals("有效期至：" + validity(1), App.text(gate, R.id.text_end_date));

        gate.findViewById(R.id.img_refresh).performClick();
        // Waits for a new server key and for the static halves whose space-free join equals it, so
        // the screen and the static fields are checked against the same key.
        TestServer.until(() -> !key.equals(key(1)) && Constants.passwordLeft != null && (Constants.passwordLeft + Constants.passwordRright).replace(" ", "").equals(key(1)));
        assertEquals(Constants.passwordLeft + "|" + Constants.passwordRright, App.text(gate, R.id.text_code_1) + "|" + App.text(gate, R.id.text_code_2));
        assertEquals("有效期至：" + validity(1), App.text(gate, R.id.text_end_date));
        // passwordTime keeps the validity in the same text form that validity(1) produces.
        assertEquals(Constants.passwordTime, validity(1));

        gate.findViewById(R.id.ll_fa_wai).performClick(); // 使用说明
        // The instructions dialog must close when tv_known is tapped.
        Dialog tips = dialog(R.id.tv_known);
        tips.findViewById(R.id.tv_known).performClick();
        assertFalse(tips.isShowing());
    }

    @Test
    public void j32_visitorPasswordIsCopiedRefreshedAndSharedBySmsOrClipboard() {
        GateControlActivity gate = gateControl();
        VisitorPasswordActivity visitor;
        // Both steps run while this thread holds the server object's monitor, which places the SMS
        // tap before the visitor password reaches the screen.
        synchronized (TestServer.get()) { // 访客密码还没到：不能用短信分享
            visitor = App.open(gate.findViewById(R.id.ll_visit), VisitorPasswordActivity.class);
            visitor.findViewById(R.id.text_free_sms).performClick();
        }
        App.toast("暂未从服务器请求到访客密码，请稍后再试！");
        // The visitor password shows as six digits without spacing.
        TestServer.until(() -> App.text(visitor, R.id.text_code).matches("\\d{6}"));
        assertEquals(key(2), App.text(visitor, R.id.text_code));
        assertEquals("有效期至：" + validity(2), App.text(visitor, R.id.text_end_date));
        assertEquals("\"示例小区\"", App.text(visitor, R.id.text_hint));
        ClipboardManager clipboard = (ClipboardManager) visitor.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the code copies a full share message, which is checked word for word with the
        // current key and validity.
        visitor.findViewById(R.id.text_code).performClick();
        App.toast("已复制访客密码到剪贴板！");
        assertEquals("【晨星社区】访客密码[" + key(2) + "]，可在「示例小区」关联的门禁机上使用，有效期至" + validity(2) + "。",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        String old = key(2);
        visitor.findViewById(R.id.img_refresh).performClick();
        // The refresh counts as done once the server holds a new type-2 key and the screen shows
        // it.
        TestServer.until(() -> !old.equals(key(2)) && key(2).equals(App.text(visitor, R.id.text_code)));

        // 免费短信：收件人手机号有误时提示，正确时由服务器发出
        visitor.findViewById(R.id.text_free_sms).performClick();
        Dialog addressee = dialog(R.id.edt_phone);
        EditText phone = addressee.findViewById(R.id.edt_phone);
        // Five digits are refused as a phone number before any sending.
        phone.setText("12345");
        addressee.findViewById(R.id.tv_send).performClick();
        App.toast("请输入正确的手机号");
        // The spaced number is accepted, and the server row is looked up by the digits alone, so
        // spaces are removed before sending.
        phone.setText("138 0000 4009");
        addressee.findViewById(R.id.tv_send).performClick();
        App.toast("验证码发送成功！");
        assertFalse(addressee.isShowing());
        List<JsonObject> sent = TestServer.get().findAll("visitor_sms", "mobile", "13800004009");
        // The latest SMS to that number has to carry the current visitor key.
        assertTrue(sent.get(sent.size() - 1).get("content").getAsString().contains(key(2)));

        // 微信未安装：改为复制到剪贴板
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        // The clipboard was emptied just before, so the check below only passes on a copy made by
        // this tap.
        visitor.findViewById(R.id.text_wechat).performClick();
        assertEquals("微信分享失败！\n\n已复制访客信息到剪切板！\n请到微信页面长按粘贴！", ShadowToast.getTextOfLatestToast());
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("访客密码[" + key(2) + "]"));
    }

    @Test
    public void j33_doorRecordsArePagedAndShowTheFacePhoto() {
        DoorRecordActivity records = App.open(gateControl().findViewById(R.id.ll_door_record), DoorRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recy_door_record);
        View newest = App.rows(list, 6).get(0); // 每页 5 条，共 6 条人脸记录
        assertEquals("面部识别", App.text(newest, R.id.text_msg));
        // The row's time is the record's seconds turned into milliseconds and formatted as HH:mm.
        assertEquals(new SimpleDateFormat("HH:mm").format(1714572600 * 1000L), App.text(newest, R.id.text_door));
        PhotoActivity photo = App.open(newest.findViewById(R.id.img_photo), PhotoActivity.class);
        // The photo screen receives the server URL plus the face file's path as its imgUrl extra.
        assertEquals(TestServer.get().url() + "files/face4006.png", photo.getIntent().getStringExtra("imgUrl"));
        ImageView big = (ImageView) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
        TestServer.until(() -> big.getDrawable() != null);
        big.performClick();
        // Tapping the loaded photo finishes the screen.
        assertTrue(photo.isFinishing());
        // 小区 1 以外（星河新苑）的用户也看到本小区的记录
        App.pickRoom(App.login("13800004002", "abc123"), "6幢1单元601");
        // A fresh gate screen is opened for the second user, since the earlier one belongs to the
        // first login.
        GateControlActivity gate = App.open(CommunityFragment.getInstance().getView().findViewById(R.id.img_key_config), GateControlActivity.class);
        DoorRecordActivity other = App.open(gate.findViewById(R.id.ll_door_record), DoorRecordActivity.class);
        assertEquals("面部识别", App.text(App.rows(other.findViewById(R.id.recy_door_record), 1).get(0), R.id.text_msg));
    }

    /** Takes the photo on the camera screen; the face goes up and the screen returns its result. */
    private static String takeFace(FaceUpdateByCameraActivity camera, Activity parent) {
        // Capture uploads the face and finishes the camera screen. returnResult then hands the
        // result to the parent, and the stored face_image is returned so callers can compare
        // uploads.
        camera.findViewById(R.id.img_face_capture).performClick();
        TestServer.until(camera::isFinishing);
        assertEquals("人脸上传成功！", ShadowToast.getTextOfLatestToast());
        App.returnResult(camera, parent);
        return TestServer.get().find("faces", "user_id", 4001).get("face_image").getAsString();
    }

    @Test
    public void j34_faceIsTakenViewedRetakenAndDeleted() {
        // The permission is granted and two cameras are registered, back at id 0 and front at id
        // 1, before the capture screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        GateControlActivity gate = gateControl();

        // 还没有人脸：拍摄并上传
        FaceUpdateByCameraActivity camera = App.open(gate.findViewById(R.id.ll_face), FaceUpdateByCameraActivity.class);
        // The capture screen opened id 1, the front-facing camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        String first = takeFace(camera, gate);

        // 有人脸：查看（照片与上传时间），重拍
        FacePhotoActivity face = App.open(gate.findViewById(R.id.ll_face), FacePhotoActivity.class);
        ImageView photo = face.findViewById(R.id.facephoto_img);
        TestServer.until(() -> photo.getDrawable() != null);
        JsonObject row = TestServer.get().find("faces", "user_id", 4001);
        assertEquals("上传时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(row.get("updated_at").getAsLong() * 1000),
                App.text(face, R.id.facephoto_date));
        // A retake started from the photo screen must store a different face_image from the first
        // upload.
        assertTrue(!first.equals(takeFace(App.open(face.findViewById(R.id.facephoto_commit), FaceUpdateByCameraActivity.class), face)));

        // 删除：确认后提示并关闭，再点人脸又是拍摄
        face.findViewById(R.id.facephoto_delte).performClick();
        dialog(R.id.bt_dialog_det_confirm).findViewById(R.id.bt_dialog_det_confirm).performClick();
        App.toast("删除人脸成功！");
        // 300 ms of looper time lets the delayed close run before the result goes back to the gate
        // screen.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        App.returnResult(face, gate);
        assertEquals(null, TestServer.get().find("faces", "user_id", 4001));
        // With the row gone, tapping the face entry opens the camera screen again instead of the
        // photo screen.
        App.open(gate.findViewById(R.id.ll_face), FaceUpdateByCameraActivity.class);
    }

    /** The door socket logs in from a start with a session (after a login it does so only when a key is tapped). */
    private static void loggedInStart() {
        App.login(PHONE, "abc123");
        App.start();
    }

    private static Notification lastNotification() {
        List<Notification> all = shadowOf(NotificationProvider.getNotificationManager()).getAllNotifications();
        // The newest notification is the last one in the manager's list; null when there are none,
        // which j36 uses to see the notification cleared.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** How many answers to a door opening the home page's door socket has handled. */
    private static long doorAnswers() {
        // Counts log lines under SocketonMessage that start with procMessage and carry type
        // opendoor. Tests sample the count before a tap and wait for it to grow.
        return ShadowLog.getLogsForTag("SocketonMessage").stream()
                .filter(l -> l.msg.startsWith("procMessage") && l.msg.contains("\"type\":\"opendoor\"")).count();
    }

    /**
     * String.valueOf turns a missing extra into the text "null" instead of throwing.
     */
    private static String title(Notification n) { return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)); }

    private static String content(Notification n) { return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)); }

    /** A visitor calls the room from the east gate: the app rings and starts the call screen (answers its intent). */
    private static Intent call() {
        App.drainStarted();
        // Retries until the server reports at least one delivery of the call from device SN4001.
        TestServer.until(() -> TestServer.get().videoCall("SN4001", 4002) > 0);
        TestServer.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VedioCallActivity.class.getName(), intent.getComponent().getClassName());
        TestServer.until(() -> shadowOf(ZsjrApplication.getVibrate()).isVibrating() // 通知、铃声之后反复振动
                && shadowOf(ZsjrApplication.getVibrate()).getRepeat() == 1);
        // The ringtone must be playing alongside the repeating vibration.
        assertTrue(ZsjrApplication.getCallMedia().isPlaying());
        Notification n = lastNotification();
        assertEquals("视频呼叫|东门有访客呼叫", title(n) + "|" + content(n));
        return intent;
    }

    @Test
    public void j35_videoCallRingsShowsTheCallerOpensTheDoorAndEnds() {
        // Each media source gets a 30 s duration, so the ringtone player can prepare and play
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0)); // 铃声 callring
        loggedInStart();

        // 未接听时访客挂断：停止铃声和振动
        call();
        TestServer.until(() -> TestServer.get().stopVideoCall(4002) > 0);
        // After the visitor hangs up an unanswered call, both the ringtone and the vibration must
        // stop.
        TestServer.until(() -> !ZsjrApplication.getCallMedia().isPlaying() && !shadowOf(ZsjrApplication.getVibrate()).isVibrating());

        // 接听：显示呼叫和访客照片，开门，挂断
        ActivityController<VedioCallActivity> answered = Robolectric.buildActivity(VedioCallActivity.class, call()).setup();
        VedioCallActivity screen = answered.get();
        assertEquals("东门有访客呼叫", App.text(screen, R.id.tv_call_message));
        ImageView caller = screen.findViewById(R.id.img_call_face);
        TestServer.until(() -> caller.getDrawable() != null);
        int opened = opens("SN4001").size();
        long answers = doorAnswers();
        screen.findViewById(R.id.btn_call_open_door).performClick();
        TestServer.until(() -> opens("SN4001").size() == opened + 1);
        JsonObject open = opens("SN4001").get(opened);
        // The new row sits at index opened, the count taken before the tap. Its door id, call type
        // 1 and code 200 are joined with | and compared in one string.
        assertEquals("4002|1|200", open.get("door_id").getAsString() + "|" + open.get("call_type").getAsString() + "|" + open.get("code").getAsInt());
        // 挂断前等首页的门禁连接处理完开门应答（5 秒内点过钥匙时它算作钥匙开门成功，短振动）
        TestServer.until(() -> doorAnswers() > answers);
        // Pending main-looper work is drained so the socket's answer is fully handled before
        // hanging up.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btn_call_hang_up).performClick();
        assertTrue(screen.isFinishing());
        // The ringtone is checked after the controller destroys the screen, at the end of its
        // lifecycle.
        answered.destroy();
        assertFalse(ZsjrApplication.getCallMedia().isPlaying());

        // 通话界面显示时访客挂断：界面关闭
        ActivityController<VedioCallActivity> second = Robolectric.buildActivity(VedioCallActivity.class, call()).setup();
        TestServer.until(() -> TestServer.get().stopVideoCall(4002) > 0);
        // The second call screen must close by itself once the visitor hangs up.
        TestServer.until(() -> second.get().isFinishing());
        second.destroy();
    }

    @Test
    public void j36_pushShowsANotificationThatOpensTheApp() {
        loggedInStart();
        // Retries the push until the server reports it delivered to this phone.
        TestServer.until(() -> TestServer.get().push(PHONE, "停电通知", "4幢明天9:00-11:00停电检修") > 0);
        TestServer.until(() -> lastNotification() != null && "停电通知".equals(title(lastNotification())));
        Notification n = lastNotification();
        assertEquals("4幢明天9:00-11:00停电检修", content(n));
        // The notification's pending intent is inspected for its saved intent, which has to target
        // the splash screen.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get(); // 应用在运行：回到主界面
        assertTrue(splash.isFinishing());
        // Once the splash screen has run, the notification list must be empty.
        assertEquals(null, lastNotification());
    }
}
