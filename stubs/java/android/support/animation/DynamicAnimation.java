// Stand-in for support-dynamic-animation (not served): the base of SpringAnimation, its View properties and end listeners.
package android.support.animation;

import android.view.View;

import java.util.ArrayList;

public abstract class DynamicAnimation {
    public static final ViewProperty X = new ViewProperty() {
        @Override
        public void setValue(View view, float value) {
            view.setX(value);
        }

        @Override
        public float getValue(View view) {
            return view.getX();
        }
    };
    public static final ViewProperty Y = new ViewProperty() {
        @Override
        public void setValue(View view, float value) {
            view.setY(value);
        }

        @Override
        public float getValue(View view) {
            return view.getY();
        }
    };

    final ArrayList<OnAnimationEndListener> mEndListeners = new ArrayList<>();

    public DynamicAnimation addEndListener(OnAnimationEndListener listener) {
        if (!mEndListeners.contains(listener)) mEndListeners.add(listener);
        return this;
    }

    void notifyEnd(boolean canceled, float value, float velocity) {
        for (OnAnimationEndListener l : new ArrayList<>(mEndListeners)) l.onAnimationEnd(this, canceled, value, velocity);
    }

    public abstract static class ViewProperty {
        public abstract void setValue(View view, float value);

        public abstract float getValue(View view);
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }
}
