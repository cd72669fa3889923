package ru.fenroria.viewpagercircular.Listener;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Wraps the pager so that landing on either edge page snaps to the matching inner page without
 * animation.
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
        // If the page is the first page, jump to the one before the last page

        if (position == firstPage) {
            // No animation, so the jump is not seen as a scroll; with 1000 pages, selecting 0
            // moves to 998.
            mPager.setCurrentItem(lastPage - 1, false);
        }

        // If the page is the last page, jump to the one after the first page
        else if (position == lastPage) {
            // Selecting the last page (999 of 1000) moves to page 1.
            mPager.setCurrentItem(firstPage + 1, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
