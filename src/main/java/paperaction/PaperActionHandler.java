package paperaction;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import cameraparams.CameraParamKeysHolder;

/**
 * The paper scan's result button (the thumbnail with the page count over the camera): a click is
 * reported with the window's entry and mode and the number of pages scanned so far.
 */
public final class PaperActionHandler {

    private PaperActionHandler() {
    }

    public static void handleClick(StudyCameraWindowConfig config, int count) {
        // Parameters are gathered and the event is tracked on a posted task, like the other
        // camera reports.
        ThreadManager.post(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("entry", config.getConfigValue(CameraParamKeysHolder.ENTRY, null));
            params.put("qc_mode", config.getConfigValue(StudyCameraWindowConfig.qcMode, null));
            params.put("qc_type", "native");
            params.put("ev_ct", "visual");
            params.put("page_count", String.valueOf(count));
            StatAgent.trackEvent(StatEvent.ofBasic("page_visual_camera", "paper_result_click",
                    StrUtil.concat4("visual", "camera", "paper_result", "click")), params);
        });
    }
}
