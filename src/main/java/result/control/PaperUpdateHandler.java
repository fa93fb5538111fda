/*
 * Forwards edit requests from the editing window to the processUpdate of a PaperSession and
 * answers per-page questions about preview items. Methods that take an item look its page id up in
 * the session's page manager on every call, so they act on the page object the session holds now.
 * When the item is null or its page is not found, they do nothing or report false. The request
 * methods do no checks of their own; only isUpdateApplicable hands the session's verdict back to
 * the caller.
 */
package result.control;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.model.update.PageListRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.AntiTheftRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DataRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DomainRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ExpectPageUpdate;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.result.PaperResultPage;

import java.util.Collections;
import java.util.List;

/**
 * 管理多图编辑态中页面数据的更新分发。
 */
public class PaperUpdateHandler {

    @NonNull
    private final PaperSession resultStore;

    public PaperUpdateHandler(@NonNull PaperSession resultStore) {
        this.resultStore = resultStore;
    }

    /**
     * 根据原始页面，找到当前 resultStore 中的页面内容
     */
    @Nullable
    private PaperPage findPage(PaperImagePreviewViewModel<PaperResultPage> item) {
        if (item == null)
            return null;
        // findPagesById takes a list, so the single id is wrapped; only the first match is used,
        // and no match gives null.
        List<PaperPage> matchedPage = resultStore.getPageManager().findPagesById(Collections.singletonList(item.getPageId()));
        return !matchedPage.isEmpty() ? matchedPage.get(0) : null;
    }

    /**
     * Additions, moves, edits, merges, sorts and the other requests below all go straight to the
     * session's processUpdate with no checks here.
     */
    public void applyPageAdd(AntiTheftRequest data) {
        resultStore.processUpdate(data);
    }

    public void applyPageMove(DomainRequest req) {
        resultStore.processUpdate(req);
    }

    public void applyPageEdit(DataRequest data) {
        resultStore.processUpdate(data);
    }

    @UiThread
    public void updatePageTimestamp(PaperImagePreviewViewModel<PaperResultPage> item, long moment) {
        PaperPage paperPage = findPage(item);
        if (paperPage != null) {
            // A page that is no longer in the session is skipped silently.
            paperPage.setDeadline(moment);
        }
    }

    @UiThread
    public void refreshPage(PaperImagePreviewViewModel<PaperResultPage> item) {
        PaperPage page = findPage(item);
        if (page != null) {
            // If no page matches the item, nothing is committed.
            page.commitNow();
        }
    }

    public void refreshPages(List<PaperResultPage> items) {
        // Null or empty input returns before any lookup is made.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Commits each page the manager finds for the given list.
        List<PaperPage> paperPages = resultStore.getPageManager().findPages(items);
        for (PaperPage page : paperPages) {
            page.commitNow();
        }
    }

    public void applyPageMerge(ExpectPageUpdate mergeData) {
        resultStore.processUpdate(mergeData);
    }

    public void applyPageSort(EditUpdateRequest sortData) {
        resultStore.processUpdate(sortData);
    }

    @UiThread
    public ListenableFuture<Boolean> isPageReady(PaperImagePreviewViewModel<PaperResultPage> item) {
        PaperPage paperPage = findPage(item);
        if (paperPage == null) {
            // An item with no current page gets an already completed false future, so callers can
            // always attach listeners.
            return Futures.immediateFuture(false);

        } else {
            return paperPage.getCheckFinishFuture();
        }
    }

    @UiThread
    public ListenableFuture<Boolean> isPageValid(PaperImagePreviewViewModel<PaperResultPage> item) {
        PaperPage paperPage = findPage(item);
        if (paperPage == null) {
            return Futures.immediateFuture(false);
        } else {
            // Returns the page's init future, while isPageReady returns its check-finish future.
            return paperPage.getInitFuture();
        }
    }

    public boolean isUpdateApplicable(EditUpdateRequest waterMode) {
        // Unlike the other request methods, this returns the session's tryApplyRequest result to
        // the caller.
        return resultStore.tryApplyRequest(waterMode);
    }

    public void applyResultUpdate(PageListRequest data) {
        resultStore.processUpdate(data);
    }

    // The window hands its edits over under these names as well; each goes to the session like
    // the edits above.

    public void applyUpdate(EditUpdateRequest update) {
        resultStore.processUpdate(update);
    }

    public void applyCrop(EditUpdateRequest cropRequest) {
        resultStore.processUpdate(cropRequest);
    }

    public void applyRelicRecognition(EditUpdateRequest recognitionRequest) {
        resultStore.processUpdate(recognitionRequest);
    }

    public void replaceStatic(EditUpdateRequest replaceRequest) {
        resultStore.processUpdate(replaceRequest);
    }

    public void updateExpectPage(EditUpdateRequest expectUpdate) {
        resultStore.processUpdate(expectUpdate);
    }
}
