/*
 * Runnable that records an exposure of the cloud storage entry, using the params supplied by the
 * home window context.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class CloudStorageShowTask
implements Runnable {
    public final SKHomeWindowContext context;

    public CloudStorageShowTask(SKHomeWindowContext context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // Params are read via getParams when the task runs, not when it is built.
        HashMap<String, String> hashMap = this.context.getParams();
        EventTracker.trackExposure(StatEvent.of("quark_scan_king", "scan_king_cloud_storage_show", ParamBuilder.build("visual", "scan_king", "cloud_storage", "show")), hashMap);
    }
}
