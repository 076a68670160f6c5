// Stand-in for support-dynamic-animation (not served): moves the view's property to the spring's final position, then calls the end listeners.
package android.support.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class SpringAnimation extends DynamicAnimation {
    private final View mView;
    private final ViewProperty mProperty;
    private SpringForce mSpring;
    private ValueAnimator mAnimator;

    public SpringAnimation(View view, ViewProperty property) {
        mView = view;
        mProperty = property;
    }

    public SpringAnimation setSpring(SpringForce force) {
        mSpring = force;
        return this;
    }

    public void start() {
        if (mSpring == null) throw new UnsupportedOperationException("Incomplete SpringAnimation: Either final position or a spring force needs to be set.");
        // Unlike the library, which ignores start() while already running, this cancels the
        // running animator (end listeners get canceled true) and restarts.
        cancel();
        final float to = mSpring.mFinalPosition;
        // 刚度越大越快，阻尼越小回弹越大
        long duration = (long) Math.max(100, Math.min(1000, 30000 / Math.sqrt(mSpring.mStiffness)));
        mAnimator = ValueAnimator.ofFloat(mProperty.getValue(mView), to);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new OvershootInterpolator(Math.max(0f, 2f * (1f - Math.min(1f, mSpring.mDampingRatio)))));
        mAnimator.addUpdateListener(a -> mProperty.setValue(mView, (Float) a.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animation) mAnimator = null;
                if (!canceled) mProperty.setValue(mView, to);
                notifyEnd(canceled, mProperty.getValue(mView), 0f);
            }
        });
        mAnimator.start();
    }

    public void cancel() {
        if (mAnimator != null) mAnimator.cancel();
    }
}
