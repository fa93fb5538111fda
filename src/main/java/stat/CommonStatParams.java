package stat;

import com.alrivik.business.stat.StatAgent;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.viewmodel.BaseContext;

/**
 * Stats of the camera's common toasts, with the window's stat params.
 */
public final class CommonStatParams {

    private CommonStatParams() {
    }

    /** The multi-take tip of the camera was tapped. */
    public static void statMultiTakeTipsClick(BaseContext context) {
        StatAgent.logClick(StatEvent.ofWithArg("page_visual_camera", "multi_take_tips_click",
                StrUtil.concat4("visual", "camera", "multi_take_tips", "click"), "visual"),
                context.getStatParams());
    }
}
