/*
 * Counts album and sample page shows from the window's page selections. The selected position
 * indexes the window's tab list, and that page's view is compared by identity with the window's
 * album container and sample tab. The two scroll callbacks do nothing.
 */
package com.alrivik.feature.imagepicker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePagerAdapter;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerStat;

import java.util.List;

/**
 * Page changes of the picker window: the shown album or sample page is counted, as the window does
 * when it comes to the front.
 */
final class AppBarOffsetListener implements ViewPager.OnPageChangeListener {
    private final MellaZoImagePickerWindow window;

    AppBarOffsetListener(MellaZoImagePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        List<ImagePagerAdapter.PageItem> tabs = MellaZoImagePickerWindow.getTabs(window);
        // A position outside the tab list, such as 3 when there are three tabs, or a null page
        // entry, reports nothing instead of throwing.
        if (position < 0 || position >= tabs.size() || tabs.get(position) == null) {
            return;
        }
        View view = tabs.get(position).view;
        // The views are matched by reference, so a page that is neither the album container nor
        // the sample tab, such as the cloud drive page, is not counted here.
        if (view == MellaZoImagePickerWindow.getMediaContainer(window)) {
            ImagePickerStat.INSTANCE.reportLocalAlbumShow();
        } else if (view == MellaZoImagePickerWindow.getSampleTab(window)) {
            ImagePickerStat.INSTANCE.reportSampleShow();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
