package ru.fenroria.viewpagercircular;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ru.fenroria.viewpagercircular.adapter.CircularPageAdapter;
import ru.fenroria.viewpagercircular.adapter.FragmentCreator;
import ru.fenroria.viewpagercircular.widget.ViewPagerCircular;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerCircularTest {

    public static class TextFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView view = new TextView(getActivity());
            view.setText(getArguments().getString("text"));
            return view;
        }
    }

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final CircularPageAdapter adapter = new CircularPageAdapter(activity.getSupportFragmentManager());
    private long time;

    private static FragmentCreator page(final String text) {
        return () -> {
            Fragment fragment = new TextFragment();
            Bundle args = new Bundle();
            args.putString("text", text);
            fragment.setArguments(args);
            return fragment;
        };
    }

    private static AttributeSet attributes(String transformPage, String dismissType, String dismissUp, String swipeable) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.transformPage, transformPage)
                .addAttribute(R.attr.dismissType, dismissType)
                .addAttribute(R.attr.dismissUp, dismissUp)
                .addAttribute(R.attr.swipeable, swipeable)
                .build();
    }

    /** Shows the pager with pages A, B and C, as an activity's layout holds it. */
    private ViewPagerCircular show(ViewPagerCircular pager) {
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        adapter.add(page("A"));
        adapter.add(page("B"));
        adapter.add(page("C"));
        pager.setAdapter(adapter);
        ShadowLooper.idleMainLooper();
        return pager;
    }

    private ViewPagerCircular show(AttributeSet attributes) {
        return show(new ViewPagerCircular(activity, attributes));
    }

    private View view(ViewPagerCircular pager, int position) {
        return ((Fragment) adapter.instantiateItem(pager, position)).getView();
    }

    private CharSequence text(ViewPagerCircular pager, int position) {
        return ((TextView) view(pager, position)).getText();
    }

    private void touch(View view, int action, float dx, float dy) {
        time += 100;
        MotionEvent event = MotionEvent.obtain(0, time, action, view.getWidth() / 2f + dx, view.getHeight() / 2f + dy, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(View view, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        for (int i = 1; i <= 5; i++) {
            touch(view, MotionEvent.ACTION_MOVE, dx * i / 5, dy * i / 5);
        }
        touch(view, MotionEvent.ACTION_UP, dx, dy);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void startsInTheMiddleOnTheFirstFragment() {
        ViewPagerCircular pager = show(attributes("0", "0", "false", "true"));
        assertEquals(500, pager.getCurrentItem());
        assertEquals("A", text(pager, 500));
        assertEquals("C", text(pager, 499));
        assertEquals("B", text(pager, 501));
    }
}
