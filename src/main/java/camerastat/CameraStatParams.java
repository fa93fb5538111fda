package camerastat;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The common stat params of a camera tab: the tab (tab_type / sub_tab), the window's extra stat
 * params and its qc_mode. The map is new, so callers may add to it.
 */
public final class CameraStatParams {

    private CameraStatParams() {
    }

    public static HashMap<String, String> build(CameraSubTabID tab, StudyCameraWindowConfig config) {
        HashMap<String, String> params = new HashMap<>();
        if (tab != null) {
            params.put("tab_type", tab.getTab());
            params.put("sub_tab", tab.getSubTab());
        }
        if (config != null) {
            Map<String, String> extra = config.getExtraParams();
            if (extra != null) {
                for (Map.Entry<String, String> e : extra.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        params.put(e.getKey(), e.getValue());
                    }
                }
            }
            String qcMode = config.getConfigValue(StudyCameraWindowConfig.qcMode, null);
            if (qcMode != null) {
                params.put("qc_mode", qcMode);
            }
        }
        return params;
    }
}
