/*
 * Builds the developer menu switch for the camera's local privacy mode, backed by CameraConfig:
 * its shown state is read from isWuhenEnabled and toggling it writes setLocalModeOn.
 */
package com.alrivik.feature.study.privacy;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.study.main.camera.CameraConfig;

import devoption.DebugSwitchItem;

/** The camera developer menu's privacy entry: the local (traceless) mode switch of CameraConfig. */
public final class PrivacyDebugItems {

    private PrivacyDebugItems() {
    }

    public static DebugSwitchItem buildPrivacyItem() {
        return new DebugSwitchItem("本地无痕模式", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new devvalue.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return CameraConfig.isWuhenEnabled();
            }

            @Override
            public void setValue(Object obj) {
                // Only a Boolean true turns the mode on; null or any other value turns it off.
                CameraConfig.setLocalModeOn(Boolean.TRUE.equals(obj));
            }
        }, false);
    }
}
