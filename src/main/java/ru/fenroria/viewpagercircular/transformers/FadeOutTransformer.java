/*
 * Cross-fades pages in place instead of sliding them; pre-Honeycomb devices keep the default
 * behaviour.
 */
package ru.fenroria.viewpagercircular.transformers;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int pageWidth = view.getWidth();

            // Cancels the pager's own horizontal offset, so every page sits over the same spot.
            view.setTranslationX(-position * pageWidth);

            if (position <= -1.0F || position >= 1.0F) {
                view.setAlpha(0.0F);
            } else if (position == 0.0F) {
                view.setAlpha(1.0F);
            } else {
                // Position 0.3 gives alpha 0.7.
                view.setAlpha(1.0f - Math.abs(position));
            }
        }
    }
}
