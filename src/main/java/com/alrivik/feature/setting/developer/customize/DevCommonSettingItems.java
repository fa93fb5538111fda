/*
 * Each static method builds one new titled group that is shown in every build and fills it with
 * rows. Value rows pair a title with an accessor object and an edit level, and action rows pair a
 * title with a DebugAction. The developer page later filters these rows by level and dispatches
 * clicks on them.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import devsetting.ActionItem;
import devsetting.DebugValueItem;
import devsetting.DevSettingGroup;

/**
 * The common groups of the developer menu root, built from the package's item accessors and
 * actions: device ids, search page settings, tools, SGI switches and the rest.
 */
public class DevCommonSettingItems {

    /**
     * Basic info group. PerceptionId is CAN_NOT_WRITE_ALL, so its value is shown but refused for
     * editing in every build, while Dynamic Dn and the SenseStat URL switch can be changed
     * anywhere.
     */
    public static DevSettingGroup createMainGroup() {
        DevSettingGroup group = new DevSettingGroup("基础信息", VISUAL_LEVEL_ALL);
        group.addItem(new DebugValueItem("PerceptionId", VISUAL_LEVEL_ALL, CAN_NOT_WRITE_ALL, new PerceptionIdItem()));
        group.addItem(new DebugValueItem("Dynamic Dn", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new DynamicDnItem()));
        group.addItem(new DebugValueItem("使用测试 SenseStat Url", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SenseStatUrlSwitch()));
        return group;
    }

    /**
     * Search group: the server environment selector and four search web values (bool, flag, string
     * and text), all writable in every build.
     */
    public static DevSettingGroup createSubGroup() {
        DevSettingGroup group = new DevSettingGroup("搜索", VISUAL_LEVEL_ALL);
        group.addItem(new DebugValueItem("搜索服务器环境", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new ServerEnvSelector()));
        group.addItem(new DebugValueItem("Search Bool", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SearchWebBoolSetting()));
        group.addItem(new DebugValueItem("Search Flag", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SearchWebFlagSetting()));
        group.addItem(new DebugValueItem("Search String", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SearchWebStringSetting()));
        group.addItem(new DebugValueItem("Search Text", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SearchWebTextSetting()));
        return group;
    }

    /**
     * Tools group. ActionItem takes no edit level, so these rows are only run on click, after
     * which the page rereads every row's value.
     */
    public static DevSettingGroup createToolGroup() {
        DevSettingGroup group = new DevSettingGroup("工具", VISUAL_LEVEL_ALL);
        group.addItem(new ActionItem("显示调试信息", VISUAL_LEVEL_ALL, new ShowDebugToastAction()));
        group.addItem(new ActionItem("打印调试", VISUAL_LEVEL_ALL, new ShowDebugPrinterAction()));
        group.addItem(new ActionItem("上传日志", VISUAL_LEVEL_ALL, new FeedbackUploadAction()));
        group.addItem(new ActionItem("发送调试事件", VISUAL_LEVEL_ALL, new SendMessageAction()));
        group.addItem(new ActionItem("Walle信息", VISUAL_LEVEL_ALL, new OpenWalleInfoAction()));
        group.addItem(new ActionItem("清除缓存", VISUAL_LEVEL_ALL, new ClearBrivaNixCacheAction()));
        return group;
    }

    /**
     * SGI group: two flag switches and the cache, debug log, prefetch and preload settings, all
     * writable in every build.
     */
    public static DevSettingGroup createSwitchGroup() {
        DevSettingGroup group = new DevSettingGroup("SGI", VISUAL_LEVEL_ALL);
        group.addItem(new DebugValueItem("Primary Flag", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SearchWebFlagSwitchA()));
        group.addItem(new DebugValueItem("Secondary Flag", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SearchWebFlagSwitchB()));
        group.addItem(new DebugValueItem("Cache", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SgiCacheSetting()));
        group.addItem(new DebugValueItem("Debug Log", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SgiDebugLogSetting()));
        group.addItem(new DebugValueItem("Prefetch", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SgiPrefetchSetting()));
        group.addItem(new DebugValueItem("Preload", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SgiPreloadSetting()));
        return group;
    }

    /**
     * "More" group holds a single row, the AI chat TTS debug setting.
     */
    public static DevSettingGroup createMoreGroup() {
        DevSettingGroup group = new DevSettingGroup("更多", VISUAL_LEVEL_ALL);
        group.addItem(new DebugValueItem("AI Chat TTS 调试", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new AiChatTtsDebugSetting()));
        return group;
    }
}
