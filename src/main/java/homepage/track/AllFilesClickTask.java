/*
 * Runnable that sends one click event for the all-files entry, carrying the statistics params read
 * from the file list view's window context.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.FileListView;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class AllFilesClickTask
implements Runnable {
    public final FileListView view;

    public AllFilesClickTask(FileListView fileListView) {
        this.view = fileListView;
    }

    @Override
    public final void run() {
        // The view must also implement SKHomeWindowContext, or this cast throws ClassCastException
        // when the task runs.
        HashMap<String, String> hashMap = ((SKHomeWindowContext)this.view).getStatParams();
        EventTracker.trackClick(StatEvent.of("quark_scan_king", "scan_king_all_files_click", ParamBuilder.build("visual", "scan_king", "all_files", "click")), hashMap);
    }
}
