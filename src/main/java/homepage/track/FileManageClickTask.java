/*
 * Runnable that records a click on the manage action for one file, describing that file by its id,
 * sub-file count and source.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.AssetItemData;
import com.meltabex.homepage.view.main.asset.FileListView;

import java.util.HashMap;

import stat.EventTracker;
import spm.ParamBuilder;
import stat.StatEvent;

public final class FileManageClickTask
implements Runnable {
    public final FileListView view;
    public final AssetItemData item;

    public FileManageClickTask(FileListView fileListView, AssetItemData assetItemData) {
        this.view = fileListView;
        this.item = assetItemData;
    }

    @Override
    public final void run() {
        // The view must also implement SKHomeWindowContext, or this cast throws
        // ClassCastException.
        HashMap<String, String> hashMap = ((SKHomeWindowContext)this.view).getStatParams();
        hashMap.put("scan_king_tab", "home");
        hashMap.put("file_number", "1");
        // item and its getFile() result must be non-null, or these lookups throw
        // NullPointerException when the task runs.
        hashMap.put("file_id", this.item.getFile().getFid());
        hashMap.put("picture_number", String.valueOf(this.item.getFile().getSubFileCnt()));
        hashMap.put("file_entry", String.valueOf(this.item.getFile().getSource()));
        // The keys match FileItemClickTask, but this task sends the file_manage event instead.
        EventTracker.trackClick(StatEvent.of("quark_scan_king", "scan_king_file_manage_click", ParamBuilder.build("visual", "scan_king", "file_manage", "click")), hashMap);
    }
}
