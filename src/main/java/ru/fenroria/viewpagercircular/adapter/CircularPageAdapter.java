package ru.fenroria.viewpagercircular.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Presents 1000 pages and maps each one onto the real fragments, giving the look of
 * endless scrolling.
 */
public class CircularPageAdapter extends FragmentStatePagerAdapter {
    protected static int MAX_ITEM = 1000;

    public ArrayList<FragmentCreator> fragments = new ArrayList<FragmentCreator>();

    public CircularPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        int pos = getRealPosition(position);
        // A new fragment comes from its creator every time a page is built.
        return fragments.get(pos).createInstance();
    }



    /**
     * Position 500, the middle, maps to real index 0; with 3 fragments, 499 maps to 2 and 502 maps
     * to 2.
     */
    public int getRealPosition(int position) {
        if (position < getCount() / 2) {
            // Java's % keeps the sign of the dividend, so below the middle a negative remainder is
            // shifted up by the real count.
            if ((position - getCount() / 2) % getRealCount() == 0)
                return (position - getCount() / 2) % getRealCount();
            else
                return getRealCount() + (position - getCount() / 2) % getRealCount();
        } else
            return (position - getCount() / 2) % getRealCount();
    }

    public int getRealCount(){
        return fragments.size();
    }

    public void add(FragmentCreator fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    public void clear() {
        fragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Rebuilds the pages on screen from the current list.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // No pages while the list is empty, as there is nothing to build them from.
        return getRealCount() == 0 ? 0 : MAX_ITEM;
    }
}
