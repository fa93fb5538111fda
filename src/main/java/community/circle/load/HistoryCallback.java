/*
 * Handles the history branch of the combined circle load. It converts the loaded history entries
 * to CircleInfo and stores them in the shared holder. It then marks slot 0 of the shared flags and
 * runs the completion step, which delivers only once the network slot is also set.
 */
package community.circle.load;

import com.norveza.platform.community.quark.circle.mine.history.BrowserCircleHistoryRepo;
import com.norveza.platform.community.quark.circle.mine.history.CircleHistoryInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;

import java.util.List;

public final class HistoryCallback implements BrowserCircleHistoryRepo.HistoryCallback {
    public final boolean[] loaded;
    public final CircleLoader.LoadResult holder;
    public final Runnable onDone;

    public HistoryCallback(boolean[] loaded, CircleLoader.LoadResult holder, Runnable onDone) {
        this.loaded = loaded;
        this.holder = holder;
        this.onDone = onDone;
    }

    @Override
    public final void onLoaded(List<CircleHistoryInfo> historyList) {
        loaded[0] = true;
        List<CircleInfo> covert = CircleHistoryInfo.covertHistoryInfoList2CircleInfoList(historyList);
        holder.circles = covert;
        onDone.run();
    }
}
