/*
 * Builds every screen fragment on a shared shell layout with a title bar and a pull-to-refresh
 * area, then asks the subclass for its content view and fills it through initView and initData.
 * onLazyLoad runs at most once per instance, when both the activity-created flag and the
 * user-visible hint are true, whichever arrives last. Screen size and status bar height sit in
 * static fields shared by all instances. EventBus registration in onAttach and unregistration in
 * onDestroy both depend on hasEventBus, which subclasses override.
 */
package com.QuariRia.SmartLife.Base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.QuariRia.SmartLife.Activity.User.LoginActivity;
import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.Dialogs.DialogToast;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    /**
     * Screen size in pixels, measured by the first instance's onCreate; HEIGHT of -1 means not yet
     * measured.
     */
    public static int WIDTH;
    public static int HEIGHT = -1;
    protected Activity mContext;
    public ConstraintLayout clTitle;
    public SmartRefreshLayout mSmartRefreshLayout;
    public TextView tvTitleLeft;
    public TextView tvTitleRight;
    public TextView tvTitleCenter;
    public ImageView imgTitleRight;
    public ImageView imgTitleLeft;
    private Gson gson = new Gson();
    /**
     * Static cache, -1 until getStatusBarHeight sets it.
     */
    public static int statusBarHeight1 = -1;
    private Handler handler;
    private boolean isActivityCreated = false;
    private boolean isStarted = false;
    public Gson getGson() {
        return gson;
    }

    /**
     * Above KitKat it reads the system status_bar_height dimension; if that resource id is 0, the
     * previous static value is returned (-1 on a first call). On KitKat and below it returns 0.
     */
    public int getStatusBarHeight() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight1 = 0;
        }
        return statusBarHeight1;
    }


    public abstract void initData();

    public abstract View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View vContent);

    public abstract void onLazyLoad();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set again in onCreate; getContext returns this field.
        mContext = activity;
        if (hasEventBus()) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * @param loginPage 为0时未登录则跳转登录页
     * @return 是否已经登录
     */
    public boolean isLogin(int loginPage) {
        // A missing or empty "user_token" means not logged in.
        String token = (String) LSSpUtil.get("user_token", "");
        boolean res = token != null && !"".equals(token);
        if (!res) {
            // Only 0 navigates; isLogin(1) with no token just returns false.
            switch (loginPage) {
                case 0:
                    startAct(LoginActivity.class);
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Consults hasEventBus again, so an override must return the same value as it did in
        // onAttach.
        if (hasEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        DialogToast.dismissDialog();
        DialogProgress.dismissDialog();
        // The handler is created in onCreate, so this needs onCreate to have run; it clears only
        // messages whose what is 0.
        handler.removeMessages(0);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public boolean hasEventBus() {
        return false;
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg, int resID) {
        DialogToast.showDialog(getContext(), msg, resID);
        // The dialog is dismissed 1500 ms later, unless the activity is already finishing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mContext.isFinishing()) {
                    DialogToast.dismissDialog();
                }
            }
        }, 1500);
    }

    public String getStringByID(int id) {
        return mContext.getResources().getString(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers visibility arriving after activity creation, for example a pager page that is
        // swiped to later.
        if (isActivityCreated && isVisibleToUser && !isStarted) {
            isStarted = true;
            onLazyLoad();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Created on the thread running onCreate; used for the delayed dialog dismissal.
        handler = new Handler();
        if (HEIGHT == -1) {
            //获取宽度
            WindowManager wm = mContext.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            WIDTH = outMetrics.widthPixels;
            HEIGHT = outMetrics.heightPixels;
        }
    }

    public OnLoadMoreListener onLoadMoreListener = null;
    public OnRefreshListener onRefreshListener = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        // Covers a fragment already visible before its activity was created, for example the first
        // pager page.
        if (getUserVisibleHint() && !isStarted) {
            isStarted = true;
            onLazyLoad();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.activity_title, null);
        clTitle = (ConstraintLayout) vRoot.findViewById(R.id.title);
        // Hidden by default; a subclass shows it in initView if it needs the title bar.
        clTitle.setVisibility(View.GONE);
        mSmartRefreshLayout = (SmartRefreshLayout) vRoot.findViewById(R.id.refreshLayout);
        tvTitleLeft = (TextView) vRoot.findViewById(R.id.text_left);
        tvTitleRight = (TextView) vRoot.findViewById(R.id.text_bar_right);
        tvTitleCenter = (TextView) vRoot.findViewById(R.id.text_title);
        imgTitleLeft = (ImageView) vRoot.findViewById(R.id.img_back);
        imgTitleRight = (ImageView) vRoot.findViewById(R.id.img_fore);


        View vChild = setRootView(inflater, container, savedInstanceState);

        // ButterKnife is bound only to the subclass view, so the shell views above are looked up
        // by hand.
        ButterKnife.bind(this, vChild);
        ((FrameLayout) vRoot.findViewById(R.id.layout_content)).addView(vChild);
        // The progress dialog covers initView and initData and is dismissed again below and in
        // onResume.
        DialogProgress.showDialog(mContext, "");
        try {
            // Gets the shell root, so subclasses can reach both the title views and their own
            // content. Exceptions are printed and swallowed, so initData still runs after a
            // failure here.
            initView(vRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These listeners take effect only if a subclass assigns them during initView or initData;
        // a null listener disables refresh or load-more.
        mSmartRefreshLayout.setEnabled(onRefreshListener != null);
        if (onRefreshListener != null) {
            mSmartRefreshLayout.setOnRefreshListener(onRefreshListener);
        }
        mSmartRefreshLayout.setEnableLoadMore(onLoadMoreListener != null);
        if (onLoadMoreListener != null) {
            mSmartRefreshLayout.setOnLoadMoreListener(onLoadMoreListener);
        }

        DialogProgress.dismissDialog();
        return vRoot;
    }

    /**
     * 页面跳转
     *
     * @param cls
     */
    public void startAct(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    public void startAct(Class<?> cls, String key, String param) {
        Intent intent = new Intent(getActivity(), cls);
        // Passes a single string extra under the given key.
        intent.putExtra(key, param);
        startActivity(intent);
    }

    public void startActForResult(Class<?> cls, String key, String param, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra(key, param);
        // The result comes back through this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    public CommonAdapter configAdapter(CommonAdapter adapter) {
        // Stable ids let the list match items across updates by id instead of by position.
        adapter.setHasStableIds(true);
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses a progress dialog that may still be showing from onCreateView or from a
        // subclass.
        DialogProgress.dismissDialog();
    }
}
