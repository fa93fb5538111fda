/*
 * Gives a results window one entry point onto a PaperSession. Every method forwards to the session
 * passed to the constructor, which the final field keeps for the facade's whole life. Page
 * records, change sets, change events and list requests of several types all go to the session's
 * dispatchUpdate. The selection calls change which pages are selected before they read back maps
 * of per-page state futures. The createPageItems methods build one preview view model per session
 * page while holding the page manager's lock, and checkUploadReady turns the session's all-saved
 * future into a callback on the main thread.
 */
package result.control;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.data.PageDataStore;
import com.alrivik.feature.study.edit.result.domain.model.update.ListBuilderBase;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeSet;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.PageRecordUpdate;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.result.domain.PagesEventListener;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.task.PaperNodeTask;

import logging.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;

import study.split.core.SplitStrategy;
import study.edit.paper.WebUploadHandler;

public class PaperResultFacade {

    private final PaperSession resultStore;

    public PaperResultFacade(@NonNull PaperSession resultStore) {
        this.resultStore = resultStore;
    }

    /**
     * Replaces prevPage with page in the session; task may be null and is passed on as given.
     */
    @Deprecated
    public void swapPages(@NonNull PaperResultPage prevPage, @NonNull PaperResultPage page,
        @Nullable PaperNodeTask task) {
        resultStore.replacePage(prevPage, page, task);
    }

    /**
     * This call, applyChangeSet, applyRecord, applyEvent and the page list requests all go through
     * the one dispatchUpdate of the session.
     */
    public void applyPageChange(PageRecordUpdate record) {
        resultStore.dispatchUpdate(record);
    }

    /**
     * Only registers the listener: the session is given the executor on which the listener's
     * events are to be delivered, and nothing is run here.
     */
    public void runOnExecutor(PagesEventListener listener,
        Executor sync_update_Executor) {
        resultStore.addListener(listener, sync_update_Executor);
    }

    @NonNull
    public LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> getPageStates() {
        // Clears the selection on every page before reading the states, so even this getter
        // changes the session's selection.
        resultStore.setAllPagesSelected(false);
        return resultStore.getAllPageStates();
    }

    @NonNull
    public LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> getPageStatesFiltered(boolean want) {
        // Sets every page's selection to want, then returns the states of all pages, selected or
        // not.
        resultStore.setAllPagesSelected(want);
        return resultStore.getAllPageStates();
    }

    /**
     * Changes selection only for the pages with the given ids, then returns the state futures for
     * those same ids.
     */
    public LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> selectPageStates(LinkedHashSet<String> ids, boolean selected) {
        resultStore.updatePagesSelected(ids, selected);
        return resultStore.collectStatesByIds(ids);
    }

    @UiThread
    public List<PaperImagePreviewViewModel<PaperResultPage>> createPageItems(@NonNull CyleRioContext pages,
        @NonNull LifecycleOwner owner) {
        ArrayList<PaperImagePreviewViewModel<PaperResultPage>> pageItems = new ArrayList<>();
        // Holding the page manager's lock keeps the page list from changing while it is walked;
        // each page gets its own new view model bound to it.
        synchronized (resultStore.getPageManager().getLock()) {
            for (PaperPage page : resultStore.getPageManager().getPages()) {
                PaperImagePreviewViewModel<PaperResultPage> item = new PaperImagePreviewViewModel<>(pages, owner);
                item.bindPage(page);
                pageItems.add(item);
            }
        }
        return pageItems;
    }

    @UiThread
    public List<PaperImagePreviewViewModel<PaperResultPage>> createPageItemsFor(@NonNull CyleRioContext context,
        @NonNull LifecycleOwner owner, @NonNull List<PaperResultPage> archives) {
        ArrayList<PaperImagePreviewViewModel<PaperResultPage>> viewModelList = new ArrayList<>();
        // The lookup and binding run under the same lock as in createPageItems.
        synchronized (resultStore.getPageManager().getLock()) {
            List<PaperPage> paperPages = resultStore.getPageManager().findPages(archives);
            for (PaperPage page : paperPages) {
                PaperImagePreviewViewModel<PaperResultPage> viewModel = new PaperImagePreviewViewModel<>(context,
                    owner);
                viewModel.bindPage(page);
                viewModelList.add(viewModel);

            }
        }
        // Asserts that every requested page was found, so the result holds one view model per
        // entry of archives.
        Logger2.assertTrue(archives.size() == viewModelList.size());
        return viewModelList;
    }

