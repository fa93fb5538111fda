/*
 * Static read-only helpers over the loader's role config. Each call gets the current config from
 * the shared CmsTtsRoleLoader instance, so a CMS push is seen on the next call. Panel lookups map
 * a type string to one of three panel fields. The two switch getters turn a missing value into an
 * empty string.
 */
package com.norveza.platform.audio.cms;

import android.text.TextUtils;

import java.util.List;

public class SpeakerConfigHelper {

    /**
     * Accepts "firstPanel", "secondPanelTop" or "secondPanelBottom". Any other string, a missing
     * panel or a null config gives null. A found panel gives the list object held in its
     * speakerConfigs field.
     */
    public static List<CmsTtsRoleData.SpeakerConfig> getPanelSpeakers(String panelType) {
        CmsTtsRoleLoader cmsTtsRoleLoader = CmsTtsRoleLoader.InstanceHolder.instance;
        CmsTtsRoleData cmsTtsRoleData = cmsTtsRoleLoader.getRoleConfig();
        if (cmsTtsRoleData != null) {
            CmsTtsRoleData.PanelSpeakerConfig panel = null;
            if (TextUtils.equals(panelType, "firstPanel")) {
                // The check and the read each call getRoleConfig again. When nothing is cached,
                // each of these calls parses a new fallback object.
                if (cmsTtsRoleLoader.getRoleConfig().firstLevelPanel != null) {
                    panel = cmsTtsRoleLoader.getRoleConfig().firstLevelPanel;
                }
            } else if (TextUtils.equals(panelType, "secondPanelTop")) {
                if (cmsTtsRoleLoader.getRoleConfig().secondLevelPanelTop != null) {
                    panel = cmsTtsRoleLoader.getRoleConfig().secondLevelPanelTop;
                }
            } else if (TextUtils.equals(panelType, "secondPanelBottom")) {
                if (cmsTtsRoleLoader.getRoleConfig().secondLevelBottom != null) {
                    panel = cmsTtsRoleLoader.getRoleConfig().secondLevelBottom;
                }
            }

            if (panel != null) {
                // This may still be null if the chosen panel has no speakerConfigs.
                return panel.speakerConfigs;

            }
        }

        return null;
    }

    /**
     * Gives "" when the config or its switchXFToDefault field is null, so callers never receive
     * null.
     */
    public static String getSwitchXFToDefault() {
        CmsTtsRoleLoader cmsTtsRoleLoader = CmsTtsRoleLoader.InstanceHolder.instance;
        CmsTtsRoleData cmsTtsRoleData = cmsTtsRoleLoader.getRoleConfig();
        String switchXFToDefault = cmsTtsRoleData != null ? cmsTtsRoleData.switchXFToDefault : null;
        if (switchXFToDefault == null) {
            return "";
        }
        return switchXFToDefault;
    }

    /**
     * The same null-to-empty rule as getSwitchXFToDefault, applied to switchOfflineToDefault.
     */
    public static String getSwitchOfflineToDefault() {
        CmsTtsRoleLoader cmsTtsRoleLoader = CmsTtsRoleLoader.InstanceHolder.instance;
        CmsTtsRoleData cmsTtsRoleData = cmsTtsRoleLoader.getRoleConfig();
        String switchOfflineToDefault = cmsTtsRoleData != null ? cmsTtsRoleData.switchOfflineToDefault : null;
        if (switchOfflineToDefault == null) {
            return "";
        }
        return switchOfflineToDefault;
    }
}
