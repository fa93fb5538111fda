/*
 * Holds one result page of an edit session: its id, the requested edit state (expectState), the
 * latest result data (info) with a backup copy, split-group membership, origin images and a map of
 * metric extras. Edit requests come in through applyRequest, which either answers from cached
 * results, expands nested ProcessRequest batches, or sends each single request through
 * handleUpdate, where it is applied to expectState under the page lock and then reported to the
 * EditListenerRegistry. Split requests find or build child pages, let the request's manipulator
 * apply them, then bind them into one SplitGroup. Task progress comes back through markWaitStart,
 * markProcessing and applyTaskParam, and release() frees listeners, feature sessions and cached
 * crops. Most methods first ask the static ISurgeon hook whether it supports their key and, if so,
 * hand the call to it and skip their own body.
 */
package com.alrivik.feature.study.edit.result;

import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.PaperStats;
import com.alrivik.feature.study.edit.antitheftwm.WaterMarkParams;
import com.alrivik.feature.study.edit.result.data.EditResultPage;
import com.alrivik.feature.study.edit.result.data.ExpectedEditResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.MutableEditResultPage;
import com.alrivik.feature.study.edit.result.data.PageChangeListener;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.data.PageUpdateResult;
import com.alrivik.feature.study.edit.result.data.PaperPageData;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.EditListenerRegistry;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.result.domain.PageUpdateListener;
import com.alrivik.feature.study.edit.result.domain.model.CallbackDispatcher;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.domain.model.ExpectStateAdapter;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.result.domain.model.PaperModel;
import com.alrivik.feature.study.edit.result.domain.model.PendingPage;
import com.alrivik.feature.study.edit.result.domain.model.PendingRequest;
import com.alrivik.feature.study.edit.result.domain.model.TaskProcessState;
import com.alrivik.feature.study.edit.result.domain.model.update.AbstractRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.AntiTheftRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.BaseRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.BasicUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.DataRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DomainRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DualFlagUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EnabledUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.ExpectPageUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.FilterUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.FlagRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.OriginImageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageListRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PendingResultRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ProcessRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.RecognitionUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.ResolutionImproveUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.SimpleEditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.TranslateUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.VisibleUpdate;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.alrivik.feature.study.paper.SignLayer;
import com.alrivik.feature.study.testpaper.model.TopicSelectionModel;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import com.ucweb.common.util.thread.ThreadManager;

import assertion.Assertions;
import bundle.ExtraBundle;
import cache.CacheResult;
import cache.DataCache;
import app.result2.DocumentItem;
import geometry.AngleUtil;
import app.edit.config.BooleanKey;
import app.edit.config.ImageCache;
import app.edit.config.ImageSource;
import app.edit.config.RemovalKey;
import app.edit.config.RequestSignature;
import operation.ResolutionImproveRequest;
import statparams.CommonStatParams;
import sync.SyncMode;
import app.edit.config.SignStroke;
import imagelog.ImageEventBuilder;
import pagesplit.CancelRequest;
import pagesplit.SplitRequest;
import study.split.core.PageCache;
import study.split.core.PageEntry;
import split.SessionState;
import split.SplitFlag;
import split.SplitGroup;
import split.SplitGroupRef;
import stats.MapMerger;
import tracker.ResultTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * {@link PaperResultPage} 的默认实现。负责管理页面的处理状态、滤镜参数、分组信息以及
 * 图像缓存等资源。
 */
public class PaperPageModelInternal implements DocumentItem, PaperResultPage {

    /**
     * Static hook checked at the top of most methods. When InstrumentAPI.support reports the
     * method's key (for example "44" for changeState), the call goes to surgeon$dispatch with this
     * and the arguments, and any return value is cast back. Because the field is static, one hook
     * covers every instance.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Attached to info through setSnapshot, so crop changes on the result data turn into crop
     * metrics in the enclosing page's extras. It is a non-static inner class so that putMetric
     * writes to the page that owns it.
     */
    public class CropRectListener implements PageChangeListener {
        /**
         * The inner class has its own hook field, separate from the outer class's, so the two are
         * looked up independently.
         */
        private static transient ISurgeon $surgeonFlag;