    public void applyChangeSet(PageChangeSet request) {
        resultStore.dispatchUpdate(request);
    }

    public void cancelPendingTasks() {
        resultStore.getNodeTracker().cancelAll();
    }

    @NonNull
    public ListenableFuture<Boolean> checkAllSaved() {
        return resultStore.waitAllPagesSaved();
    }

    /**
     * Tells the callback, on the main thread, whether every page was saved once the saves are
     * done (false when waiting for them failed).
     */
    public void checkUploadReady(ValueCallback<Boolean> callback) {
        ListenableFuture<Boolean> future = checkAllSaved();
        // The listener runs on whichever thread completes the future (direct executor), so get()
        // here returns at once; the callback itself is then posted to the UI thread.
        future.addListener(() -> {
            Boolean saved;
            try {
                saved = future.get();
            } catch (Exception e) {
                // Any failure, cancellation included since it is a runtime exception, is reported
                // as false rather than thrown.
                saved = Boolean.FALSE;
            }
            // saved is assigned in two branches, so a final copy is needed for the lambda.
            final Boolean result = saved;
            ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onReceiveValue(result));
        }, MoreExecutors.directExecutor());
    }

    @NonNull
    public LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> getPageStateMap() {
        return resultStore.getAllPageStates();
    }

    public FilterConfig getPageSnapshot() {
        return resultStore.getResultData();
    }

    /**
     * validIds may be null; it goes to exportData unchanged together with the split strategy.
     */
    public PageDataStore queryPageData(@NonNull SplitStrategy adapter,
        @Nullable LinkedHashSet<String> validIds) {
        return resultStore.exportData(adapter, validIds);
    }

    @Nullable
    public WebUploadHandler getCurrentTask() {
        return resultStore.getPageListener();
    }

    @NonNull
    public PageDependencies getPageSummary() {
        return resultStore.getPageCache();
    }

    public PaperSession getResultStore() {
        return resultStore;
    }

    @NonNull
    public LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> getStatesFor(List<PaperResultPage> pageList) {
        return resultStore.collectStatesByPages(pageList);
    }

    public void applyRecord(ListBuilderBase logRecord) {
        resultStore.dispatchUpdate(logRecord);
    }

    // The window's page list requests; each goes to the session like applyRecord.

    public void requestPages(ListBuilderBase request) {
        resultStore.dispatchUpdate(request);
    }

    public void insertPages(ListBuilderBase request) {
        resultStore.dispatchUpdate(request);
    }

    public void replacePages(ListBuilderBase request) {
        resultStore.dispatchUpdate(request);
    }

    public void deletePages(ListBuilderBase request) {
        resultStore.dispatchUpdate(request);
    }

    /** The window is gone: the session releases its pages and tasks. */
    public void release() {
        resultStore.release();
    }

    /**
     * The value goes unchanged to the session's setUpdatesPaused.
     */
    public void setSyncEnabled(boolean enable) {
        resultStore.setUpdatesPaused(enable);
    }

    public void setExportFlags(
        @SessionItem.EXPORT_FLAG long flags) {
        resultStore.setExportFlag(flags);
    }

    /** Readies the session for an export that saves the pages: the session is marked saved (flag 4). */
    public void prepare() {
        resultStore.setExportFlag(4L);
    }

    /**
     * Calls the same session release as release().
     */
    public void resetState() {
        resultStore.release();
    }

    public void applyEvent(PageChangeUpdate event) {
        resultStore.dispatchUpdate(event);
    }

    /**
     * Stores pageListener through setPageListener; getCurrentTask reads it back through
     * getPageListener.
     */
    public void applyPendingTask(WebUploadHandler pageListener) {
        resultStore.setPageListener(pageListener);
    }
}
