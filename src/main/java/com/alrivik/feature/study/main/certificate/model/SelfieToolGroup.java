package com.alrivik.feature.study.main.certificate.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The tool tabs of the certificate editor (format, filter, background, clothes, hair, smile,
 * beauty, template, calibration, ...), as the CMS configures them (resource
 * {@link ToolGroupFactory#CMS_KEY}, icons in the item's image pack), or the built-in set.
 */
@Keep
public class SelfieToolGroup extends BaseCMSBizData {

    private static final long serialVersionUID = 1L;

    /** The group's current and default tabs, for the Kotlin-style callers. */
    public static final Companion Companion = new Companion();

    @JSONField(name = "tab_list")
    public List<Item> tabList;

    public List<Item> getTabList() {
        return tabList;
    }

    /** One tool tab: its id (such as "imageFilter"), its name and its two icon files. */
    @Keep
    public static class Item {
        @JSONField(name = "tab_id")
        public String tabId;
        @JSONField(name = "tab_name")
        public String tabName;
        public String normalIcon;
        public String selectedIcon;

        public Item() {
        }

        Item(String tabId, String tabName) {
            this.tabId = tabId;
            this.tabName = tabName;
        }

        public String getTabId() {
            return tabId;
        }

        public String getTabName() {
            return tabName;
        }

        public String getNormalIcon() {
            return normalIcon;
        }

        public String getSelectedIcon() {
            return selectedIcon;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /** The configured group; null when the CMS has none. */
        public SelfieToolGroup getCurrent() {
            return ToolGroupFactory.loadFromCms();
        }

        public SelfieToolGroup getDefault() {
            return ToolGroupFactory.loadDefault();
        }
    }

    public static class ToolGroupFactory {

        public static final String CMS_KEY = "camera_selfie_tool_tabs";

        private static volatile String sImagePackPath;

        /** The first configured group with tabs; null when there is none. */
        public static SelfieToolGroup loadFromCms() {
            CMSMultiData<SelfieToolGroup> data = CMSService.getInstance().getMultiDataConfig(CMS_KEY, SelfieToolGroup.class);
            if (data == null || data.getBizDataList() == null) {
                return null;
            }
            for (SelfieToolGroup group : data.getBizDataList()) {
                if (group != null && group.tabList != null && !group.tabList.isEmpty()) {
                    sImagePackPath = data.getImagePackSavePath();
                    return group;
                }
            }
            return null;
        }

        /** The built-in tabs. */
        public static SelfieToolGroup loadDefault() {
            SelfieToolGroup group = new SelfieToolGroup();
            List<Item> tabs = new ArrayList<>();
            tabs.add(new Item("imageFormat", "尺寸"));
            tabs.add(new Item("imageBgColor", "背景"));
            tabs.add(new Item("imageClothes", "换装"));
            tabs.add(new Item("imageHair", "发型"));
            tabs.add(new Item("imageFaceBeauty", "美颜"));
            tabs.add(new Item("imageSmile", "微笑"));
            tabs.add(new Item("imageTemplate", "模板"));
            tabs.add(new Item("imageCalib", "校正"));
            group.tabList = tabs;
            return group;
        }

        /** An icon file of the configured image pack; null when there is no such file. */
        public static File getIconFile(String iconName) {
            String pack = sImagePackPath;
            if (TextUtils.isEmpty(iconName) || TextUtils.isEmpty(pack)) {
                return null;
            }
            File file = new File(pack, iconName);
            return file.isFile() ? file : null;
        }

        /**
         * The built-in normal and selected icons of a tab ("camera_cert_tool_ID.png" and
         * "camera_cert_tool_ID_selected.png"); null when either is missing.
         */
        public static Drawable[] getDefaultIcons(String tabId) {
            if (TextUtils.isEmpty(tabId)) {
                return null;
            }
            Drawable normal = ResourceUtil.getDrawable("camera_cert_tool_" + tabId + ".png");
            Drawable selected = ResourceUtil.getDrawable("camera_cert_tool_" + tabId + "_selected.png");
            if (normal == null || selected == null) {
                return null;
            }
            return new Drawable[]{normal, selected};
        }
    }
}
