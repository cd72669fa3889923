/*
 * Lets the user drag a view upward to dismiss it, while horizontal touches pass through to the
 * view itself. onTouch runs on each event: ACTION_DOWN records the start point and opens a
 * VelocityTracker, ACTION_MOVE decides once the gesture is mostly vertical and then moves and
 * fades the view, and ACTION_UP or ACTION_CANCEL either finishes the dismissal or springs the view
 * back, then resets the per-gesture fields. DismissCallbacks.onDismiss is called only after the
 * slide-out animation ends.
 */
package ru.fenroria.viewpagercircular.Listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeUpTouchListener implements View.OnTouchListener {

    /**
     * These values are compared with the dismiss type passed to the constructor; of the three,
     * only ZOOMOUT changes the drag effect.
     */
    public static final int ZOOMOUT = 1;
    public static final int DEPTH = 2;
    public static final int FADEOUT = 3;

    /**
     * Lower bound on horizontal scale during a ZOOMOUT drag.
     */
    private static final float MIN_SCALE = 0.85f;

    private DismissCallbacks mCallbacks;
    private int mSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private long mAnimationTime;

    private int mViewHeight;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;

    private float mTranslationY;
    private View mView;
    private boolean mEnabled;

    private int mDismissType;

    /**
     * Signed slop, so the first visible translation starts near zero instead of jumping by the
     * slop distance.
     */
    private int mSwipingSlop;


    public void setCallbacks(DismissCallbacks callback) {
        mCallbacks = callback;
    }

    public SwipeUpTouchListener(View view, DismissCallbacks callback, int typeDismiss, boolean isDismissEnabled) {
        mView = view;
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // Sixteen times the system minimum, so only a firm flick counts as a fling dismissal.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mAnimationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mCallbacks = callback;
        mDismissType = typeDismiss;
        mEnabled = isDismissEnabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // When disabled, every event goes straight to the view and no gesture state changes.
        if (!mEnabled) return false;
        event.offsetLocation(0, mTranslationY);

        // Read on each event so the thresholds follow the current layout height.
        mViewHeight = mView.getHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                if (mEnabled) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(event);
                }

                // Returning false lets the view's own onTouchEvent see the down event, so the
                // pager can still start a horizontal drag.
                return false;
            case MotionEvent.ACTION_UP:
                if (mVelocityTracker == null) {
                    break;
                }

                float deltaY = event.getRawY() - mDownY;
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityY = mVelocityTracker.getYVelocity();
                float absVelocityY = Math.abs(velocityY);
                float absVelocityX = Math.abs(mVelocityTracker.getXVelocity());
                boolean dismiss = false;
                // Dismisses after an upward drag of more than half the height: with a height of
                // 800, a drag of -450 passes, since 450 > 400.
                if (-deltaY > mViewHeight / 2 && mSwiping) {
                    dismiss = true;
                } else if (mMinFlingVelocity <= absVelocityY && absVelocityY <= mMaxFlingVelocity
                        && absVelocityX < absVelocityY
                        && mSwiping) {
                    // Dismisses only an upward fling of an upward drag.
                    dismiss = velocityY < 0 && deltaY < 0;
                }

                // View property animation needs API 12 or later; on older devices the gesture only
                // resets state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    if (dismiss) {
                        mView.animate()
                                .translationY(-mViewHeight)
                                .alpha(0)
                                .setDuration(mAnimationTime)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (mCallbacks != null) {
                                            mCallbacks.onDismiss();
                                        }
                                    }
                                });
                    } else if (mSwiping) {
                        mView.animate()
                                .translationY(0)
                                .alpha(1)
                                .setDuration(mAnimationTime)
                                .setListener(null);
                    }
                    // Undoes the horizontal scale applied by ZOOMOUT at once, without animation.
                    mView.setTranslationX(0);
                    mView.setScaleX(1);
                }

                // The tracker is pooled, so it is recycled and set to null; the null also makes
                // later events ignored until the next ACTION_DOWN.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTranslationY = 0;
                mDownX = 0;
                mDownY = 0;
                mSwiping = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker == null) {
                    break;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                    mView.animate()
                            .translationY(0)
                            .alpha(1)
                            .setDuration(mAnimationTime)
                            .setListener(null);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTranslationY = 0;
                mDownX = 0;
                mDownY = 0;
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker == null) {
                    break;
                }
                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                deltaY = event.getRawY() - mDownY;
                // The swipe starts when vertical travel exceeds the slop and horizontal travel is
                // under half of it: with a slop of 16, deltaY -40 and deltaX 15 qualify, because
                // 15 < 20.
                if (Math.abs(deltaY) > mSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
                    mSwiping = true;
                    mSwipingSlop = (deltaY > 0 ? mSlop : -mSlop);
                    // Keeps parents from taking over the gesture once it is claimed as vertical.
                    mView.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel the view's own touch handling
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    // The view receives a cancel, so any horizontal drag it had begun stops.
                    mView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (mSwiping) {
                    mTranslationY = deltaY;
                    // Only upward movement moves or fades the view; downward drags are consumed
                    // but leave it in place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && deltaY < 0) {
                        float fractionCovered = Math.abs(deltaY / mViewHeight);
                        // Alpha falls with the distance covered: -200 on a height of 800 gives
                        // 0.75.
                        mView.setAlpha(1 - fractionCovered);
                        mView.setTranslationY(deltaY - mSwipingSlop);
                        typeDismiss();
                    }
                    // Consuming the event keeps it away from the view while swiping.
                    return true;
                }
                break;
        }
        return false;
    }


    /**
     * Applies the extra effect for the chosen dismiss type during a drag; other types add nothing.
     */
    private void typeDismiss() {
        float fractionCovered;
        switch (mDismissType) {
            case ZOOMOUT:
                fractionCovered = Math.abs(mTranslationY / mViewHeight);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                    mView.setScaleX(Math.max(MIN_SCALE, 1 - fractionCovered));
                break;
        }
    }

    public void setEnabled(boolean isEnabled) {
        mEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public interface DismissCallbacks {
        /**
         * Called when the view has been swiped up and its dismiss animation has ended.
         */
        boolean onDismiss();
    }
}
