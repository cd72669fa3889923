package ru.fenroria.viewpagercircular.Listener;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import ru.fenroria.viewpagercircular.adapter.CircularPageAdapter;

/**
 * Wraps the pager so that landing on either edge page snaps to an inner page of the same fragment
 * without animation.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    PagerAdapter mAdapter;
    ViewPager mPager;

    public PageChangeListener(ViewPager pager, PagerAdapter adapter) {
        mAdapter = adapter;
        mPager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) return;
        int lastPage = mAdapter.getCount() - 1;
        int firstPage = 0;
        // Pages a whole number of rounds apart show the same fragment.
        int realCount = mAdapter instanceof CircularPageAdapter
                ? ((CircularPageAdapter) mAdapter).getRealCount() : 1;
        // If the page is the first page, jump to its fragment's page nearest before the last page

        if (position == firstPage) {
            // No animation, so the jump is not seen as a scroll; with 1000 pages and 3 fragments,
            // selecting 0 moves to 996.
            mPager.setCurrentItem(lastPage - 1 - (lastPage - 1) % realCount, false);
        }

        // If the page is the last page, jump to its fragment's page nearest after the first page
        else if (position == lastPage) {
            // Selecting the last page (999 of 1000) with 3 fragments moves to page 3.
            mPager.setCurrentItem(firstPage + 1 + (lastPage - 1) % realCount, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
