/*
 * Maps a custom bottom-bar key to its config, filled once during class initialization with the two
 * camera export configs. getConfig returns the shared default for a null or empty key and a map
 * lookup otherwise, so an unknown key yields null, not the default.
 */
package office.bottombar;

import com.alrivik.office.extra.CameraExportDocBottomBarConfig;
import com.alrivik.office.extra.CameraExportDocMoreToolsBottomConfig;
import com.alrivik.office.extra.DefCustomBottomBarConfig;
import com.alrivik.office.module.CustomBottomBarConfig;

import util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import startup.StartupManager;

import hostapi.OfficeHelper;

/**
 * 底部栏配置注册表
 */
public class BottomBarConfigRegistry {
    private static final CustomBottomBarConfig defaultConfig = new DefCustomBottomBarConfig();
    private static HashMap<String, CustomBottomBarConfig> configs = new HashMap<>(4);

    static {
        ((OfficeHelper) StartupManager.getConfig().getOffice()).getClass();
        // The cast and getClass() above throw during class initialization if the office config is
        // null or not an OfficeHelper, which leaves the whole class unusable.
        Map<String, CustomBottomBarConfig> innerConfigs = new HashMap<>();
        innerConfigs.put("camera_export_doc", new CameraExportDocBottomBarConfig());
        innerConfigs.put("camera_export_doc_more_tool", new CameraExportDocMoreToolsBottomConfig());
        configs.putAll(innerConfigs);
    }

    public static CustomBottomBarConfig getConfig(String customBar) {
        if (StringUtils2.isEmpty(customBar)) {
            return defaultConfig;
        }
        return configs.get(customBar);
    }
}
