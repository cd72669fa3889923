/*
 * Supplies a new Fragment for each page the pager builds.
 */
package ru.fenroria.viewpagercircular.adapter;

import android.support.v4.app.Fragment;

public interface FragmentCreator {
    Fragment createInstance();
}
