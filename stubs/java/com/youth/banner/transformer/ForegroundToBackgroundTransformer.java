// Stands in for com.youth.banner.transformer.ForegroundToBackgroundTransformer (Banner 1.4.x): the
// page being left shrinks and fades into the background while the next page slides over it.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ForegroundToBackgroundTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < 0 && position > -1) {
            float scale = 1f + position * 0.5f;
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(scale);
            page.setScaleY(scale);
            // Cancel three quarters of the slide, so the page recedes almost in place.
            page.setTranslationX(-page.getWidth() * position * 0.75f);
            page.setAlpha(1f + position);
        } else {
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setTranslationX(0f);
            page.setAlpha(1f);
        }
    }
}
