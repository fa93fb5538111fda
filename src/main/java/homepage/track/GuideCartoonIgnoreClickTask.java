/*
 * Runnable that records a click on the guide cartoon's ignore control, using the params supplied
 * by the home window context.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class GuideCartoonIgnoreClickTask
implements Runnable {
    public final SKHomeWindowContext context;

    public GuideCartoonIgnoreClickTask(SKHomeWindowContext context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // Params are read when the task runs, not when it is built.
        HashMap<String, String> hashMap = this.context.getParams();
        EventTracker.trackClick(StatEvent.of("quark_scan_king", "guide_cartoon_ignore_click", ParamBuilder.build("visual", "scan_king", "guide_cartoon_ignore", "click")), hashMap);
    }
}
