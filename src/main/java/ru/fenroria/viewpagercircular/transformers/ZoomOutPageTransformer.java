package ru.fenroria.viewpagercircular.transformers;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the pages as they move off the centre, keeping the neighbours beside it.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int pageWidth = view.getWidth();

            // Fully hidden when a whole page or more away.
            if (position <= -1.0F || position >= 1.0F) {
                view.setAlpha(0.0F);
            } else {
                // Scale never drops below 0.85: at position 0.1 it is 0.9 with alpha 0.667, at 0.9
                // it is 0.85 with alpha 0.5.
                float scale = Math.max(MIN_SCALE, 1.0f - Math.abs(position));
                // Pulls the page in by the width it lost, so it stays next to the centre page.
                float margin = pageWidth * (1.0f - scale) / 2;
                // A page left of centre shifts right, one to the right shifts left; at scale 0.9
                // the shift is 0.05 of the width.
                view.setTranslationX(position < 0 ? margin : -margin);
                view.setScaleX(scale);
                view.setScaleY(scale);
                // Alpha falls with the scale, from 1 at full size to 0.5 at the smallest.
                view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1.0f - MIN_SCALE) * (1.0f - MIN_ALPHA));
            }
        }
    }
}
