/*
 * Walks a 360×740 dp phone through the app, from start to the tabs, login, room choice and
 * bulletins, sending real down and up touch events into each window's root view. After each step
 * the shown view tree is checked: every clickable view and every non-empty text must have a size,
 * lie on the screen and be the view a tap at its centre reaches. touch uses target and inside to
 * fail at once when a tap would miss. check records problems in the shared faults list instead, so
 * every screen is still walked and the test reports all problems together at its end.
 */
package com.QuariRia.SmartLife;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.Part.Announcement.AnnouncementActivity;
import com.QuariRia.SmartLife.Activity.User.LoginActivity;
import com.QuariRia.SmartLife.Adapter.PageFragmentAdapter;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.Fragments.MineFragment;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 360×740 dp 的手机上从启动逐屏点按（真实触摸事件）：每屏显示的控件和文字都有大小、在屏内、不被盖住，点得到。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    /**
     * Filled by check across every screen. JUnit makes a new instance for each test method, so one
     * run's faults never mix with another's.
     */
    private final List<String> faults = new ArrayList<>();

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void everyScreenWithinThreeTouchesOfTheStartCanBeUsedByTouch() {
        // The walk must start logged out, because the message-centre tap below expects the login
        // screen.
        LSSpUtil.clearAll();
        FragmentsActivity main = App.start();
        ViewGroup tabs = main.findViewById(R.id.ll_tab);
        // Tab i must move the pager to page i, and that page's view is checked only after
        // App.settle() has run.
        for (int i = 0; i < 4; i++) {
            touch(tabs.getChildAt(i));
            assertEquals(i, main.viewPager.getCurrentItem());
            App.settle();
            usable("page " + i, ((PageFragmentAdapter) main.viewPager.getAdapter()).getItem(i).getView());
        }
        // The tab bar is checked once, after all four tabs have been tapped.
        usable("tabs", tabs);

        // 我的 → 消息中心 → 登录（隐私政策对话框，账号密码登录）
        App.drainStarted();
        touch(MineFragment.getInstance().getView().findViewById(R.id.ll_msg_center));
        LoginActivity login = App.next(LoginActivity.class);
        // Taken as the policy dialog that the login screen opens. Its confirm button must be
        // tapped before the login form underneath is checked.
        Dialog policy = ShadowDialog.getLatestDialog();
        usable("policy dialog", policy.getWindow().getDecorView());
        touch(policy.findViewById(R.id.tv_confirm));
        usable("login", login.getWindow().getDecorView());
        // Switches to account-and-password entry. The screen is then checked again with the fields
        // filled, so the visible texts have length.
        touch(login.findViewById(R.id.ll_tips_for_login));
        ((TextView) login.findViewById(R.id.tv_input)).setText("13800003001");
        ((TextView) login.findViewById(R.id.edt_pwd)).setText("abc123");
        usable("login by password", login.getWindow().getDecorView());
        touch(login.findViewById(R.id.btn_login));
        // Returns only once login has finished, so the community page below is seen in its
        // logged-in state.
        TestServer.until(login::isFinishing);

        // 社区：选择小区对话框，选中房屋；公告
        main.viewPager.setCurrentItem(0, false);
        App.settle();
        View home = CommunityFragment.getInstance().getView();
        usable("home logged in", home);
        touch(home.findViewById(R.id.tv_part_name));
        Dialog rooms = ShadowDialog.getLatestDialog();
        App.settle();
        usable("room list", rooms.getWindow().getDecorView());
        // The row with the matching text is found in recy_rooms, and its layout_property is
        // tapped. The next assert confirms the choice reached CommunityFragment.strPartDesc.
        touch(App.row(rooms.findViewById(R.id.recy_rooms), "3幢1单元301").findViewById(R.id.layout_property));
        App.settle();
        assertEquals("3幢1单元301", CommunityFragment.strPartDesc);
        usable("home with room", home);
        // Called before each tap that opens an activity, so that App.next then takes the one the
        // tap starts.
        App.drainStarted();
        touch(App.find(home, "公告"));
        usable("bulletins", App.next(AnnouncementActivity.class).getWindow().getDecorView());

        // All faults are joined one per line into the failure message.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** A real tap at the centre of the view, through its window (the decor view hands it to the activity or dialog): it asserts that the tap lands on the view. */
    private void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre is in window coordinates. For example, a view at 20,100 that is 200×48 px is
        // tapped at 120,124.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View hit = target(v.getRootView(), x, y);
        // The hit may be v or a child inside it, or an ancestor that holds v. The ancestor case
        // covers a non-clickable view whose clickable parent takes the tap.
        assertTrue("the tap on " + name(v) + " lands on " + name(hit), hit != null && (inside(hit, v) || inside(v, hit)));
        // Down and up share one time, so this is a zero-length tap at a single point.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        App.idle();
    }

    /**
     * Every shown control (it has a click listener) and text under the root: not 0 px, on the screen (or in a scroller),
     * reached by a tap; a control with room shows a word, an image or a colour (an empty one that code fills is 0 px).
     */
    private void usable(String screen, View root) {
        try {
            // If waiting times out, the AssertionError is swallowed and check still runs. An image
            // that never loads then becomes a fault instead of ending the walk.
            TestServer.until(() -> !loading(root)); // 图片由 Glide 异步载入
        } catch (AssertionError ignored) {
        }
        check(screen, root, false);
    }

    /** A shown control under the view is an image that has none yet. */
    private static boolean loading(View v) {
        if (!v.isShown()) return false;
        if (v instanceof ImageView && v.hasOnClickListeners() && ((ImageView) v).getDrawable() == null) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (loading(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    private void check(String screen, View v, boolean scrolled) {
        if (!v.isShown()) return;
        boolean control = v.hasOnClickListeners();
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        // A control that shows nothing is a fault only if it has a size. An empty 0 px control
        // passes here.
        if (control && !shows(v)) {
            if (v.getWidth() > 0 && v.getHeight() > 0) faults.add(screen + ": " + name(v) + " has no word or image");
        } else if (control || text) {
            Rect r = new Rect();
            int[] at = new int[2];
            v.getLocationInWindow(at);
            View screenRoot = v.getRootView();
            // Once inside a scroller, the off-screen test is skipped, because that content can be
            // scrolled into view.
            if (v.getWidth() == 0 || v.getHeight() == 0) faults.add(screen + ": " + name(v) + " is 0 px");
            else if (!scrolled && (at[0] < 0 || at[0] + v.getWidth() > screenRoot.getWidth()
                    || at[1] < 0 || at[1] + v.getHeight() > screenRoot.getHeight()))
                faults.add(screen + ": " + name(v) + " is off the screen at " + at[0] + "," + at[1]);
            else if (control && v.getGlobalVisibleRect(r) && r.contains(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2)) {
                View hit = target(screenRoot, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
                // This is stricter than touch: the hit must be v or lie in it, and a clickable
                // parent does not count.
                if (hit == null || !inside(hit, v)) faults.add(screen + ": " + name(v) + " is covered by " + name(hit));
            }
        }
        if (v instanceof ViewGroup) {
            // The flag passes down the tree, so every descendant of a scroller or pager is treated
            // as scrolled.
            boolean s = scrolled || v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof AbsListView
                    || v instanceof android.support.v7.widget.RecyclerView || v instanceof android.support.v4.widget.NestedScrollView
                    || v instanceof android.support.v4.view.ViewPager;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(screen, ((ViewGroup) v).getChildAt(i), s);
        }
    }

    /** The view that a tap at (x, y) in the window reaches: the top-most shown clickable view under the point. */
    private static View target(View v, float x, float y) {
        // A view that is invisible or gone takes no tap, and neither does anything under it.
        if (v.getVisibility() != View.VISIBLE) return null;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View hit = target(((ViewGroup) v).getChildAt(i), x, y);
                if (hit != null) return hit;
            }
        // A view that is not clickable yields null, so the search goes on to earlier siblings and
        // then to the parent.
        return v.isClickable() || v.hasOnClickListeners() ? v : null;
    }

    /** The view is the other one or lies in it. */
    private static boolean inside(View view, View other) {
        // Climbs the parents and stops where the parent is no longer a View, at the top of the
        // window.
        for (View p = view; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) if (p == other) return true;
        return false;
    }

    /** The view shows a word, an image or a colour of its own or of a child. */
    private static boolean shows(View v) {
        // Any background counts, whatever its colour.
        if (v.getBackground() != null || v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (((ViewGroup) v).getChildAt(i).isShown() && shows(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    private static String name(View v) {
        if (v == null) return "nothing";
        String id = v.getClass().getSimpleName();
        try {
            // getResourceEntryName throws a RuntimeException for an id that is not in the
            // resources. The name is then just the class.
            if (v.getId() != View.NO_ID) id += " " + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException ignored) {
        }
        return v instanceof TextView ? id + " \"" + ((TextView) v).getText() + "\"" : id;
    }
}
