/*
 * Reports a click on a home-screen search word. If the patch hook claims key "1", the call goes to
 * the hook. Otherwise, when both data and item are present, a SearchClickTracker is queued through
 * ThreadManager.execute instead of running inline. A null data or item drops the report.
 */
package meltabex.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.search.SearchData;
import com.meltabex.homepage.model.search.SearchItem;
import com.ucweb.common.util.thread.ThreadManager;

public class SearchClickReporter {
    private static transient ISurgeon $surgeonFlag;

    public static void report(@NonNull SKHomeWindowContext context, @Nullable SearchData data, SearchItem item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{context, data, item});
        } else if (data != null && item != null) {
            ThreadManager.execute(new SearchClickTracker(context, data, item));
        }
    }
}
