package statparams;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import java.util.HashMap;

import cameraparams.ConfigKeys;

/**
 * The parameters every study camera click event starts from: the common parameters, the camera's
 * entry and qc mode from its window config, and the tab the event happened on.
 */
public final class BaseMetaCache {

    private BaseMetaCache() {
    }

    /**
     * A new map, so callers may add keys freely. entry and qc_mode are null when there is no
     * config or it has no value; tab_type and sub_tab are left out without a tab.
     */
    public static HashMap<String, String> getStatParams(@Nullable CameraSubTabID subTab,
                                                        @Nullable StudyCameraWindowConfig config) {
        HashMap<String, String> params = new HashMap<>(CommonStatParams.getCommonParams());
        params.put("entry", config != null ? config.getConfigValue(ConfigKeys.ENTRY, null) : null);
        params.put("qc_mode", config != null ? config.getConfigValue(StudyCameraWindowConfig.qcMode, null) : null);
        params.put("qc_type", "native");
        if (subTab != null) {
            params.put("tab_type", subTab.getTab());
            params.put("sub_tab", subTab.getSubTab());
        }
        return params;
    }
}
