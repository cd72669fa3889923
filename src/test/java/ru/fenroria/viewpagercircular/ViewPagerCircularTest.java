/*
 * Runs a ViewPagerCircular under Robolectric with a CircularPageAdapter of one-line text
 * fragments. The tests check the start position, how positions are counted and wrapped, swipe
 * paging, the upward dismiss gesture and page transitions. Each test gets its pager from show(),
 * which makes the pager the activity's content, fills the adapter and runs the main looper so the
 * fragments exist before any assertion. The touch helpers stamp events from a shared clock that
 * advances by step, so changing step changes how fast a drag is.
 */
package ru.fenroria.viewpagercircular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /**
     * Public and static with the implicit no-argument constructor, as the fragment manager needs
     * in order to re-create fragments.
     */
    public static class TextFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView view = new TextView(getActivity());
            // Relies on the "text" argument that page() always sets.
            view.setText(getArguments().getString("text"));
            return view;
        }
    }

    /**
     * JUnit makes a new test instance per test, so each test gets a fresh resumed activity and an
     * empty adapter.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Shared by every show() call in one test, so transitions() reuses these pages across its
     * pagers.
     */
    private final CircularPageAdapter adapter = new CircularPageAdapter(activity.getSupportFragmentManager());
    /**
     * Event clock: each synthetic event is step milliseconds after the last one.
     */
    private long time;
    private long step = 100;

    /**
     * Returns a creator rather than a fragment, leaving instance creation to the adapter.
     */
    private static FragmentCreator page(final String text) {
        return () -> {
            Fragment fragment = new TextFragment();
            Bundle args = new Bundle();
            args.putString("text", text);
            fragment.setArguments(args);
            return fragment;
        };
    }

    /**
     * Values go in as strings; the tests pass "0" where they expect no transition or dismiss
     * effect.
     */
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
        // Fragment pages are added to their container by view id, so the pager needs one.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        adapter.add(page("A"));
        adapter.add(page("B"));
        adapter.add(page("C"));
        pager.setAdapter(adapter);
        // Runs pending main-thread work so layout and fragment transactions finish before the test
        // reads pages.
        ShadowLooper.idleMainLooper();
        return pager;
    }

    private ViewPagerCircular show(AttributeSet attributes) {
        return show(new ViewPagerCircular(activity, attributes));
    }

    private View view(ViewPagerCircular pager, int position) {
        // Fetches the fragment held for that position and returns its view, which text() casts to
        // TextView.
        return ((Fragment) adapter.instantiateItem(pager, position)).getView();
    }

    private CharSequence text(ViewPagerCircular pager, int position) {
        return ((TextView) view(pager, position)).getText();
    }

    private void touch(View view, int action, float dx, float dy) {
        time += step;
        // Positions are offsets from the view's centre, and every event shares down time 0.
        MotionEvent event = MotionEvent.obtain(0, time, action, view.getWidth() / 2f + dx, view.getHeight() / 2f + dy, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(View view, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        // Five equal moves; with dx of -0.7 width they land at -0.14, -0.28, -0.42, -0.56 and -0.7
        // width, and with the default step the up comes 600 ms after the down.
        for (int i = 1; i <= 5; i++) {
            touch(view, MotionEvent.ACTION_MOVE, dx * i / 5, dy * i / 5);
        }
        touch(view, MotionEvent.ACTION_UP, dx, dy);
        // A simulated second lets settling and spring-back animations finish before the asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void startsInTheMiddleOnTheFirstFragment() {
        ViewPagerCircular pager = show(attributes("0", "0", "false", "true"));
        // Position 500 shows the first page and neighbours wrap: 499 holds the last page C and 501
        // holds B.
        assertEquals(500, pager.getCurrentItem());
        assertEquals("A", text(pager, 500));
        assertEquals("C", text(pager, 499));
        assertEquals("B", text(pager, 501));
    }

    @Test
    public void setCurrentItemCountsFromTheMiddle() {
        ViewPagerCircular pager = show(attributes("0", "0", "false", "true"));
        // The argument is an offset from the middle: 2 gives 502 and -1 gives 499.
        pager.setCurrentItem(2);
        assertEquals(502, pager.getCurrentItem());
        pager.setCurrentItem(-1);
        assertEquals(499, pager.getCurrentItem());
    }

    @Test
    public void landingOnAnEdgePageWrapsToTheInnerPage() {
        ViewPagerCircular pager = show(attributes("0", "0", "false", "true"));
        // Each jump keeps the page shown: 0 and 996 both sit 1 modulo 3 past 500 (-500 and 496),
        // as do 999 and 3 (499 and -497), so all four show B.
        pager.setCurrentItem(0, false);
        assertEquals(996, pager.getCurrentItem());
        pager.setCurrentItem(999, false);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void pagingSwitch() {
        // With swipeable "false" a drag of 0.7 width leaves the page; setSwipeable switches this
        // at run time.
        ViewPagerCircular pager = show(attributes("0", "0", "false", "false"));
        drag(pager, -pager.getWidth() * 0.7f, 0);
        assertEquals(500, pager.getCurrentItem());

        pager.setSwipeable(true);
        drag(pager, -pager.getWidth() * 0.7f, 0);
        assertEquals(501, pager.getCurrentItem());

        pager.setSwipeable(false);
        drag(pager, -pager.getWidth() * 0.7f, 0);
        assertEquals(501, pager.getCurrentItem());
    }

    @Test
    public void swipeUpPastHalfDismisses() {
        ViewPagerCircular pager = show(attributes("0", "0", "true", "true"));
        final int[] dismissed = {0};
        // The callback counts its calls; the test only checks the count.
        pager.setCallbackDismiss(() -> ++dismissed[0] > 0);

        touch(pager, MotionEvent.ACTION_DOWN, 0, 0);
        // While the finger is down the pager follows it: at 0.6 height up it is past half, alpha
        // is 0.4 (1 - 0.6), scale stays 1 with dismissType "0", and nothing is dismissed yet.
        touch(pager, MotionEvent.ACTION_MOVE, 0, -pager.getHeight() * 0.3f);
        touch(pager, MotionEvent.ACTION_MOVE, 0, -pager.getHeight() * 0.6f);
        assertTrue(pager.getTranslationY() < -pager.getHeight() * 0.5f);
        assertEquals(0.4f, pager.getAlpha(), 0.01f);
        assertEquals(1f, pager.getScaleX(), 0.01f);
        assertEquals(0, dismissed[0]);

        // Releasing past half calls the callback once and animates the pager a full height up to
        // alpha 0.
        touch(pager, MotionEvent.ACTION_UP, 0, -pager.getHeight() * 0.6f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, dismissed[0]);
        assertEquals(-pager.getHeight(), pager.getTranslationY(), 1);
        assertEquals(0f, pager.getAlpha(), 0.01f);
    }

    @Test
    public void swipeUpLessThanHalfSpringsBack() {
        ViewPagerCircular pager = show(attributes("0", "0", "true", "true"));
        final int[] dismissed = {0};
        pager.setCallbackDismiss(() -> ++dismissed[0] > 0);

        // At the default 100 ms step a 0.3 height drag is slow, so the pager returns to rest
        // without paging or dismissing.
        drag(pager, 0, -pager.getHeight() * 0.3f);
        assertEquals(0f, pager.getTranslationY(), 0.01f);
        assertEquals(1f, pager.getAlpha(), 0.01f);
        assertEquals(500, pager.getCurrentItem());
        assertEquals(0, dismissed[0]);
    }

    @Test
    public void onlyAFastUpwardFlingDismissesBeforeHalf() {
        ViewPagerCircular pager = show(attributes("0", "0", "true", "true"));
        final int[] dismissed = {0};
        pager.setCallbackDismiss(() -> ++dismissed[0] > 0);
        // A 10 ms step makes each drag 60 ms long: the downward one does nothing, while the upward
        // one dismisses though it stops under half.
        step = 10;

        drag(pager, 0, pager.getHeight() * 0.3f);
        assertEquals(0, dismissed[0]);
        drag(pager, 0, -pager.getHeight() * 0.3f);
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void swipeUpWithZoomOutNarrowsThePager() {
        // With dismissType "zoomOut" the width follows the drag, 0.9 at 0.1 height, but is held at
        // 0.85 at 0.4 height.
        ViewPagerCircular pager = show(attributes("0", "zoomOut", "true", "true"));
        touch(pager, MotionEvent.ACTION_DOWN, 0, 0);
        touch(pager, MotionEvent.ACTION_MOVE, 0, -pager.getHeight() * 0.1f);
        assertEquals(0.9f, pager.getScaleX(), 0.01f);
        touch(pager, MotionEvent.ACTION_MOVE, 0, -pager.getHeight() * 0.4f);
        assertEquals(0.85f, pager.getScaleX(), 0.01f);
    }

    @Test
    public void swipeUpDoesNothingWhenDismissIsOff() {
        ViewPagerCircular pager = show(attributes("0", "0", "true", "true"));
        // Turning dismiss off overrides the dismissUp attribute, so an upward drag leaves the
        // pager untouched.
        pager.setDismissEnabled(false);
        touch(pager, MotionEvent.ACTION_DOWN, 0, 0);
        touch(pager, MotionEvent.ACTION_MOVE, 0, -pager.getHeight() * 0.6f);
        assertEquals(0f, pager.getTranslationY(), 0.01f);
        assertEquals(1f, pager.getAlpha(), 0.01f);
    }

    @Test
    public void pagerMadeInCodePagesAndDismisses() {
        // The code-only constructor pages on swipe; dismiss is switched on through the setters.
        ViewPagerCircular pager = show(new ViewPagerCircular(activity));
        drag(pager, -pager.getWidth() * 0.7f, 0);
        assertEquals(501, pager.getCurrentItem());

        final int[] dismissed = {0};
        pager.setDismissEnabled(true);
        pager.setCallbackDismiss(() -> ++dismissed[0] > 0);
        drag(pager, 0, -pager.getHeight() * 0.6f);
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void clearAndAddRebuildThePagesOnScreen() {
        ViewPagerCircular pager = show(attributes("0", "0", "false", "true"));
        // Dragging an empty pager must not fail; with two pages added, both neighbours of X at 500
        // are Y.
        adapter.clear();
        drag(pager, -pager.getWidth() * 0.7f, 0);
        adapter.add(page("X"));
        adapter.add(page("Y"));
        ShadowLooper.idleMainLooper();
        assertEquals("X", text(pager, 500));
        assertEquals("Y", text(pager, 499));
        assertEquals("Y", text(pager, 501));
    }

    @Test
    public void adapterSetBeforeItsPagesAreAdded() {
        // The adapter is empty when set; adding a page later must still show it at the current
        // position.
        ViewPagerCircular pager = new ViewPagerCircular(activity, attributes("0", "0", "false", "true"));
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        ShadowLooper.idleMainLooper();
        adapter.add(page("A"));
        ShadowLooper.idleMainLooper();
        assertEquals("A", text(pager, pager.getCurrentItem()));
    }

    /** Drags the pager a further tenth of a page towards page 501, then checks pages 500 and 501. */
    private void assertDragged(ViewPagerCircular pager, float[] current, float[] next) {
        // Starts or continues a fake drag without ending it, so repeated calls on one pager add
        // up.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 10f);
        assertPage(pager, view(pager, 500), current);
        assertPage(pager, view(pager, 501), next);
    }

    /** Expected alpha, scale and translationX as a part of the page width. */
    private static void assertPage(View pager, View page, float[] expected) {
        assertEquals(expected[0], page.getAlpha(), 0.01f);
        assertEquals(expected[1], page.getScaleX(), 0.01f);
        assertEquals(expected[1], page.getScaleY(), 0.01f);
        // Translation is compared to within one pixel.
        assertEquals(expected[2] * pager.getWidth(), page.getTranslationX(), 1);
    }

    @Test
    public void transitions() {
        // After a tenth, page 500 sits at -0.1 and 501 at 0.9; ZoomOutPageTransformer gives scale
        // 0.9, alpha 0.5 + 0.05 / 0.15 * 0.5 ≈ 0.667 and shift 0.05 for the first, and scale 0.85,
        // alpha 0.5 and shift -0.075 for the second.
        assertDragged(show(attributes("zoomOut", "0", "false", "true")),
                new float[]{0.667f, 0.9f, 0.05f}, new float[]{0.5f, 0.85f, -0.075f});
        // For depth, page 501 at 0.9 gets alpha 0.1, scale 0.75 + 0.25 * 0.1 = 0.775 and a -0.9
        // shift that holds it in place.
        assertDragged(show(attributes("depth", "0", "false", "true")),
                new float[]{1, 1, 0}, new float[]{0.1f, 0.775f, -0.9f});
        ViewPagerCircular pager = show(attributes("0", "0", "false", "true"));
        assertDragged(pager, new float[]{1, 1, 0}, new float[]{1, 1, 0});
        pager.setTypeTransform(ViewPagerCircular.FADEOUT);
        // The second drag brings the total to 0.2: page 500 at -0.2 gets alpha 0.8 and shift 0.2,
        // and 501 at 0.8 gets alpha 0.2 and shift -0.8, so both stay put and cross-fade.
        assertDragged(pager, new float[]{0.8f, 1, 0.2f}, new float[]{0.2f, 1, -0.8f});
    }
}
