/*
 * Hosts the main screen: four singleton fragments in a ViewPager with a matching tab bar, where
 * tab index equals page index equals PageType ordinal. After the first layout it posts a banner
 * request and checks for an app update; on each resume it fetches red-point state if the user is
 * logged in. SwitchTabEvent moves the pager by PageType ordinal. The static instance points at the
 * live screen and is cleared only by that same instance.
 */
package com.QuariRia.SmartLife.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.PageFragmentAdapter;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseFragment;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Dialogs.UpdateDialog;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.data.event.SwitchTabEvent;
import com.QuariRia.SmartLife.data.pref.UserHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/* 主界面：社区 / 优选 / 邻里 / 我的 四页 + 底部标签栏 */
public class FragmentsActivity extends BaseActivity {

    /* 页面顺序即 ViewPager 下标 */
    public enum PageType {COMMUNITY, GOODS, NEIGHBOR, MINE}

    /**
     * Set in initView, and reset on destroy only if it still refers to this object.
     */
    public static FragmentsActivity instance;
    public ViewPager viewPager;
    /**
     * Must stay in the same order as the pages array and PageType.
     */
    private TextView[] tabs;

    /* 1：UpdateDialog 下载完成但没有安装未知应用的权限 */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only on API 26+ does this open the unknown-sources setting for this app's own
            // package.
            if (msg.what == 1 && Build.VERSION.SDK_INT >= 26) {
                ZsjrApplication.Toasts("请允许安装未知应用后重新更新");
                startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())));
            }
        }
    };

    public static void start(Activity activity) {
        // CLEAR_TOP plus SINGLE_TOP reuses an existing main screen and removes the activities
        // above it, instead of stacking a new one.
        activity.startActivity(new Intent(activity, FragmentsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_fragments);
    }

    @Override
    public void initView() {
        instance = this;
        viewPager = findViewById(R.id.vp_main);
        tabs = new TextView[]{findViewById(R.id.tv_tab_community), findViewById(R.id.tv_tab_optimization),
                findViewById(R.id.tv_tab_neighbor), findViewById(R.id.tv_tab_mine)};
        BaseFragment[] pages = {CommunityFragment.getInstance(), OptimizationFragment.getInstance(),
                NeighborFragment.getInstance(), MineFragment.getInstance()};
        PageFragmentAdapter adapter = new PageFragmentAdapter(getSupportFragmentManager());
        for (int i = 0; i < pages.length; i++) {
            // 页面是单例：还挂在上一个主界面上时先取下
            if (pages[i].isAdded() && pages[i].getActivity() != this) {
                // The removal is committed synchronously and allows state loss, so the fragment is
                // already detached when the new adapter adds it.
                pages[i].getFragmentManager().beginTransaction().remove(pages[i]).commitNowAllowingStateLoss();
            }
            // Each page title is taken from the text of its tab.
            adapter.addPage(pages[i], tabs[i].getText().toString());
            final int index = i;
            // Tab taps switch pages without the scroll animation.
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(index, false));
        }
        // Keeping pages.length - 1 pages offscreen leaves all four fragments alive while
        // switching.
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The first tab is highlighted directly at startup, and later changes come through
        // onPageSelected.
        selectTab(0);
    }

    @Override
    public void initData() {
        // 首页轮播图：等页面挂上(首次布局)后再请求，CommunityFragment 才收得到 GetBannersFinished
        viewPager.post(() -> EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetBannersStarted)));
        checkUpdate();
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.start_tab_selected : R.color.start_tab_normal));
        }
    }

    /* 检查更新：有新版本时由 UpdateDialog 下载安装 */
    private void checkUpdate() {
        // The installed version name is sent, with "1.0" as the fallback.
        ZsjrClinet.getInstance().UpdateApp(AppUtils.getVersionName("1.0"), new ZsjrClientListener() {
            @Override
            public void onSuccess(int statusCode, Object result) {
                JSONObject data = getJsonValue(result, "data", new JSONObject());
                String url = getJsonValue(data, "url", "");
                // An empty url means no update. A finishing activity gets no dialog.
                if (url.isEmpty() || isFinishing()) return;
                // The title falls back to a default text, and the flag is passed through as text
                // with default "0".
                new UpdateDialog(FragmentsActivity.this).showDialog(getJsonValue(data, "title", "发现新版本"),
                        getJsonValue(data, "message", ""), url, getJsonValue(data, "flag", "0"));
            }

            @Override
            public void onFailure(int statusCode, Object error) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserHelper.isLogin()) {
            // A null part id is sent as an empty string.
            ZsjrClinet.getInstance().GetRedPointState(CommunityFragment.strPartUid == null ? "" : CommunityFragment.strPartUid,
                    new FragmentsActivityRedPointListener(this));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchTabEvent event) {
        // PageType ordinals map one-to-one to pager positions.
        viewPager.setCurrentItem(event.tabType.ordinal(), false);
    }

    @Override
    protected void onDestroy() {
        // A newer main screen may already have replaced instance, so it is cleared only if it
        // still points here.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
