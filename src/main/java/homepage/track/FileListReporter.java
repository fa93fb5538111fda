/*
 * Static entry points that the home file list calls to report clicks and exposures. Each method
 * builds a task holding its arguments and hands it to ThreadManager instead of tracking inline.
 * Before that, every method checks the $surgeonFlag hook for its own index string. If that index
 * is supported, the method passes the arguments there and returns without creating a task. Seven
 * reports are posted with ThreadManager.post(2, ...), while the camera-tips show and empty-list
 * show reports go through ThreadManager.execute.
 */
package homepage.track;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.view.main.asset.AssetItemData;
import com.meltabex.homepage.view.main.asset.FileListView;
import com.ucweb.common.util.thread.ThreadManager;

public class FileListReporter {
    // Hotpatch hook: when a patch is installed, calls are routed to it instead.
    private static transient ISurgeon $surgeonFlag;

    public static void reportAllFilesClick(@NonNull FileListView fileListView) {
        ISurgeon surgeon = $surgeonFlag;
        // The index strings 1 to 9 are each used by exactly one method in this class, so a new
        // method needs an unused one.
        if (InstrumentAPI.support(surgeon, "1")) {
            // Arguments are passed in the method's parameter order inside an Object array.
            surgeon.surgeon$dispatch("1", new Object[]{fileListView});
            return;
        }
        // Only the view is captured, so its params are read when the task runs, not at this call.
        ThreadManager.post(2, new AllFilesClickTask(fileListView));
    }

    public static void reportCameraTipsClick(@NonNull FileListView fileListView, String sessionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{fileListView, sessionId});
            return;
        }
        // sessionId is not checked here; a null value reaches the task's map unchanged.
        ThreadManager.post(2, new CameraTipsClickTask(fileListView, sessionId));
    }

    public static void reportCameraTipsClose(@NonNull FileListView fileListView, String sessionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{fileListView, sessionId});
            return;
        }
        // sessionId is passed through unchecked, as in reportCameraTipsClick.
        ThreadManager.post(2, new CameraTipsCloseTask(fileListView, sessionId));
    }

    public static void reportCameraTipsShow(@NonNull FileListView fileListView, String sessionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{fileListView, sessionId});
            return;
        }
        // This report uses ThreadManager.execute instead of post(2, ...), as
        // reportFileListEmptyShow does.
        ThreadManager.execute(new CameraTipsShowTask(fileListView, sessionId));
    }

    public static void reportFileItemClick(@NonNull FileListView fileListView, AssetItemData assetItemData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{fileListView, assetItemData});
            return;
        }
        // assetItemData is not null-checked here; a null item fails only later, when the task
        // dereferences it.
        ThreadManager.post(2, new FileItemClickTask(fileListView, assetItemData));
    }

    public static void reportFileListEmptyClick(@NonNull FileListView fileListView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{fileListView});
            return;
        }
        ThreadManager.post(2, new FileListEmptyClickTask(fileListView));
    }

    public static void reportFileListEmptyShow(@NonNull FileListView fileListView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{fileListView});
            return;
        }
        // Uses execute rather than post(2, ...), like the camera-tips show report.
        ThreadManager.execute(new FileListEmptyShowTask(fileListView));
    }

    public static void reportFileListShow(@NonNull FileListView fileListView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{fileListView});
            return;
        }
        ThreadManager.post(2, new FileListShowTask(fileListView));
    }

    public static void reportFileManageClick(@NonNull FileListView fileListView, AssetItemData assetItemData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{fileListView, assetItemData});
            return;
        }
        // Follows the same null rule as reportFileItemClick; the task dereferences the item only
        // when it runs.
        ThreadManager.post(2, new FileManageClickTask(fileListView, assetItemData));
    }
}
