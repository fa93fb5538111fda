/*
 * Owns one editing session's pages and routes every edit to them. The constructor wires a page
 * store, a task scheduler, a page factory and an event dispatcher, then builds a PageProcessor
 * from all of them. Per-page edits go from processUpdate to handleEdit, where the target page
 * decides whether to continue, and then to dispatchRequest, which picks the source pages, queues
 * the update on each and finishes or commits it by the flags from resolveFlags. Structural list
 * changes go through dispatchUpdate to the PageProcessor by request type, page add and remove
 * events keep the config's page count current, and release tears everything down. Almost every
 * method first offers its call to the static ISurgeon hook and skips its own body when the hook
 * takes it.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.edit.result.PageFactory;
import com.alrivik.feature.study.edit.result.PagesManageManipulator;
import com.alrivik.feature.study.edit.result.PagesManageObserver;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.domain.data.PageDataStore;
import com.alrivik.feature.study.edit.result.domain.model.CallbackDispatcher;
import com.alrivik.feature.study.edit.result.domain.model.EditPageModel;
import com.alrivik.feature.study.edit.result.domain.model.PageProcessor;
import com.alrivik.feature.study.edit.result.domain.model.update.BaseRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.BaseUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.ContentRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ListBuilderBase;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeSet;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.ProcessRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ReorderRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.WidgetListRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.WrappedResultRequest;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.testpaper.model.TopicEditModel;

import app.paper.edit.PaperPageGroup;
import app.paper.edit.PaperTaskScheduler;
import scan.PagePair;
import study.edit.paper.WebUploadHandler;
import study.split.core.BookCaptureProcessor;
import study.split.core.SplitStrategy;
import weakref.ValueConsumer;
import resultfeature.ResultFeature;
import pagerequest.ClearRequest;
import pagerequest.DeleteRequest;
import pagerequest.ExportRequest;
import pagerequest.MoveRequest;
import logging.Logger2;
import executor.ExecutorHolder;
import editor.ResultItemEditor;
import processfeature.ProcessFeature;
import pagetask.PageInsertRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 试卷会话管理器
 * <p>
 * 统一管理所有页面(pageManager)、任务调度器(nodeTracker)以及页面编辑请求的分发。
 */
public class PaperSession implements PagesManageManipulator, AddMorePageData, ResultItemEditor {
    /**
     * Static hook checked at the top of most methods. When InstrumentAPI.support reports a key as
     * handled, the arguments go to surgeon$dispatch and the method's own body is skipped,
     * returning the hook's result where the method has one.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Holds the session's pages. Every lookup by model or id goes through it, and its lock guards
     * the snapshot-and-clear in release.
     */
    @NonNull
    private final EditPageModel pageManager;
    /**
     * Session configuration passed to the store, factory and processor. It supplies the task id,
     * the feature flag read in the constructor and the auto-save state, and it receives the page
     * count.
     */
    @NonNull
    private final EditResultConfig editConfig;
    /**
     * Built as a BookCaptureProcessor, and release casts it back to that type to clear its page
     * store and document loader.
     */
    @NonNull
    private final PageDependencies cacheHolder;
    /**
     * Created with this session and the scheduler. findPage builds pages through it, and the
     * features registered in the constructor are attached to it.
     */
    private final PageFactory pageFactory;
    // 事件分发器
    private final PagesEventDispatcher listenerRegistry;
    /**
     * Registered as a listener on listenerRegistry. It is told about each dispatched request and
     * about loading, export-flag and auto-save changes, and getComponent uses it to look up
     * observers attached to it.
     */
    private final EditResultDispatcher updateHandler;

    /**
     * Created with the config's task id. onSessionEnd pauses it, onPageCompleted resumes it, and
     * selectPage gives it the selected page id.
     */
    @NonNull
    private final PaperTaskScheduler nodeTracker;
    /**
     * Built last in the constructor because it needs every other collaborator. All structural
     * requests in dispatchUpdate, plus manipulate and replacePage, go through it.
     */
    @NonNull
    private final PageProcessor processor;

