/*
 * View callback with a single no-argument onRefresh notification, extending locator.BaseView.
 */
package com.alrivik.feature.readingcenter;

public interface ReadingCenterRefreshListener extends locator.BaseView {

    void onRefresh();
}
