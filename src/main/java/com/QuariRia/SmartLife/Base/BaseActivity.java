/*
 * Common base for the app's screens. onCreate records the screen width and registers with EventBus
 * when a subclass asks for it. Unless hasR returns false, it then runs setRootView, ButterKnife
 * binding, initView and initData in that order, each guarded separately. onDestroy undoes the
 * EventBus registration, drops pending handler work and closes the progress dialog. The remaining
 * methods are helpers for toasts, progress dialogs, starting screens, keyboard control, JSON
 * access and a one-column picker view.
 */
package com.QuariRia.SmartLife.Base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import cn.qqtheme.framework.picker.OptionPicker;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static and overwritten in each activity's onCreate, so it holds the width seen by the most
     * recently created screen.
     */
    public static int WIDTH;
    protected Activity mContext = this;
    /**
     * Bound to the main looper; everything posted here is removed in onDestroy.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    //ZsjrApplication.Toasts 把显示过的提示也发到当前界面
    public Handler handlerToast = new Handler(Looper.getMainLooper());

    public abstract void setRootView();

    public abstract void initView();

    public abstract void initData();

    /**
     * @return true: 由本类加载布局(setRootView)、绑定ButterKnife并调用initView/initData；BaseTitleActivity自己处理
     */
    public boolean hasR() {
        return true;
    }

    public boolean hasEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WIDTH = outMetrics.widthPixels;
        // Registration happens before the hasR check, so a subclass that builds its own layout
        // still receives EventBus events when it asks for them.
        if (hasEventBus()) {
            EventBus.getDefault().register(this);
        }
        if (!hasR()) return;
        // setRootView and binding share one guard, since binding needs the content view. initView
        // and initData each have their own guard, so an exception in one is logged and the later
        // steps still run.
        try {
            setRootView();
            ButterKnife.bind(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (hasEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Clearing pending callbacks keeps delayed work from running against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // Closed here as well, so a dialog left showing by an unfinished request does not outlive
        // the screen.
        DialogProgress.dismissDialog();
        super.onDestroy();
    }

    /**
     * 取JSON中的值，返回类型跟随默认值（见 FJson.getJsonValue）
     */
    public static <V> V getJsonValue(Object json, String key, V defaultValue) {
        // Delegates to FJson; being static, it can also be called without an activity instance.
        return FJson.getJsonValue(json, key, defaultValue);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public String getStringByID(int id) {
        return getResources().getString(id);
    }

    public int dp2px(int dp) {
        return AppUtils.dp2px(this, dp);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        DialogProgress.showDialog(this);
    }

    public void dismissProgressDialog() {
        DialogProgress.dismissDialog();
    }

    /**
     * 页面跳转
     */
    public void startAct(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startAct(Class<?> cls, String key, String param) {
        startActivity(new Intent(this, cls).putExtra(key, param));
    }

    public void startActForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public CommonAdapter configAdapter(CommonAdapter adapter) {
        // Must be called before the adapter is attached, because RecyclerView refuses to change
        // stable ids once an observer is registered. Together with CommonAdapter.getItemId, the
        // ids are positions.
        adapter.setHasStableIds(true);
        return adapter;
    }

    public void hideKeyboard() {
        // Falls back to the decor view when nothing has focus, so a window token is always
        // available.
        View v = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void showKeyboard(EditText editText) {
        // Focusability is turned on first because requestFocus fails on a view that cannot take
        // focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 软键盘是否弹出：可见区域比窗口矮出四分之一以上
     */
    public boolean isSoftShowing() {
        View decor = getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // Treats the keyboard as shown when more than a quarter of the window is covered at the
        // bottom. For a height of 2000 and a visible bottom of 1200, 800 > 500, so it returns
        // true; a bottom of 1900 gives 100, so it returns false.
        return decor.getHeight() - rect.bottom > decor.getHeight() / 4;
    }

    /**
     * 生成嵌在布局里的单列滚轮
     */
    public View createPickerView(OptionPicker.OnWheelListener listener, List<String> items) {
        // Only the picker's content view is returned, so the caller embeds the wheel in its own
        // layout instead of showing the picker as a dialog. The first item starts selected, and
        // the wheel does not wrap around.
        OptionPicker picker = new OptionPicker(this, items);
        picker.setOnWheelListener(listener);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerVisible(false);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setTextColor(getResources().getColor(R.color.black_333));
        picker.setTopLineColor(getResources().getColor(R.color.gray_e7));
        return picker.getContentView();
    }
}
