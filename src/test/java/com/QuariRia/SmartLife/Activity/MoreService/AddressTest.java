/*
 * Robolectric tests drive the delivery-address screens against the shared TestServer for two
 * seeded users. The first test opens the address list from the Mine page, edits an address,
 * creates addresses, and then moves a room address to another community. Creating an address
 * exercises validation, the region wheel and the community wheels. The second test uses the older
 * chooser that is reached from OrderConfirmActivity: it deletes a row, picks another, and checks
 * the confirmation page. The helpers wheel, form and save are shared by these steps, and polls
 * counts the input-polling threads that open forms leave running.
 */
package com.QuariRia.SmartLife.Activity.MoreService;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.Order.OrderConfirmActivity;
import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.module.address.AddressActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J55 收货地址（用户 13800007007、7008）：列表、编辑、新建（省市区和小区的选择、其他小区），旧版地址列表的删除和选择。 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @BeforeClass
    public static void server() {
        // Touches the shared server before any test, so it exists before the first login request.
        TestServer.get();
    }

    /** Picks the item in the dialog's picker wheel under the frame, once the wheel is there. */
    static void wheel(Dialog picker, int frame, String item) {
        // The wheel is added to its frame later, so the frame must have a child before the lookup
        // below can work.
        TestServer.until(() -> ((ViewGroup) picker.findViewById(frame)).getChildCount() > 0);
        // The ListView is taken as the second child of the frame's first child, so this depends on
        // the picker's view layout.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(frame)).getChildAt(0)).getChildAt(1);
        // Every position whose item equals the text is clicked. If nothing matches, the wheel
        // keeps its current item without failing.
        for (int i = 0; i < list.getCount(); i++) if (item.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        App.idle();
    }

    /** The threads of open forms that look at the input every 500 ms (ShippingAddressCreateActivity.initData). */
    static long polls() {
        // Counts live threads whose stack holds a frame from a lambda in
        // ShippingAddressCreateActivity.initData. Comparing the count before opening a form with
        // the count after destroying it shows whether that form's polling thread ended.
        return Thread.getAllStackTraces().values().stream().filter(frames -> Arrays.stream(frames).anyMatch(f ->
                f.getClassName().equals(ShippingAddressCreateActivity.class.getName()) && f.getMethodName().startsWith("lambda$initData"))).count();
    }

    static ShippingAddressCreateActivity form(AddressActivity addresses, View clicked, String name, String phone) {
        ShippingAddressCreateActivity form = App.open(clicked, ShippingAddressCreateActivity.class);
        // Name and phone are typed only after this wait, so they are not set on a form that is
        // still loading.
        TestServer.until(() -> form.bRegionInitFlag); // region.txt 读入后才能选地区
        ((TextView) form.findViewById(R.id.edt_name)).setText(name);
        ((TextView) form.findViewById(R.id.edt_phone)).setText(phone);
        return form;
    }

    static void save(ShippingAddressCreateActivity form, String toast) {
        form.findViewById(R.id.tv_commit).performClick();
        // The form finishes only after a successful save, so this waits for that before expecting
        // the toast.
        TestServer.until(form::isFinishing);
        App.toast(toast);
    }

    @Test
    public void j55ListsEditsAndCreatesAddressesInARoomOrAnotherCommunity() {
        FragmentsActivity main = App.login("13800007007", "abc123");
        // Page 3 is the one that hosts MineFragment, whose service list contains the address
        // entry.
        main.viewPager.setCurrentItem(3, false);
        App.idle();
        AddressActivity addresses = App.open(App.row(MineFragment.getInstance().getView().findViewById(R.id.recy_service), "收货地址")
                .findViewById(R.id.layout_property), AddressActivity.class);
        ViewGroup list = addresses.findViewById(R.id.recycleview);
        App.shows(App.row(list, "订单七"), "房屋地址", "浙江省杭州市西湖区示例小区1幢1单元101");
        App.shows(App.row(list, "七的同事"), "收货地址", "浙江省杭州市西湖区文一西路1号");
        assertTrue(!App.row(list, "订单七").findViewById(R.id.tv_edit).isShown()); // 房屋地址不能编辑

        // 编辑：其它小区的地址
        long polls = polls();
        ShippingAddressCreateActivity edit = form(addresses, App.row(list, "七的同事").findViewById(R.id.tv_edit), "七的朋友", "13800007017");
        assertEquals("文一西路1号", App.text(edit, R.id.edt_other_part));
        ((TextView) edit.findViewById(R.id.edt_other_part)).setText("文一西路2号");
        save(edit, "修改成功");
        // The test drives onDestroy itself, because the polling thread is expected to stop only
        // once the form is destroyed.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(edit);
        TestServer.until(() -> polls() == polls); // 关闭的表单不再每 500 ms 查看输入
        App.back(addresses);
        App.shows(App.row(list, "七的朋友"), "13800007017", "浙江省杭州市西湖区文一西路2号");

        // 新建：检查，北京市没有小区（其他小区，填写地址）
        ShippingAddressCreateActivity create = form(addresses, addresses.mTextBarRight, "", "");
        // Each row holds a name, a phone and the expected toast. The cases check an empty name, a
        // phone that fails the format check, and then a valid pair with no address chosen, so each
        // click reports the first field that fails.
        for (String[] wrong : new String[][]{{"", "", "请输入收货人"}, {"小七", "12345", "请输入正确手机号"}, {"小七", "13800007027", "请选择收货地址"}}) {
            ((TextView) create.findViewById(R.id.edt_name)).setText(wrong[0]);
            ((TextView) create.findViewById(R.id.edt_phone)).setText(wrong[1]);
            create.findViewById(R.id.tv_commit).performClick();
            App.toast(wrong[2]);
        }
        create.findViewById(R.id.ll_region).performClick();
        Dialog regions = ShadowDialog.getLatestDialog();
        wheel(regions, R.id.fl_province, "北京市");
        // Only the province wheel is changed, so city and district keep their first items, giving
        // "北京市,北京市,东城区".
        regions.findViewById(R.id.tv_complete).performClick();
        assertEquals("北京市,北京市,东城区", App.text(create, R.id.tv_region));
        create.findViewById(R.id.ll_part).performClick();
        // With no community in this region, the form shows the toast and switches to the free-text
        // field for another community.
        App.toast("该城市还没有示例智慧社区！");
        TestServer.until(() -> create.findViewById(R.id.edt_other_part).isShown());
        assertEquals("其他小区", App.text(create, R.id.tv_part));
        ((TextView) create.findViewById(R.id.edt_other_part)).setText("长安街1号");
        save(create, "添加成功");

        // 新建：杭州市的小区、楼栋、单元、房屋
        ShippingAddressCreateActivity room = form(addresses, addresses.mTextBarRight, "小七", "13800007027");
        room.findViewById(R.id.ll_region).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_complete).performClick(); // 默认：浙江省 杭州市 上城区
        App.idle();
        Dialog parts;
        // The App.idle inside the lock is what lets the dialog lay out before the server can
        // answer.
        synchronized (TestServer.get()) { // 同真机：小区列表的应答在弹窗首次布局后才到（应答线程 post 到弹窗的列表）
            room.findViewById(R.id.ll_part).performClick();
            parts = ShadowDialog.getLatestDialog();
            App.idle();
        }
        wheel(parts, R.id.fl_part_name, "示例小区"); // 楼栋、单元、房屋默认选第一个
        // Waits for the room wheel, the last one to fill, so that Complete submits a community,
        // building, unit and room.
        TestServer.until(() -> ((ViewGroup) parts.findViewById(R.id.fl_room_name)).getChildCount() > 0);
        parts.findViewById(R.id.tv_complete).performClick();
        assertEquals("示例小区 1幢 1单元 101", App.text(room, R.id.tv_part));
        save(room, "添加成功");
        App.back(addresses);
        // The first address is built from the region plus free text, and the second from the
        // region plus community, building, unit and room.
        App.shows(list, "北京市北京市东城区长安街1号", "浙江省杭州市上城区示例小区1幢1单元101");

        // 编辑：房屋改为其他小区，原来的小区、楼栋、单元、房屋不再随地址提交
        ShippingAddressCreateActivity moved = form(addresses, App.row(list, "浙江省杭州市上城区示例小区1幢1单元101").findViewById(R.id.tv_edit), "小七", "13800007027");
        moved.findViewById(R.id.ll_region).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_complete).performClick();
        App.idle();
        Dialog other;
        synchronized (TestServer.get()) {
            moved.findViewById(R.id.ll_part).performClick();
            other = ShadowDialog.getLatestDialog();
            App.idle();
        }
        TestServer.until(() -> ((ViewGroup) other.findViewById(R.id.fl_part_name)).getChildCount() > 0);
        other.findViewById(R.id.tv_complete).performClick(); // 默认：其他小区
        ((TextView) moved.findViewById(R.id.edt_other_part)).setText("文三路9号");
        save(moved, "修改成功");
        App.back(addresses);
        // The result is the region "浙江省杭州市上城区" followed by the free text "文三路9号", with no room
        // parts.
        App.shows(list, "浙江省杭州市上城区文三路9号");
    }

    @Test
    public void theLegacyAddressListDeletesAndChoosesForTheLegacyOrderConfirmation() {
        App.login("13800007008", "abc123");
        // The legacy confirmation page is built directly, without navigating to it.
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class).setup().get();
        ShippingAddressChosenActivity chosen = App.open(confirm.findViewById(R.id.ll_choose_address), ShippingAddressChosenActivity.class);
        ViewGroup list = chosen.findViewById(R.id.ll_main);
        // The legacy list shows the province string with its commas, followed by the address.
        App.shows(list, "订单八", "八的家人", "浙江省,杭州市,西湖区示例小区1幢1单元102");
        // The old row view is kept, so that a refetched list can be recognised as a new view
        // instance.
        View before = App.row(list, "订单八");
        App.row(list, "八的家人").findViewById(R.id.tv_delete).performClick();
        App.toast("删除成功");
        TestServer.until(() -> App.find(list, "八的家人") == null && App.row(list, "订单八") != before); // 重新取回的列表
        synchronized (TestServer.get()) { // 下拉刷新的列表未到时点选还显示着的一行
            chosen.mSmartRefreshLayout.autoRefresh();
            App.idle();
            App.row(list, "订单八").findViewById(R.id.con).performClick();
        }
        // The result carries only the address part, and the province comes in its own extra; the
        // confirmation page then joins the two.
        assertEquals("文三路8号", shadowOf(chosen).getResultIntent().getStringExtra("address"));
        App.returnResult(chosen, confirm);
        assertEquals(Arrays.asList("订单八", "13800007008", "浙江省,杭州市,西湖区文三路8号"),
                Arrays.asList(App.text(confirm, R.id.tv_name), App.text(confirm, R.id.tv_phone), App.text(confirm, R.id.tv_address)));
    }
}
