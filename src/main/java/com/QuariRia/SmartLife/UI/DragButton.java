/*
 * Image button the user can drag within a rectangle of screen coordinates, which springs to the
 * nearest corner of that rectangle when released and can carry a badge view along. Setup calls to
 * attachParentPosition and attachBadgeView return the instance so they can be chained. After that,
 * onTouchEvent does all the work: a press records the finger offset and cancels any running
 * spring, moves past 10 pixels rewrite the layout margins, and a release picks a target from the
 * finger's position against the rectangle's midlines. Screen and button sizes are static, so every
 * instance shares them.
 */
package com.QuariRia.SmartLife.UI;

import android.content.Context;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.animation.SpringForce;
import android.support.annotation.FloatRange;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.xuexiang.xui.widget.textview.badge.BadgeView;

//简单封装一个支持拖拽的按钮

public class DragButton extends AppCompatImageButton
{

    /*外层布局参数*/
    ViewGroup.MarginLayoutParams margins;
    /*弹簧动画*/
    SpringAnimation AnimationX , AnimationY;
    /*附着视图*/
    BadgeView attachedBadgeView;
    /*调试开关*/
    private final boolean TRACE = true;
    /*按钮按下时的位置*/
    private int ButtonDownX = -1, ButtonDownY = -1;
    /*我们之前必须要先记录上一个点*/
    private int LastRawX = -1, LastRawY = -1;
    /*按下时的屏幕坐标*/
    private int DownRawX, DownRawY;
    /*我们点下去时候的位置*/
    private int TouchDownX ,TouchDownY;
    /*当前触摸点的屏幕坐标*/
    private int CurrRawX, CurrRawY;
    /*我们父级布局的位置*/
    private int ParentPosL = 0, ParentPosR = 0, ParentPosT = 0, ParentPosB = 0;
    /*我们按钮自身的宽度，和按钮自身的高度，这两个在我们点下去的时候会赋值，所以拖动开始的话，这两个变量是已经有值的了*/
    public static int ButtonWidth, ButtonHeight;
    /*我们的屏幕宽度和高度*/
    public static int ScreenWidth = 0, ScreenHeight = 0;
    /*是否处于拖动状态*/
    boolean DragFlag = false;

    /**
     * Each constructor reads the display size right after the superclass setup, so ScreenWidth and
     * ScreenHeight have values before the first touch uses them as default bounds.
     */
    public DragButton(Context context)
    {
        super(context);
        readScreenSize(context);
    }

