package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel;
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel;
import com.alrivik.model.SettingFlags;

import devcallback.BooleanValueAccessor;
import devcallback.StringValueAccessor;
import devsetting.DebugValueItem;
import devsetting.DevSettingGroup;
import fv2.PreferenceStore;

public class EngineDebugSettings {

    public static DevSettingGroup createEngineSettings() {
        DevSettingGroup engineGroup = new DevSettingGroup("",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        engineGroup.addItem(new DebugValueItem("开启引擎调试(/sdcard/p3d_debug/engine)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("enable_p3d_engine_test", false);
            }

            @Override
            public void setValue(Object o) {
                SettingFlags.setBoolean("enable_p3d_engine_test", (boolean) o);
            }
        }, false));
        engineGroup.addItem(new DebugValueItem("",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new StringValueAccessor() {
            @Override
            public Object getValue() {
                return PreferenceStore.getString("p3d_web_embed", "http://image.example/s/uae/g/5y/test/user/p3d-test.html");
            }

            @Override
            public void setValue(Object o) {
                PreferenceStore.putString("p3d_web_embed", (String) o);
            }
        }, false));
        return engineGroup;
    }

}
