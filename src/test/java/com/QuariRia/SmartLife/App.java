package com.QuariRia.SmartLife;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.Part.TakePhotoActivity;
import com.QuariRia.SmartLife.Activity.SplashActivity;
import com.QuariRia.SmartLife.Activity.User.LoginActivity;
import com.QuariRia.SmartLife.Activity.User.UserAgreementActivity;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.Fragments.OptimizationFragment;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.data.net.net.OkHttpManager;

import androidx.test.platform.app.InstrumentationRegistry;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its user does: the start (SplashActivity → FragmentsActivity), the login screen, the room picked
 * on the home page, and the screens a click opens. Tests call TestServer.get() in @BeforeClass first.
 */
public final class App {
    private App() {}

    /** Started activities are recorded app-wide: forget the earlier ones. */
    public static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** The start: SplashActivity opens the main screen and finishes. */
    public static FragmentsActivity start(Intent launch) {
        // Forgets earlier starts so the assertion below sees the splash screen's start.
        drainStarted();
        // 页面是单例，OptimizationFragment 每次 initView 都注册 EventBus、从不注销：同一进程再开主界面前先注销
        EventBus.getDefault().unregister(OptimizationFragment.getInstance());
        enableClicks();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FragmentsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Built from the splash screen's intent, so its extras reach the main screen.
        FragmentsActivity main = Robolectric.buildActivity(FragmentsActivity.class, next).setup().get();
        idle();
        return main;
    }

    public static FragmentsActivity start() { return start(new Intent()); }

