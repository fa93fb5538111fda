/*
 * Builds the CMS section of the developer settings. The section holds actions that show delivered
 * data and force a refresh, a test-environment toggle, and a nested group for the
 * cms_big_float_window payload. Each row pairs a label with an accessor or ActionCallback from
 * this package, and the assembled group is returned for the caller to attach.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import com.alrivik.cms.CMSInitManager;
import com.alrivik.model.SettingFlags;

import devsetting.BooleanValueAccessor;
import devsetting.ActionItem;
import devsetting.DebugValueItem;
import devsetting.DevSettingGroup;

public class CmsDebugPage {
    /**
     * Its only field is static, so every instance and BigFloatWindowCountSetting share one value,
     * which starts false in each process.
     */
    public static class BigFloatWindowState {
        public static boolean enabled;
    }

    public static DevSettingGroup createCmsGroup() {
        DevSettingGroup cmsGroup = new DevSettingGroup("CMS", VISUAL_LEVEL_ALL);
        cmsGroup.addItem(new ActionItem("查看下发数据", VISUAL_LEVEL_ALL, new CmsDataDetailAction()));
        cmsGroup.addItem(new ActionItem("触发CMS更新", VISUAL_LEVEL_ALL, new ForceCmsRefreshAction()));
        cmsGroup.addItem(new DebugValueItem("切换测试环境（重启生效）", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                CMSInitManager.getInstance();
                // The shown state comes from CMSInitManager.isTestEnv(), but the setter only
                // stores the choice in SettingFlags, so the displayed value need not match a new
                // choice until restart, as the row label says.
                return CMSInitManager.isTestEnv();
            }

            @Override
            public void setValue(Object o) {
                Boolean isOn = (Boolean) o;
                CMSInitManager.getInstance();
                SettingFlags.setBoolean("cms_framework_is_test_env", isOn);
            }
        }, false));

        BigFloatWindowState milestoneState = new BigFloatWindowState();
        DevSettingGroup milestoneGroup = new DevSettingGroup("cms_big_float_window", VISUAL_LEVEL_ALL);
        milestoneGroup.addItem(new DebugValueItem("不限制弹出次数", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BigFloatWindowCountSetting(), false));
        milestoneGroup.addItem(new ActionItem("查看下发数据", VISUAL_LEVEL_ALL, new BigFloatWindowInfoAction(milestoneState)));
        // The big-float-window group is nested as a single item at the end of the CMS group.
        cmsGroup.addItem(milestoneGroup);

        return cmsGroup;
    }
}
