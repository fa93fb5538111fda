/*
 * Sends one click stat when the AI command is submitted on the visual preview page, carrying the
 * edit session's base params. The send is handed to ThreadManager.execute rather than run directly
 * by the caller.
 */
package aicommand;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/** Click stat of the AI command panel's submit in the paper edit session. */
public final class EditSessionTracker {

    private EditSessionTracker() {
    }

    public static void onCommandSubmit(CyleRioContext context) {
        // A null context still sends the event, only without base params.
        HashMap<String, String> params = context != null ? context.buildBaseParams() : new HashMap<>();
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "ai_command_submit",
                StrUtil.concat4("visual", "preview", "ai_command", "submit"));
        ThreadManager.execute(() -> StatAgent.onClick(event, params));
    }
}
