/*
 * Shows the shelf differences held in a ShelfDiffResult as a GuestDetectorResultView and forwards
 * the view's merge, auto-merge and close actions to the lifecycle dispatcher as named events. The
 * last bound result is kept in guestData, so the merge callback, which is created once with the
 * holder, can send it.
 */
package app.bookshelf.delegate;

import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.bookshelf.base.BaseBookshelfItem;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.NamedValue;
import com.uc.application.novel.bookshelf.detector.ui.GuestDetectorResultView;

import bookshelf.stat.BookShelfStatHelper;

import novel.bookshelf.sync.ShelfDiffResult;

public class GuestDetectorDelegate extends BaseBookshelfItem<ShelfDiffResult> {

    /**
     * Shared by every holder this delegate creates, it holds whichever result was bound most
     * recently and stays null until the first bind.
     */
    private ShelfDiffResult guestData;

    @Override
    protected void onBindItem(@NonNull SimpleViewHolder itemHolder, int position, ShelfDiffResult data,
                            boolean diff) {
        guestData = data;
        GuestDetectorResultView itemView = (GuestDetectorResultView) itemHolder.itemView;
        itemView.setData(data.getDiffShelfItems());
        // isReachLimit serves as a once-only flag here: it is set before the report, so the first
        // bind of a given result reports an exposure and a rebind of the same object does not.
        if (!data.isReachLimit()) {
            data.setReachLimit(true);
            BookShelfStatHelper.reportAccountNoticeExpose("游客");
        }
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull LifecycleDispatcher dispatcher,
                                               @NonNull ViewGroup parent,
                                               int viewType) {
        GuestDetectorResultView view = new GuestDetectorResultView(parent.getContext());
        view.setUiCallback(new GuestDetectorResultView.Callback2() {
            @Override
            public void onMerge() {
                final String API_EVENT_NAME = "manuallyMergeGuestAccount";
                // The pair carries the last bound result with TRUE; if no bind has happened yet,
                // the result sent is null.
                NamedValue<Pair<ShelfDiffResult, Boolean>> value  =
                        new NamedValue<>(API_EVENT_NAME, new Pair<>(guestData, Boolean.TRUE));
                dispatcher.dispatchEvent(value);
                BookShelfStatHelper.reportAccountNoticeMergeClick();
            }

            @Override
            public void onAutoMergeChanged(boolean check) {
                final String API_EVENT_NAME = "changeAutoMergeGuestAccount";
                NamedValue<Boolean> value  = new NamedValue<>(API_EVENT_NAME, check);
                dispatcher.dispatchEvent(value);
            }

            @Override
            public void close() {
                final String API_EVENT_NAME = "closeMultiAccountDetectTip";
                NamedValue<Boolean> value = new NamedValue<>(API_EVENT_NAME, Boolean.TRUE);
                dispatcher.dispatchEvent(value);
            }
        });
        return new SimpleViewHolder(view);
    }
}
