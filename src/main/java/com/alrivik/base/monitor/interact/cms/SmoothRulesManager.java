/*
 * Loads window-matching rules for smoothness monitoring from the CMS multi-data config
 * "smooth_monitor_rules" once, when the singleton is first requested, and answers whether a window
 * or class name falls under them. Only the first entry of the config list is used. A missing or
 * empty config leaves both rule sets null, and every match query then returns false. Scroll checks
 * use the scroll rules; switch and class-name checks use the switch rules.
 */
package com.alrivik.base.monitor.interact.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

import window.WindowInfo;

public class SmoothRulesManager {
    private WindowMatchRules scrollRules;
    private WindowMatchRules switchRules;

    public static SmoothRulesManager getInstance() {
        return SmoothRulesHolder.get();
    }

    private static class SmoothRulesHolder {
        private static final SmoothRulesManager INSTANCE = new SmoothRulesManager();

        static SmoothRulesManager get() {
            return INSTANCE;
        }
    }

    private SmoothRulesManager() {
        List<SmoothCMSData> bizDataList;
        CMSData<SmoothCMSData> config = CMSService.getInstance().getMultiDataConfig("smooth_monitor_rules", SmoothCMSData.class);
        if (!(config == null || (bizDataList = config.getBizDataList()) == null || bizDataList.isEmpty())) {
            this.scrollRules = bizDataList.get(0).mScrollRules;
            this.switchRules = bizDataList.get(0).mSwitchRules;
        }
    }

    /**
     * Falls back to 1 when no switch rules were loaded or their interval is zero or negative; for
     * example 0 gives 1 and 5 gives 5.
     */
    public int getAvailableInterval() {
        WindowMatchRules windowMatchRules = this.switchRules;
        if (windowMatchRules == null || windowMatchRules.availableInterval <= 0) {
            return 1;
        }
        return this.switchRules.availableInterval;
    }

    public boolean isScrollMatched(WindowInfo windowInfo) {
        WindowMatchRules windowMatchRules = this.scrollRules;
        if (windowMatchRules == null) {
            return false;
        }
        // With matchType 0, windowInfos is an include list: a hit returns true and no hit returns
        // false. Any other value makes it an exclude list with the answers swapped, so an empty
        // list yields false in the first case and true in the second.
        boolean includeOnly = windowMatchRules.matchType == 0;
        for (WindowMatchRules.CMSWindowInfos infos : this.scrollRules.windowInfos) {
            if (infos.windowInfo != null && infos.windowInfo.isMatched(windowInfo.className, windowInfo.windowTag, windowInfo.pageUrl, windowInfo.pageTitle, windowInfo.extra)) {
                return includeOnly;
            }
        }
        return !includeOnly;
    }

    public boolean isSwitchMatched(WindowInfo windowInfo) {
        WindowMatchRules windowMatchRules = this.switchRules;
        if (windowMatchRules == null) {
            return false;
        }
        boolean includeOnly = windowMatchRules.matchType == 0;
        for (WindowMatchRules.CMSWindowInfos infos : this.switchRules.windowInfos) {
            if (infos.windowInfo != null && infos.windowInfo.isMatched(windowInfo.className, windowInfo.windowTag, windowInfo.pageUrl, windowInfo.pageTitle, windowInfo.extra)) {
                return includeOnly;
            }
        }
        return !includeOnly;
    }

    /**
     * Uses the same include/exclude logic as isSwitchMatched, but compares only the class name,
     * and checks it against the switch-rule entries.
     */
    public boolean isClassNameMatched(String className) {
        WindowMatchRules windowMatchRules = this.switchRules;
        if (windowMatchRules == null) {
            return false;
        }
        boolean includeOnly = windowMatchRules.matchType == 0;
        for (WindowMatchRules.CMSWindowInfos infos : this.switchRules.windowInfos) {
            if (infos.windowInfo != null && className.equals(infos.windowInfo.className)) {
                return includeOnly;
            }
        }
        return !includeOnly;
    }
}
