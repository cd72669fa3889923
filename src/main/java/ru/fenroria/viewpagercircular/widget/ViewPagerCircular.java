/*
 * A ViewPager that starts at the middle of its adapter and treats setCurrentItem positions as
 * offsets from there. It reads the page transition, dismiss type, swipe-up dismissal and
 * horizontal swipe settings from XML attributes. A SwipeUpTouchListener is installed as its touch
 * listener, and a PageChangeListener that is replaced on each setAdapter call so it always holds
 * the current adapter. Horizontal paging can be switched off without affecting the swipe-up
 * dismissal.
 */
package ru.fenroria.viewpagercircular.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ru.fenroria.viewpagercircular.Listener.PageChangeListener;
import ru.fenroria.viewpagercircular.Listener.SwipeUpTouchListener;
import ru.fenroria.viewpagercircular.R;
import ru.fenroria.viewpagercircular.transformers.DepthPageTransformer;
import ru.fenroria.viewpagercircular.transformers.FadeOutTransformer;
import ru.fenroria.viewpagercircular.transformers.ZoomOutPageTransformer;

public class ViewPagerCircular extends ViewPager {

    /**
     * Match the integer values of the transformPage and dismissType attributes, and those of
     * SwipeUpTouchListener.
     */
    public static final int ZOOMOUT = 1;
    public static final int DEPTH = 2;
    public static final int FADEOUT = 3;

    private View.OnTouchListener mTouchListener;
    private SwipeUpTouchListener.DismissCallbacks mCallbacks;
    private ViewPager.OnPageChangeListener mPageListener;

    private int mDismissType;
    private boolean mSwipeable;

    public ViewPagerCircular(Context context) {
        this(context, null);
    }

    public ViewPagerCircular(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Defaults when attributes are absent: no transform, dismiss type 0, dismissal off,
        // swiping on.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ViewPagerCircular,
                0, 0);

        int typeTransform = a.getInt(R.styleable.ViewPagerCircular_transformPage, 0);
        mDismissType = a.getInt(R.styleable.ViewPagerCircular_dismissType, 0);
        boolean isDismissUp = a.getBoolean(R.styleable.ViewPagerCircular_dismissUp, false);
        mSwipeable = a.getBoolean(R.styleable.ViewPagerCircular_swipeable, true);
        a.recycle();

        setTransformType(typeTransform);
        // mCallbacks is still null here; setCallbackDismiss supplies the callbacks later.
        mTouchListener = new SwipeUpTouchListener(this, mCallbacks, mDismissType, isDismissUp);
        // The adapter is usually still null here, so this listener does nothing until setAdapter
        // replaces it.
        mPageListener = new PageChangeListener(this, getAdapter());

        setOnTouchListener(mTouchListener);
        setOnPageChangeListener(mPageListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not swipeable, the pager neither intercepts nor handles touches, but the swipe-up
        // listener still receives them.
        return mSwipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipeable && super.onTouchEvent(ev);
    }

    private void setTransformType(int typeTransform) {
        switch (typeTransform) {
            // Any other value leaves the default transition.
            case ZOOMOUT:
                setPageTransformer(true, new ZoomOutPageTransformer());
                break;
            case DEPTH:
                setPageTransformer(true, new DepthPageTransformer());
                break;
            case FADEOUT:
                setPageTransformer(true, new FadeOutTransformer());
                break;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The listener holds the adapter, so a new one is built for each adapter.
        mPageListener = new PageChangeListener(this, adapter);
        setOnPageChangeListener(mPageListener);
        // Calls super to skip the offset added by this class's setCurrentItem; with 1000 pages
        // this selects 500, which maps to fragment 0.
        if (adapter != null) super.setCurrentItem(adapter.getCount() / 2);
    }

    public void setTypeTransform(int typeTransform) {
        setTransformType(typeTransform);
    }

    @Override
    public void setCurrentItem(int item) {
        // Positions are relative to the middle: item 2 with 1000 pages selects page 502. An
        // adapter must already be set.
        super.setCurrentItem(item + (getAdapter().getCount() / 2));
    }

    public void setCallbackDismiss(SwipeUpTouchListener.DismissCallbacks callbacks) {
        // The cast holds because the constructor always installs a SwipeUpTouchListener.
        mCallbacks = callbacks;
        ((SwipeUpTouchListener) mTouchListener).setCallbacks(mCallbacks);
    }

    public void setDismissEnabled(boolean isDismissEnabled) {
        ((SwipeUpTouchListener) mTouchListener).setEnabled(isDismissEnabled);
    }

    public void setSwipeable(boolean swipeable) {
        this.mSwipeable = swipeable;
    }

    public boolean getSwipeable() {
        return mSwipeable;
    }
}
