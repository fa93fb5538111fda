/*
 * Builds the UNet developer panel and shows UNet diagnostic text in a full-screen dialog. Most
 * switches read and write through the UNetSettingsHelper singleton, and the native bridge switch
 * also writes GlobalSettings. The VSIBKRE switch turns on only after IntranetDetectionCallback and
 * its result handler confirm an intranet. A nested debug-only "RMB" group of scene perception
 * switches is attached last, and the config-file entries are added only when
 * AppConfig.showConfigEntries is set. Each show* helper fetches one text and passes it to
 * showTextDialog.
 */
package com.alrivik.feature.setting.developer.customize;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetSettingManager;
import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.webview.export.extension.GlobalSettings;
import com.alrivik.base.unet.UNetEngineHolder;
import com.alrivik.base.unet.UNetSettings;
import com.alrivik.base.unet.UNetSettingsHelper;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel;
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;

import appconfig.AppConfig;
import appcontext.AppContextHolder;
import dimen.DimenUtils;

public class UNetDevSettings {

    /**
     * Shows a fixed notice text in the dialog.
     */
    public static void showNotInitialized() {
        String text = "<UNet 尚未初始化完成>";
        UNetEngineHolder.getInstance().getClass();
        showTextDialog(text);
    }

    public static void showManagerInfo() {
        // Passes true to the manager's toString and shows the resulting text.
        showTextDialog(UnetSettingManager.getInstance().toString(true));
    }

    public static void showSettingsInfo() {
        // Shows only the config path string, not the settings contents.
        showTextDialog(UNetSettings.getInstance().getConfigPath());
    }

    public static void showNetInfo() {
        showTextDialog(UNetEngineHolder.getInstance().getDebugInfo());
    }

