/*
 * Runnable that records an exposure of the guide cartoon, using the params supplied by the home
 * window context.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class GuideCartoonShowTask
implements Runnable {
    public final SKHomeWindowContext context;

    public GuideCartoonShowTask(SKHomeWindowContext context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // Params are read when the task runs, not when it is built.
        HashMap<String, String> hashMap = this.context.getParams();
        EventTracker.trackExposure(StatEvent.of("quark_scan_king", "guide_cartoon_show", ParamBuilder.build("visual", "scan_king", "guide_cartoon", "show")), hashMap);
    }
}
