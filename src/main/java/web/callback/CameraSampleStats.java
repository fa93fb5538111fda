/*
 * A single shared INSTANCE reports the sample stats. Each method starts from CameraStatReporter's
 * common params for the container, adds its own keys, and sends an exposure or click built by
 * event.
 */
package web.callback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraStatReporter;
import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem;
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData;

import java.util.HashMap;

import app.camera.viewmodel.ChatContext2;
import spm.ParamBuilder;
import stat.StatEvent;

/**
 * Stats of the samples in the camera setting panel: the sample list shown (with how many items it
 * holds), a sample tapped (its title and action) and the panel scrolled. Each report starts from
 * the camera's common params.
 */
public final class CameraSampleStats {

    public static final CameraSampleStats INSTANCE = new CameraSampleStats();

    private CameraSampleStats() {
    }

    public void statShow(ChatContext2 container, CameraSampleCmsData data) {
        HashMap<String, String> params = CameraStatReporter.buildCommonParams(container);
        // A null data or config counts as 0 items. For example, a config of 3 items puts "3" under
        // sample_num.
        int count = data != null && data.getConfig() != null ? data.getConfig().size() : 0;
        params.put("sample_num", String.valueOf(count));
        StatAgent.reportExposure(event("sample_list", "show"), params);
    }

    public void statItemClick(CameraSampleCMSItem item, ChatContext2 container) {
        HashMap<String, String> params = CameraStatReporter.buildCommonParams(container);
        // A key is put only when its value is non-null, so a missing title or action is left out
        // rather than sent empty.
        if (item != null) {
            if (item.getTitle() != null) {
                params.put("sample_title", item.getTitle());
            }
            if (item.action != null) {
                params.put("sample_action", item.action);
            }
        }
        StatAgent.reportClick(event("sample_item", "click"), params);
    }

    public void statSettingScroll(ChatContext2 container) {
        // A scroll is reported as a click that carries only the common params.
        StatAgent.reportClick(event("setting", "scroll"), CameraStatReporter.buildCommonParams(container));
    }

    /**
     * The event and param names come from element and action. For example, ("sample_list", "show")
     * gives "camera_sample_list_show" on page "page_visual_camera".
     */
    private static StatEvent event(String element, String action) {
        return StatEvent.create("page_visual_camera", "camera_" + element + "_" + action,
                ParamBuilder.build("visual", "camera", element, action), "visual");
    }
}