    public static devmenu.DebugMenuGroup createUNetDevPanel() {
        // The group and all its top-level items use VISUAL_LEVEL_ALL, and every switch uses
        // CAN_WRITE_ALL. The exceptions are the nested RMB group, which is debug-only, and its
        // last item, which uses CAN_NOT_WRITE_ALL.
        devmenu.DebugMenuGroup panel = new devmenu.DebugMenuGroup("UNet", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        panel.addItem(new devmenu.DebugActionItem("查看配置", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new NovelReadStats()));
        panel.addItem(new devmenu.DebugSwitchItem("环境配置(0:正式 1:测试 2:预发)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devhandler.DebugStringAccessor() {
            @Override
            public Object getValue() {
                // Exposes the environment as its ordinal in string form, so the text round-trips
                // through setValue's index lookup; for example, values()[1] shows as "1".
                return String.valueOf(UNetSettingsHelper.instance().getEnvType().ordinal());
            }

            @Override
            public void setValue(Object value) {
                String str = (String) value;
                // RELEASE is the fallback kept when parsing or lookup fails.
                UnetSettingValue.EnvType env = UnetSettingValue.EnvType.RELEASE;
                try {
                    int i = Integer.parseInt(str);
                    // For example, "1" selects values()[1]. Input "x" throws
                    // NumberFormatException, and an index past the enum size throws
                    // ArrayIndexOutOfBoundsException; both are caught below.
                    env = UnetSettingValue.EnvType.values()[i];
                } catch (Exception e) {
                    String toast = "invalid env:" + str + "(0:正式 1:测试 2:预发)";
                    Context context = AppContextHolder.getContext();
                    Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                }
                // Runs even after the error toast, so invalid input always applies RELEASE.
                UNetSettingsHelper.instance().setEnvType(env);
            }
        }, true));

        panel.addItem(new devmenu.DebugSwitchItem("内核桥接",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devhandler.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                // The switch shows the GlobalSettings value, not the helper's, which is why
                // setValue writes both to keep them in step.
                return GlobalSettings.getBoolValue("crjz_nh");
            }

            @Override
            public void setValue(Object value) {
                Boolean enable = (Boolean) value;
                UNetSettingsHelper.instance().setNativeBridge(enable);
                GlobalSettings.setBoolValue("crjz_nh", enable);
            }
        }, true));

        // Only the two config entries depend on this flag; every other item is always added.
        if (AppConfig.showConfigEntries) {
            panel.addItem(new devmenu.DebugActionItem("配置文件",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ConfigFileAction()));
            panel.addItem(new devmenu.DebugSwitchItem("禁用配置(重启生效)",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devhandler.BooleanValueAccessor() {
                @Override
                public Object getValue() {
                    return UNetSettingsHelper.instance().isConfigDisabled();
                }

                @Override
                public void setValue(Object value) {
                    Boolean disable = (Boolean) value;
                    UNetSettingsHelper.instance().setConfigDisabled(disable);
                }
            }, true));
        }

        panel.addItem(new devmenu.DebugSwitchItem("日志等级(-1:debug 0:info 1:warning 2:error 3:fatal)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devhandler.IntValueAccessor() {
            @Override
            public Object getValue() {
                // The log level is an int; the label lists -1 to 3, but the value is passed to the
                // helper without a range check.
                return UNetSettingsHelper.instance().getLogLevel();
            }

            @Override
            public void setValue(Object value) {
                Integer logLevel = (Integer) value;
                UNetSettingsHelper.instance().setLogLevel(logLevel);
            }
        }, true));
        panel.addItem(new devmenu.DebugSwitchItem("VLogInfo",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devhandler.DebugStringAccessor() {
            @Override
            public Object getValue() {
                return UNetSettingsHelper.instance().getVLogInfo();
            }

            @Override
            public void setValue(Object value) {
                String vLogInfo = (String) value;
                UNetSettingsHelper.instance().setVLogInfo(vLogInfo);
            }
        }, true));
        panel.addItem(new devmenu.DebugSwitchItem("清除缓存(重启生效)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devhandler.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return UNetSettingsHelper.instance().isCacheCleared();
            }

            @Override
            public void setValue(Object value) {
                Boolean clear = (Boolean) value;
                // The boolean is handed straight to clearCache; the label says it takes effect
                // after restart.
                UNetSettingsHelper.instance().clearCache(clear);
            }
        }, true));
        panel.addItem(new devmenu.DebugActionItem("通道状态",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ChannelStatusAction()));
        panel.addItem(new devmenu.DebugActionItem("通道列表",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new TestTaskDebugAction()));
        panel.addItem(new devmenu.DebugSwitchItem("JavaScript插件",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devhandler.BooleanValueAccessor() {

            @Override
            public Object getValue() {
                return UNetSettingsHelper.instance().isJsPluginEnabled();
            }

            @Override
            public void setValue(Object value) {
                Boolean enable = (Boolean) value;
                UNetSettingsHelper.instance().setJsPluginEnabled(enable);
            }
        }, true));
        panel.addItem(new devmenu.DebugSwitchItem("VSIBKRE",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devhandler.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return UNetSettingsHelper.instance().isVsibkreEnabled();
            }

            @Override
            public void setValue(Object value) {
                // Unboxing means a null value throws here.
                boolean enable = (boolean) (Boolean) value;
                if (enable) {
                    // Enabling is deferred: after engine init, intranet detection runs and only a
                    // success sets the flag. As a result, the switch can still read false right
                    // after being turned on.
                    UnetEngineFactory.getInstance().callAfterInit(new IntranetDetectionCallback());
                } else {
                    // Disabling needs no detection and applies at once.
                    UNetSettingsHelper.instance().setVsibkreEnabled(false);
                }
            }
        }, true));

        // The nested group uses the debug-only level even though its items use VISUAL_LEVEL_ALL.
        devmenu.DebugMenuGroup rmbPanel = new devmenu.DebugMenuGroup("RMB-场景感知",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY);
        rmbPanel.addItem(new devmenu.DebugSwitchItem("场景感知: 重启改变dn",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DynamicDnSetting2(), true));
        rmbPanel.addItem(new devmenu.DebugSwitchItem("场景感知: 开启自定义dn",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new SpecialDnSetting(), true));
        rmbPanel.addItem(new devmenu.DebugSwitchItem("场景感知: 自定义DN",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DynamicDnSetting(), true));
        rmbPanel.addItem(new devmenu.DebugSwitchItem("场景感知: 使用测试环境",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new TestSenseStatUrlSetting(), true));
        // The only entry in the nested group with CAN_NOT_WRITE_ALL.
        rmbPanel.addItem(new devmenu.DebugSwitchItem("场景感知: RMB信息",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL, new PerceptionIdSetting(), true));
        // Added after all top-level items, so it is the last entry in the panel.
        panel.addItem(rmbPanel);
        return panel;
    }

    private static void showTextDialog(String text) {
        // 显示文本弹窗
        Context context = AppContextHolder.getContext();
        Dialog dialog = new Dialog(context);
        Window dialogWindow = dialog.getWindow();
        // Transparent window background (color 0) and a -1 by -1 layout, which is MATCH_PARENT on
        // both axes, so the text view fills the whole window.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setLayout(-1, -1);
        ViewGroup.MarginLayoutParams mParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        mParams.leftMargin = 0;
        mParams.rightMargin = 0;
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        // Zero window margins keep the dialog edge to edge.
        attributes.horizontalMargin = 0.0F;
        attributes.verticalMargin = 0.0F;

        // 设置TextView的布局参数
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        params.leftMargin = 0;
        params.rightMargin = 0;

        // 创建TextView
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(12.0F);
        // White background with rounded corners of 5 dp converted to pixels.
        textView.setBackground(new RoundRectDrawable(DimenUtils.dpToPx(5.0F), Color.WHITE, 0.0F, 0));
        // Scrolling movement lets long debug text scroll inside the view instead of being cut off.
        textView.setMovementMethod(new ScrollingMovementMethod());
        int padding = DimenUtils.dpToPx(5.0F);
        // Horizontal padding of 5 dp only; top and bottom padding stay 0.
        textView.setPadding(padding, 0, padding, 0);
        dialog.addContentView(textView, params);
        dialog.show();
    }

}
