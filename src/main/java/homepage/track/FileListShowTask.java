/*
 * Runnable that records an exposure of the home file list, tagging the event with the home tab and
 * a fixed file_number.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.FileListView;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class FileListShowTask
implements Runnable {
    public final FileListView view;

    public FileListShowTask(FileListView fileListView) {
        this.view = fileListView;
    }

    @Override
    public final void run() {
        // The view must also implement SKHomeWindowContext, or this cast throws
        // ClassCastException.
        HashMap<String, String> hashMap = ((SKHomeWindowContext)this.view).getStatParams();
        hashMap.put("scan_king_tab", "home");
        // file_number is the constant "1", not the size of the list.
        hashMap.put("file_number", "1");
        EventTracker.trackExposure(StatEvent.of("quark_scan_king", "scan_king_filelist_show", ParamBuilder.build("visual", "scan_king", "filelist", "show")), hashMap);
    }
}
