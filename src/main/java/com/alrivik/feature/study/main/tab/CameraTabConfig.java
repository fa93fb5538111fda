/*
 * Holds the camera's tab list in a config store and resolves a requested tab ID and sub ID pair to
 * a (tab index, sub-tab index) position. The Builder stores the list, refills the static sub-tab
 * registry with each sub tab's business config and picks the initially selected tab. TabItem,
 * built once per tab, links its sub tabs to shared CameraSubTabID objects, icons and labels.
 * findTabPosition first applies any sub-tab redirect, then falls back through looser matches down
 * to the selected tab's default sub tab, and findSubTab turns that position into the sub-tab
 * object.
 */
package com.alrivik.feature.study.main.tab;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base64.trace.CameraTabMapper;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.tab.CameraSubTabRegistry;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.ConfigProvider;
import com.alrivik.feature.study.main.config.ConfigSource;
import com.alrivik.feature.study.main.config.ConfigStore;
import com.alrivik.feature.study.main.model.CameraSubTabLabelModel;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;

import java.util.List;

public class CameraTabConfig implements ConfigProvider {

    /**
     * Key under which Builder.setTabs stores the tab list that getTabs reads back.
     */
    public static final Config.ConfigKey<List<TabItem>> TABS_CONFIG_KEY = Config.ConfigKey.of("camera.tab.data.list", List.class);

    private final ConfigSource config;
    /**
     * Tab used when a lookup names no tab or no matching tab; the Builder sets it to the tab
     * marked defaultSelected "1".
     */
    private int selectedIndex = 0;

    public CameraTabConfig(ConfigSource config) {
        this.config = config;
    }

    /**
     * Returns null only when findTabPosition does, which is for an empty tab list; any other
     * position is used directly as indexes into the tab list and that tab's sub-tab list.
     */
    @Nullable
    public CameraTabID.CameraSubTab findSubTab(String tabId, String subId) {
        Pair<Integer, Integer> tabPosition = findTabPosition(tabId, subId);
        if (tabPosition == null) {
            return null;
        }
        return getTabs().get(tabPosition.first).getSubTabs().get(tabPosition.second);
    }

    /**
     * Reads the list put by Builder.setTabs; null is the default, so this is null if the key was
     * never put.
     */
    public List<TabItem> getTabs() {
        return getValueOrDefault(TABS_CONFIG_KEY, null);
    }

    /**
     * Match priority: exact tab and sub match, then a sub match in another tab, then the named tab
     * with its default sub, then the selected tab with its default sub. Example: tabs A[x, y] and
     * B[z], lookup ("A", "z"): A lacks z so A is remembered, B has z, and (1, 0) is returned
     * rather than A's default.
     */
    @Nullable
    public Pair<Integer, Integer> findTabPosition(String originTabId, String originSubId) {
        if (getTabs().isEmpty()) {
            return null;
        }
        Pair<Integer, Integer> matchIgnoreTab = null;
        int matchTabIndexIgnoreSub = -1;
        String tabId = originTabId, subId = originSubId;
        CameraSubTabID subTabID = CameraSubTabID.get(tabId, subId, null);
        // A redirect replaces only the sub ID, with the target's unique tab ID; the tab ID is
        // kept, so a target in another tab is found through the other-tab branch below.
        if (CameraTabMapper.STORE.needRedirect(subTabID)) {
            CameraSubTabID redirectTab = CameraTabMapper.STORE.getRedirectTab(subTabID);
            if (redirectTab != null) {
                ULog.i("TabItemConfig", "redirectSubId=" + redirectTab + ",originSubId=" + originSubId);
                subId = redirectTab.getUniqueTabId();
            }
        }
        // Checked after the redirect; with neither ID given, the selected tab and its default sub
        // index are returned.
        if (TextUtils.isEmpty(tabId) && TextUtils.isEmpty(subId)) {
            int selectedIndex = getSelectedIndex();
            final TabItem tabItem = getTabs().get(selectedIndex);
            int defaultIndex = tabItem.getDefaultIndex();
            return new Pair<>(selectedIndex, defaultIndex);
        }
        for (int i = 0; i < getTabs().size(); i++) {
            TabItem tab = getTabs().get(i);
            List<CameraTabID.CameraSubTab> subTabs = tab.getSubTabs();
            if (!TextUtils.equals(tabId, tab.getTabId().getTabId())) {
                // Sub match in a different tab: only the first match per tab is kept, but a later
                // tab overwrites an earlier one, so the last such tab wins.
                for (int s = 0; s < subTabs.size(); s++) {
                    CameraTabID.CameraSubTab subTab = subTabs.get(s);
                    if (subTab.matches(subId)) {
                        matchIgnoreTab = new Pair<>(i, s);
                        break;
                    }
                }
            } else {
                for (int s = 0; s < subTabs.size(); s++) {
                    CameraTabID.CameraSubTab subTab = subTabs.get(s);
                    if (subTab.matches(subId)) {
                        // An exact tab and sub match returns at once, ahead of any other-tab
                        // match.
                        return new Pair<>(i, s);
                    }
                }
                // The tab matched but none of its sub tabs did; kept as the fallback after
                // other-tab matches.
                matchTabIndexIgnoreSub = i;
            }
        }
        if (matchIgnoreTab != null) {
            return matchIgnoreTab;
        }
        // Uses the matched tab, else the selected tab, each with that tab's default sub index.
        int index = matchTabIndexIgnoreSub < 0 ? getSelectedIndex() : matchTabIndexIgnoreSub;
        int defaultIndex = getTabs().get(index).getDefaultIndex();
        return new Pair<>(index, defaultIndex);
    }

