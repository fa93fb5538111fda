/*
 * Builds a developer-menu group holding one switch whose state lives in KeyValueStore under
 * "player_activity_debug_guide_two_days". The switch reads that boolean through its accessor and
 * writes it back when toggled, with nothing cached in between.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.player.activity.PlayerActivityBridge;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel;
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel;

import devapi.BooleanValueAccessor;
import devapi.DebugItem;
import devmenu.DebugMenuGroup;
import devmenu.DebugSwitchItem;
import fv2.KeyValueStore;

public class ActivitySettingsFactory {
    public static DebugItem buildActivitySettings() {
        DebugMenuGroup activityGroup = new DebugMenuGroup(
                "学习活动设置",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL
        );
        activityGroup.addItem(new DebugSwitchItem(
                "模拟连续两天观看（重新进入播放器生效）",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanValueAccessor() {
                    @Override
                    public Object getValue() {
                        PlayerActivityBridge bridge = PlayerActivityBridge.shared;
                        // An unset key reads as false, so the switch starts off until someone
                        // turns it on.
                        return KeyValueStore.getBoolean("player_activity_debug_guide_two_days", false);
                    }

                    @Override
                    public void setValue(Object value) {
                        // Boolean.TRUE.equals turns a null value into false instead of throwing on
                        // unboxing, so only an explicit TRUE enables the flag.
                        boolean enabled = Boolean.TRUE.equals((Boolean) value);
                        PlayerActivityBridge bridge = PlayerActivityBridge.shared;
                        KeyValueStore.putBoolean("player_activity_debug_guide_two_days", enabled);
                    }
                },
                false
        ));
        return activityGroup;
    }
}
