package com.alrivik.feature.study.main.tab;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.study.home.tab.CameraSubTabID;

import java.util.ArrayList;
import java.util.List;

/**
 * A top tab of the camera as the tab configuration describes it (parsed with fastjson): its id,
 * name and key, its sub tabs, whether it is selected by default ("1") and the key of its CMS
 * configuration.
 */
@Keep
public class CameraTabID {

    @JSONField(name = "tab_id")
    private String tabId;
    @JSONField(name = "tab_name")
    private String tabName;
    private String tabKey;
    private String defaultSelected;
    private String configKey;
    @JSONField(name = "sub_tabs")
    private List<CameraSubTab> subTabs = new ArrayList<>();

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /** The tab's name; its id when it has none. */
    public String getName() {
        return TextUtils.isEmpty(tabName) ? tabId : tabName;
    }

    /** The tab's key; its id when it has none. */
    public String getTabKey() {
        return TextUtils.isEmpty(tabKey) ? tabId : tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    /** "1" when the tab is selected by default. */
    public String getDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(String defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    /** The key of the tab's CMS configuration; its key when none is given. */
    public String getConfigKey() {
        return TextUtils.isEmpty(configKey) ? getTabKey() : configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public List<CameraSubTab> getSubTabs() {
        return subTabs;
    }

    public void setSubTabs(List<CameraSubTab> subTabs) {
        this.subTabs = subTabs == null ? new ArrayList<>() : subTabs;
    }

    /**
     * A sub tab of a camera tab: its id (unique among all sub tabs), name, key and shown name,
     * its icon (a resource, or an address), its label and red dot, whether it is selected by
     * default, the camera sub tab it stands for and the tab it belongs to.
     */
    @Keep
    public static class CameraSubTab implements TabDataModel.BackupDeviceStore {

        private String subTabId;
        private String subTabName;
        private String subTabKey;
        private String showName;
        @JSONField(name = "icon_url")
        public String iconUrl;
        @JSONField(name = "label")
        private String label;
        private boolean redDot;
        private String defaultSelected;
        private String configKey;
        @JSONField(name = "biz_config")
        private CameraSubTabID bizConfig;

        @JSONField(serialize = false, deserialize = false)
        private transient int icon;
        @JSONField(serialize = false, deserialize = false)
        private transient boolean showLabel;
        @JSONField(serialize = false, deserialize = false)
        private transient CameraTabID parentTab;
        @JSONField(serialize = false, deserialize = false)
        private transient CameraSubTabID subTabID;
        @JSONField(serialize = false, deserialize = false)
        private transient boolean searching;

        /** The id that tells this sub tab from all others. */
        public String getUniqueId() {
            return subTabId;
        }

        public void setSubTabId(String subTabId) {
            this.subTabId = subTabId;
        }

        public String getSubTab() {
            return subTabId;
        }

        /** The camera sub tab this sub tab stands for; null until it is resolved. */
        public CameraSubTabID getSubTabId() {
            return subTabID;
        }

        public void setSubTabID(CameraSubTabID subTabID) {
            this.subTabID = subTabID;
        }

        /** Whether an id names this sub tab (its id or its key). */
        public boolean matches(String id) {
            return !TextUtils.isEmpty(id) && (id.equals(subTabId) || id.equals(subTabKey));
        }

        @Override
        public String getName() {
            return TextUtils.isEmpty(subTabName) ? subTabId : subTabName;
        }

        public void setSubTabName(String subTabName) {
            this.subTabName = subTabName;
        }

        public void setSubTabKey(String subTabKey) {
            this.subTabKey = subTabKey;
        }

        /** The name the stats report: the key, or the id when there is no key. */
        public String getStatName() {
            return TextUtils.isEmpty(subTabKey) ? subTabId : subTabKey;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        /** The text shown under the icon: the shown name, or the name. */
        public String getTitle() {
            return TextUtils.isEmpty(showName) ? getName() : showName;
        }

        public int getIcon() {
            return icon;
        }

        public int getIconResId() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setShowLabel(boolean showLabel) {
            this.showLabel = showLabel;
        }

        public boolean hasLabel() {
            return showLabel && !TextUtils.isEmpty(label);
        }

        public boolean hasRedDot() {
            return redDot;
        }

        /** True while the sub tab's item shows a search in progress. */
        public boolean isSearching() {
            return searching;
        }

        public void setSearching(boolean searching) {
            this.searching = searching;
        }

        public void setRedDot(boolean redDot) {
            this.redDot = redDot;
        }

        /** "1" when the sub tab is selected by default. */
        public String getDefaultSelected() {
            return defaultSelected;
        }

        /** The key of the sub tab's CMS configuration; its stat name when none is given. */
        public String getConfigKey() {
            return TextUtils.isEmpty(configKey) ? getStatName() : configKey;
        }

        /** The camera sub tab registered for this sub tab's business, if any. */
        public CameraSubTabID getBizConfig() {
            return bizConfig;
        }

        public CameraTabID getParentTab() {
            return parentTab;
        }

        public void setParentTab(CameraTabID parentTab) {
            this.parentTab = parentTab;
        }

        /** The tab this sub tab belongs to. */
        public CameraTabID getTab() {
            return parentTab;
        }
    }
}
