/*
 * Forwards every click to the static GarreMexBottomView.handleMenuClick with the settings view,
 * primary menu and item captured at construction, ignoring the clicked View argument.
 */
package com.norveza.novel.platform.reader.setting;

import android.view.View;

import com.norveza.novel.platform.reader.setting.view.BottomPrimaryMenuView;
import app.reader.layout.ReaderButtonItem;

/**
 * 底部主菜单点击监听
 */
class BottomMenuClickListener implements View.OnClickListener {
  
  final GarreMexBottomView settingView;
  
  final BottomPrimaryMenuView primaryMenu;
  
  final ReaderButtonItem bridge;
  
  BottomMenuClickListener(GarreMexBottomView settingView, BottomPrimaryMenuView primaryMenu, ReaderButtonItem bridge) {
    this.settingView = settingView;
    this.primaryMenu = primaryMenu;
    this.bridge = bridge;
  }
  
  @Override
  public void onClick(View v) {
    // The bridge must be a menuconfig.MenuItem2 at click time, or this cast throws
    // ClassCastException.
    GarreMexBottomView.handleMenuClick(settingView, primaryMenu, (menuconfig.MenuItem2) bridge);
  }
}
