/*
 * Robolectric tests for property services on rooms of the 1380000300x accounts: announcements,
 * complaints and suggestions, repairs, platform feedback, calling the office, and the located
 * city's weather. module() and rows() are also imported statically by BillTest. The server is
 * seeded per room, and PropertyApi.replyAdvice and handleRepair change it during a test to play
 * the office acting while the app is open. App.settle is called before such a change so that no
 * earlier reply can arrive late and overwrite the new state. Lists are read through rows(), which
 * waits for the expected count, and row(), which joins a row's type, title and optional state.
 * Detail screens are opened with openRow() and cancelled through cancel().
 */
package com.QuariRia.SmartLife.Activity.Part;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.Part.Announcement.AnnouncementActivity;
import com.QuariRia.SmartLife.Activity.Part.Announcement.AnnouncementDetailActivity;
import com.QuariRia.SmartLife.Activity.MoreService.DefaultActivity;
import com.QuariRia.SmartLife.Activity.Part.Feedback.CreateFeedbackActivity;
import com.QuariRia.SmartLife.Activity.Part.Feedback.FeedBackActivity;
import com.QuariRia.SmartLife.Activity.Part.Feedback.FeedbackDetailActivity;
import com.QuariRia.SmartLife.Activity.Part.Repairs.CreateRepairActivity;
import com.QuariRia.SmartLife.Activity.Part.Repairs.RepairActivity;
import com.QuariRia.SmartLife.Activity.Part.Repairs.RepairDetailActivity;
import com.QuariRia.SmartLife.Activity.PhotoSelectorActivity;
import com.QuariRia.SmartLife.Activity.SuggestActivity;
import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.server.PropertyApi;
import com.QuariRia.SmartLife.server.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.QuariRia.SmartLife.App.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 物业服务：公告、反馈、报修、平台意见、联系物业、定位与天气（用户 1380000300x 的房屋）。 */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @After
    public void idle() {
        App.idle(); // ButterKnife 的防连点标志在主线程上复位，留到下个测试会吞掉点击
    }

    /** The home module grid's cell: 0 公告, 1 反馈, 2 报修, 3 缴费, 4 全部. */
    static View module(int i) {
        // getChildAt only returns laid-out children, so this needs the home page and its grid on
        // screen.
        RecyclerView grid = CommunityFragment.getInstance().getView().findViewById(R.id.recy_module);
        return grid.getChildAt(i).findViewById(R.id.layout_property);
    }

    /** The rows of the screen's list once it holds count items. */
    static List<View> rows(Activity a, int id, int count) { return App.rows(a.findViewById(id), count); }

    /** A dialog's view (the latest dialog shown). */
    /** Row i of a list screen: "type title state". */
    static String row(List<View> r, int i, int stateId) {
        // A stateId of 0 leaves out the third field. Repair rows use that, since their status is
        // already shown in tv_type.
        View v = r.get(i);
        return App.text(v, R.id.tv_type) + " " + App.text(v, R.id.tv_title) + (stateId == 0 ? "" : " " + App.text(v, stateId));
    }

    static <T extends Activity> T openRow(List<View> r, int i, Class<T> cls) {
        return App.open(r.get(i).findViewById(R.id.layout_property), cls);
    }

    /** Confirms the detail's 取消 dialog. */
    static void cancel(Activity detail, String question) {
        // A null question skips the title check, as in the repair tests. The confirm button is
        // pressed either way.
        detail.findViewById(R.id.tv_cancel).performClick();
        if (question != null) assertEquals(question, ((TextView) dialogView(R.id.tv_title)).getText().toString());
        dialogView(R.id.tv_confirm).performClick();
    }

    @Test
    public void readsAnnouncementsFilteredByTypeAndMarksThemRead() {
        // Logs in with the seeded account and picks room 301, whose announcements are checked
        // below.
        FragmentsActivity main = App.login("13800003001", "abc123");
        App.pickRoom(main, "3幢1单元301");
        AnnouncementActivity list = App.open(module(0), AnnouncementActivity.class);
        List<View> r = rows(list, R.id.recy_notifications, 3);
        assertEquals("提示 夏季防暑温馨提示 阅读5", row(r, 0, R.id.tv_read_count));
        // A grey title (#999999) marks an announcement the user has already read.
        assertEquals(Color.parseColor("#999999"), ((TextView) r.get(0).findViewById(R.id.tv_title)).getCurrentTextColor()); // 已读
        assertEquals("紧急 停电紧急通知 阅读30 2024-05-07 18:00", row(r, 1, R.id.tv_read_count) + " " + App.text(r.get(1), R.id.tv_time));
        assertEquals("通知 物业费收缴通知 阅读12", row(r, 2, R.id.tv_read_count));

        AnnouncementDetailActivity detail = openRow(r, 1, AnnouncementDetailActivity.class);
        // Opening the detail counts a read, so 30 becomes 31 both here and in the list after going
        // back.
        assertEquals("停电紧急通知 明日8:00-12:00小区停电检修，请提前做好准备。 阅读31", App.text(detail, R.id.tv_title) + " "
                + App.text(detail, R.id.tv_content) + " " + App.text(detail, R.id.tv_read_count));

        App.back(list);
        assertEquals("紧急 停电紧急通知 阅读31", row(r, 1, R.id.tv_read_count));

        list.mTextTitle.performClick(); // 类型筛选：紧急（服务器记下了已读和阅读数）
        dialogView(R.id.tv_urge).performClick();
        // The type filter reloads from the server, so the test waits until the list holds the one
        // urgent row with the new count.
        TestServer.until(() -> "紧急 停电紧急通知 阅读31".equals(row(rows(list, R.id.recy_notifications, 1), 0, R.id.tv_read_count)));
        assertEquals(Color.parseColor("#999999"), ((TextView) rows(list, R.id.recy_notifications, 1).get(0).findViewById(R.id.tv_title)).getCurrentTextColor());
    }

    /** Photos: one from the camera (TakePhotoActivity), four from the gallery (PhotoSelectorActivity), one deleted again (PhotoViewActivity). */
    static void addPhotos(Activity form) throws IOException {
        // Registers two cameras and grants camera and storage permissions, so both the camera path
        // and the gallery path can run.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.img_0).performClick();
        App.takePhoto(dialogView(R.id.tv_take_photo), form);

        // Each gallery image gets a MediaStore row and a small file written at that row's DATA
        // path, so the selector has real files to list. mkdirs creates any missing parent folder.
        for (int i = 1; i <= 5; i++) { // 相册里的 5 张图片
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".jpg");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            try (Cursor c = form.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                c.moveToFirst();
                File file = new File(c.getString(0));
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), ("photo" + i).getBytes());
            }
        }
        form.findViewById(R.id.img_1).performClick();
        PhotoSelectorActivity selector = App.open(dialogView(R.id.tv_select_photo), PhotoSelectorActivity.class);
        // Taps rows 1 to 5 of the six rows. That is five taps against a limit of four, which
        // produces the toast. The idle between taps keeps the click debounce from dropping taps.
        for (int i = 1; i <= 5; i++) {
            rows(selector, R.id.recy_photos, 6).get(i).performClick();
            App.idle();
        }
        App.toast("最多只能选择4张图片！");
        selector.mTextBarRight.performClick();
        App.returnResult(selector, form);

        // One camera photo plus four gallery photos, minus the one deleted here, leaves four. That
        // is why the detail later shows img_3 but not img_4.
        PhotoViewActivity view = App.open(form.findViewById(R.id.img_0), PhotoViewActivity.class);
        view.findViewById(R.id.img_fore).performClick();
        dialogView(R.id.tv_delete).performClick();
        App.returnResult(view, form);
    }

    @Test
    public void submitsAComplaintWithPhotosThatTheListAndDetailShow() throws IOException {
        FragmentsActivity main = App.login("13800003001", "abc123");
        App.pickRoom(main, "3幢1单元301");
        FeedBackActivity list = App.open(module(1), FeedBackActivity.class);
        TestServer.until(() -> list.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        CreateFeedbackActivity form = App.open(list.mImgRight, CreateFeedbackActivity.class);
        form.findViewById(R.id.cl_type).performClick();
        dialogView(R.id.tv_complain).performClick();
        TextView content = form.findViewById(R.id.tv_content);
        // The text is 51 characters, one over the 50 limit, so the counter reads 51/50 and the
        // submit button turns off.
        content.setText("电梯经常停运，影响老人出行，请尽快安排检修。电梯经常停运，影响老人出行，请尽快安排检修。超出了五十个字");
        assertEquals("51/50", App.text(form, R.id.tv_show_text_length));
        TestServer.until(() -> !form.findViewById(R.id.tv_submit).isEnabled());
        content.setText("电梯经常停运，影响老人出行，请尽快安排检修。");
        TestServer.until(() -> form.findViewById(R.id.tv_submit).isEnabled());
        addPhotos(form);
        form.findViewById(R.id.tv_submit).performClick();
        // The form finishes only after the upload answers, so the test waits for it.
        TestServer.until(form::isFinishing);

        App.back(list);
        List<View> r = rows(list, R.id.recy_feedback, 1);
        assertEquals("投诉 电梯经常停运，影响老人出行，请尽快安排检修。 等待响应", row(r, 0, R.id.tv_response));
        FeedbackDetailActivity detail = openRow(r, 0, FeedbackDetailActivity.class);
        TestServer.until(() -> "投诉-等待响应".equals(App.text(detail, R.id.tv_response_state)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_3).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.img_4).getVisibility());
        PhotoViewActivity photo = App.open(detail.findViewById(R.id.img_0), PhotoViewActivity.class);
        // In a submitted feedback the photo viewer hides its delete control.
        assertEquals(View.GONE, photo.findViewById(R.id.img_fore).getVisibility()); // 只能查看
    }

    @Test
    public void tracksFeedbackSeesTheOfficeReplyUrgesAndCancels() {
        // The reply is posted before login, so the list shows feedback 3002 as answered on its
        // first load.
        PropertyApi.replyAdvice(TestServer.get(), 3002, "已通知施工方夜间停工");
        FragmentsActivity main = App.login("13800003001", "abc123");
        App.pickRoom(main, "3幢1单元302");
        FeedBackActivity list = App.open(module(1), FeedBackActivity.class);
        List<View> r = rows(list, R.id.recy_feedback, 3);
        assertEquals("建议 小区门禁经常失灵 等待响应", row(r, 0, R.id.tv_response));
        assertEquals("投诉 夜间施工噪音太大 已响应", row(r, 1, R.id.tv_response));
        assertEquals("建议 希望增加儿童游乐设施 等待响应", row(r, 2, R.id.tv_response));

        FeedbackDetailActivity answered = openRow(r, 1, FeedbackDetailActivity.class);
        List<View> reply = rows(answered, R.id.recy_response, 1);
        assertEquals("物业示例小区物业服务中心 已通知施工方夜间停工", App.text(reply.get(0), R.id.tv_part) + " " + App.text(reply.get(0), R.id.tv_content));
        // Answered feedback hides the bottom bar, leaving no urge or cancel control.
        assertEquals(View.GONE, answered.findViewById(R.id.ll_bottom).getVisibility());

        FeedbackDetailActivity waiting = openRow(r, 2, FeedbackDetailActivity.class);
        // The urge button turns on only after the detail has loaded. Urging then finishes the
        // screen.
        TestServer.until(() -> waiting.findViewById(R.id.tv_urge).isEnabled());
        waiting.findViewById(R.id.tv_urge).performClick();
        TestServer.until(waiting::isFinishing);
        App.back(list);
        FeedbackDetailActivity urged = openRow(rows(list, R.id.recy_feedback, 3), 2, FeedbackDetailActivity.class);
        TestServer.until(() -> "已催促".equals(App.text(urged, R.id.tv_urge)));
        assertFalse(urged.findViewById(R.id.tv_urge).isEnabled());
        // Cancelling after an urge still works, and the list later shows this item as cancelled.
        cancel(urged, "是否取消反馈");
        TestServer.until(urged::isFinishing);
        App.back(list);

        FeedbackDetailActivity late = openRow(rows(list, R.id.recy_feedback, 3), 0, FeedbackDetailActivity.class);
        TestServer.until(() -> late.findViewById(R.id.tv_urge).isEnabled());
        App.settle(); // 列表 onResume 的刷新和详情都已答复，不会晚于回复后的列表到达
        PropertyApi.replyAdvice(TestServer.get(), 3003, "门禁已检修"); // 物业在此期间已回复
        // Feedback 3003 was answered after its detail loaded, so the server refuses the urge.
        late.findViewById(R.id.tv_urge).performClick();
        App.toast("催促失败！");

        App.back(list);
        // Going back reloads the list, and the answered item turns to responded.
        TestServer.until(() -> "建议 小区门禁经常失灵 已响应".equals(row(rows(list, R.id.recy_feedback, 3), 0, R.id.tv_response)));
        assertEquals("建议 希望增加儿童游乐设施 已取消", row(rows(list, R.id.recy_feedback, 3), 2, R.id.tv_response));
    }

    @Test
    public void createsARepairWithAVisitTimeThatTheListShows() {
        FragmentsActivity main = App.login("13800003001", "abc123");
        App.pickRoom(main, "3幢1单元301");
        RepairActivity list = App.open(module(2), RepairActivity.class);
        TestServer.until(() -> list.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        assertEquals("您还没有发起过报修", App.text(list, R.id.tv_empty));
        CreateRepairActivity form = App.open(list.mImgRight, CreateRepairActivity.class);
        ((TextView) form.findViewById(R.id.tv_content)).setText("卫生间天花板渗水");
        TestServer.until(() -> form.findViewById(R.id.tv_submit).isEnabled());
        form.findViewById(R.id.tv_submit).performClick(); // 未选上门时间
        // Submitting without a visit time fails on the server side, as the toast shows.
        App.toast("新增失败！");

        form.findViewById(R.id.cl_visit).performClick();
        // The day and hour wheels are found by layout position inside fl_time and fl_hour.
        ListView days = (ListView) ((ViewGroup) ((ViewGroup) dialogView(R.id.fl_time)).getChildAt(0)).getChildAt(1);
        days.performItemClick(null, 2, 2); // 明天
        ListView hours = (ListView) ((ViewGroup) ((ViewGroup) dialogView(R.id.fl_hour)).getChildAt(0)).getChildAt(1);
        hours.performItemClick(null, 9, 9);
        dialogView(R.id.tv_complete).performClick();
        // The expected visit is now plus 86400000 ms (one day) with hour 9 as a one-hour slot,
        // "09:00 - 10:00". This assumes the test does not run across midnight.
        String visit = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + " 09:00 - 10:00";
        assertEquals(visit, App.text(form, R.id.tv_visit));
        form.findViewById(R.id.tv_submit).performClick();
        TestServer.until(form::isFinishing);
        // Checks the visit time that was stored on the server, not just the one shown on the form.
        assertEquals(visit, StubServer.str(TestServer.get().find("repairs", "content", "卫生间天花板渗水"), "visit_time"));

        App.back(list);
        assertEquals("待处理 卫生间天花板渗水", row(rows(list, R.id.recy_feedback, 1), 0, 0));
    }

    @Test
    public void followsRepairsTheOfficeHandlesUrgesAndCancelsThem() {
        // Repair 3002 is handled on the server before login, so it is listed as done.
        PropertyApi.handleRepair(TestServer.get(), 3002, 2);
        FragmentsActivity main = App.login("13800003001", "abc123");
        App.pickRoom(main, "3幢1单元302");
        RepairActivity list = App.open(module(2), RepairActivity.class);
        List<View> r = rows(list, R.id.recy_feedback, 3);
        assertEquals("待处理 电梯异响", row(r, 0, 0));
        assertEquals("已完成 楼道灯不亮", row(r, 1, 0));
        RepairDetailActivity done = openRow(r, 1, RepairDetailActivity.class);
        TestServer.until(() -> "报修状态：已完成".equals(App.text(done, R.id.tv_response_state)));
        assertEquals(View.GONE, done.findViewById(R.id.ll_bottom).getVisibility());

        RepairDetailActivity leak = openRow(r, 2, RepairDetailActivity.class);
        TestServer.until(() -> "报修状态：待处理".equals(App.text(leak, R.id.tv_response_state))); // 详情到了才催促：晚到的详情会盖掉“已催促”
        leak.findViewById(R.id.tv_urge).performClick();
        TestServer.until(() -> "已催促".equals(App.text(leak, R.id.tv_urge)));
        // The office finishes repair 3001 after it was urged, so cancelling it is refused.
        PropertyApi.handleRepair(TestServer.get(), 3001, 2); // 物业在此期间已完成维修
        cancel(leak, null);
        App.toast("取消失败！");

        RepairDetailActivity lift = openRow(r, 0, RepairDetailActivity.class);
        TestServer.until(() -> lift.findViewById(R.id.tv_urge).isEnabled());
        cancel(lift, null);
        TestServer.until(lift::isFinishing);
        App.back(list);
        // The cancelled repair drops out of the list, leaving two rows, and the refused one now
        // shows as done.
        r = rows(list, R.id.recy_feedback, 2);
        assertEquals("已完成 楼道灯不亮", row(r, 0, 0));
        assertEquals("已完成 厨房水管漏水", row(r, 1, 0));
    }

    @Test
    public void allModulesOfAUserWhoseRoomIsStillUnderReviewArePlaceholders() {
        // This account's only room is still under review, so every module opens the placeholder
        // screen.
        App.login("13800003002", "abc123");
        CommunityAllModulesActivity all = App.open(module(4), CommunityAllModulesActivity.class);
        DefaultActivity repairs = App.open(all.findViewById(R.id.cl_repairs), DefaultActivity.class);
        assertEquals("报修 您还未加入小区~", repairs.mTextTitle.getText() + " " + App.text(repairs, R.id.tv_module_info));
    }

    @Test
    public void sendsPlatformFeedbackFromMine() {
        FragmentsActivity main = App.login("13800003001", "abc123");
        main.viewPager.setCurrentItem(3, false);
        App.idle();
        RecyclerView services = MineFragment.getInstance().getView().findViewById(R.id.recy_service);
        // Service cell 3 on the Mine page opens the suggestion screen.
        SuggestActivity suggest = App.open(services.getChildAt(3).findViewById(R.id.layout_property), SuggestActivity.class);
        // Submitting empty text only toasts. The screen stays open until text is entered.
        suggest.findViewById(R.id.tv_submit).performClick();
        App.toast("请输入您的意见或建议");
        ((TextView) suggest.findViewById(R.id.edt_content)).setText("希望增加夜间模式");
        suggest.findViewById(R.id.tv_submit).performClick();
        App.toast("提交成功，感谢您的反馈！");
        assertTrue(suggest.isFinishing());
        // The stored suggestion is tied to the signed-in user's id.
        assertEquals("3001", StubServer.str(TestServer.get().find("platform_advices", "content", "希望增加夜间模式"), "user_id"));
    }

    @Test
    public void callsTheOfficeOfTheRoomOrToastsThatItLeftNoNumber() {
        FragmentsActivity main = App.login("13800003004", "abc123");
        App.pickRoom(main, "3幢1单元306");
        View call = CommunityFragment.getInstance().getView().findViewById(R.id.btn_service);
        // The first room's office has a number, so tapping call starts a dial intent without
        // placing a call.
        call.performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0571-86000000", dial.getAction() + " " + dial.getData());
        App.pickRoom(main, "4幢2单元401");
        // The second room's office left no number, so tapping call only toasts.
        call.performClick();
        App.toast("当前小区未留下联系方式~");
    }

    @Test
    public void theHeaderShowsTheLocatedCityAndItsWeather() {
        // Location permissions are granted before the app starts, so the first locate can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        try {
            // The located city is set through the location.city property before each locate. The
            // finally block clears it so no later test sees it.
            System.setProperty("location.city", "杭州市");
            App.start();
            View header = CommunityFragment.getInstance().getView();
            TestServer.until(() -> "天气情况：多云".equals(((TextView) header.findViewById(R.id.tv_weather)).getText().toString()));
            assertEquals("浙江省·杭州市", App.text(header, R.id.tv_location));
            assertEquals("室外温度：26°c    |    室外风况：东南风3级", App.text(header, R.id.tv_temp_wind));

            System.setProperty("location.city", "宁波市");
            // Tapping the location row locates again, and the weather then follows the new city.
            header.findViewById(R.id.ll_location).performClick();
            TestServer.until(() -> "天气情况：小雨".equals(((TextView) header.findViewById(R.id.tv_weather)).getText().toString()));
            assertEquals("浙江省·宁波市 室外温度：22°c    |    室外风况：东风4级", App.text(header, R.id.tv_location) + " " + App.text(header, R.id.tv_temp_wind));

            // With an empty city, locating fails, the location text reads "定位失败" and the weather
            // line is hidden.
            System.setProperty("location.city", "");
            header.findViewById(R.id.ll_location).performClick();
            TestServer.until(() -> "定位失败".equals(((TextView) header.findViewById(R.id.tv_location)).getText().toString()));
            assertEquals(View.GONE, header.findViewById(R.id.tv_weather).getVisibility());
        } finally {
            System.clearProperty("location.city");
        }
    }
}
