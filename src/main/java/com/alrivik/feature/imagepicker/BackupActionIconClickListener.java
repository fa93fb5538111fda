/*
 * Turns a tab the user picks into one of three click counts. The tab's position indexes the
 * window's tab list. That page's view is then compared by identity with the window's album, cloud
 * drive and sample views.
 */
package com.alrivik.feature.imagepicker;

import android.view.View;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePagerAdapter;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerStat;
import com.alrivik.ui.widget.tablayout.ProTabLayout;

import java.util.List;

/**
 * Tab clicks of the picker window: a tab the user picks is counted by the page it shows (album,
 * cloud drive or samples).
 */
final class BackupActionIconClickListener implements ProTabLayout.OnTabChangeListener {
    private final MellaZoImagePickerWindow window;

    BackupActionIconClickListener(MellaZoImagePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onTabSelected(ProTabLayout.TabItem tab, boolean fromUser) {
        // Only selections flagged fromUser are counted, and a null tab is ignored.
        if (!fromUser || tab == null) {
            return;
        }
        List<ImagePagerAdapter.PageItem> tabs = MellaZoImagePickerWindow.getTabs(window);
        int position = tab.getPosition();
        // The position must lie inside the tab list and point at a non-null page; for example,
        // position 2 with two tabs reports nothing.
        if (position < 0 || position >= tabs.size() || tabs.get(position) == null) {
            return;
        }
        View view = tabs.get(position).view;
        // Only the first view that matches is counted; a page that matches none of the three views
        // reports nothing.
        if (view == MellaZoImagePickerWindow.getMediaContainer(window)) {
            ImagePickerStat.INSTANCE.reportAlbumButtonClick();
        } else if (view == MellaZoImagePickerWindow.getFlutterContainer(window)) {
            ImagePickerStat.INSTANCE.reportCloudButtonClick();
        } else if (view == MellaZoImagePickerWindow.getSampleTab(window)) {
            ImagePickerStat.INSTANCE.reportSampleButtonClick();
        }
    }
}
