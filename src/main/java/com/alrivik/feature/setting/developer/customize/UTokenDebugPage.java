/*
 * Builds the U口令 developer group, which holds one toggle that switches a test environment and
 * takes effect after restart.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import appcontext.AppContextHolder;
import fv2.PreferenceStore;
import devsetting.BooleanValueAccessor;
import devsetting.DebugValueItem;
import devsetting.DevSettingGroup;

public class UTokenDebugPage {
    public static DevSettingGroup createUTokenGroup() {
        DevSettingGroup uTokenGroup = new DevSettingGroup("U口令", VISUAL_LEVEL_ALL);
        uTokenGroup.addItem(new DebugValueItem("切换测试环境（重启生效）", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                // The flag lives in PreferenceStore under store UTokenDebug and key isDebug, and
                // it reads as false until it is first written.
                return PreferenceStore.getBoolean(AppContextHolder.getContext(), "UTokenDebug", "isDebug", false);
            }

            @Override
            public void setValue(Object o) {
                Boolean isOn = (Boolean) o;
                PreferenceStore.putBoolean(AppContextHolder.getContext(), "UTokenDebug", "isDebug", isOn);
            }
        }, false));
        return uTokenGroup;
    }
}
