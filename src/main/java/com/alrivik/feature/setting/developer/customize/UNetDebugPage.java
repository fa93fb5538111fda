/*
 * Builds the UNet section of the developer settings and provides helpers that show diagnostic text
 * in a full-screen dialog. createUnetGroup assembles rows that read and write UNet configuration
 * through UNetConfigManager, GlobalSettings and UnetEngineFactory. It also adds a nested group of
 * scene-perception rows backed by accessor classes in this package. Each show method passes a
 * string from a UNet singleton to showTextDialog, which builds a new Dialog on the
 * AppContextHolder context on every call. Two configuration rows exist only when
 * AppConfig.showConfigEntries is set at the time the group is built.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alrivik.FeatureFlags;
import com.alrivik.base.unet.UNetConfigManager;
import com.alrivik.base.unet.UNetEngineHolder;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetSettingManager;
import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.webview.export.extension.GlobalSettings;
import com.alrivik.base.unet.UNetSettings;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;

import appconfig.AppConfig;
import appcontext.AppContextHolder;
import devsetting.BooleanValueAccessor;
import devsetting.IntValueAccessor;
import devcallback.StringValueAccessor;
import devsetting.ActionItem;
import devsetting.DebugValueItem;
import devsetting.DevSettingGroup;
import util.DimenUtil;

public class UNetDebugPage {

    /**
     * Shows a fixed notice that UNet has not finished initializing, and the holder instance
     * fetched here plays no part in the text.
     */
    public static void showNotInitDialog() {
        UNetEngineHolder.getInstance();
        showTextDialog("<UNet 尚未初始化完成>");
    }

    /**
     * Dumps the string form of UnetSettingManager, requested with the true argument, as the dialog
     * text.
     */
    public static void showSettingManagerInfo() {
        showTextDialog(UnetSettingManager.getInstance().toString(true));
    }

    /**
     * Shows only the configuration path reported by UNetSettings, not the settings themselves.
     */
    public static void showUNetSettingsInfo() {
        showTextDialog(UNetSettings.getInstance().getConfigPath());
    }

    /**
     * Shows whatever engine description UNetEngineHolder reports.
     */
    public static void showEngineInfo() {
        showTextDialog(UNetEngineHolder.getInstance().getEngineInfo());
    }

    /**
     * Builds a new group on each call, and rows appear in the order they are added, with the
     * scene-perception group appended last.
     */
    public static DevSettingGroup createUnetGroup() {
        DevSettingGroup unetGroup = new DevSettingGroup("UNet", VISUAL_LEVEL_ALL);

        unetGroup.addItem(new ActionItem("查看配置", VISUAL_LEVEL_ALL, new NovelReadStats()));

        unetGroup.addItem(new DebugValueItem("环境配置(0:正式 1:测试 2:预发)", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new StringValueAccessor() {
            @Override
            public Object getValue() {
                UnetSettingValue.EnvType env = UNetConfigManager.getInstance().getEnvType();
                // The environment is shown as the ordinal of its EnvType constant, so the constant
                // at ordinal 1 appears as "1".
                return String.valueOf(env.ordinal());
            }

            @Override
            public void setValue(Object o) {
                String string = (String) o;
                // RELEASE is the fallback and stays if parsing fails, so bad input still writes an
                // environment instead of keeping the previous one.
                UnetSettingValue.EnvType env = UnetSettingValue.EnvType.RELEASE;
                // A non-number such as "x" throws NumberFormatException, and an index such as "-1"
                // or one past the last constant throws ArrayIndexOutOfBoundsException. Both cases
                // land in the catch, which toasts the bad input and keeps RELEASE.
                try {
                    int v = Integer.parseInt(string);
                    env = UnetSettingValue.EnvType.values()[v];
                } catch (Exception ex) {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(AppContextHolder.getContext(),
                            "invalid env:" + string + "(0:正式 1:测试 2:预发)", 0).show();
                }
                UNetConfigManager.getInstance().setEnvType(env);
            }
        }, true));

        unetGroup.addItem(new DebugValueItem("内核桥接", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                // The displayed value is read from GlobalSettings alone, while the setter writes
                // to both UNetConfigManager and GlobalSettings.
                return GlobalSettings.getBoolValue("crjz_nh");
            }

            @Override
            public void setValue(Object o) {
                Boolean isOn = (Boolean) o;
                UNetConfigManager.getInstance().setKernelBridgeEnabled(isOn);
                GlobalSettings.setBoolValue("crjz_nh", isOn);
            }
        }, true));

        // These two rows are added only if showConfigEntries is true when createUnetGroup runs,
        // and changing it later does not alter a group already built.
        if (AppConfig.showConfigEntries) {
            unetGroup.addItem(new ActionItem("配置文件", VISUAL_LEVEL_ALL, new ConfigFileAction()));
            unetGroup.addItem(new DebugValueItem("禁用配置(重启生效)", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanValueAccessor() {
                @Override
                public Object getValue() {
                    return UNetConfigManager.getInstance().isConfigDisabled();
                }

                @Override
                public void setValue(Object o) {
                    Boolean disable = (Boolean) o;
                    // The stored disable flag takes effect only after a restart, as the row label
                    // says.
                    UNetConfigManager.getInstance().setConfigDisabled(disable);
                }
            }, true));
        }

        unetGroup.addItem(new DebugValueItem("日志等级(-1:debug 0:info 1:warning 2:error 3:fatal)", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new IntValueAccessor() {
            @Override
            public Object getValue() {
                return UNetConfigManager.getInstance().getLogLevel();
            }

            @Override
            public void setValue(Object o) {
                Integer level = (Integer) o;
                // The value must be an Integer, and it is passed on unchanged, so a value outside
                // the -1 to 3 range listed in the label still reaches setLogLevel.
                UNetConfigManager.getInstance().setLogLevel(level);
            }
        }, true));

        unetGroup.addItem(new DebugValueItem("VLogInfo", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new StringValueAccessor() {
            @Override
            public Object getValue() {
                return UNetConfigManager.getInstance().getVLogInfo();
            }

            @Override
            public void setValue(Object o) {
                String key = (String) o;
                // The string is passed to setVLogInfo as entered, including an empty one.
                UNetConfigManager.getInstance().setVLogInfo(key);
            }
        }, true));

        unetGroup.addItem(new DebugValueItem("清除缓存(重启生效)", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                // The switch shows whatever isClearCacheEnabled reports, which can differ from the
                // position the user chose because the setter ignores the incoming value.
                return UNetConfigManager.getInstance().isClearCacheEnabled();
            }

            @Override
            public void setValue(Object o) {
                Boolean isOn = (Boolean) o;
                UNetConfigManager.getInstance().setClearCache(true);    // 不论是否开启，都清除缓存
            }
        }, true));

        // Both rows hand off to action classes in this package, and this method does nothing with
        // their results.
        unetGroup.addItem(new ActionItem("通道状态", VISUAL_LEVEL_ALL, new ChannelStatusAction()));
        unetGroup.addItem(new ActionItem("通道列表", VISUAL_LEVEL_ALL, new TestTaskDebugAction()));

        unetGroup.addItem(new DebugValueItem("JavaScript插件", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                // Both read and write pass straight through to UNetConfigManager.
                return UNetConfigManager.getInstance().isJsPluginEnabled();
            }

            @Override
            public void setValue(Object o) {
                Boolean isOn = (Boolean) o;
                UNetConfigManager.getInstance().setJsPluginEnabled(isOn);
            }
        }, true));

        unetGroup.addItem(new DebugValueItem("VSIBKRE", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return UNetConfigManager.getInstance().isIntranetEnabled();
            }

            @Override
            public void setValue(Object o) {
                Boolean isOn = (Boolean) o;
                // Turning the switch on writes no flag in this code. It queues
                // EnableIntranetDetection through callAfterInit, so the value read back depends on
                // what that detection path records. Turning it off writes false at once.
                if (isOn) {
                    UnetEngineFactory.getInstance().callAfterInit(new EnableIntranetDetection());
                } else {
                    UNetConfigManager.getInstance().setIntranetEnabled(false);
                }
            }
        }, true));

        // The nested group is marked VISUAL_LEVEL_DEBUG_ONLY while the rows inside it are
        // VISUAL_LEVEL_ALL, and it is added to the UNet group as a single item.
        DevSettingGroup rbmCtx = new DevSettingGroup("RMB-场景感知", VISUAL_LEVEL_DEBUG_ONLY);
        rbmCtx.addItem(new DebugValueItem("场景感知: 重启改变dn", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new DynamicDnSetting(), true));
        rbmCtx.addItem(new DebugValueItem("场景感知: 开启自定义dn", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SpecialDnSetting(), true));
        rbmCtx.addItem(new DebugValueItem("场景感知: 自定义DN", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new DynamicDnSetting(), true));
        rbmCtx.addItem(new DebugValueItem("场景感知: 使用测试环境", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new TestSenseStatUrlSetting(), true));
        // CAN_NOT_WRITE_ALL marks this row as display-only, unlike the writable rows above it.
        rbmCtx.addItem(new DebugValueItem("场景感知: RMB信息", VISUAL_LEVEL_ALL, CAN_NOT_WRITE_ALL, new PerceptionIdSetting(), true));
        unetGroup.addItem(rbmCtx);

        return unetGroup;
    }

    /**
     * Builds and shows a new dialog whose full-size window holds a scrollable text view with the
     * message, and nothing is kept between calls.
     */
    private static void showTextDialog(String message) {
        Context context = AppContextHolder.getContext();
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        // Color 0 is fully transparent, so only the rounded white background of the text view
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // A value of -1 for both width and height is MATCH_PARENT, so the window fills the screen.
        window.setLayout(-1, -1);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        marginLayoutParams.leftMargin = 0;
        marginLayoutParams.rightMargin = 0;
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.horizontalMargin = 0f;
        attributes.verticalMargin = 0f;
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        params.leftMargin = 0;
        params.rightMargin = 0;
        TextView testDialog = new TextView(context);
        testDialog.setText(message);
        testDialog.setTextSize(12f);
        // The corner radius and the side padding are each 5dp converted to pixels by DimenUtil.
        testDialog.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(5f), Color.WHITE, 0f, 0));
        // ScrollingMovementMethod lets long dumps, such as the setting manager text, scroll inside
        // the view.
        testDialog.setMovementMethod(new ScrollingMovementMethod());
        testDialog.setPadding(DimenUtil.dpToPx(5f), 0, DimenUtil.dpToPx(5f), 0);
        // The text view is attached with MATCH_PARENT params and zero side margins, so it fills
        // the window.
        dialog.addContentView(testDialog, params);
        dialog.show();
    }
}
