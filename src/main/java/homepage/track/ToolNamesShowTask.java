/*
 * Runnable that records one tools exposure event for each name in its list, with that name stored
 * under toolname.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;
import java.util.List;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class ToolNamesShowTask
implements Runnable {
    public final List<String> toolNames;
    public final SKHomeWindowContext context;

    public ToolNamesShowTask(List<String> toolNames, SKHomeWindowContext context) {
        this.toolNames = toolNames;
        this.context = context;
    }

    @Override
    public final void run() {
        // toolNames must be non-null. A list of three names sends three events, in list order.
        for (String toolName : this.toolNames) {
            // getParams is called once for each name, not once for the whole loop.
            HashMap<String, String> hashMap = this.context.getParams();
            hashMap.put("toolname", toolName);
            EventTracker.trackExposure(StatEvent.of("quark_scan_king", "scan_king_tools_show", ParamBuilder.build("visual", "scan_king", "tools", "show")), hashMap);
        }
    }
}
