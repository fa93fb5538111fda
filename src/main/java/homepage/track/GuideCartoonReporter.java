/*
 * Reports the guide cartoon's exposure and the click on its ignore control. Each method checks the
 * $surgeonFlag hook for its own index first. If the hook does not take the call, the method passes
 * ThreadManager.execute a task that holds the context.
 */
package homepage.track;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.SKHomeWindowContext;
import com.ucweb.common.util.thread.ThreadManager;

public class GuideCartoonReporter {
    // Hotpatch hook: when a patch is installed, calls are routed to it instead.
    private static transient ISurgeon $surgeonFlag;

    public static void reportGuideCartoonIgnoreClick(@NonNull SKHomeWindowContext context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{context});
            return;
        }
        // Unlike the click reports in FileListReporter, this click goes through execute rather
        // than post.
        ThreadManager.execute(new GuideCartoonIgnoreClickTask(context));
    }

    public static void reportGuideCartoonShow(@NonNull SKHomeWindowContext context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{context});
            return;
        }
        ThreadManager.execute(new GuideCartoonShowTask(context));
    }
}