        /**
         * Writes crop_rect (formatted points) and rect_size (polygon area). With at least four
         * points it also writes h_angle and v_angle. replaceInfo also calls this directly, so the
         * metrics follow the new info as soon as it is swapped in.
         */
        @Override
        public void onCropUpdated(FilterModel model) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, model});
                return;
            }
            // A missing model or missing points stores null for both keys instead of removing
            // them, so fillExtras later copies the keys with null values.
            if (model == null || model.getCropPoints() == null) {
                putMetric("crop_rect", null);
                putMetric("rect_size", null);
                return;
            }
            float[] polygon = model.getCropPoints();
            putMetric("crop_rect", PaperStats.formatPoints(model.getCropPoints()));
            putMetric("rect_size", String.valueOf(PaperStats.polygonArea(polygon)));
            // Angles need four corners, which is eight floats. A shorter polygon still updates
            // crop_rect and rect_size but leaves any earlier h_angle and v_angle in extras.
            if (polygon != null && polygon.length >= 8) {
                PointF[] points = ImageJsApiHandler.floatsToPointFs(polygon);
                // The horizontal angle compares edge 0→1 with edge 3→2, and the vertical angle
                // compares edge 3→0 with edge 2→1. With corners ordered 0,1,2,3 around the quad,
                // these are the opposite edge pairs.
                double hAngle = AngleUtil.angle(points[0], points[1], points[3], points[2]);
                double vAngle = AngleUtil.angle(points[3], points[0], points[2], points[1]);
                // A fixed locale and two decimals keep the text stable across devices, for example
                // 1.5 degrees is stored as "1.50".
                putMetric("h_angle", String.format(Locale.CHINA, "%.2f", hAngle));
                putMetric("v_angle", String.format(Locale.CHINA, "%.2f", vAngle));
            }
        }
    }

    /**
     * The single monitor for this page's mutable state. getLock returns it unless the hook
     * answers, and conflictProcessor receives it in the constructor, so the processor and the page
     * synchronize on the same object.
     */
    private final Object lock = new Object();

    /**
     * Never null. It comes from the constructor's fileName argument or a generated task id when
     * that is empty. The same value serves as the split source id, the page id and the task id.
     */
    @NonNull
    private final String pageId;

    /**
     * Separate from pageId: the constructor's fileName argument becomes pageId, not this field, so
     * this stays null until setFileName is called.
     */
    private String fileName;

    /**
     * Groups split pieces. bindSplitPages and the no-children branch of handleSplitRequest set it
     * to the source page id, and resetTaskState clears it.
     */
    private String pageTag;

    /**
     * Copied into every child that buildSplitPages creates.
     */
    private String sourceTag;

    private String storePath;

    /**
     * Supplies the document loader (the ImageCache used for crop lookups and updates) and the page
     * store used for per-image entries.
     */
    private final PageDependencies domainModel;

    /**
     * Per-page result cache. The constructor gives it the same listener registry as taskHub, so
     * its notifications reach this page's listeners.
     */
    private final DataCache dataCache;

    /**
     * Listener registry that receives onUpdateRequested after each handled request and
     * onDataChanged when the result state moves. flush is called after cache hits and split
     * binding.
     */
    private final EditListenerRegistry taskHub;

    /**
     * Metric map written by putMetric and CropRectListener and copied out by fillExtras. Nothing
     * here synchronizes access to it.
     */
    private final HashMap<String, String> extras;

    /**
     * Created on the first setParam call with a non-empty export tag. It maps export tags to file
     * tags.
     */
    private Map<String, String> exportParams;

    private List<String> tags;

    /**
     * Starts at IDEAL. Besides copy(), only changeState assigns it, and that method logs every
     * real transition.
     */
    @NonNull
    private TaskProcessState processState = TaskProcessState.IDEAL;

    /**
     * Current result data. It always carries stateListener as its snapshot listener, and
     * replaceInfo moves that listener when a new instance is installed.
     */
    @NonNull
    private MutableEditResultPage info;
    /**
     * Copy taken whenever info is installed by the constructor, replaceInfo or copy().
     */
    @NonNull
    private MutableEditResultPage infoBackup;

    /**
     * The requested edit state that the apply methods mutate. Being final, it is updated with
     * copyFrom rather than replaced, so references handed out (for example to ExpectStateAdapter)
     * keep pointing at the live object.
     */
    @NonNull
    private final ExpectPageState expectState;

    /**
     * Always holds a DEFAULT entry from the constructor. removeOriginImage asserts against
     * removing it, and putOriginImage can replace it.
     */
    private final HashMap<OriginImageType, OriginImageInfo> originImages = new HashMap<>();

    /**
     * Signature of the plain origin event for this page id. setPrimaryName and setSecondaryName
     * bind their text to it, and getPageName reads it back.
     */
    @NonNull
    private final RequestSignature fileNode;

    /**
     * Resolves result signatures to ImageCache.CropInfo entries through the document loader. Every
     * image getter goes through findCropInfo here.
     */
    private final CompleteTask dataTree;

    private PaperClassify classify;

    /**
     * Only ever read or written by copy(), which clones the array so the two pages do not share
     * it.
     */
    private float[] cropPoints;
    private long timestamp;
    private boolean flagged;
    /**
     * Volatile so that isReleased, called on parent and child pages during cascaded release, sees
     * release() from any thread.
     */
    private volatile boolean released;
    private final PaperPageModelInternal.CropRectListener stateListener = new PaperPageModelInternal.CropRectListener();
    private CAPTURE_MODE captureMode;
    @PaperImageType
    private int paperImageType;

    /**
     * Split lifecycle. SPLITTING is set after children are bound, LOCKED when fewer than two
     * regions are detected, and FAILED when the manipulator fails with code -1. LOCKED and
     * SPLITTING both block new splits.
     */
    @NonNull
    private SessionState sessionState = SessionState.IDLE;
    private SyncMode syncMode = SyncMode.ASYNC;

    /**
     * Shared by reference between the owner and every child of a split, so all of them see the
     * same member list.
     */
    @Nullable
    private SplitGroupRef splitGroup = null;

    /**
     * Works under this page's lock. It decides request conflicts against info and clears
     * conflicting expect state after each update.
     */
    private final PageStateConflictProcessor conflictProcessor;

    /**
     * Snapshot of expect state and result data taken by snapshotNode. applyTaskParam restores it
     * when its param asks, and getSnapshot exposes it as a page.
     */
    private PendingRequest pendingState = null;

    /**
     * Signature of the origin event for this page id. setLabel and setCaption bind their text to
     * it.
     */
    @NonNull
    private final RequestSignature thumbNode;

    /**
     * Feature sessions keyed by their class. release() releases every one of them, and copy()
     * shares the same instances with the new page.
     */
    private final HashMap<Class<? extends EditResultSession>, EditResultSession> components;

    private int pageIndex;

    private int rowIndex;

    private int columnIndex;

    /**
     * Upward link walked by getRootPage and releaseParentPage.
     */
    @Nullable
    private PaperResultPage parentPage;

    /**
     * Downward link walked by releaseChildPage.
     */
    @Nullable
    private PaperResultPage childPage;
    private int order;

    /**
     * Kept for reflective creation. Passing null as the file name makes the other constructor
     * generate a task id.
     */
    @Keep
    public PaperPageModelInternal(@NonNull PageDependencies dependencies) {
        this(null, dependencies);
    }

    /**
     * The order matters. The cache is wired to the registry before anything can notify. info gets
     * the crop listener and a backup copy. The DEFAULT origin image is registered and info's crop
     * info points at fileNode. The conflict processor receives the lock. The topic-selection
     * feature is added last, because registering it as a listener needs taskHub to exist.
     */
    public PaperPageModelInternal(@Nullable String fileName, @NonNull PageDependencies dependencies) {
        Assertions.check(dependencies != null);
        // Both null and "" count as empty, so either one gets a freshly generated id.
        if (TextUtils.isEmpty(fileName)) {
            fileName = PaperNodeTask.generateTaskId();
        }
        pageId = fileName;
        domainModel = dependencies;
        dataCache = new DataCache(this);
        taskHub = new EditListenerRegistry();
        dataCache.setListenerRegistry(taskHub);
        extras = new HashMap<>();
        // 初始化内部结果模型结构
        PaperPageData pageData = new PaperPageData(getId());
        info = pageData;
        infoBackup = (MutableEditResultPage) pageData.copy();
        info.setSnapshot(stateListener);
        expectState = new ExpectPageState(fileName);
        fileNode = ImageEventBuilder.plainOriginEvent(getId(), null);
        dataTree = new CompleteTask(dependencies.getDocumentLoader());
        thumbNode = ImageEventBuilder.originEvent(getId(), null);
        OriginImageType type = OriginImageType.DEFAULT;
        originImages.put(type, new OriginImageInfo(type, fileNode));
        info.updateCropInfo(new ImageSource(type), fileNode);
        conflictProcessor = new PageStateConflictProcessor(getLock());
        this.components = new HashMap<>();
        TopicSelectionModel topicsSelect = new TopicSelectionModel(fileName);
        addFeature(TopicSelectionModel.class, topicsSelect);
    }

    /**
     * Stores the feature and also subscribes it to this page's updates with no executor.
     */
    private void addFeature(Class<TopicSelectionModel> type, TopicSelectionModel feature) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, type, feature});
            return;
        }
        this.components.put(type, feature);
        this.registerListener(feature, null);
    }

    @Override
    public void setParentPage(PaperResultPage parent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "87")) {
            surgeon.surgeon$dispatch("87", new Object[]{this, parent});
            return;
        }
        this.parentPage = parent;
    }

    public int getOrder() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            return (Integer) surgeon.surgeon$dispatch("43", new Object[]{this});
        }
        return this.order;
    }

    public void setOrder(int order) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "60")) {
            surgeon.surgeon$dispatch("60", new Object[]{this, order});
            return;
        }
        this.order = order;
    }

    /**
     * Called for a non-empty AntiTheftRequest. The layer is built outside the lock and only the
     * assignment to expectState is synchronized.
     */
    public void applyPaperRecord(@NonNull WaterMarkParams watermarkParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "81")) {
            surgeon.surgeon$dispatch("81", new Object[]{this, watermarkParams});
            return;
        }
        AntiTheftLayer data = new AntiTheftLayer(watermarkParams);
        synchronized (getLock()) {
            getExpectState().setAntiTheft(data);
        }
    }

    @NonNull
    public ExpectPageState getExpectState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            return (ExpectPageState) surgeon.surgeon$dispatch("45", new Object[]{this});
        }
        return expectState;
    }

    /**
     * Replaces any existing entry of the same type, including DEFAULT.
     */
    public void putOriginImage(@NonNull OriginImageType type, @NonNull RequestSignature ref) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "119")) {
            surgeon.surgeon$dispatch("119", new Object[]{this, type, ref});
            return;
        }
        synchronized (lock) {
            originImages.put(type, new OriginImageInfo(type, ref));
        }
    }

    /**
     * Returns false both when tags were never set and when the list is empty.
     */
    public boolean hasTags() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Boolean) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return !(tags == null || tags.isEmpty());
    }

    /**
     * Copies only the split-related fields: session state, tag and shared group. It locks this
     * page's monitor, not the other page's.
     */
    public void copyStateTo(@NonNull PaperPageModelInternal other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "103")) {
            surgeon.surgeon$dispatch("103", new Object[]{this, other});
            return;
        }
        synchronized (getLock()) {
            other.sessionState = this.sessionState;
            other.pageTag = this.pageTag;
            other.splitGroup = this.splitGroup;
        }
    }

    /**
     * Walks down the child chain. Each child gets expect_cancel set to "1" through setDirty, is
     * released, then releases its own child, and only after that is the link dropped. A child that
     * is already released stops the walk and keeps its link.
     */
    @Override
    public void releaseChildPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "93")) {
            surgeon.surgeon$dispatch("93", new Object[]{this});
            return;
        }
        PaperResultPage child = childPage;
        if (child == null || child.isReleased()) {
            return;
        }
        childPage.setDirty(true);
        childPage.release();
        childPage.releaseChildPage();
        childPage = null;
    }

    public void setFileName(String fileName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{this, fileName});
            return;
        }
        this.fileName = fileName;
    }

    /**
     * A null bundle leaves extras untouched. Otherwise MapMerger merges the bundle into the live
     * extras map.
     */
    public void mergeExtras(@Nullable ExtraBundle bundle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            surgeon.surgeon$dispatch("57", new Object[]{this, bundle});
            return;
        }
        if (bundle != null) {
            MapMerger.merge(bundle, this.extras);
        }
    }

    /**
     * Takes the image cache from dataTree, whereas getImageCache returns the domain's document
     * loader directly. release() uses this one to list the page's crops.
     */
    @NonNull
    public ImageCache getImageCacheRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (ImageCache) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        CompleteTask tree = dataTree;
        Assertions.check(tree != null);
        return tree.getImageCache();
    }

    @Override
    public String getSourceTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return sourceTag;
    }

    /**
     * Runs the split in phases. It finds child pages under the lock, applies the manipulator, then
     * records the outcome under the lock again. When called through handleUpdate the caller
     * already holds the reentrant lock, so the manipulator runs inside it.
     */
    private boolean handleSplitRequest(@NonNull SplitRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "98")) {
            return (Boolean) surgeon.surgeon$dispatch("98", new Object[]{this, request});
        }
        String sourceId;
        List<PaperPageModelInternal> result;
        synchronized (getLock()) {
            SessionState state = sessionState;
            // A page that is LOCKED or already SPLITTING refuses at once, so a second split
            // request on the same page fails.
            if (state == SessionState.LOCKED || state == SessionState.SPLITTING) {
                return false;
            }
            sourceId = pageId;
            // Detected regions are tried first. Only when that yields nothing is the double-page
            // A3 rule tried.
            result = findSplitPages(sourceId, request.getSplitIndex());
            if (result == null) {
                result = findDoublePageSplits(sourceId, request.getSplitIndex());
            }
        }

        PagesManageManipulator.OperationResult operationResult = request.getManipulator().apply(this, result);

        synchronized (getLock()) {
            if (!operationResult.isSuccess()) {
                // Only code -1 marks the page FAILED. Other failure codes return false and keep
                // the current session state.
                if (operationResult.getCode() == -1) {
                    this.sessionState = SessionState.FAILED;
                }
                return false;
            }
            if (result != null) {
                bindSplitPages(sourceId, result);
            } else {
                if (TextUtils.isEmpty(pageTag)) {
                    this.pageTag = sourceId;
                }
                getExpectState().setSplitFlag(SplitFlag.ACTIVE);
            }
            // In both branches the crop rect is set to the kept piece's index code with no points.
            getExpectState().setCropRect(new FilterModel(null, request.getSplitIndex().getCode()));
        }
        // notifyApplied runs only when children were built, after the state is committed.
        if (result != null) {
            request.getManipulator().notifyApplied(this, result);
        }
        return true;
    }

    /**
     * Setting the current state again returns false without logging. A real change logs the page
     * index with the old and new states and returns true.
     */
    public boolean changeState(TaskProcessState newState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            return (Boolean) surgeon.surgeon$dispatch("44", new Object[]{this, newState});
        }

        synchronized (getLock()) {
            if (getProcessState() == newState) {
                return false;
            }
            CyleRioLog.logDebug("PaperSession", "[%d] page change process  state %s to %s ", getPageIndex(), processState, newState);
            this.processState = newState;
        }
        return true;
    }

    @NonNull
    public TaskProcessState getProcessState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (TaskProcessState) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return processState;
    }

    /**
     * Marks the page SPLITTING, tags it with the source id and builds a group owned by this page.
     * This page is the first member, followed by each child in list order. For example, two
     * children give members [this, child1, child2]. Every child gets the same group object.
     */
    private void bindSplitPages(String sourcePageId, @NonNull List<PaperPageModelInternal> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "99")) {
            surgeon.surgeon$dispatch("99", new Object[]{this, sourcePageId, list});
            return;
        }
        boolean anyTask;
        synchronized (getLock()) {
            sessionState = SessionState.SPLITTING;
            // Whether listeners exist is read inside the lock. The flush itself happens after this
            // method's own block, though callers such as splitByIndex may still hold the lock.
            anyTask = dataCache.hasListeners();
            pageTag = sourcePageId;
            SplitGroup.Builder builder = new SplitGroup.Builder(sourcePageId)
                    .setOwnerId(getId())
                    .addMember(getId());
            for (PaperPageModelInternal model : list) {
                builder.addMember(model.getId());
            }
            splitGroup = builder.build();
            SplitGroup group = (SplitGroup) splitGroup;
            for (PaperPageModelInternal child : list) {
                child.splitGroup = group;
            }
        }
        if (anyTask) {
            taskHub.flush();
        }
    }

    /**
     * Installing the instance that is already set does nothing. Otherwise the listener moves from
     * the old data to the new, a fresh backup is copied, and crop metrics are recomputed at once
     * from the new perspective.
     */
    private void replaceInfo(@NonNull MutableEditResultPage newState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            surgeon.surgeon$dispatch("58", new Object[]{this, newState});
            return;
        }
        if (this.info != newState) {
            this.info.setSnapshot(null);
            this.info = newState;
            this.infoBackup = (MutableEditResultPage) newState.copy();
            this.info.setSnapshot(stateListener);
            stateListener.onCropUpdated(newState.getPerspective());
        }
    }

    /**
     * Builds one child page per index through PaperPageProxy and returns the page views. Both
     * callers pass the source page id as previewPath. Each child inherits this page's origin crop
     * info, capture mode, source tag, timestamp, filter, a copy of the page data, the anti-theft
     * layer, translate args, the paper-model flags and the classify layout.
     */
    private List<PaperPageModelInternal> buildSplitPages(boolean cropBySplitPaper, String previewPath, List<SplitIndex> splitIndexes) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "66")) {
            return (List) surgeon.surgeon$dispatch("66", new Object[]{this, cropBySplitPaper, previewPath, splitIndexes});
        }
        List<PaperPageModelInternal> results = new ArrayList<>();
        EditResultPage currentState = getInfo();
        PageEditState level = currentState.getPageData();
        for (SplitIndex index : splitIndexes) {
            float[] crop = null;
            String splitPaperType = null;
            if (level != null) {
                // A detected region supplies the crop points and, when it has a label, the paper
                // type that selects the proxy constructor.
                PageEditState.PageRegion pageRegion = level.getPage(index);
                if (pageRegion != null) {
                    crop = pageRegion.getPoints();
                    if (pageRegion.getLabel() != null) {
                        splitPaperType = pageRegion.getLabel().getText();
                    }
                }
            }

            PaperResultPage.PaperPageProxy item;
            if (TextUtils.isEmpty(splitPaperType)) {
                item = new PaperResultPage.PaperPageProxy(getDomainModel());
            } else {
                item = new PaperResultPage.PaperPageProxy(splitPaperType, getDomainModel());
            }

            RequestSignature originRef = currentState.getThumbnail();
            PageDependencies dataLoader = domainModel;
            // The thumbnail's crop info must exist. The assertion enforces this, and it becomes
            // the child's category and title.
            ImageCache.CropInfo cropInfo = dataLoader.getDocumentLoader().getCropInfo(originRef);
            Assertions.check(cropInfo != null);
            item.setCategory(cropInfo.getValue());
            item.setTitle(cropInfo.getName());

            // The original image info is optional. When it is missing, the child gets no
            // description or note.
            RequestSignature originalRef = currentState.getOriginalImage();
            ImageCache.CropInfo originalInfo = dataLoader.getDocumentLoader().getCropInfo(originalRef);
            if (originalInfo != null) {
                item.setDescription(originalInfo.getName());
                item.setNote(originalInfo.getValue());
            }
            item.setPreviewPath(previewPath);
            item.setFilterState(SessionState.SPLITTING);
            item.setCaptureMode(getCaptureMode());
            item.setSourceTag(getSourceTag());
            item.setTimestamp(this.timestamp);
            item.setExtraInfo(getInfo().getFilter());
            item.setImageData(new PageEditState(level));
            item.setSplitIndex(index);
            if (getInfo().getPaperInfo() != null) {
                item.setFilter((AntiTheftLayer) getInfo().getPaperInfo().copy());
            }
            // With region cropping requested and points available, the child crops to those points
            // with mode 4. Otherwise it gets the index code and no points, leaving the region to
            // be found later.
            if (cropBySplitPaper && crop != null) {
                item.setModel(new FilterModel(crop, 4));
            } else {
                item.setModel(new FilterModel(null, index.getCode()));
            }
            if (currentState.getStampInfo() != null) {
                item.setTranslateArgs(currentState.getStampInfo().getTranslateArgs());
            }
            item.setSelected(getPaperModel().isSelected());
            item.setLocked(getPaperModel().isLocked());
            item.setAutoCorrect(getPaperModel().isAutoCorrect());
            item.setDirty(getPaperModel().isDirty());
            item.setFilterConfig(getPaperModel().getFilterConfig());
            // Links the child to this page's topic-selection feature through a ResultTracker.
            new ResultTracker(item).attach(getFeature(TopicSelectionModel.class));
            item.setClassifyInfo(getInfo().getLayout());
            results.add((PaperPageModelInternal) item.getPageView());
        }
        return results;
    }

    /**
     * Used only for pages classified DOUBLE_PAGE_A3, and builds the other half without region
     * points. Asking for SPLIT_END creates a SPLIT_START child, and any other index creates a
     * SPLIT_END child. Any other classification returns null.
     */
    private List<PaperPageModelInternal> findDoublePageSplits(String sourceId, SplitIndex index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            return (List) surgeon.surgeon$dispatch("65", new Object[]{this, sourceId, index});
        }
        synchronized (getLock()) {
            SessionState state = sessionState;
            if (state == SessionState.LOCKED || state == SessionState.SPLITTING) {
                return null;
            }
            if (classify == PaperClassify.DOUBLE_PAGE_A3) {
                List<SplitIndex> indexes = new ArrayList<>();
                if (index == SplitIndex.SPLIT_END) {
                    indexes.add(0, SplitIndex.SPLIT_START);
                } else {
                    indexes.add(SplitIndex.SPLIT_END);
                }
                return buildSplitPages(false, sourceId, indexes);
            }
        }
        return null;
    }

    /**
     * Needs more than one detected region. The children are built with region crops. For three
     * regions, START gives [MIDDLE, END] and END gives [START, MIDDLE]. For two regions, START
     * gives [END] and END gives [START]. One region or none returns null.
     */
    @Nullable
    private List<PaperPageModelInternal> findSplitPages(String sourceId, SplitIndex index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "64")) {
            return (List) surgeon.surgeon$dispatch("64", new Object[]{this, sourceId, index});
        }
        List<PaperPageModelInternal> children;
        synchronized (this.getLock()) {
            if (sessionState == SessionState.LOCKED || sessionState == SessionState.SPLITTING) {
                return null;
            }
            PageEditState overlay = getInfo().getPageData();
            if (overlay != null && overlay.getPages().size() > 1) {
                List<SplitIndex> indexes = new ArrayList<>();
                if (overlay.getPages().size() > 2) {
                    indexes.add(SplitIndex.SPLIT_MIDDLE);
                }
                if (index == SplitIndex.SPLIT_END) {
                    indexes.add(0, SplitIndex.SPLIT_START);
                } else {
                    indexes.add(SplitIndex.SPLIT_END);
                }
                children = buildSplitPages(true, sourceId, indexes);
            } else {
                return null;
            }
        }
        return children;
    }

    /**
     * The selected index is kept in dataCache, not on the page.
     */
    @Override
    public int getSelectedIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "123")) {
            return (Integer) surgeon.surgeon$dispatch("123", new Object[]{this});
        }
        return dataCache.getIndex();
    }

    /**
     * Each apply method below sets one expectState field under the lock. handleUpdate maps one
     * request type to each of them, for example DataRequest's data becomes the filter type.
     */
    public void applyCropData(FilterConfig filter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69")) {
            surgeon.surgeon$dispatch("69", new Object[]{this, filter});
            return;
        }
        synchronized (getLock()) {
            getExpectState().setFilterType(filter);
        }
    }

    /**
     * Despite the parameter name, the value is written as the remove-handwrite setting.
     * DualFlagUpdate supplies its isAutoRotate value here.
     */
    public void applyFlag(boolean removeSignName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70")) {
            surgeon.surgeon$dispatch("70", new Object[]{this, removeSignName});
            return;
        }
        synchronized (getLock()) {
            getExpectState().setRemoveHandwrite(removeSignName);
        }
    }

    /**
     * Writes the remove-watermark setting, which VisibleUpdate supplies from isVisible.
     */
    public void applyPermission(boolean removeWatermark) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "77")) {
            surgeon.surgeon$dispatch("77", new Object[]{this, removeWatermark});
            return;
        }
        synchronized (getLock()) {
            getExpectState().setRemoveWatermark(removeWatermark);
        }
    }

    /**
     * Writes the remove-answer setting, which FilterUpdate supplies from isFilter.
     */
    public void applyFilter(boolean drawPen) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "73")) {
            surgeon.surgeon$dispatch("73", new Object[]{this, drawPen});
            return;
        }
        synchronized (getLock()) {
            getExpectState().setRemoveAnswer(drawPen);
        }
    }

    /**
     * Writes the human-head eraser setting, which EnabledUpdate supplies.
     */
    public void applyAutoMode(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "74")) {
            surgeon.surgeon$dispatch("74", new Object[]{this, enabled});
            return;
        }
        synchronized (getLock()) {
            getExpectState().setHumanHeadEraser(enabled);
        }
    }

    /**
     * Stores the translate arguments as given, so null is passed through to expectState.
     */
    public void applyTranslate(TranslateArgs translateArgs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "75")) {
            surgeon.surgeon$dispatch("75", new Object[]{this, translateArgs});
            return;
        }
        synchronized (getLock()) {
            getExpectState().setTranslate(translateArgs);
        }
    }

    /**
     * Stores the relic recognition arguments as given.
     */
    public void applyRecognition(RelicRecognitionArgs recognitionArgs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "76")) {
            surgeon.surgeon$dispatch("76", new Object[]{this, recognitionArgs});
            return;
        }
        synchronized (getLock()) {
            getExpectState().setRelicRecognition(recognitionArgs);
        }
    }

    /**
     * Writes the text-fix setting, which FlagRequest supplies from isFlagged.
     */
    public void applyCancelFlag(boolean keepUntil) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "71")) {
            surgeon.surgeon$dispatch("71", new Object[]{this, keepUntil});
            return;
        }
        synchronized (getLock()) {
            getExpectState().setTextFix(keepUntil);
        }
    }

    /**
     * ResolutionImproveUpdate reaches this with a new request built from its improve type.
     */
    public void applyResolutionImprove(ResolutionImproveRequest improve) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "72")) {
            surgeon.surgeon$dispatch("72", new Object[]{this, improve});
            return;
        }
        synchronized (getLock()) {
            getExpectState().setResolutionImprove(improve);
        }
    }

    /**
     * A null rotation is ignored, so a DomainRequest without rotation data keeps the previous
     * rotation.
     */
    private void applyDataState(RotationInfo rotation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "84")) {
            surgeon.surgeon$dispatch("84", new Object[]{this, rotation});
            return;
        }
        if (rotation == null) {
            return;
        }
        synchronized (getLock()) {
            getExpectState().setRotation(rotation);
        }
    }

    /**
     * A null model is ignored, so the previous crop rect stays in place.
     */
    private void applyExpectState(FilterModel model) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "83")) {
            surgeon.surgeon$dispatch("83", new Object[]{this, model});
            return;
        }
        if (model == null) {
            return;
        }
        synchronized (getLock()) {
            getExpectState().setCropRect(model);
        }
    }

    /**
     * A retry is possible only when the last result FAILED and info recorded the expect state it
     * ran with. That state is then queued as the crop result, and null means success. Any other
     * case returns the "retry_error" reason.
     */
    public EditRequestCallback.ErrorReason checkRetry() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "116")) {
            return (EditRequestCallback.ErrorReason) surgeon.surgeon$dispatch("116", new Object[]{this});
        }

        synchronized (getLock()) {
            if (getInfo().getState() == PageUpdateResult.FAILED && getInfo().getExpectState() != null) {
                getExpectState().setCropResult(new PendingPage(getInfo().getExpectState()));
                return null;
            }
        }
        return new EditRequestCallback.ErrorReason("retry_error");
    }

    /**
     * Routes a request three ways. Cache requests answer their callback directly, with success
     * when cached data was found and a plain error reason otherwise, and are never reported
     * through onUpdateRequested. ProcessRequest batches are expanded. Everything else goes to
     * applyUpdate.
     */
    public void applyRequest(EditUpdateRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "117")) {
            surgeon.surgeon$dispatch("117", new Object[]{this, request});
            return;
        }

        if (request instanceof AbstractRequest) {
            CacheResult cacheResult = loadCachedData((AbstractRequest) request);
            if (cacheResult == null) {
                new CallbackDispatcher(((BaseRequest) request).getCallback()).dispatch(false, request, new EditRequestCallback.ErrorReason());
            } else {
                new CallbackDispatcher(((BaseRequest) request).getCallback()).dispatch(true, request, null);
            }
        } else if (request instanceof ProcessRequest) {
            dispatchUpdates((ProcessRequest) request, null);
        } else {
            applyUpdate(request, null);
        }
    }

    /**
     * Only SimpleEditRequest and PendingResultRequest look anything up, so any other
     * AbstractRequest gets null and fails. A hit is stored as the pending logic layer and
     * listeners are flushed.
     */
    private CacheResult loadCachedData(AbstractRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "111")) {
            return (CacheResult) surgeon.surgeon$dispatch("111", new Object[]{this, request});
        }
        CacheResult entry = null;
        if (request instanceof SimpleEditRequest) {
            entry = dataCache.getSimpleResult();
        } else if (request instanceof PendingResultRequest) {
            entry = dataCache.getPendingResult();
        }
        if (entry != null) {
            cacheSimpleData(entry.getPage(), entry.getPageState());
            taskHub.flush();
        }
        return entry;
    }

    /**
     * Puts the cached page and its state into expectState's logic-layer reference. shouldPrompt
     * returns true while that reference is set.
     */
    private void cacheSimpleData(ExpectedEditResultPage state, ExpectPageState expState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "110")) {
            surgeon.surgeon$dispatch("110", new Object[]{this, state, expState});
            return;
        }
        synchronized (getLock()) {
            PendingRequest pendingRequest = new PendingRequest(expState, state);
            expectState.getLogicLayerRef().set(pendingRequest);
        }
    }

    /**
     * A null request never conflicts. Otherwise the processor compares the request with the
     * current result info.
     */
    public boolean checkConflict(EditUpdateRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "114")) {
            return (Boolean) surgeon.surgeon$dispatch("114", new Object[]{this, request});
        }
        if (request == null) {
            return false;
        }
        return conflictProcessor.hasConflict(request, getInfo());
    }

    /**
     * Entry point for a single request from applyRequest and dispatchUpdates. The work is done by
     * handleUpdate.
     */
    void applyUpdate(EditUpdateRequest request, CommonStatParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "113")) {
            surgeon.surgeon$dispatch("113", new Object[]{this, request, params});
            return;
        }
        handleUpdate(request);
    }

    /**
     * Applies one request under a single lock. The first matching instanceof branch wins, so a
     * request that implements several types goes to the earliest one. Afterwards the conflict
     * processor clears expect state that conflicts with this request. Listeners are then told the
     * result outside this block, and the request's own callback is called only on failure.
     */
    private void handleUpdate(EditUpdateRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "115")) {
            surgeon.surgeon$dispatch("115", new Object[]{this, request});
            return;
        }
        EditRequestCallback.CallbackResult result = null;
        EditRequestCallback.ErrorReason failure = null;

        synchronized (getLock()) {
            if (request instanceof DataRequest) {
                DataRequest data = (DataRequest) request;
                applyCropData(data.getData());
            } else if (request instanceof DualFlagUpdate) {
                DualFlagUpdate flag = (DualFlagUpdate) request;
                applyFlag(flag.isAutoRotate());
            } else if (request instanceof VisibleUpdate) {
                VisibleUpdate permission = (VisibleUpdate) request;
                applyPermission(permission.isVisible());
            } else if (request instanceof FilterUpdate) {
                FilterUpdate filter = (FilterUpdate) request;
                applyFilter(filter.isFilter());
            } else if (request instanceof EnabledUpdate) {
                EnabledUpdate mode = (EnabledUpdate) request;
                applyAutoMode(mode.isEnabled());
            } else if (request instanceof TranslateUpdate) {
                TranslateUpdate translation = (TranslateUpdate) request;
                applyTranslate(translation.getTranslate());
            } else if (request instanceof RecognitionUpdate) {
                RecognitionUpdate recognition = (RecognitionUpdate) request;
                applyRecognition(recognition.getRecognitionArgs());
            } else if (request instanceof FlagRequest) {
                FlagRequest permission = (FlagRequest) request;
                applyCancelFlag(permission.isFlagged());
            } else if (request instanceof ResolutionImproveUpdate) {
                ResolutionImproveUpdate refresh = (ResolutionImproveUpdate) request;
                applyResolutionImprove(new ResolutionImproveRequest(refresh.getImproveType()));
            } else if (request instanceof DomainRequest) {
                DomainRequest cropData = (DomainRequest) request;
                applyExpectState(cropData.getModel());
                applyDataState(cropData.getData());
            } else if (request instanceof PageListRequest) {
                PageListRequest paperStyleData = (PageListRequest) request;
                // An empty page list clears the sign data rather than storing an empty layer.
                if (paperStyleData.isEmpty()) {
                    clearExpect();
                } else {
                    applyPaperData(paperStyleData.getPages());
                }
            } else if (request instanceof AntiTheftRequest) {
                AntiTheftRequest paperRecord = (AntiTheftRequest) request;
                // An empty anti-theft request clears the layer instead of applying one.
                if (paperRecord.isEmpty()) {
                    resetExpect();
                } else {
                    applyPaperRecord(paperRecord.getAntiTheft());
                }
            } else if (request instanceof StaticReplaceRequest) {
                applyStaticReplace((StaticReplaceRequest) request);
            } else if (request instanceof ExpectPageUpdate) {
                ExpectPageUpdate pageUpdate = (ExpectPageUpdate) request;
                applyExpectUpdate(pageUpdate);
            } else if (request instanceof SplitRequest) {
                // A split builds its own result, so a refused split reports failure to listeners
                // without calling the request's callback.
                SplitRequest splitRequest = (SplitRequest) request;
                boolean applied = handleSplitRequest(splitRequest);
                result = applied ? EditRequestCallback.CallbackResult.success()
                        : EditRequestCallback.CallbackResult.failure(new EditRequestCallback.ErrorReason());
            } else if (request instanceof CancelRequest) {
                handleCancel((CancelRequest) request);
            } else if (request instanceof OriginImageRequest) {
                failure = handleOrigin((OriginImageRequest) request);
            } else if (request instanceof BasicUpdate) {
                failure = checkRetry();
            } else {
                // Types with no branch fail with the notSupported reason, and their callback
                // receives it.
                failure = EditRequestCallback.notSupported;
            }

            conflictProcessor.clearConflictingState(request, getExpectState());
        }

        // With no explicit result, any failure reason set above gives a failure result, and none
        // gives success.
        if (result == null) {
            result = failure != null
                    ? EditRequestCallback.CallbackResult.failure(failure)
                    : EditRequestCallback.CallbackResult.success();
        }

        taskHub.onUpdateRequested(request, result);
        if (failure != null) {
            new CallbackDispatcher(request.getCallback()).dispatch(false, request, failure);
        }
    }

    public PageStateConflictProcessor getConflictProcessor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "135")) {
            return (PageStateConflictProcessor) surgeon.surgeon$dispatch("135", new Object[]{this});
        }
        return this.conflictProcessor;
    }

    /**
     * Expands nested batches depth-first in list order. Each leaf request gets its own
     * handleUpdate call and its own listener notification.
     */
    private void dispatchUpdates(ProcessRequest model, CommonStatParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "112")) {
            surgeon.surgeon$dispatch("112", new Object[]{this, model, params});
            return;
        }

        Iterator<EditUpdateRequest> iterator = model.getRequests().iterator();
        while (iterator.hasNext()) {
            EditUpdateRequest request = iterator.next();
            if (request instanceof ProcessRequest) {
                dispatchUpdates((ProcessRequest) request, params);
            } else {
                applyUpdate(request, params);
            }
        }
    }

    /**
     * Always clears the tag and the group, even when the page was not splitting. It returns true
     * only when it moves a SPLITTING page back to IDLE.
     */
    private boolean resetTaskState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "104")) {
            return (Boolean) surgeon.surgeon$dispatch("104", new Object[]{this});
        }

        synchronized (getLock()) {
            // 将切图结果也删除掉
            this.pageTag = null;
            this.splitGroup = null;
            if (sessionState != SessionState.SPLITTING) {
                return false;
            }
            sessionState = SessionState.IDLE;
        }
        return true;
    }

    /**
     * An immediate cancel undoes the split and proceeds only if the page was SPLITTING. A deferred
     * cancel proceeds only when the last result FAILED and the session state is not blocking. When
     * it proceeds, the crop rect becomes changed when the request's config uses the camera, and
     * unchanged otherwise.
     */
    public void handleCancel(CancelRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "102")) {
            surgeon.surgeon$dispatch("102", new Object[]{this, request});
            return;
        }
        synchronized (getLock()) {
            boolean applied;
            if (!request.isDeferred()) {
                applied = resetTaskState();
            } else {
                if (getInfo().getState() != PageUpdateResult.FAILED || sessionState.isBlocking()) {
                    return;
                }
                applied = true;
            }
            if (!applied) {
                return;
            }
            getExpectState().setCropRect(request.getConfig().isUseCamera() ? FilterModel.changed() : FilterModel.unchanged());
        }
    }

    /**
     * The requested origin type must be registered, otherwise it fails with "not_support_" plus
     * the type. On success the crop, an optional reset rotation (RotationInfo(true, 0) while
     * loading) and every removal, translate, recognition and text-fix setting are taken from the
     * request's config, and null is returned.
     */
    private EditRequestCallback.ErrorReason handleOrigin(OriginImageRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "118")) {
            return (EditRequestCallback.ErrorReason) surgeon.surgeon$dispatch("118", new Object[]{this, request});
        }
        OriginImageType type = request.getType();
        synchronized (this.lock) {
            EditResultConfig config = request.getConfig();
            // getOriginImages returns a copy, so this lookup does not expose the live map.
            OriginImageInfo origin = getOriginImages().get(type);
            if (origin == null) {
                return new EditRequestCallback.ErrorReason("not_support_" + type);
            }
            FilterModel model = config.isUseCamera() ? FilterModel.changed() : FilterModel.unchanged();
            applyExpectState(model);
            if (config.isLoading()) {
                applyDataState(new RotationInfo(true, 0));
            }
            expectState.setRemoveHandwrite(config.isNotifyChanged());
            expectState.setRemoveWatermark(config.isFilterEnabled());
            expectState.setRemoveAnswer(config.isDrawEnabled());
            expectState.setTranslate(config.getResultData());
            expectState.setRelicRecognition(config.getRelicArgs());
            expectState.setOriginImageType(type);
            expectState.setTextFix(config.isKeepAlive());
        }
        return null;
    }

    /**
     * The sign layer is built outside the lock, and only its assignment to expectState is
     * synchronized.
     */
    public void applyPaperData(@NonNull List<SignStroke> data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "78")) {
            surgeon.surgeon$dispatch("78", new Object[]{this, data});
            return;
        }

        SignLayer layer = new SignLayer(data);
        synchronized (getLock()) {
            getExpectState().setSignData(layer);
        }
    }

    /**
     * Called for an empty PageListRequest.
     */
    public void clearExpect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "79")) {
            surgeon.surgeon$dispatch("79", new Object[]{this});
            return;
        }

        synchronized (getLock()) {
            getExpectState().clearSignData();
        }
    }

    /**
     * Runs inside handleUpdate's lock. When the target has no source signature, one is built from
     * the original and replacement and registered with the document loader. Each extra is stored
     * in the page store under that signature's hash and marker. The expect state is then reset,
     * keeping its layers, before the replacement is recorded. A null target only clears the
     * replacement.
     */
    public void applyStaticReplace(StaticReplaceRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "82")) {
            surgeon.surgeon$dispatch("82", new Object[]{this, request});
            return;
        }

        StaticReplaceRequest.ReplaceItem item = request.getTarget();
        if (item != null) {
            RequestSignature signature = item.getSource();
            if (signature == null) {
                signature = ImageEventBuilder.urlEvent(getId(), item.getOriginal(), item.getReplacement());
                getDomainModel().getDocumentLoader().update(signature, item.getOriginal(), item.getReplacement());
            }
            if (!request.getExtras().isEmpty()) {
                for (Map.Entry<PageEntry.EntryMarker, Object> entry : request.getExtras().entrySet()) {
                    PageCache.PageKey key = new PageCache.PageKey(signature.getHash(), entry.getKey());
                    getDomainModel().getPageStore().put(key, entry.getValue());
                }
            }
            getExpectState().resetKeepingLayers();
            getExpectState().setStaticReplacement(new RemovalKey(item.getTag(), signature));
        } else {
            getExpectState().setStaticReplacement(null);
        }
    }

    /**
     * Flips the page's toggle onto the incoming state: a missing toggle becomes TRUE, and TRUE
     * becomes FALSE. Only when the update carries result data is the incoming state copied into
     * expectState and the page data replaced. Otherwise only the incoming object is changed.
     */
    public void applyExpectUpdate(ExpectPageUpdate update) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "129")) {
            surgeon.surgeon$dispatch("129", new Object[]{this, update});
            return;
        }
        MutableEditResultPage page = update.getResultData();
        ExpectPageState state = update.getExpectPageState();
        BooleanKey toggle = getExpectState().getToggle();
        state.setToggle(toggle == null ? new BooleanKey(Boolean.TRUE)
                : new BooleanKey(Boolean.valueOf(!toggle.getValue().booleanValue())));
        if (page != null) {
            synchronized (getLock()) {
                getExpectState().copyFrom(state);
                getInfo().replacePage(page);
            }
        }
    }

    public List<String> getTags() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (List) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return this.tags;
    }

    /**
     * Every synchronized block in this class goes through this, or through the lock field
     * directly. Both give the same monitor unless the hook answers.
     */
    public Object getLock() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            return surgeon.surgeon$dispatch("51", new Object[]{this});
        }
        return this.lock;
    }

    /**
     * Backed by the volatile flag that release() sets first.
     */
    @Override
    public boolean isReleased() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "128")) {
            return (Boolean) surgeon.surgeon$dispatch("128", new Object[]{this});
        }
        return this.released;
    }

    /**
     * Unsubscribes a listener from this page's registry.
     */
    public void removeListener(@NonNull PageUpdateListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "86")) {
            surgeon.surgeon$dispatch("86", new Object[]{this, listener});
            return;
        }
        taskHub.removeListener(listener);
    }

    /**
     * A null executor is passed on to the registry as is. addFeature registers this way.
     */
    public void registerListener(@NonNull PageUpdateListener listener, @Nullable Executor executor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "85")) {
            surgeon.surgeon$dispatch("85", new Object[]{this, listener, executor});
            return;
        }
        taskHub.addListener(listener, executor);
    }

    @Override
    public String getFileName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            return (String) surgeon.surgeon$dispatch("41", new Object[]{this});
        }
        return this.fileName;
    }

    /**
     * Null values are stored as nulls. Any exception from the put is swallowed, so a metric write
     * never fails the caller.
     */
    @Override
    public void putMetric(@NonNull String key, @Nullable String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, key, value});
            return;
        }
        try {
            extras.put(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * Copies every metric, including null values, into the caller's map. A map that rejects puts
     * is silently left as it is.
     */
    @Override
    public void fillExtras(@NonNull Map<String, String> params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, params});
            return;
        }

        try {
            params.putAll(extras);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the live map, not a copy, so changes by the caller show up in later fillExtras
     * calls.
     */
    public Map<String, String> getExtras() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Map) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return this.extras;
    }

    /**
     * Assigned without taking the lock, unlike the split methods that read this field under it.
     */
    public void setSessionState(@NonNull SessionState newState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, newState});
            return;
        }
        Assertions.checkNotNull(newState);
        this.sessionState = newState;
    }

    /** How the page's main request is run; queued with the page's other work unless set. */
    public SyncMode getSyncMode() {
        return syncMode;
    }

    public void setSyncMode(@NonNull SyncMode syncMode) {
        this.syncMode = syncMode;
    }

    /** Whether the page's split was undone (a failed page operation). */
    public boolean isReset() {
        return getSessionState() == SessionState.RESET;
    }

    /** A reset page has its regions detected again. */
    public boolean needsDetect() {
        return isReset();
    }

    @NonNull
    public SessionState getSessionState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (SessionState) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        return this.sessionState;
    }

    /**
     * Shared with every other member of the same split. It is null when the page is not in a
     * group.
     */
    @Nullable
    public SplitGroupRef getSplitGroup() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "101")) {
            return (SplitGroupRef) surgeon.surgeon$dispatch("101", new Object[]{this});
        }
        return this.splitGroup;
    }

    /**
     * Moves the task to PROCESSING and the result to PENDING. Listeners hear onDataChanged only if
     * the result state actually changed, and they are called after the lock is released.
     */
    public void markProcessing() {
        boolean notify = false;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "107")) {
            surgeon.surgeon$dispatch("107", new Object[]{this});
            return;
        }

        synchronized (getLock()) {
            changeState(TaskProcessState.PROCESSING);
            if (info.getState() != PageUpdateResult.PENDING) {
                info.setState(PageUpdateResult.PENDING);
                notify = true;
            }
        }
        if (notify) {
            taskHub.onDataChanged(info.getState());
        }
    }

    /**
     * Same pattern as markProcessing, but the task state becomes WAIT_TASK_START.
     */
    public void markWaitStart() {
        boolean notify = false;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "106")) {
            surgeon.surgeon$dispatch("106", new Object[]{this});
            return;
        }

        synchronized (getLock()) {
            changeState(TaskProcessState.WAIT_TASK_START);
            if (info.getState() != PageUpdateResult.PENDING) {
                info.setState(PageUpdateResult.PENDING);
                notify = true;
            }
        }

        if (notify) {
            taskHub.onDataChanged(info.getState());
        }
    }

    /**
     * Splits by detected regions without a manipulator. A null or empty list is returned as is and
     * nothing is bound. The lock is held for the whole call, including the listener flush inside
     * bindSplitPages.
     */
    @Nullable
    public List<PaperPageModelInternal> splitByIndex(SplitIndex index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "63")) {
            return (List) surgeon.surgeon$dispatch("63", new Object[]{this, index});
        }

        List<PaperPageModelInternal> items;
        synchronized (getLock()) {
            items = findSplitPages(pageId, index);
            if (items == null || items.isEmpty()) {
                return items;
            }
            bindSplitPages(pageId, items);
        }
        return items;
    }

    /**
     * Locks the page against splitting when fewer than two regions are detected. With two or more
     * it leaves the state alone, so it never unlocks.
     */
    public void refreshSplitState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "62")) {
            surgeon.surgeon$dispatch("62", new Object[]{this});
            return;
        }

        synchronized (getLock()) {
            PageEditState level = getInfo().getPageData();
            if (level == null || level.getPages().size() <= 1) {
                sessionState = SessionState.LOCKED;
            }
        }
    }

    /**
     * Called for an empty AntiTheftRequest.
     */
    public void resetExpect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "80")) {
            surgeon.surgeon$dispatch("80", new Object[]{this});
            return;
        }

        synchronized (getLock()) {
            getExpectState().clearAntiTheft();
        }
    }

    /**
     * Compares the requested state with the one recorded on the current result. Replacement is
     * allowed when no state is recorded or when the two differ by origin.
     */
    public boolean canReplaceExpect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "127")) {
            return (Boolean) surgeon.surgeon$dispatch("127", new Object[]{this});
        }

        //比较当前的expect信息和真实信息
        ExpectPageState state = getExpectState();
        ExpectPageState expectState = getCurrentInfo().getExpectState();
        if (expectState == null) {
            return true;
        }
        if (expectState.differsByOrigin(state)) {
            return true;
        }
        return false;
    }

    /**
     * Marks the page released first, then releases every feature session and the listener
     * registry. It then drops this page's cached crops, skipping any whose value matches the
     * original image. For each remaining crop, a page-store key is built for every registered
     * marker. For example, three crops with one matching the original and two markers give 2 cache
     * values and 4 keys. The keys are removed at once, and the values are cleared by a task posted
     * to ThreadManager.
     */
    @Override
    public void release() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "109")) {
            surgeon.surgeon$dispatch("109", new Object[]{this});
            return;
        }

        this.released = true;
        for (EditResultSession item : components.values()) {
            item.release();
        }
        this.taskHub.release();
        ImageCache.CropInfo origin = getOriginalImage();
        List<ImageCache.CropInfo> in = this.getImageCacheRef().listCrops(getId());
        HashSet<String> caches = new HashSet<>();
        HashSet<PageCache.PageKey> sources = new HashSet<>();
        for (ImageCache.CropInfo cropInfo : in) {
            if (origin != null && TextUtils.equals(origin.getValue(), cropInfo.getValue())) {
                continue;
            }
            caches.add(cropInfo.getValue());
            for (PageEntry.EntryMarker marker : PageEntry.EntryMarker.getRegistry()) {
                sources.add(new PageCache.PageKey(cropInfo.getSignature().getHash(), marker));
            }
        }

        int sourceCount = getPageStore().removeAll(sources);
        CyleRioLog.logInfo(CyleRioLog.logTag, "release source with %d images , %d sources", caches.size(), sourceCount);
        ThreadManager.post(new CacheKeyClearTask(caches));
    }

    @Override
    public String getStorePath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (String) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return storePath;
    }

    @Override
    public int getPaperImageType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (Integer) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        return paperImageType;
    }

    /**
     * The count comes from dataCache.
     */
    @Override
    public int getCacheCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "122")) {
            return (Integer) surgeon.surgeon$dispatch("122", new Object[]{this});
        }
        return dataCache.getCount();
    }

    @Override
    public int getColumnIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            return (Integer) surgeon.surgeon$dispatch("42", new Object[]{this});
        }
        return columnIndex;
    }

    public void setTags(List<String> tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, tag});
            return;
        }
        this.tags = tag;
    }

    /**
     * Only records the expect_cancel metric as "1" or "0". No page state changes.
     */
    @Override
    public void setDirty(boolean cancel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "56")) {
            surgeon.surgeon$dispatch("56", new Object[]{this, cancel});
            return;
        }
        this.putMetric("expect_cancel", cancel ? "1" : "0");
    }

    /**
     * Returns true while a cached logic layer is pending, while a crop result is queued, or while
     * the split flag is active. Otherwise it defers to canReplaceExpect.
     */
    public boolean shouldPrompt() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "126")) {
            return (Boolean) surgeon.surgeon$dispatch("126", new Object[]{this});
        }
        synchronized (this.getLock()) {
            ExpectPageState state = getExpectState();
            if (state.getLogicLayerRef().get() == null) {
                if (state.hasCropResult()) {
                    return true;
                }
                if (state.getSplitFlag() == SplitFlag.ACTIVE) {
                    return true;
                }
                return this.canReplaceExpect();
            }
        }
        return true;
    }

    @Override
    public int getRowIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            return (Integer) surgeon.surgeon$dispatch("40", new Object[]{this});
        }
        return rowIndex;
    }

    public void setRowIndex(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon.surgeon$dispatch("38", new Object[]{this, position});
            return;
        }
        this.rowIndex = position;
    }

    @Override
    public int getPageIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            return (Integer) surgeon.surgeon$dispatch("39", new Object[]{this});
        }
        return pageIndex;
    }

    public void setPageIndex(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{this, index});
            return;
        }
        this.pageIndex = index;
    }

    public void setColumnIndex(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{this, index});
            return;
        }
        this.columnIndex = index;
    }

    /**
     * Resolves info's cropped-image signature through dataTree. It is null when no entry is found.
     */
    @Override
    @Nullable
    public ImageCache.CropInfo getEnhancedImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (ImageCache.CropInfo) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        RequestSignature ref = info.getCroppedImage();
        return dataTree.findCropInfo(ref);
    }

    /**
     * Resolves info's right-page signature.
     */
    @Override
    @Nullable
    public ImageCache.CropInfo getAnswerImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (ImageCache.CropInfo) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        RequestSignature ref = info.getRightPage();
        return dataTree.findCropInfo(ref);
    }

    /**
     * Resolves info's erase-image signature.
     */
    @Override
    @Nullable
    public ImageCache.CropInfo getDrawnImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (ImageCache.CropInfo) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        RequestSignature ref = info.getEraseImage();
        return dataTree.findCropInfo(ref);
    }

    /**
     * A null map or an empty tag gives null. Otherwise the mapped file tag is returned, which may
     * also be null.
     */
    @Override
    public String resolvePath(String exportFileTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "96")) {
            return (String) surgeon.surgeon$dispatch("96", new Object[]{this, exportFileTag});
        }
        if (this.exportParams != null && !TextUtils.isEmpty(exportFileTag)) {
            return this.exportParams.get(exportFileTag);
        }
        return null;
    }

    /**
     * An empty export tag is ignored, and an empty file tag removes the mapping. For example,
     * setParam("pdf", "a") makes resolvePath("pdf") return "a", and setParam("pdf", "") removes it
     * again.
     */
    @Override
    public void setParam(String exportTag, String exportFileTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "95")) {
            surgeon.surgeon$dispatch("95", new Object[]{this, exportTag, exportFileTag});
            return;
        }
        if (TextUtils.isEmpty(exportTag)) {
            return;
        }
        if (this.exportParams == null) {
            this.exportParams = new HashMap<>();
        }
        if (TextUtils.isEmpty(exportFileTag)) {
            this.exportParams.remove(exportTag);
        } else {
            this.exportParams.put(exportTag, exportFileTag);
        }
    }

    @Override
    public PaperClassify getClassify() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (PaperClassify) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return classify;
    }

    /**
     * Mirror of releaseChildPage, walking up the parent chain, marking each parent dirty and
     * releasing it.
     */
    @Override
    public void releaseParentPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "92")) {
            surgeon.surgeon$dispatch("92", new Object[]{this});
            return;
        }
        PaperResultPage parent = parentPage;
        if (parent == null || parent.isReleased()) {
            return;
        }
        parentPage.setDirty(true);
        parentPage.release();
        parentPage.releaseParentPage();
        parentPage = null;
    }

    @Override
    public PaperResultPage getParentPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "89")) {
            return (PaperResultPage) surgeon.surgeon$dispatch("89", new Object[]{this});
        }
        return parentPage;
    }

    /**
     * Follows parent links recursively. A page with no parent is its own root.
     */
    @Override
    public PaperResultPage getRootPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "91")) {
            return (PaperResultPage) surgeon.surgeon$dispatch("91", new Object[]{this});
        }
        PaperResultPage parent = parentPage;
        if (parent == null) {
            return this;
        }
        return parent.getRootPage();
    }

    @Override
    public PaperResultPage getChildPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "90")) {
            return (PaperResultPage) surgeon.surgeon$dispatch("90", new Object[]{this});
        }
        return childPage;
    }

    @Override
    public void setChildPage(PaperResultPage child) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "88")) {
            surgeon.surgeon$dispatch("88", new Object[]{this, child});
            return;
        }
        this.childPage = child;
    }

    public void setPageTag(String pageTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, pageTag});
            return;
        }
        this.pageTag = pageTag;
    }

    public void setClassify(PaperClassify classify) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, classify});
            return;
        }
        this.classify = classify;
    }

    public void setPaperImageType(@PaperImageType int paperImageType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, paperImageType});
            return;
        }
        this.paperImageType = paperImageType;
    }

    /**
     * Binds the name on the file node. setSecondaryName binds the label on the same node.
     */
    public void setPrimaryName(String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this, name});
            return;
        }
        dataTree.bindName(fileNode, name);
    }

    public void setSecondaryName(@Nullable String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this, name});
            return;
        }
        dataTree.bindLabel(fileNode, name);
    }

    /**
     * Binds the name on the thumbnail node. setCaption binds the label on it.
     */
    public void setLabel(@Nullable String thumbnailLabel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{this, thumbnailLabel});
            return;
        }
        dataTree.bindName(thumbNode, thumbnailLabel);
    }

    public void setCaption(@Nullable String thumbnailIntroduce) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{this, thumbnailIntroduce});
            return;
        }
        dataTree.bindLabel(thumbNode, thumbnailIntroduce);
    }

    /**
     * Resolves info's enhanced-image signature.
     */
    @Override
    @Nullable
    public ImageCache.CropInfo getFilteredResult() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (ImageCache.CropInfo) surgeon.surgeon$dispatch("25", new Object[]{this});
        }
        RequestSignature ref = info.getEnhancedImage();
        return dataTree.findCropInfo(ref);
    }

    /**
     * Resolves info's thumbnail signature. release() uses it to spare the original image's crops.
     */
    @Override
    public ImageCache.CropInfo getOriginalImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (ImageCache.CropInfo) surgeon.surgeon$dispatch("30", new Object[]{this});
        }
        RequestSignature ref = getInfo().getThumbnail();
        return dataTree.findCropInfo(ref);
    }

    /**
     * Returns a new map, so callers can change it without touching the page, though the entries
     * themselves are shared.
     */
    @Override
    @NonNull
    public HashMap<OriginImageType, OriginImageInfo> getOriginImages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "121")) {
            return (HashMap) surgeon.surgeon$dispatch("121", new Object[]{this});
        }
        return new HashMap<>(originImages);
    }

    /**
     * Never null under normal use, because the constructor adds DEFAULT and removeOriginImage
     * refuses to remove it.
     */
    @NonNull
    public OriginImageInfo getDefaultOriginImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "125")) {
            return (OriginImageInfo) surgeon.surgeon$dispatch("125", new Object[]{this});
        }
        return originImages.get(OriginImageType.DEFAULT);
    }

    /**
     * Resolves info's display-image signature.
     */
    @Override
    @Nullable
    public ImageCache.CropInfo getCropImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (ImageCache.CropInfo) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        RequestSignature ref = info.getDisplayImage();
        return dataTree.findCropInfo(ref);
    }

    @Override
    public CAPTURE_MODE getCaptureMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            return (CAPTURE_MODE) surgeon.surgeon$dispatch("53", new Object[]{this});
        }
        return this.captureMode;
    }

    /**
     * Records the mode's name as the cpt_cpt_m metric, or "no" for null.
     */
    public void setCaptureMode(CAPTURE_MODE captureMode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            surgeon.surgeon$dispatch("52", new Object[]{this, captureMode});
            return;
        }
        this.captureMode = captureMode;
        putMetric("cpt_cpt_m", captureMode != null ? captureMode.getName() : "no");
    }

    /**
     * Records the time as the pre_cost_tm metric only. No field stores it.
     */
    public void setPreCostTime(long time) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, time});
            return;
        }
        this.putMetric("pre_cost_tm", String.valueOf(time));
    }

    /**
     * The DEFAULT type is asserted against, so the default origin image always stays.
     */
    public void removeOriginImage(OriginImageType type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "120")) {
            surgeon.surgeon$dispatch("120", new Object[]{this, type});
            return;
        }
        Assertions.check(type != OriginImageType.DEFAULT);
        synchronized (lock) {
            originImages.remove(type);
        }
    }

    public void setTimestamp(long timestamp) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "61")) {
            surgeon.surgeon$dispatch("61", new Object[]{this, timestamp});
            return;
        }
        this.timestamp = timestamp;
    }

    public void setFlagged(boolean flagged) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon.surgeon$dispatch("49", new Object[]{this, flagged});
            return;
        }
        this.flagged = flagged;
    }

    public boolean isFlagged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            return (Boolean) surgeon.surgeon$dispatch("50", new Object[]{this});
        }
        return this.flagged;
    }

    @Override
    @Nullable
    public String getPageTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "124")) {
            return (String) surgeon.surgeon$dispatch("124", new Object[]{this});
        }
        return pageTag;
    }

    @Override
    @NonNull
    public MutableEditResultPage getInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            return (MutableEditResultPage) surgeon.surgeon$dispatch("46", new Object[]{this});
        }
        return this.info;
    }

    /**
     * Returns the same instance as getInfo.
     */
    public MutableEditResultPage getCurrentInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            return (MutableEditResultPage) surgeon.surgeon$dispatch("48", new Object[]{this});
        }
        return this.info;
    }

    /**
     * Clears the result cache that getSelectedIndex and getCacheCount read from.
     */
    public void resetCache() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "100")) {
            surgeon.surgeon$dispatch("100", new Object[]{this});
            return;
        }
        this.dataCache.clear();
    }

    public void setStorePath(String storePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, storePath});
            return;
        }
        this.storePath = storePath;
    }

    /**
     * The domain's document loader. getImageCacheRef takes its cache from dataTree instead.
     */
    @Override
    @NonNull
    public ImageCache getImageCache() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "67")) {
            return (ImageCache) surgeon.surgeon$dispatch("67", new Object[]{this});
        }
        return this.domainModel.getDocumentLoader();
    }

    @NonNull
    public PageDependencies getDomainModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (PageDependencies) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        return this.domainModel;
    }

    @NonNull
    public PageCache getPageStore() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "68")) {
            return (PageCache) surgeon.surgeon$dispatch("68", new Object[]{this});
        }
        return this.domainModel.getPageStore();
    }

    /**
     * Builds a new ExpectStateAdapter around this page's expectState on every call.
     */
    @Override
    @NonNull
    public PaperModel getPaperModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            return (PaperModel) surgeon.surgeon$dispatch("47", new Object[]{this});
        }
        return new ExpectStateAdapter(this.expectState);
    }

    @Override
    @NonNull
    public String getId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this.pageId;
    }

    /**
     * The cast is unchecked, and a type that was never added gives null.
     */
    @Override
    public <T extends EditResultSession> T getFeature(Class<T> modelType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "94")) {
            return (T) surgeon.surgeon$dispatch("94", new Object[]{this, modelType});
        }
        return (T) this.components.get(modelType);
    }

    /**
     * Drops the snapshot that applyTaskParam could otherwise restore.
     */
    public void clearPendingState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "134")) {
            surgeon.surgeon$dispatch("134", new Object[]{this});
            return;
        }
        synchronized (getLock()) {
            setPendingState(null);
        }
    }

    /**
     * Copies both the expect state and the result data, so later edits do not change the snapshot.
     */
    public void snapshotNode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "133")) {
            surgeon.surgeon$dispatch("133", new Object[]{this});
            return;
        }

        synchronized (getLock()) {
            PendingRequest request = new PendingRequest(getExpectState().copy(), (MutableEditResultPage) getInfo().copy());
            setPendingState(request);
        }
    }

    private void setPendingState(@Nullable PendingRequest state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "132")) {
            surgeon.surgeon$dispatch("132", new Object[]{this, state});
            return;
        }
        pendingState = state;
    }

    @Nullable
    public PendingRequest getPendingState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "131")) {
            return (PendingRequest) surgeon.surgeon$dispatch("131", new Object[]{this});
        }
        return pendingState;
    }

    /**
     * Finishes a task. If the param asks to restore and a snapshot exists, the snapshot's page
     * data and expect state are put back, the result is marked DONE whatever success says, and the
     * method returns without onDataChanged. Otherwise the task goes to IDEAL, the result to DONE
     * or FAILED, dataCache is told of a change or a refresh as the param chooses, and listeners
     * get onDataChanged after the lock.
     */
    public void applyTaskParam(@NonNull TaskParam param, boolean success) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "108")) {
            surgeon.surgeon$dispatch("108", new Object[]{this, param, success});
            return;
        }

        synchronized (getLock()) {
            MutableEditResultPage beforeState = getCurrentInfo();
            if (!param.shouldRestorePending() || getPendingState() == null) {
                // beforeState is the current info, so replaceInfo finds the same instance and does
                // not swap.
                replaceInfo(beforeState);
                changeState(TaskProcessState.IDEAL);
                this.info.setState(success ? PageUpdateResult.DONE : PageUpdateResult.FAILED);
                if (param.shouldNotifyChange()) {
                    dataCache.notifyChange(info, info.getExpectState());
                } else if (param.shouldNotifyRefresh()) {
                    dataCache.notifyRefresh(info, info.getExpectState());
                }
            } else {
                PendingRequest pendingRequest = getPendingState();
                beforeState.replacePage(pendingRequest.getPageInfo());
                getExpectState().copyFrom(pendingRequest.getExpectState());
                replaceInfo(beforeState);
                changeState(TaskProcessState.IDEAL);
                this.info.setState(PageUpdateResult.DONE);
                return;
            }
        }
        taskHub.onDataChanged(this.info.getState());
    }

    public void setSourceTag(String sourceTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, sourceTag});
            return;
        }
        this.sourceTag = sourceTag;
    }

    /**
     * Builds a new page with the same id and dependencies, then copies fields under this page's
     * lock. The new page gets its own listener registry and cache, but it shares this page's
     * feature sessions, because the put replaces the copy's own topic-selection entry. It also
     * shares the origin image entries and the split group. Parent and child links, the pending
     * snapshot and syncMode are not copied.
     */
    public PaperPageModelInternal copy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "130")) {
            return (PaperPageModelInternal) surgeon.surgeon$dispatch("130", new Object[]{this});
        }
        PaperPageModelInternal paperCutoutPage = new PaperPageModelInternal(pageId, domainModel);
        synchronized (getLock()) {
            if (info != null) {
                // Both the data and its backup are copied from the current info, not from this
                // page's backup.
                paperCutoutPage.info = (MutableEditResultPage) info.copy();
                paperCutoutPage.infoBackup = (MutableEditResultPage) info.copy();
            }
            if (expectState != null) {
                paperCutoutPage.expectState.copyFrom(expectState);
            }
            paperCutoutPage.classify = this.classify;
            paperCutoutPage.storePath = this.storePath;
            paperCutoutPage.cropPoints = cropPoints != null ? cropPoints.clone() : null;
            paperCutoutPage.paperImageType = this.paperImageType;
            paperCutoutPage.order = this.order;
            paperCutoutPage.pageIndex = this.pageIndex;
            paperCutoutPage.fileName = this.fileName;
            paperCutoutPage.rowIndex = this.rowIndex;
            paperCutoutPage.columnIndex = this.columnIndex;
            paperCutoutPage.pageTag = this.pageTag;
            paperCutoutPage.sourceTag = this.sourceTag;
            paperCutoutPage.extras.putAll(extras);
            paperCutoutPage.captureMode = this.captureMode;
            paperCutoutPage.timestamp = this.timestamp;
            paperCutoutPage.processState = this.processState;
            paperCutoutPage.flagged = this.flagged;
            paperCutoutPage.released = this.released;
            paperCutoutPage.sessionState = this.sessionState;
            for (Map.Entry<OriginImageType, OriginImageInfo> entry : originImages.entrySet()) {
                paperCutoutPage.originImages.put(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<Class<? extends EditResultSession>, EditResultSession> item : components.entrySet()) {
                EditResultSession session = item.getValue();
                if (session != null) {
                    paperCutoutPage.components.put(item.getKey(), session);
                }
            }
            paperCutoutPage.splitGroup = splitGroup;
        }
        return paperCutoutPage;
    }
    /**
     * Never set anywhere in the tree: a page carries no error message of its own, so this stays
     * null.
     */
    @Nullable
    private String errorMessage;

    @Override
    public String getPageId() {
        return pageId;
    }

    /**
     * The title recorded on the page's file node (setSecondaryName), or null.
     */
    @Override
    public String getPageName() {
        ImageCache.CropInfo node = dataTree.findCropInfo(fileNode);
        return node != null ? node.getName() : null;
    }

    /**
     * Pages are created under the id of the task that produced them, so the task id is the page
     * id.
     */
    @Override
    public String getTaskId() {
        return pageId;
    }

    @Override
    public int getRotateAngle() {
        return info.getRotation();
    }

    /**
     * The page's number in its list, as logs and stats print it.
     */
    @Override
    public int getPageSize() {
        return getPageIndex();
    }

    @Override
    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    @Nullable
    public ImageCache.CropInfo getCropResult() {
        return dataTree.findCropInfo(info.getTrimmedImage());
    }

    @Override
    @Nullable
    public ImageCache.CropInfo getResultImage() {
        return dataTree.findCropInfo(info.getPreviewImage());
    }

    @Override
    @NonNull
    public PageCache getSceneManager() {
        return getPageStore();
    }

    /**
     * Width of the page's original image file, 0 when it cannot be read.
     */
    @Override
    public int getWidth() {
        android.graphics.BitmapFactory.Options options = readOriginalBounds();
        return options != null ? options.outWidth : 0;
    }

    /**
     * Height of the page's original image file, 0 when it cannot be read.
     */
    @Override
    public int getHeight() {
        android.graphics.BitmapFactory.Options options = readOriginalBounds();
        return options != null ? options.outHeight : 0;
    }

    /**
     * Decodes only the file header (inJustDecodeBounds), so no pixels are loaded. A missing path
     * or an unreadable file gives null, because decoding then leaves the sizes non-positive.
     * getWidth and getHeight each read the file separately.
     */
    @Nullable
    private android.graphics.BitmapFactory.Options readOriginalBounds() {
        ImageCache.CropInfo origin = getOriginalImage();
        String path = origin != null ? origin.getPath() : null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0 ? options : null;
    }

    /**
     * The page this one was made from (a split source) is its parent page.
     */
    @Override
    public void setSourcePage(PaperResultPage paperResultPage) {
        setParentPage(paperResultPage);
    }

    /**
     * The page as it was when snapshotNode last stored it, or null when no snapshot is pending.
     */
    @Override
    @Nullable
    public PaperResultPage getSnapshot() {
        // copy() takes the lock itself, so the snapshot is read in one block and applied to the
        // copy in a second block. The result is a separate page with this page's id.
        PendingRequest pending;
        synchronized (getLock()) {
            pending = getPendingState();
        }
        if (pending == null) {
            return null;
        }
        PaperPageModelInternal snapshot = copy();
        synchronized (getLock()) {
            snapshot.info = (MutableEditResultPage) pending.getPageInfo().copy();
            snapshot.infoBackup = (MutableEditResultPage) pending.getPageInfo().copy();
            snapshot.expectState.copyFrom(pending.getExpectState());
        }
        return snapshot;
    }

    /**
     * Drops the pending snapshot, which a released page no longer restores.
     */
    @Override
    public void clearState() {
        clearPendingState();
    }

    /**
     * Drops the page's cached data (decoded images and results).
     */
    @Override
    public void clearBitmaps() {
        resetCache();
    }
}
