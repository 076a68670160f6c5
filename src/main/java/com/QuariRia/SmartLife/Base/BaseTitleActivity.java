/*
 * Gives screens a shared title-bar frame: onCreate installs a fixed layout with back controls,
 * title, pull-to-refresh container and a content frame, and the overridden setContentView calls
 * put each subclass's own layout inside that frame and bind its views. Subclasses fill the refresh
 * and load-more listener fields during the init hooks, and onCreate then turns those features on
 * only for the listeners that are set. When the content holds an inc_title view, the first
 * onResume swaps it for a large title, and later touches drag the bar between a collapsed and an
 * expanded height, resizing and moving the title text.
 */
package com.QuariRia.SmartLife.Base;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public abstract class BaseTitleActivity extends BaseActivity {

    public ConstraintLayout mConstraintLayout;
    public SmartRefreshLayout mSmartRefreshLayout;
    public TextView mTextTitle;
    public ImageView mImgRight;

    public TextView mTextLeft;
    public ImageView mImgBack;
    public FrameLayout mLayoutContent;
    public TextView mTextBarRight;
    public ImageView mImgTitle;

    public RelativeLayout mRootRLayout;
    /**
     * Must be assigned before onCreate reaches its refresh setup, that is inside setRootView,
     * initView or initData; a listener set later leaves the feature disabled.
     */
    public OnLoadMoreListener onLoadMoreListener = null;
    public OnRefreshListener onRefreshListener = null;

    /**
     * Turned on only by the first onResume when the content has an inc_title view; until then
     * touches pass straight through.
     */
    boolean bIsEnableMoveTouch = false;

    /**
     * Cleared after the first onResume so the title setup runs once per activity instance.
     */
    private Boolean bBaseResumeFlag = true;

    @Override
    public boolean hasR() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly because this class's setContentView override needs
        // mLayoutContent, which exists only after this layout is inflated.
        super.setContentView(R.layout.activity_title);

        mConstraintLayout = findViewById(R.id.title);
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mRootRLayout = findViewById(R.id.root_r_layout);
        mImgBack = findViewById(R.id.img_back);
        mTextLeft = findViewById(R.id.text_left);
        mTextTitle = findViewById(R.id.text_title);
        mImgTitle = findViewById(R.id.img_bar_title);
        mTextBarRight = findViewById(R.id.text_bar_right);
        mLayoutContent = findViewById(R.id.layout_content);
        mImgRight = findViewById(R.id.img_fore);

        mImgBack.setOnClickListener(v -> finish());

        mTextLeft.setOnClickListener(v -> finish());

        // Each hook has its own try so an exception in one is printed and the following hooks and
        // the refresh setup still run.
        try {
            setRootView();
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

        // Pull-to-refresh stays disabled when no refresh listener was supplied, and load-more
        // likewise.
        mSmartRefreshLayout.setEnabled(onRefreshListener != null);
        if (onRefreshListener != null) {
            mSmartRefreshLayout.setOnRefreshListener(onRefreshListener);
        }
        mSmartRefreshLayout.setEnableLoadMore(onLoadMoreListener != null);
        if (onLoadMoreListener != null) {
            mSmartRefreshLayout.setOnLoadMoreListener(onLoadMoreListener);
        }
    }

    @Override
    public void setTitle(int resId) {
        // Writes the resolved string only to the bar's text view; the superclass title is not set.
        mTextTitle.setText(getResources().getString(resId));
    }

    public void setTitle(String title) {
        mTextTitle.setText(title);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (bIsEnableMoveTouch) {
            dealWithTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        // The block runs once; after it the flag is false and later resumes go straight to the
        // superclass.
        synchronized (bBaseResumeFlag) {
            if (bBaseResumeFlag) {
                // Only layouts that include an inc_title view get the collapsible large title;
                // others keep the plain bar.
                if (findViewById(R.id.inc_title) != null) {
                    bIsEnableMoveTouch = true;
                    //处理title变形
                    findViewById(R.id.inc_title).setVisibility(View.GONE);
                    mTextTitle.setText(((TextView) findViewById(R.id.tv_title_big)).getText());
                    // Starts fully expanded: at 130 dp the percent is (130-50)/80 = 1, giving a 28
                    // sp title, a top margin of 65+3 = 68 dp and a left margin of 20 dp.
                    iCurrHeight = AppUtils.dp2px(this, 130);
                    fMovePercent = Math.max(0, Math.min(1, (float) (iCurrHeight - AppUtils.dp2px(this, 50)) / AppUtils.dp2px(this, 80)));
                    //高度
                    RelativeLayout.LayoutParams constraintParams = (RelativeLayout.LayoutParams) mConstraintLayout.getLayoutParams();
                    constraintParams.height = iCurrHeight;
                    mConstraintLayout.setLayoutParams(constraintParams);
                    //大小
                    mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18 + fMovePercent * 10);
                    //位置
                    ConstraintLayout.LayoutParams textLayoutParams = (ConstraintLayout.LayoutParams) mTextTitle.getLayoutParams();
                    // Set only here, so the title is aligned from the left edge and leftMargin
                    // alone decides its horizontal place.
                    textLayoutParams.horizontalBias = 0;
                    textLayoutParams.topMargin = (int) (AppUtils.dp2px(this, 65) * fMovePercent + AppUtils.dp2px(this, 3));
                    textLayoutParams.leftMargin = (int) (AppUtils.dp2px(this, 20) * fMovePercent)
                            + (int) (((WIDTH - mTextTitle.getMeasuredWidth()) / 2) * (1 - fMovePercent));
                    mTextTitle.setLayoutParams(textLayoutParams);
                    // Reapplying the root's own parameters makes it lay out again so the new bar
                    // height and title margins take effect.
                    mRootRLayout.setLayoutParams(mRootRLayout.getLayoutParams());
                    mTextTitle.bringToFront();
                }
                bBaseResumeFlag = false;
            }
        }
        super.onResume();
    }

    private int iTouchDownY;
    private int iTouchActitionY;
    private int iCurrHeight = 0;
    private float fMovePercent = 0;

    /**
     * 处理touch事件
     *
     * @param event
     */
    protected void dealWithTouchEvent(MotionEvent event) {
        // ACTION_DOWN records the raw Y; every other action adds the distance since the last
        // recorded Y to the height, clamps it to 50..130 dp, then stores the new Y so the next
        // event adds only its own step. Dragging down grows the bar, dragging up shrinks it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iTouchDownY = (int) event.getRawY();
                break;
            default:
                iTouchActitionY = (int) event.getRawY();
                iCurrHeight = Math.max(AppUtils.dp2px(this, 50), Math.min(AppUtils.dp2px(this, 130), iCurrHeight + iTouchActitionY - iTouchDownY));
                iTouchDownY = iTouchActitionY;
                // Maps height to a 0..1 percent; for example 90 dp gives (90-50)/80 = 0.5, a 23 sp
                // title and a top margin of 32.5+3 dp.
                fMovePercent = Math.max(0, Math.min(1, (float) (iCurrHeight - AppUtils.dp2px(this, 50)) / AppUtils.dp2px(this, 80)));
                //高度
                RelativeLayout.LayoutParams constraintParams = (RelativeLayout.LayoutParams) mConstraintLayout.getLayoutParams();
                constraintParams.height = iCurrHeight;
                mConstraintLayout.setLayoutParams(constraintParams);
                //大小
                mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18 + fMovePercent * 10);
                //位置
                ConstraintLayout.LayoutParams textLayoutParams = (ConstraintLayout.LayoutParams) mTextTitle.getLayoutParams();
                textLayoutParams.topMargin = (int) (AppUtils.dp2px(this, 65) * fMovePercent + AppUtils.dp2px(this, 3));
                // Blends from 20 dp at full expansion to the centred offset, WIDTH minus the
                // title's measured width halved, at full collapse.
                textLayoutParams.leftMargin = (int) (AppUtils.dp2px(this, 20) * fMovePercent)
                        + (int) (((WIDTH - mTextTitle.getMeasuredWidth()) / 2) * (1 - fMovePercent));
                mTextTitle.setLayoutParams(textLayoutParams);
                mRootRLayout.setLayoutParams(mRootRLayout.getLayoutParams());
                mTextTitle.bringToFront();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of going through the superclass back handling.
        finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first makes a later call replace the content instead of stacking views under
        // the old layout.
        mLayoutContent.removeAllViews();
        View.inflate(this, layoutResID, mLayoutContent);
        onContentChanged();
        try {
            // Binds annotated fields against the content frame only; a binding failure is printed
            // and the screen still shows.
            ButterKnife.bind(this, mLayoutContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(View view) {
        mLayoutContent.removeAllViews();
        mLayoutContent.addView(view);
        onContentChanged();
        try {
            // Binding failures here are caught without any output.
            ButterKnife.bind(this, mLayoutContent);
        } catch (Exception e) {

        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mLayoutContent.removeAllViews();
        mLayoutContent.addView(view, params);
        onContentChanged();
        try {
            ButterKnife.bind(this, mLayoutContent);
        } catch (Exception e) {

        }
    }

}
