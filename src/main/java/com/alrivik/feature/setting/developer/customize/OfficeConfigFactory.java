package com.alrivik.feature.setting.developer.customize;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel;
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.OfficeProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import config.CloudConfig;
import util.StringUtils2;
import devmenu.DebugActionItem;
import devmenu.DebugMenuGroup;
import devmenu.DebugSwitchItem;
import devsetting.DebugStringAccessor;

public class OfficeConfigFactory {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolbarStyle{
        int DEFAULT = 0;
        int BOTTOM_BAR_SHARE = 1;
        int BOTTOM_BAR_PRINTER = 2;
        int BOTTOM_BAR_SHARE_REPLACE_UPLOAD = 3;
    }

    public static DebugMenuGroup createOfficeDevConfig() {
        DebugMenuGroup group = new DebugMenuGroup("Office", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);

        group.addItem(new DebugActionItem("主动上报ULog日志", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new UlogFeedbackAction()));
        group.addItem(new DebugSwitchItem("启用UCOffice", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devsetting.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("ucoffice_enable", StringUtils2.isEqual(CMSService.getInstance().getParamConfig("uc_office_switch", "0"), "1"));
            }

            @Override
            public void setValue(Object o) {
                SettingFlags.setBoolean("ucoffice_enable", (Boolean) o);
            }
        }, false));
        group.addItem(new DebugSwitchItem("开启支持非X系列", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devsetting.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("office_older_document_enable", StringUtils2.isEqual(CMSService.getInstance().getParamConfig("uc_office_support_older_doc", "0"), "1"));
            }

            @Override
            public void setValue(Object o) {
                SettingFlags.setBoolean("office_older_document_enable", (Boolean) o);
            }
        }, false));
        group.addItem(new DebugSwitchItem("开启多进程模式", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devsetting.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("office_multi_process_enable", StringUtils2.isEqual(CMSService.getInstance().getParamConfig("uc_office_multi_process_switch", "1"), "1"));
            }

            @Override
            public void setValue(Object o) {
                SettingFlags.setBoolean("office_multi_process_enable", (Boolean) o);
            }
        }, false));
        group.addItem(new DebugActionItem("", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new SdkVersionToast()));
        group.addItem(new DebugSwitchItem("", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devsetting.IntValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getInt("office_toolbar_style", StringUtils2.parseInt(CMSService.getInstance().getParamConfig("uc_office_tool_bar_style", String.valueOf(ToolbarStyle.DEFAULT)), ToolbarStyle.DEFAULT));
            }

            @Override
            public void setValue(Object o) {
                SettingFlags.setInt("office_toolbar_style", (Integer) o);
            }
        }, false));
        group.addItem(new DebugActionItem("手动替换组件",DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new OpenConfigFilePicker(), true,"ucoffice"));
        group.addItem(new DebugSwitchItem("启用自建PDF在线预览", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devsetting.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return isOwnOnlinePdfPreviewEnabled();
            }

            @Override
            public void setValue(Object o) {
                SettingFlags.setBoolean("switch_own_online_pdf_preview", (Boolean) o);
            }
        }, false));
        group.addItem(new DebugSwitchItem("PDF启用混合渲染模式", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devsetting.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return isPdfEmbedViewEnabled();
            }

            @Override
            public void setValue(Object o) {
                SettingFlags.setBoolean("switch_pdf_embed_view", (Boolean) o);
            }
        }, false));
        group.addItem(new DebugSwitchItem("PDF启用标注二次编辑功能", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devsetting.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("switch_pdf_edit_doc_inner_annot", StringUtils2.isEqual(CMSService.getInstance().getParamConfig("pdf_edit_document_inner_annot", "0"), "1"));
            }

            @Override
            public void setValue(Object o) {
                SettingFlags.setBoolean("switch_pdf_edit_doc_inner_annot", (Boolean) o);
            }
        }, false));
        group.addItem(new DebugSwitchItem("", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                return SettingFlags.getString("pdf_embed_web_page_url", CloudConfig.enabled ? CloudDriveHelper.getEnv().pdfEmbedPreviewUrl : "https://viewer.example/blm/pdf-viewer-396/index");
            }

            @Override
            public void setValue(Object o) {
                String str = (String) o;
                if (StringUtils2.isEmpty(str)) {
                    SettingFlags.setString("pdf_embed_web_page_url", null);
                    return;
                }
                SettingFlags.setString("pdf_embed_web_page_url", str);
            }
        }, false));
        group.addItem(new DebugSwitchItem("图片导出PDF使用新版水印", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new devsetting.BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return isPdfExportNewWatermarkEnabled();
            }

            @Override
            public void setValue(Object o) {
                SettingFlags.setBoolean("cms_pdf_export_use_new_watermark", (Boolean) o);
            }
        }, false));
        return group;
    }

    public static boolean isOwnOnlinePdfPreviewEnabled() {
        return SettingFlags.getBoolean("switch_own_online_pdf_preview", StringUtils2.isEqual(CMSService.getInstance().getParamConfig("cloud_alvania_switch_own_pdf_preview", "1"), "1"));
    }

    public static boolean isPdfEmbedViewEnabled() {
        String url;
        if (CloudConfig.enabled) {
            url = CloudDriveHelper.getEnv().pdfEmbedPreviewUrl;
        } else {
            url = "https://viewer.example/blm/pdf-viewer-396/index";
        }
        return StringUtils2.isNotEmpty(SettingFlags.getString("pdf_embed_web_page_url", url))
                && SettingFlags.getBoolean("switch_pdf_embed_view", OfficeProxy.isOfficeAvailable() && StringUtils2.isEqual(
                CMSService.getInstance().getParamConfig("cms_pdf_enable_web_embed", "1"), "1"));
    }

    /**
     * Whether an uploaded office file opens in the cloud drive's own preview page. The tree names
     * no remote switch for it, so it stays off until set in the local setting.
     */
    public static boolean isCloudPreviewEnabled() {
        return SettingFlags.getBoolean("switch_cloud_office_preview", false);
    }

    public static boolean isPdfExportNewWatermarkEnabled() {
        return SettingFlags.getBoolean("cms_pdf_export_use_new_watermark", StringUtils2.isEqual(CMSService.getInstance().getParamConfig("pdf_export_use_new_watermark", "1"), "1"));
    }
}
