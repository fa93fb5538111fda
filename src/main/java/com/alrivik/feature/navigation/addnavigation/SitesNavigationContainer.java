/*
 * View contract that receives the embedded Flutter view wrapper once the presenter has it.
 */
package com.alrivik.feature.navigation.addnavigation;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;

import locator.BaseView;

public interface SitesNavigationContainer extends BaseView {
    void setFlutterView(NewFlutterViewWrapper newFlutterViewWrapper);
}
