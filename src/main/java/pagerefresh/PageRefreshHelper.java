/*
 * Sends the page_refresh stat event of the visual preview page with the context's base params. The
 * send is handed to ThreadManager.execute.
 */
package pagerefresh;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/** Reports that the paper result window asked for its pages again after a refresh event. */
public final class PageRefreshHelper {

    private PageRefreshHelper() {
    }

    public static void onRefreshed(CyleRioContext context) {
        // A null context still reports the event, only with no base params.
        HashMap<String, String> params = context != null ? context.buildBaseParams() : new HashMap<>();
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "page_refresh",
                StrUtil.concat4("visual", "preview", "page", "refresh"));
        ThreadManager.execute(() -> StatAgent.onEvent(event, params));
    }
}
