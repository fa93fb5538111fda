/*
 * Runnable that records a tab bar click and names the clicked tab in scan_king_tab.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;
import page.PageConfigItem;

public final class TabBarClickTask
implements Runnable {
    public final SKHomeWindowContext context;
    public final PageConfigItem tab;

    public TabBarClickTask(SKHomeWindowContext context, PageConfigItem pageConfigItem) {
        this.context = context;
        this.tab = pageConfigItem;
    }

    @Override
    public final void run() {
        // This task calls getStatParams on the context directly, whereas the other context-based
        // tasks here use getParams.
        HashMap<String, String> hashMap = this.context.getStatParams();
        // BackupDeviceModel.toTabName converts the tab id. tab must be non-null, or run throws
        // NullPointerException.
        hashMap.put("scan_king_tab", BackupDeviceModel.toTabName(this.tab.getTabId()));
        EventTracker.trackClick(StatEvent.of("quark_scan_king", "scan_king_tab_bar_click", ParamBuilder.build("visual", "scan_king", "tab_bar", "click")), hashMap);
    }
}
