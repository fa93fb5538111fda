/*
 * Forwards each click to GarreMexBottomView.handleMenuClick with the view and item fixed at
 * construction, ignoring the clicked View argument.
 */
package com.norveza.novel.platform.reader.setting;

import android.view.View;

import app.reader.layout.ReaderButtonItem;

/**
 * 底部视图点击监听
 */
class BottomViewClickListener implements View.OnClickListener {
  
  final GarreMexBottomView settingView;
  
  final View view;
  
  final ReaderButtonItem bridge;
  
  BottomViewClickListener(GarreMexBottomView settingView, View view, ReaderButtonItem bridge) {
    this.settingView = settingView;
    this.view = view;
    this.bridge = bridge;
  }
  
  @Override
  public void onClick(View v) {
    // The cast throws ClassCastException unless bridge is a menuconfig.MenuItem2.
    GarreMexBottomView.handleMenuClick(settingView, view, (menuconfig.MenuItem2) bridge);
  }
}
