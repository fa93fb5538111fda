/*
 * Routes filter-panel events to the edit window, but only while the view model has an edit
 * session. Both events apply the filter through the edit adapter when one exists and post the
 * filter type as the page type. Toggling also records the open state. Selecting also sends a
 * filter-select event, reports it with the session extras, and finally sends a reset event.
 */
package com.alrivik.feature.study.main.license.edit;

import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.main.license.view.LicenseFilterSelectView;

public class LicenseFilterSelectListener implements LicenseFilterSelectView.OnFilterSelectListener {
    final LicenseCardEditWindow window;

    LicenseFilterSelectListener(LicenseCardEditWindow window) {
        this.window = window;
    }

    @Override
    public void onFilterOpenChanged(boolean open, FilterItem item) {
        // Without a session the event is dropped entirely.
        if (LicenseCardEditWindow.getViewModel(window).getEditSession() != null) {
            if (LicenseCardEditWindow.getEditAdapter(window) != null) {
                LicenseCardEditWindow.getEditAdapter(window).applyFilter(item, open, false);
            }
            LicenseCardEditWindow.getViewModel(window).getPageType().postValue(item.getFilterType());
            LicenseCardEditWindow.getViewModel(window).getFilterOpen().postValue(open);
        }
    }

    @Override
    public void onFilterSelected(FilterItem item, boolean fromUser) {
        if (LicenseCardEditWindow.getViewModel(window).getEditSession() != null) {
            if (LicenseCardEditWindow.getEditAdapter(window) != null) {
                // A selection reuses the open state last stored in the view model, rather than
                // receiving one from the view.
                LicenseCardEditWindow.getEditAdapter(window).applyFilter(item, LicenseCardEditWindow.getViewModel(window).getFilterOpen().getValue(), fromUser);
            }
            LicenseCardEditWindow.getViewModel(window).getPageType().postValue(item.getFilterType());
            LicenseCardEditWindow.getViewModel(window).getFilterSelectEvent().send(item.getFilterType());
            LicenseEditTracker.reportFilterSelect(item.getFilterType(), LicenseCardEditWindow.getViewModel(window).getEditSession().getExtras());
            LicenseCardEditWindow.getViewModel(window).getResetEvent().send(null);
        }
    }
}
