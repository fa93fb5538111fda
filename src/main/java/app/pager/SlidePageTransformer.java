/*
 * Turns ViewPager's horizontal paging into a vertical slide: each page's horizontal offset is
 * cancelled and replaced by a vertical offset of the same page fraction.
 */
package app.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SlidePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }
}
