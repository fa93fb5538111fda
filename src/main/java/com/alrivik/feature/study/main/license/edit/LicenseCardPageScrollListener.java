/*
 * Reacts to pager page changes for the edit window; the two scroll callbacks do nothing. On a
 * selection it updates the window's page counter, stores the index in the view model, and posts
 * the page type of the first selected page.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.recyclerview.widget.RecyclerView;

import pager.PageChangeListener;

public class LicenseCardPageScrollListener implements PageChangeListener {
    final LicenseCardEditWindow window;

    LicenseCardPageScrollListener(LicenseCardEditWindow window) {
        this.window = window;
    }

    @Override
    public void onPageSelected(int selectIndex) {
        LicenseCardEditViewModel viewModel = LicenseCardEditWindow.getViewModel(window);
        LicenseEditSession session = viewModel.getEditSession();

        // Without a session nothing is updated, not even the counter text.
        if (session == null) {
            return;
        }

        if (LicenseCardEditWindow.getPageIndexText(window) != null) {
            // Shown 1-based: index 0 out of 3 pages reads "1/3".
            LicenseCardEditWindow.getPageIndexText(window).setText((selectIndex + 1) + "/" + LicenseCardEditWindow.getPageCount(window));
        }

        LicenseCardEditWindow.getViewModel(window).setCurrentIndex(selectIndex);
        // The page type comes from the session page keyed by the first entry of getSelectedPages,
        // not from selectIndex.
        int pagetype = session.getPages().get(LicenseCardEditWindow.getViewModel(window).getSelectedPages().get(0)).pageType;
        LicenseCardEditWindow.getViewModel(window).getPageType().postValue(pagetype);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }
}
