/*
 * Turns the expected edit state of one paper page into a processing request and the task that runs
 * it. createTask packs the registered observers and the page proxy into a main task and keeps it
 * as the current task. createRequest then works under the page model's lock. It takes up any
 * pending request or crop result, compares the new expected state with the last applied one to
 * pick a request type, resets the page fields and images that type makes stale, and corrects the
 * filter and rotation. finishMainTask releases the proxy and drops the task, and resetProcessing
 * cancels scheduled work for the page and its linked pages.
 */
package pagerequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.result.OriginImageInfo;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.CyleRioObserverHelper;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.MutableEditResultPage;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.result.domain.model.PendingPage;
import com.alrivik.feature.study.edit.result.domain.model.PendingRequest;
import com.alrivik.feature.study.edit.result.domain.service.main.RequestType;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

import app.edit.config.ImageCache;
import app.edit.config.ImageSource;

import study.edit.paper.PaperTaskDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import paper.page.PaperPageProxy;
import paper.page.PaperRequest;
import paper.page.RequestCreator;

import app.paper.edit.PaperEditor;
import app.paper.edit.PaperNodeTaskAdapter;
import app.paper.edit.PaperNodeTaskApi;
import app.paper.edit.PaperTaskMarker;
import app.paper.edit.PaperTaskScheduler;

import logging.Logger2;

import sync.SyncMode;

public class PaperPageRequestManager implements RequestCreator, PaperTaskDelegate.Options, PaperTaskDelegate.Callback {
    /**
     * Every method first asks InstrumentAPI whether this hook supports the method's key. If it
     * does, the call goes to surgeon$dispatch with this and the arguments, and the body below is
     * skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set by createTask and cleared by finishMainTask. createRequest reads its task parameters, so
     * a task must exist before a request is built.
     */
    private PaperNodeTaskAdapter currentTask;
    /**
     * Listeners gathered by addObservers. They are packed into each task when createTask runs, so
     * listeners added later only reach later tasks.
     */
    private final List<PaperProcessListener> observers = new ArrayList<>();
    private final PaperTaskMarker nodeExecutor;
    private final PaperPageModelInternal pageModel;
    private final EditResultConfig requestParams;
    private final PaperPageProxy processChain;
    /**
     * Only the first task built gets the "prepare" tag. Every later one, retries included, gets
     * "apply".
     */
    private boolean firstTask = true;

    public PaperPageRequestManager(@NonNull PaperPageModelInternal pageModel, @NonNull EditResultConfig requestParams, @NonNull PaperTaskMarker nodeExecutor) {
        this.pageModel = pageModel;
        this.requestParams = requestParams;
        this.nodeExecutor = nodeExecutor;
        // The proxy gets this manager, so the processing chain can call back into createRequest
        // and the task callbacks.
        this.processChain = new PaperPageProxy(pageModel, this);
        processChain.setCallback(requestParams.getScanRef());
    }

