package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel;
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel;

import cms.CmsConfigManager;
import devcallback.BooleanValueAccessor;
import devcallback.StringValueAccessor;
import devsetting.DebugValueItem;
import devsetting.DevSettingGroup;

public class CmsSettings {

    public static DevSettingGroup createCmsSettings() {
        DevSettingGroup cmsGroup = new DevSettingGroup("",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        cmsGroup.addItem(new DebugValueItem("开关(开启后线上CMS不生效)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return CmsConfigManager.getInstance().isEnabled();
            }

            @Override
            public void setValue(Object o) {
                Boolean v = (Boolean) o;
                CmsConfigManager.getInstance().setEnabled(v);
            }
        }, false));
        cmsGroup.addItem(new DebugValueItem("",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new StringValueAccessor() {

            @Override
            public Object getValue() {
                return CmsConfigManager.getInstance().getValue();
            }

            @Override
            public void setValue(Object o) {
                String value = (String) o;
                CmsConfigManager.getInstance().setValue(value);
            }
        }, false));
        return cmsGroup;
    }

}
