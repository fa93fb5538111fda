/*
 * Sends one click event for a home pop-up when run, with the window context's params plus the
 * pop-up's id.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.popactivity.PopActivityItem;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.EventTracker;
import stat.StatEvent;

public final class PopActivityClickTask
implements Runnable {
    public final SKHomeWindowContext context;
    public final PopActivityItem popActivityItem;

    public PopActivityClickTask(SKHomeWindowContext context, PopActivityItem popActivityItem) {
        this.context = context;
        this.popActivityItem = popActivityItem;
    }

    /**
     * The id is read from the item's data when run is called, not when the task is built, so it
     * reports whatever data the item holds then.
     */
    @Override
    public final void run() {
        // The pop-up is named by its configured id.
        HashMap<String, String> hashMap = this.context.getParams();
        hashMap.put("activity_id", this.popActivityItem.getData().id);
        // The click goes out under the scan_king page with an spm path ending in "pop_activity"
        // and "click".
        EventTracker.trackClick(StatEvent.of("quark_scan_king", "scan_king_pop_activity_click", ParamBuilder.build("visual", "scan_king", "pop_activity", "click")), hashMap);
    }
}
