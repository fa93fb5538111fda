/*
 * Computes a mini program's safe-area rectangle, which fastjson writes out as top, right, bottom,
 * left, width and height. The constructor puts the status bar height on the one side chosen by
 * display rotation. It then derives width and height from the DeviceInfo screen size and finally
 * turns right and bottom from insets into edge coordinates.
 */
package com.uc.miniprogram.safearea;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Surface;

import com.alibaba.fastjson.annotation.JSONField;

import device.DeviceInfo;

import helper.StatusBarHelper;

/**
 * 小程序中的安全区域，按屏幕旋转方向在对应一侧留出状态栏高度。
 */
public abstract class SafeArea {
  @JSONField(serialize = false)
  protected Activity mActivity;

  @JSONField(name = "top")
  public int top;

  @JSONField(name = "right")
  public int right;

  @JSONField(name = "bottom")
  public int bottom;

  @JSONField(name = "left")
  public int left;

  @JSONField(name = "width")
  public int width;

  @JSONField(name = "height")
  public int height;

  @JSONField(serialize = false)
  public int getStatusBarHeight() {
    return StatusBarHelper.getStatusBarHeight(mActivity);
  }

  /**
   * Runs from the constructor. Subclasses decide through needsInset whether any side gets an
   * inset; if not, all four sides stay 0.
   */
  protected void applyInsetToSide() {
    if (!needsInset()) {
      return;
    }

    int statusBarHeight = getStatusBarHeight();

    int orientation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
    switch (orientation) {
      case Surface.ROTATION_90:
        left = statusBarHeight;
        break;
      case Surface.ROTATION_180:
        bottom = statusBarHeight;
        break;
      case Surface.ROTATION_270:
        right = statusBarHeight;
        break;
      default:
        top = statusBarHeight;
        break;
    }
  }

  @JSONField(serialize = false)
  public abstract boolean needsInset();

  public SafeArea(Activity activity) {
    this.mActivity = activity;
    applyInsetToSide();
    // Example: portrait, screen 1080 by 2340, status bar 60, rotation 0. This gives top 60, width
    // 1080 and height 2280, then right 1080 and bottom 2340.
    if (this.mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      width = DeviceInfo.screenWidth - left - right;
      height = DeviceInfo.screenHeight - top - bottom;
    } else {
      width = DeviceInfo.screenHeight - left - right;
      height = DeviceInfo.screenWidth - top - bottom;
    }
    right = width + left;
    bottom = height + top;
  }
}
