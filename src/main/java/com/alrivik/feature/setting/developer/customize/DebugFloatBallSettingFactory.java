/*
 * Builds a standalone switch, not a group, for the Qwenly float entry. It reads the flag straight
 * from SettingFlags but writes through QwenlyFeatureBridge, so reading and writing take different
 * paths.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel;
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel;
import com.alrivik.model.SettingFlags;

import devapi.BooleanValueAccessor;
import devmenu.DebugSwitchItem;
import feedback.bridge.QwenlyFeatureBridge;

public final class DebugFloatBallSettingFactory {
    public static DebugSwitchItem buildFloatBallSetting() {
        return new DebugSwitchItem(
                "调试悬浮球",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanValueAccessor() {
                    @Override
                    public Object getValue() {
                        // An unset flag reads as false.
                        Boolean value = SettingFlags.getBoolean(
                                "clouddrive_qwenly_float_entry_enabled", false);
                        return value;
                    }

                    @Override
                    public void setValue(Object value) {
                        // Boolean.TRUE.equals maps null to false. The switch shows the new state
                        // only if this bridge call ends up updating the same SettingFlags key.
                        QwenlyFeatureBridge.setFloatEntryEnabled(Boolean.TRUE.equals((Boolean) value));
                    }
                },
                false);
    }
}
