/*
 * Robolectric tests cover the account-settings screens against the shared TestServer. They change
 * the name, gender and birthday, upload an avatar from the gallery and then from the camera,
 * change the phone number through two SMS checks, change the password, and delete the account.
 * Each test logs in through openSettings with its own seeded number, drives the screens, walks
 * results back with App.returnResult, and checks the stored preferences and the server's user
 * record read through user. Shared helpers enter six-digit codes, pick a wrong code and press the
 * positive button of the latest dialog. Teardown reuses LoginActivityTest.closeScreens.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.GateControl.FaceUpdateByCameraActivity;
import com.QuariRia.SmartLife.Activity.User.Password.PasswordActivity;
import com.QuariRia.SmartLife.Activity.User.Password.PasswordInputPwdActivity;
import com.QuariRia.SmartLife.Activity.User.Password.PasswordResultActivity;
import com.QuariRia.SmartLife.Activity.User.Password.PasswordVerifyCodeActivity;
import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.QuariRia.SmartLife.App.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 账号设置：姓名、性别、生日、头像、手机号、密码、注销账号（J6–J12）。 */
@RunWith(RobolectricTestRunner.class)
public class UserSetActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @After
    public void close() throws InterruptedException {
        // Stops the countdown threads of the phone-change and password-code screens, which these
        // tests open.
        LoginActivityTest.closeScreens();
    }

    /** 登录后从“我的”页点头像进入账号设置。 */
    static UserSetActivity openSettings(String phone) {
        FragmentsActivity main = App.login(phone, "abc123");
        main.viewPager.setCurrentItem(3, false);
        return App.open(MineFragment.getInstance().getView().findViewById(R.id.cl_user), UserSetActivity.class);
    }

    /** 在六格验证码中逐位输入（焦点随输入后移）。 */
    static void typeCode(Activity a, String code) {
        RecyclerView boxes = a.findViewById(R.id.recy_code);
        // Focus starts on the first box, and each append moves focus on to the next box. The inner
        // loop therefore finds the right box for each character; a character is dropped if no box
        // has focus.
        boxes.getChildAt(0).findViewById(R.id.edt_code).requestFocus();
        for (char c : code.toCharArray())
            for (int i = 0; i < 6; i++) {
                EditText box = boxes.getChildAt(i).findViewById(R.id.edt_code);
                if (box.hasFocus()) {
                    box.append(String.valueOf(c));
                    break;
                }
            }
    }

    /**
     * Same rule as in the login test: the result can never match the real code.
     */
    static String wrong(String code) { return code.equals("000000") ? "111111" : "000000"; }

    static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    /**
     * Returns the server's user record for the phone, or null once that user is gone, as the
     * phone-change and delete tests assert.
     */
    static JsonObject user(String phone) { return TestServer.get().find("users", "username", phone); }

    @Test
    public void changesTheNameShownInSettingsAndOnMine() {
        UserSetActivity set = openSettings("13800001005");
        UserNameAlterActivity alter = App.open(set.findViewById(R.id.ll_acount_name), UserNameAlterActivity.class);
        TextView edit = alter.findViewById(R.id.edt_name), ok = alter.findViewById(R.id.btn_acount_name_alter);
        assertFalse(ok.isEnabled()); // 与原名相同
        edit.setText("");
        assertFalse(ok.isEnabled());
        edit.setText("资料新名");
        ok.performClick();
        App.toast("修改成功！");
        App.returnResult(alter, set);
        assertEquals("资料新名", text(set, R.id.tv_acount_name));
        set.onBackPressed();
        // Backing out of settings returns a result to the main screen, which updates the Mine page
        // name.
        App.returnResult(set, MineFragment.getInstance().getActivity());
        assertEquals("资料新名", ((TextView) MineFragment.getInstance().getView().findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void picksGenderAndBirthdayThatTheNextLoginReadsBack() {
        UserSetActivity set = openSettings("13800001005");
        assertEquals("男", text(set, R.id.tv_acount_gender));
        set.findViewById(R.id.ll_acount_gender).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheel is found as the first ListView in the dialog's view tree.
        ListView wheel = find(picker.getWindow().getDecorView(), ListView.class);
        assertEquals("女", wheel.getAdapter().getItem(1));
        // Position 1 holds "女", as asserted just above.
        wheel.performItemClick(wheel.getChildAt(1), 1, 1);
        picker.findViewById(R.id.apply_key_add_dialog_ok).performClick();
        App.toast("修改成功！");
        assertEquals("女", text(set, R.id.tv_acount_gender));

        set.findViewById(R.id.ll_acount_birth).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1995, date.getDatePicker().getYear()); // 从原生日 1995/03/02 开始
        // DatePicker months are zero-based, so 2 means March.
        assertEquals(2, date.getDatePicker().getMonth());
        // Month 4 is May, so the page should show "2001/05/09".
        date.updateDate(2001, 4, 9);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestServer.until(() -> text(set, R.id.tv_acount_birth).equals("2001/05/09"));

        // A fresh login reloads the profile, proving that gender and birthday were saved on the
        // server.
        UserSetActivity again = openSettings("13800001005");
        assertEquals("女", text(again, R.id.tv_acount_gender));
        assertEquals("2001/05/09", text(again, R.id.tv_acount_birth));
    }

    /**
     * Depth-first search in pre-order: returns the view itself if it matches, otherwise the first
     * match among its children in order, otherwise null.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void uploadsACroppedGalleryPhotoAndACameraPhotoAsTheAvatar() throws Exception {
        // Granting storage and camera access up front lets both avatar sources open without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UserSetActivity set = openSettings("13800001005");
        set.findViewById(R.id.ll_bg_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_local).performClick();
        App.idle();
        // The gallery request is an ACTION_GET_CONTENT intent, which the test answers with a file
        // URI.
        Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(set.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes an 80×60 PNG into the cache to stand as the picked photo.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        App.drainStarted();
        // Delivering the picked image as the result opens the crop screen.
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        UserPhotoModifyActivity crop = App.next(UserPhotoModifyActivity.class);
        crop.mTextBarRight.performClick(); // 完成
        App.returnResult(crop, set);
        File cropped = new File(set.getFilesDir(), "SampleCropImage.png");
        // Once the upload finishes, the stored avatar path becomes the cropped file in the files
        // directory.
        TestServer.until(() -> cropped.getPath().equals(LSSpUtil.get("constants_user_head_image", "")));
        String url = user("13800001005").get("head_image").getAsString();
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        // Downloads the URL the server stored for the user and compares its bytes with the cropped
        // file, so the served image is exactly the cropped one.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), served);

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front-facing camera with id 0, so the camera screen has a camera to open.
        ShadowCamera.addCameraInfo(0, front);
        set.findViewById(R.id.ll_bg_user).performClick();
        App.drainStarted();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        App.idle();
        FaceUpdateByCameraActivity camera = App.next(FaceUpdateByCameraActivity.class);
        camera.findViewById(R.id.img_face_capture).performClick();
        App.returnResult(camera, set);
        TestServer.until(() -> ((String) LSSpUtil.get("constants_user_head_image", "")).contains("user_image_"));
        // The camera photo replaces the gallery upload, so the server's URL must differ from the
        // earlier one.
        assertTrue(!url.equals(user("13800001005").get("head_image").getAsString()));
    }

    @Test
    public void changesThePhoneThroughBothSmsChecks() {
        UserSetActivity set = openSettings("13800001006");
        UserPhoneAlterActivity guide = App.open(set.findViewById(R.id.ll_acount_phone), UserPhoneAlterActivity.class);
        // UserPhoneAlterActivity serves every step here: guide, old-number check, new-number input
        // and new-number check, with the step chosen on each launch.
        UserPhoneAlterActivity old = App.open(guide.findViewById(R.id.btn_acount_phone_alter), UserPhoneAlterActivity.class);
        LoginActivityTest.clickSpan(old.findViewById(R.id.tv_acount_phone_number2), "获取验证码");
        TestServer.until(() -> TestServer.smsCode("13800001006") != null);
        String code = TestServer.smsCode("13800001006");
        typeCode(old, wrong(code));
        old.findViewById(R.id.btn_acount_phone_alter).performClick();
        App.toast("验证码错误");
        typeCode(old, code);
        old.findViewById(R.id.btn_acount_phone_alter).performClick();
        UserPhoneAlterActivity input = App.next(UserPhoneAlterActivity.class);
        ((TextView) input.findViewById(R.id.edt_new_phone)).setText("13800001007");
        UserPhoneAlterActivity fresh = App.open(input.findViewById(R.id.btn_acount_phone_alter), UserPhoneAlterActivity.class);
        LoginActivityTest.clickSpan(fresh.findViewById(R.id.tv_acount_phone_number2), "获取验证码");
        TestServer.until(() -> TestServer.smsCode("13800001007") != null);
        typeCode(fresh, TestServer.smsCode("13800001007"));
        fresh.findViewById(R.id.btn_acount_phone_alter).performClick();
        App.toast("手机更改成功！");
        // Results are passed back step by step, each screen finishing in turn until the guide
        // closes.
        App.returnResult(fresh, input);
        App.returnResult(input, old);
        App.returnResult(old, guide);
        assertTrue(guide.isFinishing());
        assertEquals("13800001007", LSSpUtil.get("constants_user_phone", ""));
        assertNull(user("13800001006"));
        // The new number is shown masked as "138****1007".
        assertEquals("138****1007", text(openSettings("13800001007"), R.id.tv_acount_phone));
    }

    @Test
    public void changesThePasswordAfterTheSmsCheck() {
        UserSetActivity set = openSettings("13800001008");
        PasswordActivity start = App.open(set.findViewById(R.id.ll_chg_pwd), PasswordActivity.class);
        assertEquals("138****1008", text(start, R.id.tv_phone_num));
        PasswordVerifyCodeActivity verify;
        synchronized (TestServer.get()) { // 同真机：打开即发的验证码请求在界面首次布局后才有应答
            verify = App.open(start.findViewById(R.id.tv_commit), PasswordVerifyCodeActivity.class);
        }
        TestServer.until(() -> TestServer.smsCode("13800001008") != null); // 打开即发送验证码
        String code = TestServer.smsCode("13800001008");
        typeCode(verify, wrong(code));
        verify.findViewById(R.id.tv_commit).performClick();
        App.toast("验证码错误");
        typeCode(verify, code);
        verify.findViewById(R.id.tv_commit).performClick();
        PasswordInputPwdActivity first = App.next(PasswordInputPwdActivity.class);
        ((TextView) first.findViewById(R.id.edt_new_phone)).setText("abcdefg");
        // A letters-only password is rated too weak, and the commit button stays disabled.
        assertEquals("密码强度过低", text(first, R.id.tv_pwd_error));
        assertFalse(first.findViewById(R.id.tv_commit).isEnabled());
        ((TextView) first.findViewById(R.id.edt_new_phone)).setText("abc456");
        PasswordInputPwdActivity second = App.open(first.findViewById(R.id.tv_commit), PasswordInputPwdActivity.class);
        // The same class is opened again as the confirmation step, with its own title.
        assertEquals("确认新密码", text(second, R.id.tv_title));
        ((TextView) second.findViewById(R.id.edt_new_phone)).setText("abc457");
        second.findViewById(R.id.tv_commit).performClick();
        assertEquals("密码两次输入不匹配", text(second, R.id.tv_pwd_error));
        ((TextView) second.findViewById(R.id.edt_new_phone)).setText("abc456");
        second.findViewById(R.id.tv_commit).performClick();
        PasswordResultActivity result = App.next(PasswordResultActivity.class);
        result.onBackPressed();
        App.returnResult(result, second);
        App.returnResult(second, first);
        App.returnResult(first, verify);
        App.returnResult(verify, start);
        assertTrue(start.isFinishing());
        // Logging in with "abc456" shows that the new password took effect.
        App.login("13800001008", "abc456");
    }

    /** 拦下 System.exit（注销后 restartApp 重启应用），记下是否调用过。 */
    static final class ExitTrap extends SecurityManager {
        /**
         * volatile so that the flag set by whichever thread calls System.exit is seen by the test
         * thread polling it.
         */
        volatile boolean exited;

        /**
         * The empty overrides allow every other permission check, so installing this manager
         * changes only what happens on exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            exited = true;
            // Throwing here stops the exit, and the exception goes back to whoever called
            // System.exit.
            throw new SecurityException("exit " + status);
        }
    }

    /**
     * The delete button starts disabled, counts down from "注销账号(9s)" and is enabled only when the
     * countdown ends; this returns the screen once the button is clickable.
     */
    static DeleteAccountActivity waitForDeleteButton(UserSetActivity set) {
        DeleteAccountActivity delete = App.open(set.findViewById(R.id.ll_account_security), DeleteAccountActivity.class);
        TextView button = delete.findViewById(R.id.tv_delete);
        assertFalse(button.isEnabled());
        TestServer.until(() -> text(delete, R.id.tv_delete).equals("注销账号(9s)"));
        assertFalse(button.isEnabled());
        TestServer.until(button::isEnabled);
        return delete;
    }

    @Test
    public void deletesTheAccountOnlyWithoutRoomsAndAfterTheSmsCheck() {
        // This account still has rooms, so deletion is refused with a dialog and no SMS check.
        DeleteAccountActivity refused = waitForDeleteButton(openSettings("13800001000"));
        refused.findViewById(R.id.tv_delete).performClick();
        TestServer.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您还有未退出的房屋，请退出房屋\n后再进行注销",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        DeleteAccountActivity delete = waitForDeleteButton(openSettings("13800001009"));
        assertEquals("注销后，手机号138****1009绑定的账号及其全部信息将被清空且无法恢复", text(delete, R.id.tv_user_phone_worn));
        delete.findViewById(R.id.tv_delete).performClick();
        TestServer.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        App.drainStarted();
        positive(); // 注销
        UserPhoneAlterActivity check = App.next(UserPhoneAlterActivity.class);
        LoginActivityTest.clickSpan(check.findViewById(R.id.tv_acount_phone_number2), "获取验证码");
        TestServer.until(() -> TestServer.smsCode("13800001009") != null);
        String code = TestServer.smsCode("13800001009");
        typeCode(check, wrong(code));
        check.findViewById(R.id.btn_acount_phone_alter).performClick();
        App.toast("密码验证失败！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 进度框关闭，可以重输
        typeCode(check, code);
        ExitTrap trap = new ExitTrap();
        // The manager is installed only around the final click, and finally removes it even if the
        // wait fails.
        System.setSecurityManager(trap);
        try {
            check.findViewById(R.id.btn_acount_phone_alter).performClick();
            TestServer.until(() -> trap.exited);
        } finally {
            System.setSecurityManager(null);
        }
        // The restart starts an activity carrying the extra "back" set to "restart".
        assertEquals("restart", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("back"));
        assertNull(user("13800001009"));
        assertEquals("", LSSpUtil.get("user_token", ""));
        // The account is gone on the server, the token is cleared, and the Mine page shows "-" for
        // the name.
        assertEquals("-", ((TextView) MineFragment.getInstance().getView().findViewById(R.id.tv_user_name)).getText().toString());
    }
}
