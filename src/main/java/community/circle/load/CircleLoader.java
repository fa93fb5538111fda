/*
 * Runs the optional browsing-history load and the first-page circle request side by side, and
 * reports once both have finished. Both branches share a two-slot flag array, a LoadResult holder
 * and one completion runnable. Each branch stores its data, sets its slot and then runs the
 * runnable. Without history, slot 0 is marked before the request starts. The returned pair cancels
 * both branches together.
 */
package community.circle.load;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.mine.history.BrowserCircleHistoryRepo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;

import java.util.List;

import app.disposable.Cancelable;
import repository.ListRequestParams;
import repository.RequestCallbacks;

public class CircleLoader {

    /**
     * @return 调用方持有此句柄，不需要时调用 dispose() 取消
     */
    @MainThread
    public static Cancelable load(boolean needHistory, @NonNull LoadCallback callback) {
        LoadResult holder = new LoadResult();
        boolean[] flags = new boolean[2]; // flags[0]: 历史完成，flags[1]: 网络完成
        Runnable onDone = new LoadCompletionRunnable(flags, callback, holder);

        Cancelable historyCancelable = null;
        if (needHistory) {
            historyCancelable = BrowserCircleHistoryRepo.getForCurrentUser()
                    .loadHistory(new HistoryCallback(flags, holder, onDone));
        } else {
            // With history skipped, marking its slot done here lets the network branch alone
            // finish the load.
            flags[0] = true;
        }

        // 首页网络请求，完成后落入 flags[1]
        ListRequestParams params = new ListRequestParams();
        // Only the page size is set here; the other request fields stay as ListRequestParams
        // leaves them.
        params.size = 15;
        Cancelable listCancelable = CircleListRepository.getInstance().request(params, new RequestCallbacks.Callback2<>() {
            @Override
            public void onSuccess(@NonNull CircleListResponse data) {
                flags[1] = true;
                holder.response = data;
                onDone.run();
            }

            @Override
            public void onFailure() {
                // A failure still marks the network slot done, so the load completes with
                // holder.response left null.
                flags[1] = true;
                onDone.run();
            }
        });
        return new DisposablePair(historyCancelable, listCancelable);
    }

    public interface LoadCallback {

    }

    public static class LoadResult {

        public List<CircleInfo> circles;
        public CircleListResponse response;
    }
}