    public DragButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readScreenSize(context);
    }

    public DragButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        readScreenSize(context);
    }

    /*读取屏幕宽高*/
    private void readScreenSize(Context context)
    {
        // The window service's default display fills the metrics in pixels; on any exception the
        // trace is printed and the static sizes keep their earlier values, which start at zero.
        try
        {
            DisplayMetrics display = new DisplayMetrics();
            ((WindowManager) context.
                    getSystemService(Context.WINDOW_SERVICE)).
                    getDefaultDisplay().
                    getMetrics(display);
            ScreenWidth = display.widthPixels;
            ScreenHeight = display.heightPixels;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*绑定小红点*/
    public DragButton attachBadgeView(BadgeView Badge)
    {
        attachedBadgeView = Badge;
        return this;
    }

    /*告诉我们的按钮，父级布局的位置，这里注意一下，坐标始终都是 x±margin 或者 y±margin 来限定的只要内容不随父视图的移动而移动，这里是完全没有问题的*/
    public DragButton attachParentPosition(int L, int R, int T, int B)
    {
        // The four values are screen coordinates of the area the button may move in; a right or
        // bottom of zero is replaced by the screen size on the next touch.
        ParentPosB = B;
        ParentPosL = L;
        ParentPosR = R;
        ParentPosT = T;
        return this;
    }

    /**
     * Handles the whole drag cycle and first stops the parent from intercepting, so a scrolling
     * container cannot take the gesture mid-drag. Moves are done by rewriting leftMargin and
     * topMargin, so the layout params must be MarginLayoutParams.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        /*阻止父布局拦截触摸事件*/
        getParent().requestDisallowInterceptTouchEvent(true);
        try
        {
            margins = (ViewGroup.MarginLayoutParams) getLayoutParams();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getContext(), "浮动按钮父布局参数不支持Margin，请手动更新代码！", Toast.LENGTH_LONG).show();
        }
        // Raising the button, and the badge after it, keeps both drawn above sibling views while
        // they move.
        bringToFront();
        if (attachedBadgeView != null)
        {
            attachedBadgeView.bringToFront();
        }
        /*如果屏幕坐标初始是零的话，那么就对他赋值*/
        if (ParentPosR == 0)
        {
            // Zero means no bounds were attached, so the screen edge is used; with no
            // attachParentPosition call, a 1080-pixel-wide screen gives ParentPosR 1080.
            ParentPosR = ScreenWidth;
        }
        if (ParentPosB == 0)
        {
            ParentPosB = ScreenHeight;
        }
        /*记录点击触屏时候的坐标*/
        if (LastRawY == -1)
        {
            LastRawY = (int) event.getRawY();
        }
        if (LastRawX == -1)
        {
            LastRawX = (int) event.getRawX();
        }
        /*获取初始X，Y坐标*/
        if (ButtonDownX == -1)
        {
            // -1 marks the rest position as unset, so the first event of any kind captures the
            // button's current X and Y.
            ButtonDownX = (int) getX();
        }
        if (ButtonDownY == -1)
        {
            ButtonDownY = (int) getY();
        }
        /*当前触屏的坐标*/
        CurrRawX = (int) event.getRawX();
        CurrRawY = (int) event.getRawY();
        /*点击点和按钮起始相对左上角坐标的偏移*/
        float X = event.getX();
        // These are relative to the button's top-left corner, so on a press they record where
        // inside the button the finger landed.
        float Y = event.getY();

        switch (event.getAction())
        {
            // Only a gesture that became a drag snaps on release; a plain tap leaves the position
            // as it is.
            case MotionEvent.ACTION_UP:
                /*手指抬起松开，如果是拖动操作，则吸附到最近的边*/
                if (DragFlag)
                {
                    /*更新按钮横纵坐标*/
                    ButtonDownX = (int) getX();
                    // The position at release is stored so the next press starts from it.
                    ButtonDownY = (int) getY();
                    /*计算父布局的中轴横纵坐标*/
                    int MidX = (ParentPosL + ParentPosR) / 2;
                    // The midlines split the allowed area into halves, and the finger's raw
                    // position, not the button's, picks the side.
                    int MidY = (ParentPosT + ParentPosB) / 2;
                    /*目标位置的横纵坐标，默认都是零*/
                    float MoveX = 0;
                    // Example: with L 0, R 1080, width 150 and a release at raw x 700, MidX is
                    // 540, so MoveX becomes 1080 - 150 - 0 = 930; a release at x 300 gives 0.
                    // MoveY follows the same rule with T, B and the height.
                    float MoveY = 0;
                    /*判断当前横向坐标是否小于父控件的中轴坐标，如果是小于则直接吸附到零（默认值），否则吸附到右边*/
                    MoveX = CurrRawX < MidX ? 0 : ParentPosR - ButtonWidth - ParentPosL;
                    /*判断当前纵向坐标是否小于父控件的中轴坐标，如果是小于则直接吸附到零（默认值），否则吸附到下边*/
                    MoveY = CurrRawY < MidY ? 0 : ParentPosB - ButtonHeight - ParentPosT;
                    /*创建弹簧动画*/
                    AnimationX = createSpringAnimation(DragButton.this, SpringAnimation.X, MoveX, 1500f, (float) 0.2);
                    // Both springs use stiffness 1500 and damping ratio 0.2; a ratio below 1 lets
                    // the button overshoot and bounce before settling.
                    AnimationY = createSpringAnimation(DragButton.this, SpringAnimation.Y, MoveY, 1500f, (float) 0.2);
                    /*直接开始动画*/
                    try
                    {
                        // Each start has its own try, so a failure on one axis does not stop the
                        // other.
                        AnimationX.start();
                    }
                    catch (Exception e){}
                    try
                    {
                        AnimationY.start();
                    }
                    catch (Exception e){}
                    /*监听弹簧动画结束*/
                    AnimationX.addEndListener(new DynamicAnimation.OnAnimationEndListener()
                    {
                        // When a spring ends, finished or cancelled, the button and badge are
                        // raised again and the badge is rebound to the final position.
                        @Override
                        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity)
                        {
                            DragButton.this.bringToFront();
                            if (attachedBadgeView != null)
                            {
                                attachedBadgeView.bringToFront();
                                attachedBadgeView.bindTarget(DragButton.this);
                            }
                        }
                    });
                    // The Y spring gets the same listener, since either axis may settle last.
                    AnimationY.addEndListener(new DynamicAnimation.OnAnimationEndListener()
                    {
                        @Override
                        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity)
                        {
                            DragButton.this.bringToFront();
                            if (attachedBadgeView != null)
                            {
                                attachedBadgeView.bringToFront();
                                attachedBadgeView.bindTarget(DragButton.this);
                            }
                        }
                    });
                }
                break;
            // A press puts the button back at the stored rest position and clears DragFlag, so
            // each new gesture starts as a possible click.
            case MotionEvent.ACTION_DOWN:
                /*按下时先把按钮放回记录的位置*/
                setX(ButtonDownX);
                setY(ButtonDownY);
                /*记录按下的点*/
                TouchDownX = (int) X;
                TouchDownY = (int) Y;
                DownRawX = CurrRawX;
                DownRawY = CurrRawY;
                /*获取按钮宽度和高度*/
                ButtonWidth = this.getMeasuredWidth();
                ButtonHeight = this.getMeasuredHeight();
                /*清除自身拖动*/
                DragFlag = false;
                /*尝试取消上次惯性动作*/
                try
                {
                    // Stops a spring that is still running. Before the first release no animation
                    // exists yet, and the empty catch lets the call pass.
                    AnimationX.cancel();
                }
                catch (Exception e){}
                try
                {
                    AnimationY.cancel();
                }
                catch (Exception e){}
                break;
            case MotionEvent.ACTION_MOVE:
                /*与按下点的距离超过10像素才视为移动（两点间距离公式）*/
                if (DragFlag || Math.sqrt(Math.pow(Math.abs(DownRawX - CurrRawX), 2) + Math.pow(Math.abs(DownRawY - CurrRawY), 2)) > 10)
                {
                    // Once DragFlag is set, every move drags; before that, the finger must be more
                    // than 10 pixels from the press point. A press at (100, 100) moved to (106,
                    // 108) is exactly 10 away and stays a click, while (107, 108) is about 10.6
                    // away. The top margin keeps the finger at the same spot inside the button:
                    // raw y 500, offset 20 and top 80 give 400. It applies only if it is above 0
                    // and below ParentPosB minus the height.
                    int TopMargin = CurrRawY - TouchDownY - ParentPosT;
                    if (TopMargin > 0 && TopMargin < ParentPosB - ButtonHeight)
                    {
                        margins.topMargin = TopMargin;
                        DragFlag = true;
                    }
                    // The horizontal margin follows the same rule, and either axis passing its
                    // check marks the gesture as a drag.
                    int LeftMargin = CurrRawX - TouchDownX - ParentPosL;
                    if (LeftMargin > 0 && LeftMargin < ParentPosR - ButtonWidth)
                    {
                        margins.leftMargin = LeftMargin;

                        DragFlag = true;
                    }
                    // Setting the params again requests a layout so the new margins show.
                    this.setLayoutParams(margins);
                }
                break;
        }
        LastRawX = (int) event.getRawX();
        LastRawY = (int) event.getRawY();
        bringToFront();
        if (attachedBadgeView != null)
        {
            attachedBadgeView.bringToFront();
            // Rebinding on every event keeps the badge following the button while it is dragged.
            attachedBadgeView.bindTarget(this);
        }

        // A drag consumes the event so no click fires; otherwise the base button handles it,
        // keeping taps and pressed states working.
        if (DragFlag)
        {
            return true;
        }
        else
        {
            return super.onTouchEvent(event);
        }
    }

    /*通用弹簧动画*/
    private SpringAnimation createSpringAnimation(View view, DynamicAnimation.ViewProperty property, Float finalPosition, @FloatRange(from = 0.0) Float stiffness, @FloatRange(from = 0.0) Float dampingRatio)
    {
        // Builds an unstarted spring on one property of the view; the caller starts it and adds
        // the end listeners.
        SpringAnimation at = new SpringAnimation(view, property);
        SpringForce spring = new SpringForce(finalPosition);
        spring.setStiffness(stiffness);
        spring.setDampingRatio(dampingRatio);
        at.setSpring(spring);
        return at;
    }

}