    /** ButterKnife ignores clicks until its "enable again" task runs; a test that ends right after a click leaves that
     *  task in the looper, which Robolectric drops: a new start enables clicks again. */
    static void enableClicks() {
        try {
            // The field is static, so it is set with a null target. A renamed field fails the test
            // through the AssertionError.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app logged out, then logs in with phone and password on the login screen that Mine's 消息中心 opens. */
    public static FragmentsActivity login(String phone, String password) {
        // Cleared local storage makes the start below a logged-out one.
        LSSpUtil.clearAll();
        FragmentsActivity main = start();
        LoginActivity login = loginScreen(main);
        login.findViewById(R.id.ll_tips_for_login).performClick(); // 使用账号密码登录
        ((TextView) login.findViewById(R.id.tv_input)).setText(phone);
        ((TextView) login.findViewById(R.id.edt_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        TestServer.until(login::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(login); // finished: off EventBus, as on a device
        // Login counts as done only once the nickname is stored.
        TestServer.until(() -> !"".equals(LSSpUtil.get("constants_user_nick_name", "")));
        drainStarted();
        main.viewPager.setCurrentItem(0, false);
        settle();
        return main;
    }

    /** Logged out, Mine's 消息中心 opens the login screen: its policy dialog confirmed. */
    private static LoginActivity loginScreen(FragmentsActivity main) {
        main.viewPager.setCurrentItem(3, false);
        LoginActivity login = open(MineFragment.getInstance().getView().findViewById(R.id.ll_msg_center), LoginActivity.class);
        Dialog policy = ShadowDialog.getLatestDialog();
        // The policy dialog may not show; it is confirmed only when it is showing and has the
        // confirm button.
        if (policy != null && policy.isShowing() && policy.findViewById(R.id.tv_confirm) != null)
            policy.findViewById(R.id.tv_confirm).performClick();
        return login;
    }

    /**
     * Starts the app logged out and registers the phone on the login screen (注册账号, the agreement, the SMS code), then
     * sets the password; the login screen closes, having started the screen that follows a registration.
     */
    public static FragmentsActivity register(String phone, String password) {
        LSSpUtil.clearAll();
        FragmentsActivity main = start();
        LoginActivity login = loginScreen(main);
        UserAgreementActivity agreement = open(login.findViewById(R.id.text_bar_right), UserAgreementActivity.class);
        agreement.findViewById(R.id.tv_agree).performClick();
        returnResult(agreement, login);
        ((TextView) login.findViewById(R.id.tv_input)).setText(phone);
        login.findViewById(R.id.btn_req_code).performClick();
        TestServer.until(() -> TestServer.smsCode(phone) != null);
        ((TextView) login.findViewById(R.id.edt_pwd)).setText(TestServer.smsCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        TestServer.until(() -> "确认".equals(text(login, R.id.btn_login))); // 设置密码
        ((TextView) login.findViewById(R.id.tv_input)).setText(password);
        ((TextView) login.findViewById(R.id.edt_pwd)).setText(password);
        // Forgets earlier starts so the screen that follows registration is the one left recorded.
        drainStarted();
        login.findViewById(R.id.btn_login).performClick();
        TestServer.until(login::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(login);
        return main;
    }

    /** Picks the approved room (by its door name, e.g. "1幢1单元101") in the home page's room list. */
    public static void pickRoom(FragmentsActivity main, String doorName) {
        main.viewPager.setCurrentItem(0, false);
        CommunityFragment.getInstance().getView().findViewById(R.id.tv_part_name).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView rooms = list.findViewById(R.id.recy_rooms);
        TestServer.until(() -> rooms.getAdapter() != null && rooms.getChildCount() > 0);
        View room = null;
        // When several rows show the same door name, the last one wins.
        for (int i = 0; i < rooms.getChildCount(); i++)
            if (doorName.equals(((TextView) rooms.getChildAt(i).findViewById(R.id.tv_part_info)).getText().toString()))
                room = rooms.getChildAt(i);
        assertNotNull("no room " + doorName, room);
        settle(); // 先前的请求（如上一份钥匙列表）都已答复，不会盖过本次选择的结果
        room.findViewById(R.id.layout_property).performClick();
        assertEquals(doorName, CommunityFragment.strPartDesc);
        settle();
    }

    /** Clicks the view and starts the activity of the class that the click opened. */
    public static <T extends Activity> T open(View clicked, Class<T> cls) {
        // Forgets earlier starts so next sees only the one this click caused.
        drainStarted();
        clicked.performClick();
        idle();
        return next(cls);
    }

    /** Starts the activity of the class that was started last, waiting for a network answer to start it (asserts its class). */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = started();
        assertNotNull("nothing was started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The intent of the activity started next, once one is started (a network answer may start it), or null. */
    public static Intent started() {
        try {
            // until throws AssertionError on timeout. Turning it into null lets next report which
            // class was expected.
            TestServer.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            return null;
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Hands the finished activity's result back to the activity that started it for a result. */
    public static void returnResult(Activity child, Activity parent) {
        // The child must have finished itself, as a result is only handed back then.
        assertTrue(child.isFinishing());
        // receiveResult matches the request by the intent the parent started, which is the child's
        // own intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The user comes back to the activity from one it opened: it pauses and resumes, with its fragments. */
    public static void back(Activity a) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnResume(a);
        idle();
    }

    /** Waits until the list holds n items, lays it out (tall enough for all) and answers its row views. */
    public static List<View> rows(RecyclerView list, int n) {
        TestServer.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        // Measured unbounded and laid out 10000 px tall so every row gets a view. Rows past that
        // height would be missing from the answer.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Waits until the app's HTTP calls are all answered and their answers handled (those may start more calls). */
    public static void settle() {
        okhttp3.Dispatcher calls = OkHttpManager.getOkHttpClient().dispatcher();
        TestServer.until(() -> {
            // Checked before and after idling, because handling an answer may start another call;
            // only two empty checks around an idle count as settled.
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) return false;
            idle();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
    }

    /** A photo from the camera: the click opens TakePhotoActivity, which hands the photo back to the form. */
    public static void takePhoto(View clicked, Activity form) {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TakePhotoActivity camera = open(clicked, TakePhotoActivity.class);
        // Advances the main looper clock by one second, so work the camera screen posts with a
        // delay runs before the capture click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        camera.findViewById(R.id.img_camera).performClick();
        idle();
        camera.findViewById(R.id.camera_tv2).performClick(); // 选择图片
        returnResult(camera, form);
    }

    /** The view of the dialog shown last. */
    public static View dialogView(int id) { return ShadowDialog.getLatestDialog().findViewById(id); }

    /** Idles the main looper once. */
    public static void idle() { shadowOf(android.os.Looper.getMainLooper()).idle(); }

    /** Waits for the toast with this text (ZsjrApplication.Toasts posts it); the click's posted work runs too (a debounced click is enabled again). */
    public static void toast(String text) {
        // Idles first so the toast that the click posted gets shown.
        idle();
        TestServer.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    public static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    /** The texts of the TextViews under the view. */
    public static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        if (v instanceof TextView) l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    /** The shown TextView under the view with exactly this text, or null. */
    public static TextView find(View v, String text) {
        // Only shown TextViews match, so hidden copies of the same text are skipped.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Waits for the text to show under the view and clicks it (or its first clickable parent). */
    public static void click(View root, String text) {
        TestServer.until(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** The child of the list (a row) that shows the text, once it shows. */
    public static View row(ViewGroup list, String text) {
        TestServer.until(() -> find(list, text) != null);
        View v = find(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    /** Clicks the text under the view and starts the activity of the class that the click opened. */
    public static <T extends Activity> T open(View root, String text, Class<T> cls) {
        drainStarted();
        click(root, text);
        return next(cls);
    }

    /** Waits until the view shows all these texts. */
    public static void shows(View root, String... want) {
        TestServer.until(() -> texts(root).containsAll(Arrays.asList(want)));
    }
}
