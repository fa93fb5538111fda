/*
 * Runnable that records a click on one home tool and sends its name under toolname.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class ToolClickTask
implements Runnable {
    public final SKHomeWindowContext context;
    public final String toolName;

    public ToolClickTask(SKHomeWindowContext context, String toolName) {
        this.context = context;
        this.toolName = toolName;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = this.context.getParams();
        // When the task is built through HomeToolReporter.reportToolClick, toolName is never null
        // or empty, because that method drops such names.
        hashMap.put("toolname", this.toolName);
        EventTracker.trackClick(StatEvent.of("quark_scan_king", "scan_king_tools_click", ParamBuilder.build("visual", "scan_king", "tools", "click")), hashMap);
    }
}