    /**
     * Set and read only through setPageListener and getPageListener, and stays null until set.
     */
    private WebUploadHandler sessionListener;

    public PaperSession(@NonNull EditResultConfig editConfig) {
        this.editConfig = editConfig;
        listenerRegistry = new PagesEventDispatcher();
        pageManager = new EditPageModel(editConfig);
        nodeTracker = new PaperTaskScheduler(editConfig.getTaskId());
        cacheHolder = new BookCaptureProcessor();
        // Takes nodeTracker and this, so it is created after the scheduler. The processor at the
        // end needs the store, factory, scheduler and dispatcher, so all of them must exist before
        // it.
        pageFactory = new PageFactory(editConfig, nodeTracker, this);

        // 页面增删后同步页数到会话配置
        class PageCountListener implements PagesEventListener, PagesManageListener {
            private static transient ISurgeon $surgeonFlag;

            PageCountListener() {
            }

            @Override
            public void onPagesAdded(PagesManageListener.Origin kind, @NonNull List<PaperPage> pages) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, kind, pages});
                    return;
                }
                // Recounts from the store's full page list instead of applying the delta. One
                // batch of three added pages and three single additions therefore leave the same
                // count.
                PaperSession session = PaperSession.this;
                getSessionConfig(session).countPages(getPageStoreOf(session).getPages());
            }

            @Override
            public void onReset() {

            }

            @Override
            public void onPagesRemoved(PagesManageListener.Origin kind, @NonNull List<PaperPage> pages) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, kind, pages});
                    return;
                }
                PaperSession session = PaperSession.this;
                // Uses the same full recount as onPagesAdded, so additions and removals in any
                // order end at the store's real size.
                getSessionConfig(session).countPages(getPageStoreOf(session).getPages());
            }

            @Override
            public void onPagesChanged(PagesManageListener.Origin kind, List pages) {

            }

            @Override
            public void onPageSwapped(PagesManageListener.Origin kind, PaperPage oldPage, PaperPage newPage) {

            }
        }
        // The counting listener runs on the executor from ExecutorHolder.get(), while
        // updateHandler below is registered with a null executor.
        listenerRegistry.addListener(new PageCountListener(), ExecutorHolder.get());

        updateHandler = new EditResultDispatcher();
        // updateHandler is given the config and store before it is registered as a listener.
        updateHandler.onPageUpdated(editConfig, pageManager);
        listenerRegistry.addListener(updateHandler, null);

        // Only when the config flag is set does the session attach a TopicEditModel observer and
        // register a ProcessFeature. The ResultFeature below is registered either way.
        if (editConfig.isFlag()) {
            updateHandler.addListener(new TopicEditModel(editConfig.getProgressTracker()));
            ProcessFeature processFeature = new ProcessFeature();
            ISurgeon surgeon = $surgeonFlag;
            // If the hook handles key "3", it receives the feature and the factory does not.
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{this, processFeature});
            } else {
                pageFactory.register(processFeature);
            }
        }

        ResultFeature resultFeature = new ResultFeature();
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, resultFeature});
        } else {
            pageFactory.register(resultFeature);
        }

        processor = new PageProcessor(null, pageManager, editConfig, pageFactory, nodeTracker, this, listenerRegistry);
    }

    /**
     * Every processor access inside the session goes through here, so the hook under key "21" can
     * supply the processor.
     */
    @NonNull
    private PageProcessor getProcessor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (PageProcessor) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return processor;
    }

    /**
     * 从 mainPage 开始向后遍历到末尾，再从 mainPage 前一页向前遍历到开头；mainPage 不在列表中时从头开始。
     */
    private static void forEachPageFrom(@NonNull List<PaperPage> allPages, @Nullable PaperPage mainPage, @NonNull ValueConsumer<PaperPage> consumer) {
        // Worked example: for [A, B, C, D] with mainPage C, the consumer sees C, D, B, A. With
        // mainPage absent or null it sees A, B, C, D.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{allPages, mainPage, consumer});
            return;
        }
        // Iterating a copy keeps the visit order fixed even if the consumer changes the passed
        // list.
        List<PaperPage> pages = new ArrayList<>(allPages);
        int startAt = pages.indexOf(mainPage);
        // When startAt is 0, the backward loop starts at -1 and does nothing.
        if (startAt == -1) {
            startAt = 0;
        }
        for (int i = startAt; i < pages.size(); i++) {
            consumer.accept(pages.get(i));
        }
        for (int i = startAt - 1; i >= 0; i--) {
            consumer.accept(pages.get(i));
        }
    }

    /**
     * Second half of processUpdate, called with the target page's decision. CONTINUE notifies the
     * callback, queues the update on its source pages starting from the target page, applies the
     * commit mode from resolveFlags and reports the request to updateHandler. Any other value
     * stops the request through the callback.
     */
    public static void dispatchRequest(PaperSession bridge, EditUpdateRequest update, EditRequestCallback.Next next) {
        if (next == EditRequestCallback.Next.CONTINUE) {
            // The callback hears proceed before any page receives the update.
            new CallbackDispatcher(update.getCallback()).proceed(update);
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "12")) {
                surgeon.surgeon$dispatch("12", new Object[]{bridge, update});
            } else {
                PaperResultPage main = update.getTargetPage();
                EditPageModel manager = bridge.pageManager;
                // mainPage is null when the request's target model has no page in the store.
                PaperPage mainPage = manager.findPage(main);
                ISurgeon surgeon1 = $surgeonFlag;
                List<PaperPage> sources;
                if (InstrumentAPI.support(surgeon1, "13")) {
                    sources = (List) surgeon1.surgeon$dispatch("13", new Object[]{bridge, mainPage, update});
                } else {
                    sources = new ArrayList<>();
                    // A request that must work with its target page fails at once through the
                    // callback with invalidSource when that page is missing, and sources stays
                    // empty.
                    if (mainPage == null && update.isMustWithPage()) {
                        Logger2.error("request must work with current page mustWithPage=true, but mainPage is null ");
                        new CallbackDispatcher(update.getCallback()).finish(false, update, EditRequestCallback.invalidSource);
                    } else {
                        long startAt = System.currentTimeMillis();
                        // Explicit page ids win over the all-pages flag. For example, a BaseUpdate
                        // with ids {p1, p3} targets only those two pages even if isAllPages is
                        // also true.
                        if ((update instanceof BaseUpdate) && ((BaseUpdate) update).getPageIds() != null) {
                            // 请求指明了自己的目标页面
                            BaseUpdate baseUpdate = (BaseUpdate) update;
                            sources.addAll(manager.findPagesById(baseUpdate.getPageIds()));
                        } else if ((update instanceof BaseUpdate) && ((BaseUpdate) update).isAllPages()) {
                            // 对全部页面生效的请求
                            sources.addAll(manager.getAllPages());
                        }
                        // Requests that name no pages fall back to the target page alone.
                        if (sources.isEmpty() && mainPage != null) {
                            sources = Collections.singletonList(mainPage);
                        }
                        if (sources.isEmpty()) {
                            Logger2.error("invalid request which not define valid sources");
                        } else {
                            // PageUpdateConsumer visits the sources starting at mainPage, so the
                            // target page gets the update before the others.
                            forEachPageFrom(sources, mainPage, new PageUpdateConsumer(update));
                            // The logged time covers only source lookup and queueing, measured
                            // from startAt.
                            CyleRioLog.logDebug("PaperSession", "enqueue %s request use %d", update.getClass().getSimpleName(), System.currentTimeMillis() - startAt);
                        }
                    }
                }
                int flag = bridge.resolveFlags(update);
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "15")) {
                    surgeon2.surgeon$dispatch("15", new Object[]{bridge, sources, mainPage, flag, update});
                } else if ((flag & 2) != 0) {
                    // Flag 2 finishes every source page. If no sources were found, it finishes
                    // every page in the store instead, still ordered from mainPage.
                    forEachPageFrom(sources.isEmpty() ? new ArrayList<>(manager.getAllPages()) : sources, mainPage, new PaperPageFinishConsumer());
                } else if ((flag & 1) != 0 && mainPage != null) {
                    // Flag 1 commits only on the target page and does nothing without one. Flag 0
                    // skips both steps.
                    mainPage.commitWithUpdate(update);
                }
                // Runs for every CONTINUE request, including one whose sources were empty.
                bridge.updateHandler.onStateUpdated(update);
            }
        } else {
            // Any decision other than CONTINUE ends here with stop, and no page receives the
            // update.
            new CallbackDispatcher(update.getCallback()).stop(update);
        }
    }

    /**
     * Static accessors used by PageCountListener to reach the enclosing session's config and
     * store.
     */
    static EditResultConfig getSessionConfig(PaperSession session) {
        return session.editConfig;
    }

    static EditPageModel getPageStoreOf(PaperSession bridge) {
        return bridge.pageManager;
    }

    /**
     * 计算请求的提交方式：bit 2 表示对所有来源页面执行结束处理，bit 1 表示仅提交到主页面。
     */
    private int resolveFlags(EditUpdateRequest editUpdateRequest) {
        // The default of 1 is kept for a BaseUpdate that is neither exclusive nor disabled.
        int flags = 1;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (Integer) surgeon.surgeon$dispatch("17", new Object[]{this, editUpdateRequest});
        }
        // ProcessRequest is checked first, so its enabled state alone decides between 1 and 0.
        if (editUpdateRequest instanceof ProcessRequest) {
            flags = editUpdateRequest.isEnabled() ? 1 : 0;
        } else {
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "16")) {
                flags = (Integer) surgeon1.surgeon$dispatch("16", new Object[]{this, editUpdateRequest});
            } else if (editUpdateRequest instanceof BaseUpdate) {
                BaseUpdate baseUpdate = (BaseUpdate) editUpdateRequest;
                // Exclusivity is checked before the enabled state, so an exclusive BaseUpdate that
                // is also disabled still gets 2.
                if (baseUpdate.isExclusive()) {
                    flags = 2;
                } else if (!baseUpdate.isEnabled()) {
                    flags = 0;
                }
            } else {
                // Other request types get 1 when enabled and 0 otherwise.
                flags = editUpdateRequest.isEnabled() ? 1 : 0;
            }
        }
        return flags;
    }

    /**
     * Maps each page found for the ids to its check-finish future, in the order findPagesById
     * returns them. Ids that match nothing add no entry, and two pages sharing a model keep the
     * later future.
     */
    @Deprecated
    @NonNull
    public LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> collectStatesByIds(LinkedHashSet<String> ids) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (LinkedHashMap) surgeon.surgeon$dispatch("29", new Object[]{this, ids});
        }
        LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> map = new LinkedHashMap<>();
        List<PaperPage> datas = pageManager.findPagesById(ids);
        for (PaperPage data : new ArrayList<>(datas)) {
            map.put(data.getModelInternal(), data.getCheckFinishFuture());
        }
        return map;
    }

    /**
     * Same mapping as collectStatesByIds, but pages are looked up from their result models.
     */
    @Deprecated
    @NonNull
    public LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> collectStatesByPages(List<PaperResultPage> pages) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (LinkedHashMap) surgeon.surgeon$dispatch("27", new Object[]{this, pages});
        }
        LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> map = new LinkedHashMap<>();
        List<PaperPage> datas = pageManager.findPagesByModel(pages);
        for (PaperPage data : new ArrayList<>(datas)) {
            map.put(data.getModelInternal(), data.getCheckFinishFuture());
        }
        return map;
    }

    @NonNull
    public PaperTaskScheduler getNodeTracker() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (PaperTaskScheduler) surgeon.surgeon$dispatch("33", new Object[]{this});
        }
        return nodeTracker;
    }

    /** Logs a step of the session's window (e.g. "window_show"). */
    public void recordStep(String step) {
        CyleRioLog.logInfo("PaperSession", "step " + step);
    }

    /**
     * The page id is handed to the scheduler through setMessage, and the session itself keeps no
     * record of the selection.
     */
    public void selectPage(String pageId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon.surgeon$dispatch("38", new Object[]{this, pageId});
            return;
        }
        nodeTracker.setMessage(pageId);
    }

    /**
     * Forwards the pause state to updateHandler's onLoadingChanged. The session keeps no copy of
     * it.
     */
    public void setUpdatesPaused(boolean paused) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, paused});
            return;
        }
        updateHandler.onLoadingChanged(paused);
    }

    /**
     * The export filter goes only to updateHandler and is not stored in the session.
     */
    public void setExportFlag(@SessionItem.EXPORT_FLAG long filter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, filter});
            return;
        }
        updateHandler.onExportFlagChanged(filter);
    }

    /**
     * Asks the target page whether it can take the request without applying it. Returns false when
     * the target model has no page in the store.
     */
    public boolean tryApplyRequest(EditUpdateRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Boolean) surgeon.surgeon$dispatch("9", new Object[]{this, request});
        }
        PaperResultPage main = request.getTargetPage();
        PaperPage mainPage = pageManager.findPage(main);
        if (mainPage == null) {
            return false;
        }
        return mainPage.canApplyUpdate(request);
    }

    public void release() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{this});
            return;
        }
        ArrayList<PaperPage> pages;
        // The snapshot and clear happen together under the store's lock, and each page is released
        // only after the lock is dropped.
        synchronized (pageManager.getLock()) {
            pages = new ArrayList<>(pageManager.getAllPages());
            pageManager.clearAll();
        }
        CyleRioLog.logInfo("PaperSession", "release all pages " + pages.size());
        // Listeners are cleared before any page's release runs.
        listenerRegistry.clearListeners();
        for (PaperPage value : pages) {
            value.release();
        }
        ((BookCaptureProcessor) cacheHolder).getPageStore().clear();
        ((BookCaptureProcessor) cacheHolder).getDocumentLoader().clear();
    }

    public void setPageListener(WebUploadHandler listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, listener});
            return;
        }
        this.sessionListener = listener;
    }

    /**
     * Hands group operations to the PageProcessor and returns its result unchanged.
     */
    @Override // com.alrivik.feature.study.edit.result.PagesManageManipulator
    public PagesManageManipulator.OperationResult manipulate(PaperPageGroup group) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            return (PagesManageManipulator.OperationResult) surgeon.surgeon$dispatch("41", new Object[]{this, group});
        }
        return getProcessor().manipulate(group);
    }

    /**
     * Pauses the scheduler. onPageCompleted is the matching call that resumes it.
     */
    @Override
    public void onSessionEnd(String sessionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            surgeon.surgeon$dispatch("43", new Object[]{this, sessionId});
            return;
        }
        nodeTracker.pause();
    }

    @Deprecated
    public void replacePage(@NonNull PaperResultPage old, @NonNull PaperResultPage newPaperPage, PaperNodeTask updater) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{this, old, newPaperPage, updater});
            return;
        }
        // A null updater skips the wrap, and an updater whose processor is already a PagePair
        // keeps it. Both pages must be PaperPageModelInternal, or the cast throws
        // ClassCastException.
        if (updater != null && !(updater.getProcessor() instanceof PagePair)) {
            updater.setProcessor(new PagePair((PaperPageModelInternal) old, (PaperPageModelInternal) newPaperPage));
        }
        getProcessor().replacePage(old, newPaperPage, updater);
    }

    /**
     * A null executor is accepted, as the constructor's registration of updateHandler shows.
     */
    public void addListener(PagesEventListener listener, Executor executor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{this, listener, executor});
            return;
        }
        listenerRegistry.addListener(listener, executor);
    }

    public void setAutoSaveEnabled(boolean autoSave) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, autoSave});
            return;
        }
        EditResultConfig sessionConfig = editConfig;
        // updateHandler is notified only on an actual change, so calling twice with true sends one
        // notification.
        if (sessionConfig.isAutoSave() != autoSave) {
            sessionConfig.setAutoSave(autoSave);
            updateHandler.onPageAdded(sessionConfig);
        }
    }

    /**
     * Lets the target page decide whether the request continues. With no page for the target, it
     * answers CONTINUE at once, so the request still reaches dispatchRequest.
     */
    public void handleEdit(EditUpdateRequest update, ValueCallback2<EditRequestCallback.Next> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, update, callback});
            return;
        }
        PaperResultPage main = update.getTargetPage();
        PaperPage mainPage = pageManager.findPage(main);
        if (mainPage != null) {
            mainPage.handleEditRequest(update, callback);
        } else {
            callback.onReceiveValue(EditRequestCallback.Next.CONTINUE);
        }
    }

    /**
     * Commits the flag on each page whose id is in ids. Unknown ids are ignored, and an empty set
     * changes nothing.
     */
    public void updatePagesSelected(LinkedHashSet<String> ids, boolean selected) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this, ids, selected});
            return;
        }
        List<PaperPage> datas = pageManager.getAllPages();
        for (PaperPage data : new ArrayList<>(datas)) {
            if (ids.contains(data.getPageId())) {
                data.commitWithAutoFlag(selected);
            }
        }
    }

    /**
     * Commits the same flag on every page, using a copy of the store's list.
     */
    public void setAllPagesSelected(boolean selected) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon.surgeon$dispatch("31", new Object[]{this, selected});
            return;
        }
        List<PaperPage> datas = pageManager.getAllPages();
        for (PaperPage data : new ArrayList<>(datas)) {
            data.commitWithAutoFlag(selected);
        }
    }

    /**
     * Builds the result through pageFactory.createPage rather than reading the store. A null
     * model, or one that is not PaperPageModelInternal, gives null without calling the factory.
     */
    public PaperPage findPage(PaperResultPage mainPage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (PaperPage) surgeon.surgeon$dispatch("22", new Object[]{this, mainPage});
        }
        if (mainPage == null || !(mainPage instanceof PaperPageModelInternal)) {
            return null;
        }
        return pageFactory.createPage((PaperPageModelInternal) mainPage);
    }

    /**
     * Entry point for page edits. A BaseRequest gets the config bound before the target page sees
     * it, and the page's decision is then passed to dispatchRequest.
     */
    public void processUpdate(EditUpdateRequest update) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, update});
            return;
        }
        if (update instanceof BaseRequest) {
            ((BaseRequest) update).bindConfig(editConfig);
        }
        handleEdit(update, next -> dispatchRequest(this, update, next));
    }

    /**
     * A ContentRequest gets the config bound first. After that, the first matching type wins, so a
     * request implementing two listed types goes only to the earlier branch, and a type matching
     * none is dropped without any callback.
     */
    public void dispatchUpdate(ListBuilderBase update) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, update});
            return;
        }
        if (update instanceof ContentRequest) {
            ((ContentRequest) update).bindConfig(editConfig);
        }
        if (update instanceof WidgetListRequest) {
            getProcessor().processWidgets((WidgetListRequest) update);
        } else if (update instanceof PageChangeSet) {
            getProcessor().processChangeSet((PageChangeSet) update);
        } else if (update instanceof PageChangeUpdate) {
            getProcessor().processPageChange((PageChangeUpdate) update);
        } else if (update instanceof WrappedResultRequest) {
            getProcessor().processWrappedResult((WrappedResultRequest) update);
        } else if (update instanceof ReorderRequest) {
            getProcessor().processReorder((ReorderRequest) update);
        } else if (update instanceof ExportRequest) {
            getProcessor().processExport((ExportRequest) update);
        } else if (update instanceof ClearRequest) {
            getProcessor().processClear((ClearRequest) update);
        } else if (update instanceof DeleteRequest) {
            getProcessor().processDelete((DeleteRequest) update);
        } else if (update instanceof MoveRequest) {
            getProcessor().processMove((MoveRequest) update);
        } else if (update instanceof PageInsertRequest) {
            getProcessor().processInsert((PageInsertRequest) update);
        }
    }

    /**
     * Resumes the scheduler that onSessionEnd paused.
     */
    @Override
    public void onPageCompleted(String pageSessionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this, pageSessionId});
            return;
        }
        nodeTracker.resume();
    }

    /**
     * An empty store resolves to true at once. Otherwise allAsList combines every page's
     * check-finish future and fails if any of them fails, and ListToBooleanFunction reduces the
     * list through directExecutor on the completing thread.
     */
    @Deprecated
    public ListenableFuture<Boolean> waitAllPagesSaved() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (ListenableFuture) surgeon.surgeon$dispatch("26", new Object[]{this});
        }
        List<ListenableFuture<Boolean>> allFutures = new ArrayList<>();
        List<PaperPage> pages = new ArrayList<>(pageManager.getAllPages());
        if (pages.isEmpty()) {
            return Futures.immediateFuture(true);
        }
        for (PaperPage pageCache : pages) {
            allFutures.add(pageCache.getCheckFinishFuture());
        }
        return Futures.transform(Futures.allAsList(allFutures), new ListToBooleanFunction(), MoreExecutors.directExecutor());
    }

    /**
     * Same map as collectStatesByIds, but over every page in the store.
     */
    @Deprecated
    public LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> getAllPageStates() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (LinkedHashMap) surgeon.surgeon$dispatch("30", new Object[]{this});
        }
        LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> map = new LinkedHashMap<>();
        List<PaperPage> datas = pageManager.getAllPages();
        for (PaperPage data : new ArrayList<>(datas)) {
            map.put(data.getModelInternal(), data.getCheckFinishFuture());
        }
        return map;
    }

    @NonNull
    public EditResultConfig getEditConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (EditResultConfig) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return editConfig;
    }

    /**
     * Builds a new FilterConfig on each call from the current type in the store's config, so
     * earlier results do not follow later type changes.
     */
    public FilterConfig getResultData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            return (FilterConfig) surgeon.surgeon$dispatch("39", new Object[]{this});
        }
        return new FilterConfig(pageManager.getConfig().getContext().getCurrentType());
    }

    /**
     * Only pages that the strategy's handler finds mergeable are exported. A null filter keeps all
     * of them, and otherwise only listed ids are kept. For example, with p1 mergeable, p2 not and
     * filter {p2}, the store comes back empty but sealed.
     */
    public PageDataStore exportData(@NonNull SplitStrategy strategy, @Nullable LinkedHashSet<String> pageFilter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (PageDataStore) surgeon.surgeon$dispatch("28", new Object[]{this, strategy, pageFilter});
        }
        PageDataStore result = new PageDataStore();
        List<PaperPage> datas = pageManager.getAllPages();
        for (PaperPage data : new ArrayList<>(datas)) {
            if (strategy.getHandler().isMergeable(data.getModelInternal())) {
                if (pageFilter == null) {
                    result.put(data.getPageId(), data.getStateFuture(strategy));
                } else {
                    if (pageFilter.contains(data.getPageId())) {
                        result.put(data.getPageId(), data.getStateFuture(strategy));
                    }
                }
            }
        }
        // Sealed only after every entry has been put.
        result.seal();
        return result;
    }

    /**
     * Looks up an observer attached to updateHandler by its class. TopicEditModel is attached only
     * when the config flag is set.
     */
    public <T extends PagesManageObserver> T getComponent(Class<T> tClass) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (T) surgeon.surgeon$dispatch("1", new Object[]{this, tClass});
        }
        return updateHandler.getListener(tClass);
    }

    @Nullable
    public WebUploadHandler getPageListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (WebUploadHandler) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return sessionListener;
    }

    @NonNull
    public PageDependencies getPageCache() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (PageDependencies) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return cacheHolder;
    }

    /**
     * The session id is the config's task id, the same value the scheduler was created with.
     */
    public String getSessionId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            return (String) surgeon.surgeon$dispatch("36", new Object[]{this});
        }
        return editConfig.getTaskId();
    }

    @NonNull
    public EditPageModel getPageManager() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (EditPageModel) surgeon.surgeon$dispatch("25", new Object[]{this});
        }
        return pageManager;
    }

}
