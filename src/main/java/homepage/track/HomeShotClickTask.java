/*
 * Runnable that records a home shot click, tagged with the home tab and the click type given at
 * construction.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class HomeShotClickTask
implements Runnable {
    public final SKHomeWindowContext context;
    public final String clickType;

    public HomeShotClickTask(SKHomeWindowContext context, String clickType) {
        this.context = context;
        this.clickType = clickType;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = this.context.getParams();
        // scan_king_tab is always home for this event, while click_type is passed through as
        // given, null included.
        hashMap.put("scan_king_tab", "home");
        hashMap.put("click_type", this.clickType);
        EventTracker.trackClick(StatEvent.of("quark_scan_king", "home_shot_click", ParamBuilder.build("visual", "scan_king", "home_shot", "click")), hashMap);
    }
}
