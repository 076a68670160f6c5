/*
 * Launch screen that decides where to go in initData and finishes at once. When opened from a
 * notification, it cancels that notification and simply closes if the main screen already exists.
 * Otherwise, for a logged-in user it announces a user info refresh and checks the account state in
 * the background, logging out on a 401 or 405 reply. It then opens the main screen, and also the
 * login screen when a logged-out user arrives with back=restart.
 */
package com.QuariRia.SmartLife.Activity;

import com.QuariRia.SmartLife.Activity.User.LoginActivity;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.DataFactory;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Service.NotificationProvider;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.data.pref.UserHelper;

import org.greenrobot.eventbus.EventBus;

/* 启动页：刷新登录用户的信息，打开主界面 */
public class SplashActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // 点击通知进入：去掉该通知；应用已在运行时直接回到主界面
        int notifyId = getIntent().getIntExtra("Notification", -1);
        // -1 is the default when the extra is absent, meaning the launch did not come from a
        // notification.
        if (notifyId != -1) {
            NotificationProvider.getNotificationManager().cancel(notifyId);
            // A non-null instance means the main screen already exists, so finishing reveals it
            // instead of starting a second copy.
            if (FragmentsActivity.instance != null) {
                finish();
                return;
            }
        }
        boolean bLogin = UserHelper.isLogin();
        if (bLogin) {
            // Posted before the request is sent, so subscribers learn a refresh has begun before
            // any reply arrives.
            EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetUserInfoStarted));
            ZsjrClinet.getInstance().CheckUserState(new ZsjrClientListener() {
                @Override
                public void onSuccess(int statusCode, Object result) {
                }

                // Only 401 and 405 log the user out; any other failure code leaves the login in
                // place.
                @Override
                public void onFailure(int statusCode, Object error) {
                    // 令牌失效(401)或账号被禁用(405)：退出登录
                    if (statusCode != 401 && statusCode != 405) return;
                    // The user caches are cleared first and LogoutStarted is posted after, so the
                    // clearing has been done by the time the event is sent.
                    DataFactory.cleanAllUserCaches();
                    EventBus.getDefault().post(new EventBusBean(null, 0, null, Constants.EventBus.LogoutStarted));
                    ZsjrApplication.Toasts("登录已失效，请重新登录");
                }
            });
        }
        // Started without waiting for CheckUserState, so the main screen opens at once and any
        // logout arrives later through EventBus.
        startAct(FragmentsActivity.class);
        // ZsjrApplication.restartApp()（注销账号后）带 back=restart：已退出登录，接着打开登录页
        if (!bLogin && "restart".equals(getIntent().getStringExtra("back"))) {
            // Started after the main screen, so login sits on top of it and Back from login lands
            // on the main screen.
            startAct(LoginActivity.class);
        }
        finish();
    }
}
