/*
 * Reports clicks, closes and exposures of the pop activity, and clicks and exposures of top banner
 * items. Each method consults the $surgeonFlag hook first and returns after a patched call.
 * Otherwise it drops the report when its nullable data is missing. If the data is present, it
 * passes a task to ThreadManager.execute. Banner reports first look up the item's position in the
 * banner data's list and pass that index to the task.
 */
package homepage.track;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.popactivity.PopActivityItem;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;
import com.ucweb.common.util.thread.ThreadManager;

public class TopBannerReporter {
    // Hotpatch hook: when a patch is installed, calls are routed to it instead.
    private static transient ISurgeon $surgeonFlag;

    public static void reportPopActivityClick(@NonNull SKHomeWindowContext context, @Nullable PopActivityItem popActivityItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{context, popActivityItem});
            return;
        }
        // A null pop item sends nothing. The context is not checked and is expected to be
        // non-null, as annotated.
        if (popActivityItem == null) {
            return;
        }
        ThreadManager.execute(new PopActivityClickTask(context, popActivityItem));
    }

    public static void reportPopActivityClose(@NonNull SKHomeWindowContext context, @Nullable PopActivityItem popActivityItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{context, popActivityItem});
            return;
        }
        // A null pop item sends nothing, as in reportPopActivityClick.
        if (popActivityItem == null) {
            return;
        }
        ThreadManager.execute(new PopActivityCloseTask(context, popActivityItem));
    }

    public static void reportPopActivityShow(@NonNull SKHomeWindowContext context, @Nullable PopActivityItem popActivityItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{context, popActivityItem});
            return;
        }
        // A null pop item sends nothing, as in reportPopActivityClick.
        if (popActivityItem == null) {
            return;
        }
        ThreadManager.execute(new PopActivityShowTask(context, popActivityItem));
    }

    public static void reportTopBannerItemClick(@NonNull SKHomeWindowContext context, SKTopBannerData data, SKTopBannerItem item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{context, data, item});
            return;
        }
        // data, item and data.getItems() must all be non-null; if any one is null, the report is
        // dropped.
        if (data != null && item != null && data.getItems() != null) {
            // indexOf compares with equals and returns the first match, so for items [a, b, c],
            // item b gives 1. An item missing from the list gives -1, and that value is still
            // passed on.
            int index = data.getItems().indexOf(item);
            // The index is computed on the caller's thread, before the task is handed to execute.
            ThreadManager.execute(new DownloadTaskEntry(context, data, index, item));
        }
    }

    public static void reportTopBannerItemShow(@NonNull SKHomeWindowContext context, SKTopBannerData data, SKTopBannerItem item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{context, data, item});
            return;
        }
        if (data != null && item != null && data.getItems() != null) {
            // This uses the same lookup as the click report. An item listed twice reports the
            // index of its first occurrence.
            int index = data.getItems().indexOf(item);
            ThreadManager.execute(new CoverAnimationEnd(context, data, index, item));
        }
    }
}
