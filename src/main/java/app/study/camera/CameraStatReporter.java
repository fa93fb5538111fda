/*
 * Two static methods build and send camera analytics events, one for a sample click and one for a
 * navigation "add" click. Each first checks the shared hot-patch hook and forwards its arguments
 * there when the hook accepts the method's id. Otherwise it starts from the shared parameters in
 * BaseMetaCache for the sub-tab and window config. It adds the query fields and the screen
 * orientation, then hands the event and map to StatAgent.onEvent.
 */
package app.study.camera;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import statparams.BaseMetaCache;

public class CameraStatReporter {
    /**
     * Hot-patch hook; when InstrumentAPI.support accepts it for a method's id string, that method
     * forwards its arguments to it and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * qcMode is stored under "query_source" and querySource under "query_from". Orientation comes
     * from activityRotation % 180: 0 or 180 gives "portrait", while 90 or 270 gives "landscape".
     * -90 also gives "landscape", because Java's remainder keeps the sign and -90 % 180 is -90,
     * not 0.
     */
    public static void reportSampleClick(CameraSubTabID subTab, StudyCameraWindowConfig config, String qcMode, String querySource, int activityRotation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{subTab, config, qcMode, querySource, activityRotation});
            return;
        }
        HashMap<String, String> args = BaseMetaCache.getStatParams(subTab, config);
        StatEvent event = StatEvent.ofWithArg("page_visual_camera", "sample_click", StrUtil.concat4("visual", "camera", "sample", "click"), "visual");

        args.put("query_source", qcMode);
        args.put("query_from", querySource);

        //横竖屏
        args.put("screen_orientation", activityRotation % 180 == 0 ? "portrait" : "landscape");
        // The map from getStatParams is extended in place before sending, so all keys added above
        // travel with the event.
        StatAgent.onEvent(event, args);
    }
    /**
     * Same steps as reportSampleClick, sending the "navi_add_click" event under the same page and
     * with the same orientation rule.
     */
    public static void reportNaviAddClick(CameraSubTabID subTab, StudyCameraWindowConfig config, String qcMode, String querySource, int activityRotation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{subTab, config, qcMode, querySource, activityRotation});
            return;
        }
        HashMap<String, String> args = BaseMetaCache.getStatParams(subTab, config);
        StatEvent event = StatEvent.ofWithArg("page_visual_camera", "navi_add_click", StrUtil.concat4("visual", "camera", "navi_add", "click"), "visual");

        args.put("query_source", qcMode);
        args.put("query_from", querySource);

        //横竖屏
        args.put("screen_orientation", activityRotation % 180 == 0 ? "portrait" : "landscape");
        StatAgent.onEvent(event, args);
    }
}