    /**
     * 检测子Tab所在的Tab是否包含多个子Tab
     */
    public boolean isInMultiSubTabGroup(String subTabId) {
        // Compares against getUniqueId exactly rather than through matches() as findTabPosition
        // does; an ID found in no tab gives false.
        List<TabItem> tabList = getTabs();
        for (int i = 0; i < tabList.size(); i++) {
            TabItem tab = tabList.get(i);
            for (int j = 0; j < tab.getSubTabs().size(); j++) {
                CameraTabID.CameraSubTab subTab = tab.getSubTabs().get(j);
                if (TextUtils.equals(subTabId, subTab.getUniqueId())) {
                    return tab.getSubTabs().size() > 1;
                }
            }
        }
        return false;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * No bounds check; findTabPosition indexes getTabs() with this value directly, so it must be a
     * valid tab index.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @NonNull
    @Override
    public Config getConfig() {
        return config;
    }

    public static class Builder {
        /**
         * One store per builder; build() hands this same instance to the new config, so calling
         * setTabs again later changes an already built config.
         */
        private final ConfigStore config = ConfigStore.create();
        private int selectedIndex = 0;

        /**
         * Clears the static CameraSubTabRegistry first, so entries from an earlier call are
         * dropped, then registers each sub tab whose business config is non-null. The selected
         * index becomes the last tab whose defaultSelected is "1"; with none it keeps its earlier
         * value, 0 on a new builder.
         */
        public CameraTabConfig.Builder setTabs(List<CameraTabConfig.TabItem> tabs) {
            config.put(TABS_CONFIG_KEY, tabs);
            CameraSubTabRegistry.clear();
            for (int i = 0; i < tabs.size(); i++) {
                CameraTabConfig.TabItem tabItem = tabs.get(i);
                final CameraTabID tabId = tabItem.getTabId();
                for (CameraTabID.CameraSubTab subTab : tabId.getSubTabs()) {
                    if (subTab.getBizConfig() != null) {
                        CameraSubTabRegistry.register(subTab.getUniqueId(), subTab.getBizConfig());
                    }
                }
                if ("1".equals(tabId.getDefaultSelected())) {
                    selectedIndex = i;
                }
            }
            return this;
        }

        public CameraTabConfig build() {
            CameraTabConfig cameraTabConfig = new CameraTabConfig(config);
            // The constructor alone leaves the index at 0, so the builder's choice is passed on
            // here.
            cameraTabConfig.setSelectedIndex(selectedIndex);
            return cameraTabConfig;
        }
    }

    /**
     * One tab: its constructor links each sub tab to its parent and to a CameraSubTabID, fills in
     * icons and labels, and computes the default sub-tab index.
     */
    public static class TabItem {
        private CameraTabID tabId;
        private List<CameraTabID.CameraSubTab> subTabs;
        /**
         * Tab-level label, set only through setLabel and separate from the sub-tab labels applied
         * in the constructor.
         */
        private String label;
        /**
         * Index of the last sub tab marked defaultSelected "1", or 0 if none is.
         */
        private int defaultIndex = 0;
        private boolean selected;
        private boolean visible;

        public TabItem(@NonNull CameraTabID tabId) {
            this.tabId = tabId;
            // The redirect store that findTabPosition consults is prepared when a question-search
            // tab is built.
            if (tabId != null && TextUtils.equals(tabId.getTabId(), "question-search")) {
                CameraTabMapper.STORE.prepare();
            }
            this.subTabs = tabId.getSubTabs();
            List<CameraSubTabLabelModel> labelModelList = TabStaticConfigProvider.getSubTabLabels();
            int certificateIndex = 0;
            for (int i = 0; i < subTabs.size(); i++) {
                CameraTabID.CameraSubTab cameraSubTab = subTabs.get(i);
                cameraSubTab.setParentTab(tabId);
                CameraSubTabID subTabID = CameraSubTabID.get(cameraSubTab.getUniqueId());
                // Known sub ID: the shared CameraSubTabID object is updated in place with this
                // tab, name and sub tab, and supplies the icon only when the config gives none
                // (icon <= 0).
                if (subTabID != null) {
                    subTabID.setTab(cameraSubTab.getParentTab().getTabId());
                    subTabID.setShowName(cameraSubTab.getShowName());
                    subTabID.setSubTab(cameraSubTab.getSubTab());
                    cameraSubTab.setSubTabID(subTabID);
                    if (cameraSubTab.getIcon() <= 0) {
                        cameraSubTab.setIcon(subTabID.getIcon());
                    }
                } else {
                    // 未知的子Tab依次映射到证件照占位ID
                    CameraSubTabID stubId = null;
                    // certificateIndex counts only unknown sub tabs: the first four get
                    // SELFIE_STUB1 to SELFIE_STUB4 in order, and a fifth or later gets no sub-tab
                    // ID but still the certificate icon.
                    if (certificateIndex == 0) {
                        stubId = CameraSubTabID.SELFIE_STUB1;
                    } else if (certificateIndex == 1) {
                        stubId = CameraSubTabID.SELFIE_STUB2;
                    } else if (certificateIndex == 2) {
                        stubId = CameraSubTabID.SELFIE_STUB3;
                    } else if (certificateIndex == 3) {
                        stubId = CameraSubTabID.SELFIE_STUB4;
                    }
                    cameraSubTab.setIcon(R.drawable.home_camera_certificate);
                    if (stubId != null) {
                        stubId.setTab(cameraSubTab.getParentTab().getTabId());
                        stubId.setSubTab(cameraSubTab.getUniqueId());
                        stubId.setShowName(cameraSubTab.getShowName());
                        cameraSubTab.setSubTabID(stubId);
                    }
                    certificateIndex++;
                }
                // A later sub tab marked "1" overrides an earlier one.
                if ("1".equals(cameraSubTab.getDefaultSelected())) {
                    this.defaultIndex = i;
                }
                // Labels come from the static provider, looked up by sub-tab key; a found label
                // also turns its display on.
                if (labelModelList != null) {
                    CameraSubTabLabelModel labelModel = TabStaticConfigProvider.findLabel(cameraSubTab.getSubTab(), labelModelList);
                    if (labelModel != null) {
                        cameraSubTab.setLabel(labelModel.getTitle());
                        cameraSubTab.setShowLabel(true);
                    }
                }
            }
        }

        public int getDefaultIndex() {
            return defaultIndex;
        }

        public CameraTabID getTabId() {
            return tabId;
        }

        public String getLabel() {
            return label;
        }

        public List<CameraTabID.CameraSubTab> getSubTabs() {
            return subTabs;
        }

        public String getTabKey() {
            return tabId.getTabKey();
        }

        /** Whether one of the tab's sub tabs shows a red dot. */
        public boolean hasRedDot() {
            if (subTabs != null) {
                for (CameraTabID.CameraSubTab subTab : subTabs) {
                    if (subTab != null && subTab.hasRedDot()) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