    /**
     * Returns the given config unchanged when its type is still registered in the filter session.
     * Otherwise it returns a new config for the session's current type, so the caller can detect a
     * correction by reference comparison.
     */
    private FilterConfig resolveFilterType(@Nullable FilterConfig filterConfig) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (FilterConfig) surgeon.surgeon$dispatch("7", new Object[]{this, filterConfig});
        }
        final EditResultConfig requestParams = this.requestParams;
        final FilterSession filterSession = requestParams.getContext();
        // With no config yet, the batch flag comes from whether the request has more pages.
        if (filterConfig == null) {
            //创建新的FilterConfig
            filterConfig = new FilterConfig(requestParams.hasMore(), requestParams.getContext().getCurrentType());
        } else if (filterConfig.isDisabled()) {
            //目前的FilterConfig为批量的
            if (filterSession.getFilter(filterConfig.getBaseType()) == null) {
                final int type = filterSession.getCurrentType();
                filterConfig = new FilterConfig(true, type);
            }
        } else {
            //目前的FilterConfig为单个的
            if (filterSession.getFilter(filterConfig.getType()) == null) {
                final int type = filterSession.getCurrentType();
                filterConfig = new FilterConfig(type);
            }
        }
        return filterConfig;
    }

    /**
     * The checks run from the broadest change to the narrowest, and the first match wins. If both
     * the filter and the regions changed, the result is REMOTE, not LOCAL_BLEND. A missing last
     * state always means ORIGIN.
     */
    private RequestType determineRequestType(ExpectPageState expectState, ExpectPageState lastState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (RequestType) surgeon.surgeon$dispatch("10", new Object[]{this, expectState, lastState});
        }
        if (lastState == null || lastState.isOriginChanged(expectState)) {
            return RequestType.ORIGIN;
        }
        if (lastState.isPerspectiveChanged(expectState) || lastState.isLayoutChanged(expectState)) {
            return RequestType.CROP;
        }
        if (lastState.isFilterChanged(expectState) || lastState.isShapesChanged(expectState)) {
            return RequestType.REMOTE;
        }
        if (lastState.isPageMetaChanged(expectState)) {
            return RequestType.STATIC_REPLACE;
        }
        if (lastState.isRegionsChanged(expectState)) {
            return RequestType.LOCAL_BLEND;
        }
        // NONE has no case in applyRequestType. It falls into the default branch there, so an
        // unchanged state makes createRequest throw.
        return RequestType.NONE;
    }

    /**
     * Walks up the parent chain recursively and cancels each ancestor until a page has no parent.
     * nodeExecutor must be a PaperTaskScheduler, or the cast fails.
     */
    private void cancelPreviousNodes(PaperResultPage node) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, node});
            return;
        }
        final PaperResultPage prev = node.getParentPage();
        if (prev != null) {
            ((PaperTaskScheduler) nodeExecutor).cancelTask(prev);
            cancelPreviousNodes(prev);
        }
    }

    /**
     * Mirrors cancelPreviousNodes but follows child pages downward.
     */
    private void cancelNextNodes(PaperResultPage node) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, node});
            return;
        }
        PaperResultPage next = node.getChildPage();
        if (next != null) {
            ((PaperTaskScheduler) nodeExecutor).cancelTask(next);
            cancelNextNodes(next);
        }
    }

    /**
     * Copies only the parts that differ from the last applied state, or all of them when there is
     * none. It then drops the page meta and every cached image so they are rebuilt. The direct
     * path always returns true.
     */
    private boolean applyStateToPage(ExpectPageState expectState, ExpectPageState pageState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (Boolean) surgeon.surgeon$dispatch("16", new Object[]{this, expectState, pageState});
        }
        final MutableEditResultPage editResultPage = pageModel.getInfo();
        if (pageState == null || pageState.isPerspectiveChanged(expectState)) {
            FilterModel perspectiveState = expectState.getPerspective();
            editResultPage.setPerspective(perspectiveState);
            if (perspectiveState != null) {
                // The split index is updated only when the perspective's split code maps to a
                // known index. Otherwise the old index is kept.
                SplitIndex splitIndex = SplitIndex.fromCode(perspectiveState.getSplitCode());
                if (splitIndex != null) {
                    editResultPage.setSplitIndex(splitIndex);
                }
            }
        }
        if (pageState == null || pageState.isFilterChanged(expectState)) {
            editResultPage.setFilter(expectState.getFilter());
        }
        if (pageState == null || pageState.isShapesChanged(expectState)) {
            editResultPage.setShapes(expectState.getShapes());
        }
        if (pageState == null || pageState.isLayoutChanged(expectState)) {
            editResultPage.setLayout(expectState.getLayout());
        }
        editResultPage.setPageMeta(null);
        if (pageState == null || pageState.isRegionsChanged(expectState)) {
            editResultPage.setRegions(expectState.getRegions());
        }
        editResultPage.setThumbnail(null);

        editResultPage.setCroppedImage(null);
        editResultPage.setEnhancedImage(null);
        editResultPage.setTrimmedImage(null);
        editResultPage.setOriginalImage(null);
        return true;
    }

    /**
     * 配置缓存的原图信息
     *
     * @param requestType：请求类型
     * @param expectPageState：用于本次请求的预期状态数据
     * @param pageState：上次请求的预期状态数据
     * @return：是否成功配置了请求原图
     */
    private boolean applyRequestType(RequestType requestType, ExpectPageState expectPageState, ExpectPageState pageState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Boolean) surgeon.surgeon$dispatch("9", new Object[]{this, requestType, expectPageState, pageState});
        }
        PaperPageModelInternal pageModel = this.pageModel;
        // Each case clears a narrower set of derived data. ORIGIN and CROP drop the thumbnail and
        // all images, REMOTE drops the cropped, enhanced and trimmed images, STATIC_REPLACE drops
        // the enhanced and trimmed ones, and LOCAL_BLEND drops only the trimmed image.
        boolean isSetSuccess = true;
        switch (requestType) {
            // Reached for NONE or any type without a case, which marks the setup as failed.
            default:
                Logger2.error("invalid request type " + requestType);
                isSetSuccess = false;
                break;
            case ORIGIN: {
                ISurgeon originSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(originSurgeon, "11")) {
                    isSetSuccess = (Boolean) originSurgeon.surgeon$dispatch("11", new Object[]{this, expectPageState, pageState});
                    break;
                }
                OriginImageType currentChoice;
                if (pageState == null || pageState.isOriginChanged(expectPageState)) {
                    //上次请求状态为空值，或上次请求和当前请求的原图类型发生改变
                    //设置为当前原图
                    currentChoice = expectPageState.getOriginImage() != null ? expectPageState.getOriginImage().getType() : OriginImageType.DEFAULT;
                } else {
                    // With an unchanged origin, the choice stays null and falls through to the
                    // failing branch below. Since determineRequestType picks ORIGIN only when the
                    // origin changed or there was no last state, this normally does not happen.
                    currentChoice = null;
                }
                if (currentChoice == OriginImageType.A3_HD) {
                    ISurgeon hdSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(hdSurgeon, "12")) {
                        isSetSuccess = (Boolean) hdSurgeon.surgeon$dispatch("12", new Object[]{this, expectPageState, pageState});
                        break;
                    }
                    MutableEditResultPage editResultPage = pageModel.getInfo();
                    // The HD origin must have been registered in the page's origin images, or
                    // setup fails.
                    OriginImageInfo sourceInfo = pageModel.getOriginImages().get(OriginImageType.A3_HD);
                    if (sourceInfo == null) {
                        isSetSuccess = false;
                        break;
                    }
                    editResultPage.updateCropInfo(new ImageSource(sourceInfo.getType()), sourceInfo.getDetail());
                    ImageCache.CropInfo cropInfo = pageModel.getImageCache().getCropInfo(sourceInfo.getDetail());
                    if (cropInfo != null) {
                        // The cache is updated from the original image before it is cleared at the
                        // end of this branch. Here both the origin and edit URLs of the cached
                        // crop are kept.
                        pageModel.getImageCache().update(editResultPage.getOriginalImage(), cropInfo.getOriginUrl(), cropInfo.getEditUrl());
                    }
                    // Auto-crop leaves the corners unset for detection. Otherwise the page starts
                    // with corners over the whole image, and the same corners are stored in the
                    // perspective and in the page edit state.
                    if (requestParams.isAutoCrop()) {
                        editResultPage.setPerspective(new FilterModel(null, 1));
                        editResultPage.setPageData(null);
                    } else {
                        editResultPage.setPerspective(new FilterModel(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f}, 0));//设置为默认为全屏
                        final PageEditState editState = new PageEditState();
                        editState.setCorners(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f});
                        editResultPage.setPageData(editState);
                    }

                    editResultPage.setAnnotations(null);
                    pageModel.getInfo().setPageMeta(null);
                    editResultPage.setRegions(null);
                    pageModel.getInfo().setThumbnail(null);
                    pageModel.getInfo().setCroppedImage(null);
                    pageModel.getInfo().setEnhancedImage(null);
                    pageModel.getInfo().setTrimmedImage(null);
                    pageModel.getInfo().setOriginalImage(null);
                } else {
                    // Origin types other than A3_HD and DEFAULT land in the failing else branch.
                    if (currentChoice == OriginImageType.DEFAULT) {
                        ISurgeon defaultSurgeon = $surgeonFlag;
                        if (InstrumentAPI.support(defaultSurgeon, "13")) {
                            isSetSuccess = (Boolean) defaultSurgeon.surgeon$dispatch("13", new Object[]{this, expectPageState, pageState});
                            break;
                        }
                        MutableEditResultPage editResultPage = pageModel.getInfo();
                        OriginImageInfo sourceInfo = pageModel.getDefaultOriginImage();
                        editResultPage.updateCropInfo(new ImageSource(sourceInfo.getType()), sourceInfo.getDetail());
                        ImageCache.CropInfo cropInfo = pageModel.getImageCache().getCropInfo(sourceInfo.getDetail());
                        if (cropInfo != null) {
                            // Unlike the HD path, only the origin URL is kept and the edit URL is
                            // passed as null.
                            pageModel.getImageCache().update(editResultPage.getOriginalImage(), cropInfo.getOriginUrl(), null);
                        }

                        editResultPage.setAnnotations(null);
                        editResultPage.setPageData(null);
                        // After the origin is switched, the remaining state is applied like a CROP
                        // request, and its result decides success.
                        isSetSuccess = applyStateToPage(expectPageState, pageState);
                    } else {
                        //原图类型未变化或不支持，无法配置原图
                        isSetSuccess = false;
                    }
                }
                break;
            }
            case CROP:
                // A crop change keeps the origin but rebuilds everything derived from it.
                isSetSuccess = applyStateToPage(expectPageState, pageState);
                break;
            // A remote change keeps the cropped geometry and the thumbnail, but refreshes filter,
            // shapes, layout and regions.
            case REMOTE: {
                ISurgeon remoteSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(remoteSurgeon, "17")) {
                    isSetSuccess = (Boolean) remoteSurgeon.surgeon$dispatch("17", new Object[]{this, expectPageState, pageState});
                    break;
                }
                final MutableEditResultPage editResultPage = pageModel.getInfo();
                if (pageState == null || pageState.isFilterChanged(expectPageState)) {
                    //更换过滤器
                    editResultPage.setFilter(expectPageState.getFilter());
                }
                if (pageState == null || pageState.isShapesChanged(expectPageState)) {
                    editResultPage.setShapes(expectPageState.getShapes());
                }
                if (pageState == null || pageState.isLayoutChanged(expectPageState)) {
                    //更换了旋转
                    editResultPage.setLayout(expectPageState.getLayout());
                }
                pageModel.getInfo().setPageMeta(null);
                if (pageState == null || pageState.isRegionsChanged(expectPageState)) {
                    editResultPage.setRegions(expectPageState.getRegions());
                }
                pageModel.getInfo().setCroppedImage(null);
                pageModel.getInfo().setEnhancedImage(null);
                pageModel.getInfo().setTrimmedImage(null);
                break;
            }
            case STATIC_REPLACE: {
                ISurgeon replaceSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(replaceSurgeon, "14")) {
                    isSetSuccess = (Boolean) replaceSurgeon.surgeon$dispatch("14", new Object[]{this, expectPageState, pageState});
                    break;
                }
                if (pageState == null || pageState.isPageMetaChanged(expectPageState)) {
                    pageModel.getInfo().setPageMeta(expectPageState.getPageMeta());
                }
                pageModel.getInfo().setEnhancedImage(null);
                pageModel.getInfo().setTrimmedImage(null);
                break;
            }
            case LOCAL_BLEND: {
                ISurgeon blendSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(blendSurgeon, "15")) {
                    isSetSuccess = (Boolean) blendSurgeon.surgeon$dispatch("15", new Object[]{this, expectPageState, pageState});
                    break;
                }
                final MutableEditResultPage editResultPage1 = pageModel.getInfo();
                if (pageState == null || pageState.isRegionsChanged(expectPageState)) {
                    editResultPage1.setRegions(expectPageState.getRegions());
                }
                pageModel.getInfo().setTrimmedImage(null);
                break;
            }
        }
        // The new state is recorded as the last applied state only on success. After a failure,
        // the next request compares against the older state again.
        if (isSetSuccess) {
            ISurgeon stateSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(stateSurgeon, "18")) {
                stateSurgeon.surgeon$dispatch("18", new Object[]{this, expectPageState});
            } else {
                pageModel.getInfo().setExpectState(expectPageState);
            }
        }
        return isSetSuccess;
    }

    @Override
    public void addObservers(@NonNull List<PaperProcessListener> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, list});
            return;
        }
        // Appends without checking for duplicates, so a listener added twice is notified twice.
        observers.addAll(list);
    }

    /**
     * 将PaperPageModelInternal处理成可执行的任务
     */
    @Override
    @NonNull
    public PaperNodeTaskApi createTask() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (PaperNodeTaskApi) surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            //打包处理观察者+过程链数据
            ProcessChain<Void, Void, PaperEditor> set = CyleRioObserverHelper.createInitProcess(observers);
            // The observers' init process runs as the task's process chain, and the proxy set
            // below does the main processing.
            final PaperNodeTask nodeTask = new PaperNodeTask(set);
            nodeTask.setTag(firstTask ? "prepare" : "apply");
            firstTask = false;
            final EditResultConfig requestParams = this.requestParams;
            nodeTask.setCategory(EditFilterHelper.getDocType(requestParams.getBizId()));
            nodeTask.setBizId(requestParams.getBizId());
            nodeTask.setProcessor(processChain);//主处理数据
            PaperNodeTaskAdapter nodeTaskAdapter = new PaperNodeTaskAdapter(nodeTask);
            final TaskParam param = new TaskParam(TaskParam.Type.MAIN);
            nodeTaskAdapter.setTaskParam(param);
            // Kept so createRequest and finishMainTask work on this task's parameters.
            currentTask = nodeTaskAdapter;
            return currentTask;
        }
    }

    /**
     * 创建请求数据
     */
    public PaperRequest createRequest() throws Exception {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (PaperRequest) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        boolean fromPending = false;
        boolean recycleRequest = false;
        PaperRequest request;
        RequestType requestType;
        // All reads and writes of the expected state and page info happen under the page model's
        // lock. clearRequest takes the same lock. If an exception is thrown inside, the lock is
        // still released, but markProcessing is never reached.
        synchronized (pageModel.getLock()) {     //安全访问
            PendingRequest pendingRequest = pageModel.getExpectState().getLogicLayerRef().get();
            // The pending request is cleared as soon as it is read, so it is consumed by exactly
            // one request.
            pageModel.getExpectState().getLogicLayerRef().set(null);

            PendingPage pendingPage = pageModel.getExpectState().takeCropResult();
            SyncMode syncMode = pageModel.getSyncMode();
            // A reset page ignores any pending crop result.
            if (pageModel.isReset()) {
                pendingPage = null;
            }

            // A pending request wins over a pending crop result. It replaces the page info as well
            // as the expected state.
            if (pendingRequest != null) {
                pageModel.getInfo().replacePage(pendingRequest.getPageInfo());
                //记录pendingRequest的当前预期参数
                pageModel.getExpectState().copyFrom(pendingRequest.getExpectState());
                fromPending = true;
            } else if (pendingPage != null) {
                //记录pendingPage的当前预期参数，
                pageModel.getExpectState().copyFrom(pendingPage.getExpectState());
                recycleRequest = true;
            }

            final ExpectPageState expectState = pageModel.getExpectState();
            final ExpectPageState lastState = pageModel.getInfo().getExpectState();

            // This dereferences currentTask, so createTask must have run since the last
            // finishMainTask.
            request = new PaperRequest(requestParams.getContext(), expectState, currentTask.getTaskParam());
            requestType = determineRequestType(expectState, lastState);
            for (OriginImageInfo info : pageModel.getOriginImages().values()) {
                //配置图像信息
                request.addOriginImage(info);
            }
            request.setRequestType(requestType);
            request.setFromPending(fromPending);
            request.setSource(requestParams.getSource());
            request.setSyncEnabled(requestParams.isSyncEnabled());
            // A synchronous request needs both the sync option and SYNC mode on the page.
            request.setSyncRequest(requestParams.isSyncEnabled() && syncMode == SyncMode.SYNC);
            final boolean switchState = requestParams.isSwitchEnabled();
            HashMap<String, String> params = new HashMap<>();
            params.put("switch_enable", switchState ? "1" : "0");
            // Failed setup aborts the request with a message of the prefix plus the request type,
            // for example "set_up_source_error:NONE".
            if (!applyRequestType(requestType, expectState, lastState)) {
                CyleRioLog.error("MainProcess", String.format(Locale.CHINA, "[%s] setup source error in %s type ", pageModel.getId(), requestType));
                String SETUP_SOURCE_ERROR = "set_up_source_error:";
                throw new Exception(SETUP_SOURCE_ERROR + requestType);
            }
            FilterConfig oldFilter = pageModel.getInfo().getFilter();
            FilterConfig realFilter = resolveFilterType(oldFilter);
            RotationInfo oldRotation = pageModel.getInfo().getLayout();
            // Both start as the same reference. newRotation changes only when the hook returns
            // another one or the layout is missing, and then gets the default rotation.
            RotationInfo newRotation = pageModel.getInfo().getLayout();
            ISurgeon rotationSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(rotationSurgeon, "8")) {
                newRotation = (RotationInfo) rotationSurgeon.surgeon$dispatch("8", new Object[]{this, newRotation});
            } else if (newRotation == null) {
                newRotation = new RotationInfo(false, requestParams.getDefaultRotation());
            }
            // Reference comparison works because resolveFilterType returns the same instance when
            // the filter is still valid.
            if (realFilter != oldFilter) {
                pageModel.getInfo().setFilter(realFilter);
                CyleRioLog.info("MainProcess", String.format(Locale.CHINA, "[%s]create request: filter type is invalid , correct from %s to %s ", pageModel.getId(), oldFilter, realFilter));
            }
            if (oldRotation != newRotation) {
                pageModel.getInfo().setLayout(newRotation);
                CyleRioLog.info("MainProcess", String.format(Locale.CHINA, "[%s]create request: rotation type is invalid , correct from %s to %s ", pageModel.getId(), oldRotation, newRotation));
            }

            //透视信息变化且需要自动识别时开启识别，否则跟随switch_enable开关
            boolean detectEnabled = lastState != null && !lastState.isPerspectiveChanged(expectState) || expectState.getPerspective() == null || !expectState.getPerspective().isAutoDetect() ? switchState : true;
            // A page that itself needs detection overrides the switch.
            boolean needDetect = pageModel.needsDetect() ? true : detectEnabled;
            request.setFilter(realFilter);
            request.setDetectScene(EditFilterHelper.getDetectType(requestParams.getBizId()));
            request.setDetectEnabled(needDetect);
            request.setAutoCrop(requestParams.isAutoCrop());
            request.setFilterScene(EditFilterHelper.getFilterType(requestParams.getBizId()));
            request.setScene(requestParams.getScene());
            request.setDefaultRotation(requestParams.getDefaultRotation());
            // Stores the request on the page. clearRequest later resets it to null.
            pageModel.getInfo().setAdjustment(request);
            pageModel.getInfo().applyExpectState(expectState);
            pageModel.markProcessing();
        }
        Logger2.check(currentTask != null);
        // A fresh request is needed only when neither a pending request nor a recycled crop result
        // supplied the state. The pending flag marks only the recycled case.
        currentTask.getTaskParam().setNeedRequest(!fromPending && !recycleRequest);
        currentTask.getTaskParam().setPending(recycleRequest);

        CyleRioLog.info("MainProcess", String.format(Locale.CHINA, "[%s]create request: finish with type %s ", pageModel.getId(), requestType));
        return request;
    }

    /**
     * 当该页模型上的主任务完成
     * 置空currentTask
     */
    @Override
    public TaskParam finishMainTask(PaperNodeTaskApi task, boolean needRequest) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (TaskParam) surgeon.surgeon$dispatch("4", new Object[]{this, task, needRequest});
        }
        // Only main tasks are finished here. Other types return null and leave the current task in
        // place.
        if (task.getTaskParam().getType() != TaskParam.Type.MAIN) {
            return null;
        }
        // Releasing the proxy and dropping the task means a new createTask is needed before the
        // next request.
        processChain.release();
        currentTask = null;
        return task.getTaskParam();
    }

    public void notifyTaskResult(PaperNodeTaskApi task) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, task});
        } else {
            ((PaperTaskScheduler) nodeExecutor).submitTask(pageModel, task);
        }

    }

    /**
     * 重试
     */
    public PaperNodeTaskApi retryTask() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (PaperNodeTaskApi) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        // A retry builds a completely new task, tagged "apply" once a first task exists.
        return createTask();
    }

    /**
     * 取消任务
     */
    public void resetProcessing() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this});
        } else {
            final PaperPageModelInternal pageModel = this.pageModel;
            ((PaperTaskScheduler) nodeExecutor).cancelTask(pageModel);
            cancelNextNodes(pageModel);
            cancelPreviousNodes(pageModel);
        }
    }

    /**
     * 清除请求
     */
    public void clearRequest(PaperRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, request});
            return;
        }
        synchronized (pageModel.getLock()) {
            // Done under the same lock as createRequest, so it cannot interleave with building a
            // request.
            pageModel.getInfo().setAdjustment(null);
        }
    }

}
