/*
 * Runnable that records an exposure of the empty file-list state, using the view's statistics
 * params.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.FileListView;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class FileListEmptyShowTask
implements Runnable {
    public final FileListView view;

    public FileListEmptyShowTask(FileListView fileListView) {
        this.view = fileListView;
    }

    @Override
    public final void run() {
        // The view must also implement SKHomeWindowContext, or this cast throws
        // ClassCastException.
        HashMap<String, String> hashMap = ((SKHomeWindowContext)this.view).getStatParams();
        // The event id says empty while the spm segment says filelist_nothing; both strings are
        // sent as written.
        EventTracker.trackExposure(StatEvent.of("quark_scan_king", "filelist_empty_show", ParamBuilder.build("visual", "scan_king", "filelist_nothing", "show")), hashMap);
    }
}
