package paperexport;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Stat of the paper-scan tab's complete click, which exports the shot images: the window's extra
 * params, the biz type, whether the camera was upright, multi-shoot, the sub tab and whether the
 * click came from the preview.
 */
public final class ClickThrottle {

    private ClickThrottle() {
    }

    public static void exportImages(StudyCameraWindowConfig config, String bizType, boolean upright, boolean multi,
                                    CameraSubTabID subTabId, boolean fromPreview) {
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> extra = config != null ? config.getExtraParams() : null;
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("biz_type", bizType == null ? "" : bizType);
        params.put("upright", upright ? "1" : "0");
        params.put("is_multi", multi ? "1" : "0");
        if (subTabId != null) {
            params.put("tab_type", subTabId.getTab());
            params.put("sub_tab", subTabId.getSubTab());
        }
        params.put("from_preview", fromPreview ? "1" : "0");
        params.put("ev_ct", "visual");
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_camera", "export",
                StrUtil.concat4("visual", "camera", "export", "click"), "visual"), params);
    }
}
