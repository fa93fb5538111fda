/*
 * Runnable that records a click on the cloud storage entry, using the params supplied by the home
 * window context.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class CloudStorageClickTask
implements Runnable {
    public final SKHomeWindowContext context;

    public CloudStorageClickTask(SKHomeWindowContext context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // Uses getParams rather than getStatParams, unlike the file-list tasks; params are read
        // when the task runs.
        HashMap<String, String> hashMap = this.context.getParams();
        EventTracker.trackClick(StatEvent.of("quark_scan_king", "scan_king_cloud_storage_click", ParamBuilder.build("visual", "scan_king", "cloud_storage", "click")), hashMap);
    }
}
