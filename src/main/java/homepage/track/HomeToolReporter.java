/*
 * Reports events from the home tool area: tool clicks, the more-tools click, tool name exposures,
 * import clicks and cloud storage. It also turns a diamond config into a list of tool names, and
 * reportToolNamesShow sends one exposure per name in such a list. Each report checks the
 * $surgeonFlag hook first. Clicks are then posted to ThreadManager.THREAD_UI, while the show
 * reports go through ThreadManager.execute.
 */
package homepage.track;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class HomeToolReporter {
    // Hotpatch hook: when a patch is installed, calls are routed to it instead.
    private static transient ISurgeon $surgeonFlag;

    public static List<String> getDiamondToolNames(SKHomeDiamondConfig config) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            // When the hook takes this call, its return value is cast to List<String> without a
            // check, and the code below is skipped.
            return (List<String>) surgeon.surgeon$dispatch("2", new Object[]{config});
        }
        ArrayList<String> arrayList = new ArrayList<>();
        // A null config yields an empty list, never null.
        if (config == null) {
            return arrayList;
        }
        List<SKHomeDiamondConfig.Item> items = config.items;
        // Null or empty items also leave the list empty. Otherwise names are copied in config
        // order, with duplicates and null names kept; for example items named A, B, A give [A, B,
        // A].
        if (items != null && !items.isEmpty()) {
            for (SKHomeDiamondConfig.Item item : config.items) {
                arrayList.add(item.name);
            }
        }
        return arrayList;
    }

    public static void reportCloudStorageClick(@NonNull SKHomeWindowContext context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{context});
            return;
        }
        // Params are read on the posted thread when the task runs, not at this call.
        ThreadManager.post(ThreadManager.THREAD_UI, new CloudStorageClickTask(context));
    }

    public static void reportCloudStorageShow(@NonNull SKHomeWindowContext context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{context});
            return;
        }
        // This show report uses execute, unlike the click reports, which post to THREAD_UI.
        ThreadManager.execute(new CloudStorageShowTask(context));
    }

    public static void reportImportClick(@NonNull SKHomeWindowContext context, String importType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{context, importType});
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, new ImportClickTask(context, importType));
    }

    public static void reportToolClick(@NonNull SKHomeWindowContext context, String toolName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{context, toolName});
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so such names send no event; the hook
        // check above still sees them.
        if (TextUtils.isEmpty(toolName)) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, new ToolClickTask(context, toolName));
    }

    public static void reportToolMoreClick(@NonNull SKHomeWindowContext context, String toolName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{context, toolName});
            return;
        }
        // Unlike reportToolClick, this method does not filter an empty or null toolName; the task
        // tries to URL-encode it and keeps it raw if encoding fails.
        ThreadManager.post(ThreadManager.THREAD_UI, new ToolsMoreClickTask(context, toolName));
    }

    public static void reportToolNamesShow(@NonNull SKHomeWindowContext context, List<String> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{context, list});
            return;
        }
        // A null or empty list posts nothing, so ToolNamesShowTask never iterates a null list when
        // created here.
        if (list != null && !list.isEmpty()) {
            // The task stores this same list reference, so changes made to it before the task runs
            // change what is reported.
            ThreadManager.execute(new ToolNamesShowTask(list, context));
        }
    }
}
