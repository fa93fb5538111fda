/*
 * Runnable that records a click on the more-tools entry and sends the tool name, URL-encoded as
 * UTF-8, under title.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;

import java.net.URLEncoder;
import java.util.HashMap;

import logging.Logger2;
import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class ToolsMoreClickTask
implements Runnable {
    public final SKHomeWindowContext context;
    public final String toolName;

    public ToolsMoreClickTask(SKHomeWindowContext context, String toolName) {
        this.context = context;
        this.toolName = toolName;
    }

    @Override
    public final void run() {
        // title starts as the raw name, so it still holds a value if encoding fails.
        String title = this.toolName;
        HashMap<String, String> hashMap = this.context.getParams();
        try {
            // Form encoding turns spaces into plus signs and percent-escapes other reserved and
            // non-ASCII bytes; for example "my tool" becomes "my+tool".
            title = URLEncoder.encode(title, "utf-8");
        }
        catch (Exception exception) {
            // Any exception, such as the NullPointerException from a null name, is logged, and the
            // unencoded name is sent instead.
            Logger2.error("", exception);
        }
        hashMap.put("title", title);
        EventTracker.trackClick(StatEvent.of("quark_scan_king", "scan_king_tools_more_click", ParamBuilder.build("visual", "scan_king", "tools_more", "click")), hashMap);
    }
}
