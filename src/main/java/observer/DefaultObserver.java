/*
 * Turns each PagesManageObserver callback into one info line under the tag PagesObserver through
 * CyleRioLog. It keeps no state and passes nothing back to the caller, so it has no effect on
 * other observers of the same events.
 */
package observer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.result.PagesManageObserver;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.model.EditPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

import java.util.List;

/**
 * The observer a result dispatcher always has first: it writes every page event to the paper
 * edit log, so the order of events can be followed there.
 */
public class DefaultObserver implements PagesManageObserver {
    private static final String TAG = "PagesObserver";

    @Override
    public void onPageAdded(EditResultConfig config) {
        // The logged message names a config change, although the callback is onPageAdded.
        CyleRioLog.logInfo(TAG, "config changed");
    }

    @Override
    public void onPageUpdated(EditResultConfig config, EditPageModel pageModel) {
        // A null page model logs a count of 0 instead of failing.
        CyleRioLog.logInfo(TAG, "pages updated, count %d", pageModel != null ? pageModel.getPages().size() : 0);
    }

    @Override
    public void onExportFlagChanged(long oldExportFlag) {
        // Only the previous flag reaches this callback, so the new value is not in the line.
        CyleRioLog.logInfo(TAG, "export flag changed from %d", oldExportFlag);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        CyleRioLog.logInfo(TAG, "loading %b", loading);
    }

    @Override
    public void onStateUpdated(EditUpdateRequest updateRequest) {
        // Only the request's simple class name is logged, or "null" when no request is given.
        CyleRioLog.logInfo(TAG, "state updated by %s", updateRequest != null ? updateRequest.getClass().getSimpleName() : "null");
    }

    @Override
    public void onReset() {
        CyleRioLog.logInfo(TAG, "reset");
    }

    @Override
    public void onPagesAdded(@Nullable Origin origin, @NonNull List<PaperPage> pages) {
        // The page lists are @NonNull, so size is read without a check. The origin is not logged
        // in any of these callbacks.
        CyleRioLog.logInfo(TAG, "%d pages added", pages.size());
    }

    @Override
    public void onPagesChanged(@Nullable Origin origin, @NonNull List<PaperPage> pages) {
        CyleRioLog.logInfo(TAG, "%d pages changed", pages.size());
    }

    @Override
    public void onPagesRemoved(@Nullable Origin origin, @NonNull List<PaperPage> pages) {
        CyleRioLog.logInfo(TAG, "%d pages removed", pages.size());
    }

    @Override
    public void onPageSwapped(@Nullable Origin origin, @NonNull PaperPage page1, @NonNull PaperPage page2) {
        // Both swapped pages are identified by their page ids.
        CyleRioLog.logInfo(TAG, "pages %s and %s swapped", page1.getPageId(), page2.getPageId());
    }
}
