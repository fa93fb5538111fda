/*
 * Presenter contract whose refresh the sites page calls when its host is dismissed.
 */
package com.alrivik.feature.navigation.addnavigation;

import mvp.Presenter;

public interface SitesNavigationView extends Presenter {
    void refresh();
}
