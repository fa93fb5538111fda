/*
 * Runnable that records a click on an import entry, storing the import type given at construction
 * under the import key.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class ImportClickTask
implements Runnable {
    public final SKHomeWindowContext context;
    public final String importType;

    public ImportClickTask(SKHomeWindowContext context, String importType) {
        this.context = context;
        this.importType = importType;
    }

    @Override
    public final void run() {
        // Params are read when the task runs, not when it is built.
        HashMap<String, String> hashMap = this.context.getParams();
        hashMap.put("import", this.importType);
        EventTracker.trackClick(StatEvent.of("quark_scan_king", "scan_king_import_click", ParamBuilder.build("visual", "scan_king", "import", "click")), hashMap);
    }
}
