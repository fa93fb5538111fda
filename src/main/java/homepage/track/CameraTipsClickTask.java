/*
 * Runnable that records a click on the collapsed camera tips, tagged with the session id given at
 * construction.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.FileListView;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class CameraTipsClickTask
implements Runnable {
    public final FileListView view;
    public final String sessionId;

    public CameraTipsClickTask(FileListView fileListView, String sessionId) {
        this.view = fileListView;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        // The view must also implement SKHomeWindowContext, or this cast throws
        // ClassCastException.
        HashMap<String, String> hashMap = ((SKHomeWindowContext)this.view).getStatParams();
        // The id is stored as given; a HashMap accepts null, so a null id is put as null.
        hashMap.put("session_id", this.sessionId);
        EventTracker.trackClick(StatEvent.of("quark_scan_king", "camera_collapse_tips_click", ParamBuilder.build("visual", "scan_king", "camera_collapse_tips", "click")), hashMap);
    }
}
