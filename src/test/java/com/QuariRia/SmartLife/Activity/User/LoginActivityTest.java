/*
 * Robolectric tests cover the login page against the shared TestServer. They check the policy
 * dialog and its links, password login and its errors, SMS-code login, registration followed by
 * setting a password, and logging out from two places. Each test starts from cleared preferences
 * through openLogin, or logs in through App.login, and inspects views, toasts, dialogs and stored
 * preferences. After each test, closeScreens destroys every screen except the main one and waits
 * for the countdown threads, so no timer message leaks into the next test. UserSetActivityTest
 * reuses closeScreens, clickSpan and the seeded accounts.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.Part.Join.JoinPartGuideActivity;
import com.QuariRia.SmartLife.Activity.User.Password.PasswordVerifyCodeActivity;
import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.EnumSet;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import static com.QuariRia.SmartLife.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 登录页：服务政策弹窗、密码登录、验证码登录、注册并设置密码、退出登录（J1–J5、J13）。 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** 测试打开过的界面（主界面除外）在测试结束时销毁：如真机上关闭的界面，不再接收后面测试的 EventBus 事件。 */
    @After
    public void close() throws InterruptedException {
        closeScreens();
    }

    // 验证码页的倒计时线程每秒给页面发一次消息，直到页面视图解除（字段为 null）。销毁时同解绑那样清掉视图，
    // 等线程停下：否则它的消息会落进下个测试的启动（Robolectric 建 Application 之前）
    static void closeScreens() throws InterruptedException {
        // Walks the stages CREATED through STOPPED, which are the activities not yet destroyed.
        // The list is copied because destroying an activity changes its stage.
        for (Stage stage : EnumSet.range(Stage.CREATED, Stage.STOPPED))
            for (Activity a : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)))
                if (!(a instanceof FragmentsActivity)) {
                    InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
                    // The field names must match the activities' own fields; ReflectionHelpers
                    // fails when a field name does not exist.
                    if (a instanceof UserPhoneAlterActivity) ReflectionHelpers.setField(a, "tvTitle", null);
                    if (a instanceof PasswordVerifyCodeActivity) ReflectionHelpers.setField(a, "tvPhoneNum", null);
                }
        // Matches each countdown thread by its anonymous class name, such as
        // UserPhoneAlterActivity$1, and waits up to 3 s for each one to end.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().matches(".*\\.(UserPhoneAlter|PasswordVerifyCode)Activity\\$\\d+")) t.join(3000);
    }

    /** 未登录时从“我的”页的消息中心进入登录页。 */
    static LoginActivity openLogin() {
        // Clearing stored values leaves the app logged out with the policy flag unset, so the
        // policy dialog appears on the login page.
        LSSpUtil.clearAll();
        FragmentsActivity main = App.start();
        main.viewPager.setCurrentItem(3, false);
        return App.open(MineFragment.getInstance().getView().findViewById(R.id.ll_msg_center), LoginActivity.class);
    }

    /** 点击文本中覆盖该文字的链接。 */
    static void clickSpan(TextView view, String words) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(words);
        // Exactly one span must cover the words; none, or several, fails the assertion instead of
        // clicking a wrong link.
        ClickableSpan[] spans = text.getSpans(at, at + words.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // The span's handler is run directly instead of simulating a touch at its position.
        spans[0].onClick(view);
        App.idle();
    }

    /**
     * Fills the phone and password fields. The phone field formats its digits, so 13800001001 is
     * shown as "138 0000 1001".
     */
    static void type(LoginActivity login, String phone, String pwd) {
        ((TextView) login.findViewById(R.id.tv_input)).setText(phone);
        ((TextView) login.findViewById(R.id.edt_pwd)).setText(pwd);
    }

    static void confirmPolicy() {
        // Assumes the most recent dialog is the policy dialog that the login page opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void policyDialogLinksTheAgreementAndPolicyBlocksBackAndShowsOnlyOnce() {
        LoginActivity login = openLogin();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertEquals("", LSSpUtil.get("user_policy_read_flag", "", "app_info")); // 同意后才记下
        // Both halves of a Back press are sent, and the dialog is still showing afterwards, so
        // Back cannot dismiss it.
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(policy.isShowing());

        TextView content = policy.findViewById(R.id.tv_content);
        clickSpan(content, "《珈瑞智慧社区用户隐私协议》");
        UserAgreementVisitActivity agreement = App.next(UserAgreementVisitActivity.class);
        WebView web = agreement.findViewById(R.id.webview);
        assertEquals("http://www.vendor.example/app/UserPrivacyAgreement.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, null, new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null)); // 在线页面出错：改用随包的协议
        assertEquals("file:///android_asset/UserPrivacyAgreement.html", shadowOf(web).getLastLoadedUrl());
        clickSpan(content, "《珈瑞智慧社区服务政策》");
        // This page is expected to load the bundled file straight away, with no failed online load
        // first.
        WebView policyWeb = App.next(UserPolicyVisitActivity.class).findViewById(R.id.webview);
        assertEquals("file:///android_asset/UserPrivacyAgreement.html", shadowOf(policyWeb).getLastLoadedUrl());

        policy.findViewById(R.id.tv_confirm).performClick();
        assertFalse(policy.isShowing());
        assertEquals("1", LSSpUtil.get("user_policy_read_flag", "", "app_info"));
        // J13：登录页下方的两个链接
        App.open(login.findViewById(R.id.tv_protocol), UserAgreementVisitActivity.class);
        App.open(login.findViewById(R.id.tv_policy), UserPolicyVisitActivity.class);
        login.finish();
        App.open(MineFragment.getInstance().getView().findViewById(R.id.ll_msg_center), LoginActivity.class);
        // Only one dialog with a tv_content view has ever been shown, so reopening the login page
        // after agreeing does not show the policy again.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_content) != null).count());
    }

    @Test
    public void passwordLoginShowsTheServersErrorUnderThePasswordAndADialogForADisabledAccount() {
        LoginActivity login = openLogin();
        confirmPolicy();
        login.findViewById(R.id.ll_tips_for_login).performClick(); // 使用账号密码登录
        assertEquals(View.GONE, login.findViewById(R.id.btn_req_code).getVisibility());
        type(login, "23800001001", "");
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_input_error).getVisibility()); // 须以 1 开头
        type(login, "13800001001", "abc");
        assertEquals("138 0000 1001", text(login, R.id.tv_input));
        // Three characters leave the button disabled, while the six-character "abc999" below
        // enables it.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, "13800001001", "abc999");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        // The server's message is shown under the password field, not as a toast, and the page
        // stays open for another try.
        TestServer.until(() -> login.findViewById(R.id.tv_pwd_error).getVisibility() == View.VISIBLE);
        assertEquals("账号或密码错误", text(login, R.id.tv_pwd_error));
        assertFalse(login.isFinishing());

        type(login, "13800001003", "abc123"); // 已停用的账号
        login.findViewById(R.id.btn_login).performClick();
        TestServer.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) stop.findViewById(android.R.id.message)).getText().toString().contains("您的账号已被停用"));
        stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(stop.isShowing());
        // Closing the disabled-account dialog leaves no token stored.
        assertEquals("", LSSpUtil.get("user_token", ""));

        type(login, "13800001001", "abc123");
        login.findViewById(R.id.btn_login).performClick();
        App.toast("登录成功！");
        assertTrue(login.isFinishing());
        assertEquals("13800001001", LSSpUtil.get("constants_user_phone", ""));
        TextView name = MineFragment.getInstance().getView().findViewById(R.id.tv_user_name);
        // The Mine page fills the name only after its own request, so this waits for it.
        TestServer.until(() -> name.getText().toString().equals("账号密码"));
    }

    @Test
    public void smsCodeLoginCountsDownAndRefusesAWrongCode() {
        LoginActivity login = openLogin();
        confirmPolicy();
        type(login, "13800001002", "");
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_pwd).getVisibility());
        login.findViewById(R.id.btn_req_code).performClick();
        // The countdown starts once the code request succeeds, and the button stays disabled while
        // it runs.
        TestServer.until(() -> text(login, R.id.btn_req_code).endsWith("S后重新获取"));
        assertFalse(login.findViewById(R.id.btn_req_code).isEnabled());
        String code = TestServer.smsCode("13800001002");
        ((TextView) login.findViewById(R.id.edt_pwd)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        App.toast("请输入正确验证码");
        ((TextView) login.findViewById(R.id.edt_pwd)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        App.toast("登录成功！");
        assertTrue(login.isFinishing());
        assertNotEquals("", LSSpUtil.get("user_token", ""));
    }

    @Test
    public void registersAfterAgreeingThenSetsAPasswordThatLogsIn() {
        LoginActivity login = openLogin();
        confirmPolicy();
        // Register mode starts only after agreeing on the agreement page and returning its result,
        // which changes the title.
        UserAgreementActivity agreement = App.open(login.mTextBarRight, UserAgreementActivity.class); // 注册账号
        agreement.findViewById(R.id.tv_agree).performClick();
        App.returnResult(agreement, login);
        assertEquals("欢迎注册星河乐园", text(login, R.id.tv_login_title));

        type(login, "13800001001", ""); // 已注册的手机号
        login.findViewById(R.id.btn_req_code).performClick();
        TestServer.until(() -> TestServer.smsCode("13800001001") != null);
        ((TextView) login.findViewById(R.id.edt_pwd)).setText(TestServer.smsCode("13800001001"));
        login.findViewById(R.id.btn_login).performClick();
        // A number that is already registered is refused at the code step, with the error shown
        // under the code field.
        TestServer.until(() -> text(login, R.id.tv_pwd_error).equals("手机号已被注册"));

        type(login, "13800001004", "");
        login.findViewById(R.id.btn_req_code).performClick();
        TestServer.until(() -> TestServer.smsCode("13800001004") != null);
        ((TextView) login.findViewById(R.id.edt_pwd)).setText(TestServer.smsCode("13800001004"));
        login.findViewById(R.id.btn_login).performClick();
        // After a new number's code is accepted, the same page becomes a set-password step, and
        // tv_input and edt_pwd act as the two password fields.
        TestServer.until(() -> text(login, R.id.btn_login).equals("确认")); // 设置密码

        // A letters-only password is refused for its format, and two different entries are refused
        // as a mismatch; only "abc456" twice succeeds.
        type(login, "abcdefg", "abcdefg");
        login.findViewById(R.id.btn_login).performClick();
        App.toast("您的密码格式有误");
        type(login, "abc456", "abc457");
        login.findViewById(R.id.btn_login).performClick();
        App.toast("您两次密码输入不一致");
        type(login, "abc456", "abc456");
        login.findViewById(R.id.btn_login).performClick();
        App.toast("密码设置成功");
        // A successful password setup opens the join guide and closes the login page.
        App.next(JoinPartGuideActivity.class);
        assertTrue(login.isFinishing());

        App.login("13800001004", "abc456");
        // The new account's nickname is "用户" followed by the last four digits, so 13800001004
        // gives "用户1004".
        assertEquals("用户1004", LSSpUtil.get("constants_user_nick_name", ""));
    }

    @Test
    public void logsOutFromMineAndFromTheAccountSettings() {
        App.login("13800001001", "abc123");
        MineFragment mine = MineFragment.getInstance();
        ((FragmentsActivity) mine.getActivity()).viewPager.setCurrentItem(3, false);
        mine.getView().findViewById(R.id.tv_quit_login).performClick();
        App.drainStarted();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.toast("退出成功！");
        App.next(LoginActivity.class);
        assertEquals("", LSSpUtil.get("user_token", ""));
        // After logging out, the Mine page shows "-" in place of the name.
        assertEquals("-", ((TextView) mine.getView().findViewById(R.id.tv_user_name)).getText().toString());

        App.login("13800001001", "abc123");
        ((FragmentsActivity) mine.getActivity()).viewPager.setCurrentItem(3, false);
        UserSetActivity set = App.open(mine.getView().findViewById(R.id.cl_user), UserSetActivity.class);
        set.findViewById(R.id.tv_quit_login).performClick(); // 退出登录
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.toast("退出成功！");
        App.next(LoginActivity.class);
        // Logging out from the settings page also closes that page, besides opening the login
        // page.
        assertTrue(set.isFinishing());
        assertEquals("", LSSpUtil.get("user_token", ""));
    }
}
