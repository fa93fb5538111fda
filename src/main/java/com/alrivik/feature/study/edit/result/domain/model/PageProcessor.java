/*
 * Turns page-list requests into changes of the shared page list and then into listener events.
 * Each process method edits the list, taking its lock when it reads or rewrites the list as a
 * whole, tells the session dispatcher, then commits new pages or releases removed ones, and last
 * calls notifyUpdated so the request's own listener hears. Several request kinds change nothing
 * and only notify. manipulate inserts the extra pages of a split, and replacePage, also used by
 * processPageChange, swaps one page for another in place.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PageFactory;
import com.alrivik.feature.study.edit.result.PagesManageManipulator;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.PagesEventDispatcher;
import com.alrivik.feature.study.edit.result.domain.PagesManageListener;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.model.update.ListBuilderBase;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeSet;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.ReorderRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.WidgetListRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.WrappedResultRequest;
import com.alrivik.feature.study.edit.task.PaperNodeTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.paper.edit.PaperPageGroup;
import app.paper.edit.PaperTaskScheduler;
import pagerequest.ClearRequest;
import pagerequest.DeleteRequest;
import pagerequest.ExportRequest;
import pagerequest.MoveRequest;
import pagetask.PageInsertRequest;

/**
 * Applies the paper session's page-list requests to its page store: pages are made through the
 * factory, added, swapped, reordered or removed, the session's listeners are told, and each
 * request's own listener hears that its list was updated. With an executor the request listeners
 * are called on it, otherwise at once.
 */
public class PageProcessor {
    /**
     * When null, request listeners run on the calling thread.
     */
    @Nullable
    private final Executor executor;
    @NonNull
    private final EditPageModel pageManager;
    @NonNull
    private final EditResultConfig config;
    @NonNull
    private final PageFactory pageFactory;
    @NonNull
    private final PaperTaskScheduler scheduler;
    @NonNull
    private final PagesManageManipulator manipulator;
    @NonNull
    private final PagesEventDispatcher dispatcher;

    public PageProcessor(@Nullable Executor executor, @NonNull EditPageModel pageManager, @NonNull EditResultConfig config,
                         @NonNull PageFactory pageFactory, @NonNull PaperTaskScheduler scheduler,
                         @NonNull PagesManageManipulator manipulator, @NonNull PagesEventDispatcher dispatcher) {
        this.executor = executor;
        this.pageManager = pageManager;
        this.config = config;
        this.pageFactory = pageFactory;
        this.scheduler = scheduler;
        this.manipulator = manipulator;
        this.dispatcher = dispatcher;
    }

    /**
     * Called last in each request path, after the list change and the dispatcher events, so the
     * request's listener sees the updated list.
     */
    private void notifyUpdated(@NonNull ListBuilderBase request) {
        if (executor != null) {
            executor.execute(() -> request.notifyListUpdated(request));
        } else {
            request.notifyListUpdated(request);
        }
    }

    @Nullable
    private PaperPage pageOf(@Nullable PaperResultPage model) {
        // Only a PaperPageModelInternal becomes a page; any other model, or null, gives null and
        // is skipped by callers. Each call asks the factory for a new page.
        return model instanceof PaperPageModelInternal ? pageFactory.createPage((PaperPageModelInternal) model) : null;
    }

    /** Adds the request's pages at the end and starts them. */
    public void processWidgets(@NonNull WidgetListRequest request) {
        List<PaperPage> added = new ArrayList<>();
        List<PaperResultPage> widgets = request.getWidgets();
        if (widgets != null) {
            for (PaperResultPage widget : widgets) {
                PaperPage page = pageOf(widget);
                if (page != null) {
                    pageManager.addPage(page);
                    added.add(page);
                }
            }
        }
        // With nothing added, no event is sent and nothing is committed, but the request's
        // listener is still told.
        if (!added.isEmpty()) {
            // Listeners hear of the pages before commitNow starts them.
            dispatcher.onPagesAdded(null, added);
            for (PaperPage page : added) {
                page.commitNow();
            }
        }
        notifyUpdated(request);
    }

    /** New pages are inserted after the anchor page by the load that follows; the request's listener runs it. */
    public void processInsert(@NonNull PageInsertRequest request) {
        notifyUpdated(request);
    }

    /** Removes the request's pages. */
    public void processChangeSet(@NonNull PageChangeSet request) {
        List<PaperPage> removed = new ArrayList<>();
        List<PaperResultPage> models = request.getPages();
        if (models != null) {
            for (PaperResultPage model : models) {
                // findPage matches by model identity first, then by page id; models with no page
                // in the list are skipped.
                PaperPage page = pageManager.findPage(model);
                if (page != null) {
                    pageManager.removePage(page);
                    removed.add(page);
                }
            }
        }
        if (!removed.isEmpty()) {
            // Removed pages are announced before they are released.
            dispatcher.onPagesRemoved(null, removed);
            for (PaperPage page : removed) {
                page.release();
            }
        }
        notifyUpdated(request);
    }

    /** Puts the page after the change in the place of the page before it. */
    public void processPageChange(@NonNull PageChangeUpdate update) {
        // When the old page is not found or the new model gives no page, the list stays as it is,
        // yet the listener is still told.
        replacePage(update.getBefore(), update.getAfter(), null);
        notifyUpdated(update);
    }

    public void processWrappedResult(@NonNull WrappedResultRequest request) {
        notifyUpdated(request);
    }

