// Stand-in for support-dynamic-animation (not served): the spring's final position, stiffness and damping.
package android.support.animation;

public class SpringForce {
    float mFinalPosition;
    float mStiffness = 1500f;
    float mDampingRatio = 0.5f;

    public SpringForce(float finalPosition) {
        mFinalPosition = finalPosition;
    }

    public SpringForce setStiffness(float stiffness) {
        mStiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        mDampingRatio = dampingRatio;
        return this;
    }
}
