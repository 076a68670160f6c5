// Stand-in for AndroidPicker/WheelPicker's OptionPicker (cn.qqtheme.framework, not served): a simple wheel (a list of rows,
// the selected one highlighted) that keeps the selected index and reports each change; shown in a bottom dialog or embedded.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows are chosen by tapping an entry in a plain list rather than by scrolling a wheel as in
 * AndroidPicker, and the dialog has no cancel or confirm buttons.
 */
public class OptionPicker {
    private final Activity mActivity;
    private final List<String> mItems;
    private OnWheelListener mListener;
    private int mSelectedIndex;
    private boolean mCanceledOnTouchOutside = true, mDividerVisible = true;
    private int mTextSize = 16, mTextColor = Color.parseColor("#0288CE"), mTopLineColor = Color.parseColor("#DDDDDD");
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private View mHeaderView;
    private LinearLayout mContentView;
    private ListView mWheel;
    private Dialog mDialog;

    public OptionPicker(Activity activity, List<String> items) {
        mActivity = activity;
        mItems = items;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        mListener = listener;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
    }

    public void setDividerVisible(boolean visible) {
        mDividerVisible = visible;
    }

    public void setSelectedIndex(int index) {
        if (index < 0 || index >= mItems.size()) return;
        mSelectedIndex = index;
        if (mWheel != null) {
            ((ArrayAdapter) mWheel.getAdapter()).notifyDataSetChanged();
            mWheel.setSelection(index);
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    // 列表本就不循环滚动
    public void setCycleDisable(boolean cycleDisable) {
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setTopLineColor(int color) {
        mTopLineColor = color;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public View getContentView() {
        if (mContentView != null) return mContentView;
        mContentView = new LinearLayout(mActivity);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setBackgroundColor(Color.WHITE);
        View topLine = new View(mActivity);
        topLine.setBackgroundColor(mTopLineColor);
        mContentView.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (mHeaderView != null) mContentView.addView(mHeaderView);
        mWheel = new ListView(mActivity);
        if (!mDividerVisible) mWheel.setDivider(null);
        mWheel.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(mTextSize);
                tv.setTextColor(position == mSelectedIndex ? mTextColor : Color.parseColor("#BBBBBB"));
                return tv;
            }
        });
        mWheel.setOnItemClickListener((parent, view, position, id) -> {
            if (position == mSelectedIndex) return;
            setSelectedIndex(position);
            // onWheeled fires only on a tap that changes the selection, whereas the library calls
            // it as the wheel scrolls.
            if (mListener != null) mListener.onWheeled(position, mItems.get(position));
        });
        mWheel.setSelection(mSelectedIndex);
        int height = mHeight > 0 && mHeaderView != null ? Math.max(0, mHeight - headerHeight()) : mHeight;
        mContentView.addView(mWheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return mContentView;
    }

    private int headerHeight() {
        mHeaderView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return mHeaderView.getMeasuredHeight();
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new Dialog(mActivity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(getContentView());
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }

    public interface OnWheelListener {
        void onWheeled(int index, String item);
    }
}