    /** Orders the pages as the request's ids; pages it does not name keep their order after them. */
    public void processReorder(@NonNull ReorderRequest request) {
        List<String> ids = request.getPageIds();
        List<PaperPage> ordered;
        // The read, rebuild and rewrite all happen under the lock, so no page can be added or
        // removed in between.
        synchronized (pageManager.getLock()) {
            List<PaperPage> pages = pageManager.getPages();
            ordered = new ArrayList<>();
            if (ids != null) {
                for (String id : ids) {
                    for (PaperPage page : pages) {
                        // A page enters the order once even if its id repeats. Example: pages A,
                        // B, C with ids [C, A, C] give C, A, then B from the pass below.
                        if (id != null && id.equals(page.getPageId()) && !ordered.contains(page)) {
                            ordered.add(page);
                        }
                    }
                }
            }
            for (PaperPage page : pages) {
                if (!ordered.contains(page)) {
                    ordered.add(page);
                }
            }
            pages.clear();
            pages.addAll(ordered);
        }
        // Sent with the full new order, even when the order did not change.
        dispatcher.onPagesChanged(null, ordered);
        notifyUpdated(request);
    }

    public void processExport(@NonNull ExportRequest request) {
        notifyUpdated(request);
    }

    /** Removes every page. */
    public void processClear(@NonNull ClearRequest request) {
        List<PaperPage> removed;
        synchronized (pageManager.getLock()) {
            // The copy is taken under the same lock as the clear, so the event lists exactly the
            // pages that were removed.
            removed = new ArrayList<>(pageManager.getPages());
            pageManager.clearAll();
        }
        if (!removed.isEmpty()) {
            dispatcher.onPagesRemoved(null, removed);
            for (PaperPage page : removed) {
                page.release();
            }
        }
        notifyUpdated(request);
    }

    public void processDelete(@NonNull DeleteRequest request) {
        notifyUpdated(request);
    }

    public void processMove(@NonNull MoveRequest request) {
        notifyUpdated(request);
    }

    /**
     * Splits the group's primary page: the group's other pages go right after it. Refused with
     * OVER_MAX_COUNT when the pages would pass the session's page limit.
     */
    public PagesManageManipulator.OperationResult manipulate(@NonNull PaperPageGroup group) {
        PaperPageModelInternal primary = group.getPrimaryPage();
        List<PaperPage> added = new ArrayList<>();
        int position;
        synchronized (pageManager.getLock()) {
            List<PaperPage> pages = pageManager.getPages();
            for (PaperPageModelInternal model : group.getPages()) {
                // Members are compared by identity; every member except the primary becomes a new
                // page.
                if (model != primary) {
                    added.add(pageFactory.createPage(model));
                }
            }
            int limit = config.getPageLimit();
            // A limit of zero or less means no limit. Example: limit 10 with 8 pages refuses 3 new
            // pages (11 > 10) and accepts 2 (10).
            if (limit > 0 && pages.size() + added.size() > limit) {
                // The pages made above are neither added nor committed when the split is refused.
                return new PagesManageManipulator.OperationResult(PagesManageManipulator.Code.OVER_MAX_COUNT);
            }
            PaperPage primaryPage = pageManager.findPage(primary);
            // New pages go right after the primary; if the primary has no page in the list they go
            // at the end. Example: primary at index 2 gives position 3.
            position = primaryPage != null ? pages.indexOf(primaryPage) + 1 : pages.size();
            pages.addAll(position, added);
        }
        if (!added.isEmpty()) {
            // The origin carries the insertion index and the number of new pages.
            dispatcher.onPagesAdded(new PagesManageListener.Origin(PagesManageListener.SCENE.SPLIT, position, added.size()), added);
            for (PaperPage page : added) {
                page.commitNow();
            }
        }
        // A group that holds only its primary also succeeds, with no pages added and no event.
        return PagesManageManipulator.OperationResult.ofSuccess();
    }

    /** Puts the page of {@code newPage} in the place of the page of {@code old}; the updater becomes its task. */
    public void replacePage(@NonNull PaperResultPage old, @NonNull PaperResultPage newPage, @Nullable PaperNodeTask updater) {
        PaperPage page = swap(old, newPage, updater);
        // With an updater the new page takes it as its node task and is not committed here;
        // without one it is committed at once.
        if (page != null && updater == null) {
            page.commitNow();
        }
    }

    @Nullable
    private PaperPage swap(@Nullable PaperResultPage old, @Nullable PaperResultPage newModel, @Nullable PaperNodeTask updater) {
        PaperPage oldPage = pageManager.findPage(old);
        // The new model is made into a page even when the old page is not found.
        PaperPage newPage = pageOf(newModel);
        if (oldPage == null || newPage == null) {
            return null;
        }
        synchronized (pageManager.getLock()) {
            List<PaperPage> pages = pageManager.getPages();
            int index = pages.indexOf(oldPage);
            // The old page may have left the list between findPage and taking the lock; then
            // nothing is swapped.
            if (index < 0) {
                return null;
            }
            // The old page leaves the list but is not released here; listeners get both pages
            // through onPageSwapped.
            pages.set(index, newPage);
        }
        if (updater != null) {
            // The node task is set before listeners hear of the swap.
            newPage.setNodeTask(updater);
        }
        dispatcher.onPageSwapped(null, oldPage, newPage);
        return newPage;
    }
}
