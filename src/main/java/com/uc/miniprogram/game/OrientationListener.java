/*
 * Callback for orientation changes, which MiniProgramWindow receives through MiniProgramView.
 */
package com.uc.miniprogram.game;

public interface OrientationListener {
    void onOrientationChanged(int orientation);
}
