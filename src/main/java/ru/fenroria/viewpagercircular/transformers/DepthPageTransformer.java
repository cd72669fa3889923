package ru.fenroria.viewpagercircular.transformers;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Slides the page off to the left as usual, while the next page waits underneath it, fading in
 * and growing to full size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        // View alpha, translation and scale setters exist from Honeycomb on; on older versions
        // pages are left untransformed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int pageWidth = view.getWidth();

            // Fully hidden when a whole page or more away.
            if (position <= -1.0F || position >= 1.0F) {
                view.setAlpha(0.0F);
            } else if (position <= 0.0F) {
                view.setAlpha(1.0F);
                view.setTranslationX(0.0F);
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
            } else {
                view.setAlpha(1.0f - position);
                // Undoes the pager's own sliding so the page stays in place under the current one.
                view.setTranslationX(-position * pageWidth);
                // Grows from 0.75 to 1 as the page nears the centre; at position 0.9 the scale is
                // 0.775 and alpha 0.1.
                float scale = MIN_SCALE + (1.0f - MIN_SCALE) * (1.0f - position);
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }
}
