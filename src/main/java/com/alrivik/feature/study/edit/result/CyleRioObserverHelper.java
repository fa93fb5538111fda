/*
 * Builds the processing chains for a paper-editing page: edge detection, privacy tagging, origin
 * and correct image preparation, server requests, results, HD upload, checks and init. Most
 * factories read the PaperEditor held in the node context's globalData, mainly its request
 * (getResult) and its image cache (getDocumentLoader), and return a ProcessChain that is usually
 * wrapped in a PipelineStep. Several builders look up CropInfo entries by RequestSignature and
 * return a short cached chain instead of the full pipeline when a usable entry exists.
 * createOriginProcess and createCorrectProcess store an upload image type on the request, and
 * createRequestProcess reads that type when it runs afterwards to choose its crop and remote-crop
 * parameters. Two CMS switches are read once and kept in static fields.
 */
package com.alrivik.feature.study.edit.result;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.edit.config.ImageCache;
import app.edit.config.ImageCache.CropInfo;
import app.edit.config.RequestSignature;
import app.paper.edit.PaperEditor;
import app.paper.edit.PaperPageHost;
import app.result2.PaperDetectResult;
import app.result2.EdgeDetectNode;
import app.result2.FourPointDetectNode;
import app.result2.SmartCorrectNode;
import app.scan.model.BitmapHolder;
import app.scan.model.ImageSource;
import flowbase.NoopNode;
import app.cloud.request.ErrorHandlingNode;
import imagelog.ImageEventBuilder;
import paper.page.PaperRequest;
import edit.smartdet.SmartDetNode;
import editflow.RoCompatNode;
import edit.smartdet.CorrectionResultNode;
import edit.smartdet.CorrectionApplyNode;
import edit.smartdet.ResultApplyNode;
import edit.smartdet.ReleaseCheckNode;
import edit.smartdet.ResultHolder;
import editflow.RequestNodes;
import editflow.RequestNodes.CacheRemoteNode;
import editflow.RequestNodes.LegacyDataNode;
import editflow.RequestNodes.RequestParams;
import editflow.RemoteDetectNodes.DetectResultNode;
import editflow.RemoteDetectNodes.RemoteDetectNode;
import editflow.CacheRequestHelper;
import editflow.StartNode;
import editflow.FinishNode;
import editflow.OutputNode;
import editflow.ImageListNode;
import editflow.UseSmartCorrectNode;
import editflow.CacheCovNode;
import editflow.ErrorTimeoutNode;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.edit.task.process.ProcessNodeBuilder;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.SourceNode;
import com.alrivik.feature.study.edit.task.process.ReleaseNode;
import com.alrivik.feature.study.edit.task.process.EmptyInputNode;
import com.alrivik.feature.study.edit.task.process.ScaleNode;
import com.alrivik.feature.study.privacy.PrivacyDataNode;
import com.alrivik.feature.study.privacy.PrivacyTagNode;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import com.alrivik.brivanix.cache.ImageCacheStore.ImageCacheEntry;
import com.uc.sdk.cms.CMSService;
import editlog.Logger2;
import util.StringUtils2;
import device.CpuCoreCounter;
import pagerequest.PaperProcessListener;
import edittrack.EventTracker;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CyleRioObserverHelper {
    /**
     * Declares no annotation elements and serves as a holder for three int constants, -1, 0 and 1,
     * reachable as HD_REPLACE.ROLLBACK, DEFAULT and REPLACE.
     */
    public static @interface HD_REPLACE {
        int ROLLBACK = -1;
        int DEFAULT = 0;
        int REPLACE = 1;
    }

    /**
     * Lazily cached CMS values, where -1 means not read yet. Once set, a value stays for the life
     * of the process, so a later CMS change is not seen here. serverDetectFlag ends as 0 or 1,
     * while closeTwiceDetectFlag holds whatever integer was parsed.
     */
    private static int serverDetectFlag = -1;
    private static int closeTwiceDetectFlag = -1;

    /**
     * Chooses between two detection pipelines, both taking the model name from the request in
     * nodeContext.globalData. With usePointListDetect a single SmartDetNode runs. Otherwise
     * EdgeDetectNode, with points clamped and fast mode set by useCloseTwiceDetect, feeds
     * FourPointDetectNode. Either chain is wrapped in a PipelineStep.
     */
    public static ProcessChain createEdgeDetectProcess(boolean usePointListDetect, final IProcessNode.NodeContext<PaperEditor> nodeContext, BitmapHolder bitmapCache, final IProcessNode.NodeContext context) {
        if (usePointListDetect) {
            ProcessChain chain = ProcessChain.start(new SmartDetNode<PaperEditor>("edgdet")
                    .setModelName(nodeContext.globalData.getResult().getModelName())
                    .setErrorEnable(true)
            );
            return new PipelineStep<>(chain);
        }
        ProcessChain result = ProcessChain.start(new EdgeDetectNode<PaperEditor>()
                .setModelName(nodeContext.globalData.getResult().getModelName())
                .setClampPoints(true)
                .setUseFastMode(useCloseTwiceDetect())
                .setErrorEnable(true)
        ).then(new FourPointDetectNode<>("edge_to_smart"));

        return new PipelineStep<>(result);
    }

    /**
     * CMS switch "enable_close_twice_detect": 1 forces it on, 2 forces it off,
     * anything else decides by the device.
     */
    private static boolean useCloseTwiceDetect() {
        if (closeTwiceDetectFlag == -1) {
            closeTwiceDetectFlag = StringUtils2.parseInt(CMSService.getInstance().getParamConfig("enable_close_twice_detect", "0"), 0);
        }
        int flag = closeTwiceDetectFlag;
        // && binds tighter than ||, so this reads flag == 1 || (flag != 2 && cores >= 4). For
        // example, the default 0 on an 8-core device gives true, 2 gives false on any device, and
        // 1 gives true even on 2 cores.
        return flag == 1 || flag != 2 && CpuCoreCounter.getCount() >= 4;
    }

    /**
     * Takes the image entry as chain input and runs privacy data extraction with the request's
     * privacy config items, then privacy tagging, then RoCompatNode, in that order.
     */
    public static ProcessChain createPrivacyProcess(ImageCacheEntry imageEntry, IProcessNode.NodeContext<PaperEditor> context) {
        PaperEditor paperEditor = context.globalData;
        return new PipelineStep<>(ProcessChain.startWith(imageEntry, PaperEditor.class)
                .then(new PrivacyDataNode<>(paperEditor.getResult().getPrivacyConfig().getItems()))
                .then(new PrivacyTagNode<>("privacy_ct"))
                .then(new RoCompatNode("ro_compat")));
    }

    /**
     * Builds the same chain as createNextRequestStep, because both delegate to
     * createRequestProcess.
     */
    public static ProcessChain createRequestStep(ImageCacheEntry entry, IProcessNode.NodeContext<PaperEditor> nodeContext) {
        return createRequestProcess(entry, nodeContext);
    }

    /**
     * Picks one of three result pipelines. Quick mode is tested first, so it wins even when
     * requests are enabled. The quick and default paths run CorrectStep and CorrectionApplyNode
     * before their filter step. The request path uses RequestCorrectStep and RequestFilterStep
     * with no CorrectionApplyNode. All three start with StartNode and end with the same
     * ResultApplyNode, SourceNode, ReleaseNode, FinishNode and LegacyDataNode tail.
     */
    public static ProcessChain<?, ?, PaperEditor> createResultProcess(Void v, IProcessNode.NodeContext<PaperEditor> context) {
        PaperEditor paperEditor = context.globalData;
        PaperRequest request = paperEditor.getResult();
        ProcessChain<?, ?, PaperEditor> chain;
        if (request.isQuickMode()) {
            chain = new PipelineStep<>(
                    ProcessChain.start(new StartNode<>())
                            .thenChain(new CorrectStep())
                            .then(new CorrectionApplyNode())
                            .thenChain(new QuickFilterStep())
                            .then(new ResultApplyNode())
                            .then(new SourceNode())
                            .then(new ReleaseNode())
                            .then(new FinishNode())
                            .then(new LegacyDataNode())
            );
        } else if (request.isRequestEnable()) {
            chain = new PipelineStep<>(ProcessChain.start(new StartNode<>())
                    .thenChain(new RequestCorrectStep())
                    .thenChain(new RequestFilterStep())
                    .then(new ResultApplyNode())
                    .then(new SourceNode())
                    .then(new ReleaseNode())
                    .then(new FinishNode())
                    .then(new LegacyDataNode())
            );
        } else {
            chain = new PipelineStep<>(ProcessChain.start(new StartNode<>())
                    .thenChain(new CorrectStep())
                    .then(new CorrectionApplyNode())
                    .thenChain(new FilterStep())
                    .then(new ResultApplyNode())
                    .then(new SourceNode())
                    .then(new ReleaseNode())
                    .then(new FinishNode())
                    .then(new LegacyDataNode()));
        }

        return chain;
    }

    public static ProcessChain createOriginProcess(ImageSource source, IProcessNode.NodeContext<PaperEditor> nodeContext) {
        // Marks the request as an origin upload. createRequestProcess compares this value with
        // "origin" to set isOriginUpload, so it must be set before that chain is built.
        nodeContext.globalData.getResult().setUploadImageType("origin");
        RequestSignature signature = nodeContext.globalData.getInfo().getOriginalImage();
        ImageCache imageCache = nodeContext.globalData.getDomainModel().getDocumentLoader();
        CropInfo cropInfo = imageCache.get(signature);
        // Split input means more than one extra path. A null list or a single path takes the
        // non-split branch.
        boolean useSplit = source.getExtraPaths() != null && source.getExtraPaths().size() > 1;
        ProcessChain result;
        // A cached original that is valid or already local skips rescaling and is served through
        // AttachmentComponent. Only this branch assigns result; the other branches return
        // directly.
        if (cropInfo != null && (PaperPage2.isCachedImageValid(cropInfo) || cropInfo.isLocalReady())) {
            result = new PipelineStep<>(ProcessChain.start(new AttachmentComponent("exit_ori_comp", cropInfo)));

        } else {
            // Both rebuild paths cap the image with setMaxSize(1024L * 1024L), which is 1,048,576.
            // The split path uses EmptyInputNode with ScaleNode, the single path uses
            // NamedInputNode with AlgorithmNode, and each ends in OutputNode.
            if (useSplit) {
                return new PipelineStep<>(ProcessChain.start(new EmptyInputNode<ImageSource>())
                        .then(new ScaleNode<ImageSource, BitmapHolder, PaperEditor>()
                                .setMaxSize(1024L * 1024L)
                        ).then(new OutputNode()));
            } else {
                return new PipelineStep<>(ProcessChain.start(new NamedInputNode<ImageSource>())
                        .then(new AlgorithmNode<ImageSource, BitmapHolder, PaperEditor>()
                                .setMaxSize(1024L * 1024L)
                        ).then(new OutputNode()));
            }
        }
        return result;
    }

    public static ProcessChain<?, ?, PaperEditor> createHdUploadProcess(Void aVoid, IProcessNode.NodeContext<PaperEditor> context) {
        PaperEditor paperEditor = context.globalData;
        ImageCache imageCache = paperEditor.getDomainModel().getDocumentLoader();
        RequestSignature signature = paperEditor.getResult().getHdSignature();
        CropInfo cropInfo = imageCache.get(signature);
        if (!paperEditor.isReleased()) {
            // Logs whether a usable HD cache entry exists: true when the entry is present and is
            // either uploaded or has a non-empty URL. For example, an entry not yet uploaded but
            // with a URL logs true, and a null entry logs false. Nothing is logged once the editor
            // is released.
            Logger2.recordHdCache(!(cropInfo == null || (!cropInfo.isUploaded() && TextUtils.isEmpty(cropInfo.getUrl()))));
        }

        // No upload when released, with no entry, when already uploaded, or with a null or empty
        // URL. A NoopNode chain is returned so callers always get a chain.
        if (paperEditor.isReleased() || cropInfo == null || cropInfo.isUploaded() || TextUtils.isEmpty(cropInfo.getUrl())) {
            // This shortcut is returned as a plain chain, not wrapped in a PipelineStep.
            return ProcessChain.start(new NoopNode<>());
        }

        // The cached URL is the chain input. ErrorTimeoutNode runs before UploadHdNode, which
        // receives the cache and signature along with the entry.
        return new PipelineStep<>(ProcessChain.startWith(cropInfo.getUrl(), PaperEditor.class)
                .then(new ErrorTimeoutNode<>())
                .then(new UploadHdNode("up_hd_id", imageCache, signature, paperEditor, cropInfo))
        );
    }

    public static ProcessChain createNextRequestStep(ImageCacheEntry entry, IProcessNode.NodeContext<PaperEditor> nodeContext) {
        // Builds the same chain as createRequestStep.
        return createRequestProcess(entry, nodeContext);
    }

    public static ProcessChain createCheckProcess(Void v, IProcessNode.NodeContext<PaperEditor> context) {
        PaperEditor paperEditor = context.globalData;
        PaperRequest request = paperEditor.getResult();
        // A read-only request whose page state is already completed needs no check, so a NoopNode
        // chain is returned.
        if (request.isReadOnly() && paperEditor.getInfo().getState().isCompleted()) {
            return ProcessChain.start(new NoopNode<>());
        }
        // Otherwise the release check runs first, followed by CheckStep and then CheckFinishStep.
        ProcessChain result = ProcessChain.start(new ReleaseCheckNode("ck"))
                .thenChain(new CheckStep())
                .thenChain(new CheckFinishStep());
        return new PipelineStep<>(result);

    }

    /**
     * First decides the crop and remote-crop parameters from the filter model and records a
     * tracking event. It then either short-circuits to a cached filter result or sends a fresh or
     * cache-assisted request on the request_io thread.
     */
    private static ProcessChain<ImageCacheEntry, ResultHolder, PaperEditor> createRequestProcess(ImageCacheEntry origin, IProcessNode.NodeContext<PaperEditor> context) {
        PaperEditor pageData = context.globalData;
        PaperRequest request = pageData.getResult();
        FilterModel useFilter = request.getEditData().getFilterModel();
        String uploadImageType = request.getUploadImageType();
        // An origin upload needs requests enabled and the upload type "origin", which
        // createOriginProcess sets. createCorrectProcess sets "correct" instead, which makes this
        // false.
        boolean isOriginUpload = pageData.getResult().isRequestEnable() && TextUtils.equals(uploadImageType, "origin");
        boolean useRemoteCrop = false;
        boolean isAutoSourceStart = false;
        boolean isAutoSourceSplit = false;
        float[] crop = null;

        //=====追踪代码
        HashMap<String, String> trackArgs = new HashMap<>();
        trackArgs.put("request_enable", pageData.getResult().isRequestEnable() ? "1" : "0");
        trackArgs.put("uploadImageType", uploadImageType);
        //=====追踪代码
        String splitType = null;
        // do { } while (false) acts as a breakable block: the first matching rule sets the crop
        // values and breaks. useRemoteCrop stays true only when requests are enabled, the user
        // switch is on, the upload is an origin upload, and the filter is either null or in mode 1
        // with no crop points and not auto source. Every other path forces it to false.
        do {
            useRemoteCrop = pageData.getResult().isRequestEnable() && pageData.getResult().isUserSwitchOn();
            //=====追踪代码
            trackArgs.put("user_switch", pageData.getResult().isUserSwitchOn() ? "1" : "0");
            //=====追踪代码
            if (!isOriginUpload) {
                useRemoteCrop = false;
                break;
            }
            // auto source split without crop points: mode 100 splits left, anything else right
            if (useFilter != null && useFilter.getCropPoints() == null && useFilter.isAutoSource()) {
                // Both auto source start and auto split are flagged here, and splitType is passed
                // to setAutoSource below.
                isAutoSourceStart = true;
                isAutoSourceSplit = true;
                splitType = (useFilter.getMode() == 100 ? "left" : "right");
                trackArgs.put("auto_source_start", "1");
                useRemoteCrop = false;
                break;
            }
            //设置固定分割模式，为原图上传
            if (useFilter != null && useFilter.getMode() == 4) {
                // Mode 4 sends whatever crop points the filter holds and flags auto split, but not
                // auto source start.
                crop = useFilter.getCropPoints();
                trackArgs.put("fix_split", "1");
                isAutoSourceSplit = true;
                useRemoteCrop = false;
                break;
            }
            // Inside this block the inner test is true only for a null filter, which breaks with
            // useRemoteCrop unchanged. Mode 1 goes on to the crop-point check.
            if (useFilter == null || useFilter.getMode() == 1) {
                if (useFilter == null || useFilter.getMode() != 1) {
                    if (useFilter != null && useFilter.getCropPoints() == null && useFilter.isFixCrop()) {
                        Logger2.error("invalid crop params:the crop type is fix but crop values is null");
                    }
                    break;
                }
                if (useFilter.getCropPoints() == null) {
                    //是自动识别模式，但是定点值为空，应该直接上传，不需要定点值
                    break;
                }
                //是自动识别模式，有定点值，应该提前裁切好再上传
                trackArgs.put("invalid_auto", "1");
                crop = useFilter.getCropPoints();
                useRemoteCrop = false;
                break;
            }
            // Any other mode sends its crop points to the server and turns remote crop off.
            trackArgs.put("not_auto", "1");
            crop = useFilter.getCropPoints();
            useRemoteCrop = false;
        } while (false);

        //======追踪代码
        trackArgs.put("crop_rect", useFilter != null? useFilter.toString():"null");
        trackArgs.put("remote_crop", useRemoteCrop ? "1" : "0");
        HashMap<String, String> account = new HashMap<>();
        pageData.fillExtras(account);
        trackArgs.put("node_tag", context.extras.tag);
        // The event is sent on every call, before any cache decision, with the account extras from
        // fillExtras and the tag of the node context.
        EventTracker.instance.track(pageData.getId(), "create_request", account, trackArgs);
        //=================
        RotationInfo rotationInfo = pageData.getInfo().getLayout();
        // normalRotate needs rotation enabled and either no layout or a normal one. rotate carries
        // the layout's rotation only when a layout exists and normalRotate is false, and is 0
        // otherwise. So a normal layout with rotation disabled still sends that layout's rotate
        // value.
        boolean normalRotate = (rotationInfo == null || rotationInfo.isNormal()) && request.isRotateEnable();
        int rotate = rotationInfo != null && !normalRotate ? rotationInfo.getRotate() : 0;
        // Crop mode is sent as the filter mode in decimal text, for example "4", or as null with
        // no filter. Split is enabled by either split mode or split checking, and only page index
        // 0 counts as the first page.
        RequestParams params = new RequestParams(request.getScene())
                .setSubScene(request.getSubScene())
                .setSessionId(context.sessionId)
                .setRemoteCrop(useRemoteCrop)
                .setCropMode(useFilter == null ? null : String.valueOf(useFilter.getMode()))
                .setEntry(request.getEntry())
                .setNormalRotate(normalRotate)
                .setRotate(rotate)
                .setFilterType(pageData.getResult().getFilterType())
                .setCropPoints(crop)
                .setSplitEnable(request.isSplitMode() || request.isCheckSplit())
                .setAutoSource(isAutoSourceStart, splitType)
                .setExtraInfo(request.getExtraInfo())
                .setAutoSplit(isAutoSourceSplit)
                .setFirstPage(pageData.getIndex() == 0)
                .setBizInfo(pageData.getResult().getBizInfo());

        // cached results are only used when a correct result exists (and, when splits are checked, a split list too)
        boolean checkSplit;

        // With split checking, a cached result also needs a non-empty page list. Otherwise a
        // cropped image alone is enough.
        if (pageData.getResult().isCheckSplit()) {
            PageEditState pageEditState = pageData.getInfo().getPageData();
            checkSplit = pageEditState != null && !pageEditState.getPages().isEmpty()
                    && pageData.getInfo().getCroppedImage() != null;
        } else {
            checkSplit = (pageData.getInfo().getCroppedImage() != null);
        }


        CropInfo hdInfo = null;
        // The HD entry is looked up only when cached results are allowed. With no stored HD
        // signature, one is derived from the page id.
        if (checkSplit) {
            RequestSignature hdSignature = pageData.getResult().getHdSignature();
            if (hdSignature == null) {
                hdSignature = ImageEventBuilder.originEvent(pageData.getInfo().getPageId(), OriginImageType.A3_HD);
            }
            hdInfo = pageData.getDomainModel().getDocumentLoader().get(hdSignature);
        }


        // The enhanced-image entry is tried first, and an uploaded one returns the cached filter
        // result with no request.
        RequestSignature filterSignature = pageData.getInfo().getEnhancedImage();
        CropInfo filterInfo = pageData.getDomainModel().getDocumentLoader().get(filterSignature);
        if (checkSplit && filterInfo != null && filterInfo.isUploaded()) {
            return createFilterCacheProcess(pageData, filterSignature, filterInfo, hdInfo);
        }
        //filterSignature 可能为空
        if (filterSignature == null) {
            // With no enhanced signature, the raw-image signature is used instead. When the
            // enhanced signature was non-null, the next lookup repeats the same signature.
            filterSignature = ImageEventBuilder.rawEvent(pageData.getInfo());
        }
        CropInfo filterInfoCache = pageData.getDomainModel().getDocumentLoader().get(filterSignature);
        if (checkSplit && filterInfoCache != null && filterInfoCache.isUploaded()) {
            return createFilterCacheProcess(pageData, filterSignature, filterInfoCache, hdInfo);
        }
        // Reaching this point with an uploaded filter entry means checkSplit was false. An
        // uploaded HD or filter entry selects the cache-assisted request from CacheRequestHelper;
        // otherwise RequestNodes.create sends a full request. The result then passes
        // WelleVex2WidgetManager and CacheRemoteNode before the chain switches back to the default
        // thread.
        return new PipelineStep<>(
                ProcessChain.startWith(origin, PaperEditor.class)
                        .switchThread("request_io")
                        .thenMerge((hdInfo != null && hdInfo.isUploaded()) || (filterInfoCache != null && filterInfoCache.isUploaded()) ?
                                CacheRequestHelper.instance.createCacheRequest(params) : RequestNodes.create(params)
                        )
                        .thenMerge(new WelleVex2WidgetManager(pageData))
                        .then(new CacheRemoteNode("cache_remote"))
                        .switchThread("default")

        );
    }

    /**
     * 已有滤镜结果缓存，不用请求，直接返回缓存数据
     */
    private static ProcessChain<ImageCacheEntry, ResultHolder, PaperEditor>
    createFilterCacheProcess(PaperEditor paperEditor, @NonNull RequestSignature filterSignature,
                             @NonNull CropInfo filterInfo, CropInfo hsInfo) {
        // A single node that ignores its input image and builds the ResultHolder from cache. It
        // uses the filter entry's key and URL, plus the HD URL as the secondary value when an HD
        // entry was passed. With split checking it sets check_split in cacheData, then always
        // reports success directly.
        return ProcessChain.start(new IProcessNode<ImageCacheEntry, ResultHolder, PaperEditor>("filter_cache") {
            @Override
            protected void processInner(@NonNull NodeContext<PaperEditor> nodeContext, ImageCacheEntry originImg, @NonNull ResultCallback<ResultHolder, PaperEditor> nodeCallback) {
                ResultHolder holder = new ResultHolder();
                holder.getSourceKey().setValue(filterInfo.getKey());
                holder.getOverlayUrl().setValue(filterInfo.getUrl());
                if (hsInfo != null) {
                    holder.getSecondaryUrl().setValue(hsInfo.getUrl());
                }
                if (nodeContext.globalData.getResult().isCheckSplit()) {
                    nodeContext.cacheData.put("check_split", true);
                }
                nodeCallback.onResult(true, nodeContext, holder);
            }
        });
    }

    public static ProcessChain createCorrectProcess(ImageSource source, final IProcessNode.NodeContext<PaperEditor> nodeContext) {
        // Marks the request as a correct upload, so a later createRequestProcess does not treat it
        // as an origin upload and keeps remote crop off.
        nodeContext.globalData.getResult().setUploadImageType("correct");
        ImageCache imageCache = nodeContext.globalData.getDomainModel().getDocumentLoader();
        PaperEditor paperEditor = nodeContext.globalData;
        RequestSignature signature = paperEditor.getInfo().getCroppedImage();
        CropInfo cropInfo = imageCache.get(signature);
        ProcessChain chain;
        // A cropped image that is local or uploaded skips correction and goes to the
        // BookStatParams cache node in the else branch.
        if (cropInfo == null || !(cropInfo.isLocalReady() || cropInfo.isUploaded())) {
            boolean hasSmartCorrectImg = ImageJsApiHandler.isModelReady(nodeContext.globalData.getResult().getModelName());
            // The local model counts only when both the request's model and the "baizheng" model
            // are ready.
            boolean hasSmartCorrectModel = hasSmartCorrectImg && ImageJsApiHandler.isModelReady("baizheng");

            FilterModel filterModel = nodeContext.globalData.getInfo().getPerspective();
            // Auto cut needs the user switch on and a perspective filter that is absent, in mode
            // 1, or without crop points.
            boolean isAutoCut = nodeContext.globalData.getResult().isUserSwitchOn() && (filterModel == null ||
                    filterModel.getMode() == 1 || filterModel.getCropPoints() == null);
            boolean useServerCorrect = false;
            // Server correction is used only for auto cut without a ready local model, outside
            // quick mode, and when the CMS switch allows it.
            if (isAutoCut && !hasSmartCorrectModel) {
                useServerCorrect = !nodeContext.globalData.getResult().isQuickMode() && enableServerDetect();

            }

            if (useServerCorrect) {
                nodeContext.extras.record("select", "runtime", "server");
                String modelType = nodeContext.globalData.getResult().getModelName();
                // The recorded walle_status is "default" when the model name is empty, and
                // otherwise the status from WamaTaskRecordHelper.
                String modelStatus = StringUtils2.isEmpty(modelType) ? "default" : WamaTaskRecordHelper.getRecordStatus(modelType);
                nodeContext.extras.record("select", "walle_status", modelStatus);

                // On the server path, ServerCorrectStep prepares the input. Remote detection,
                // error handling and the detect result then run on request_io before the chain
                // returns to the default thread.
                chain = new PipelineStep<>(
                        ProcessChain.startWith(source, PaperEditor.class)
                                .thenChain(new ServerCorrectStep(nodeContext))
                                .switchThread("request_io")
                                .then(new RemoteDetectNode(false))
                                .then(new ErrorHandlingNode<>().renameNode("cor_filter_upload"))
                                .then(new DetectResultNode("rm_detect_up").sendWhenFinish(1))
                                .switchThread("default"));
            } else {
                // On the local path, AssetBatchRunnable receives the auto-cut and model flags.
                // Smart correction, the algorithm node and the correction result node follow in
                // that order.
                chain = new PipelineStep<>(
                        ProcessChain.startWith(source, PaperEditor.class)
                                .thenChain(new AssetBatchRunnable(isAutoCut, hasSmartCorrectModel, nodeContext))
                                .then(new SmartCorrectNode<PaperEditor>("Correct"))
                                .then(new AlgorithmNode<BitmapHolder, BitmapHolder, PaperEditor>("algorithm", true))
                                .then(new CorrectionResultNode("correct_id", false))
                );
            }
        } else {
            // a corrected image is already cached
            chain = ProcessChain.start(new BookStatParams("correct_cache"));
        }
        return chain;
    }

    /**
     * CMS switch "cd_paper_enable_server_det", on unless configured otherwise.
     */
    private static boolean enableServerDetect() {
        if (serverDetectFlag == -1) {
            // Only the exact text "1" enables server detection. The CMS default is "1", so an
            // absent setting turns it on and any other configured value turns it off.
            if ("1".equals(CMSService.getInstance().getParamConfig("cd_paper_enable_server_det", "1"))) {
                serverDetectFlag = 1;
            } else {
                serverDetectFlag = 0;
            }
        }
        return serverDetectFlag == 1;
    }

    public static ProcessChain<Void, Void, PaperEditor> createInitProcess(List<PaperProcessListener> listeners) {
        // ImageListNode with the listeners is appended after the PipelineStep, not inside it.
        return new PipelineStep<>(ProcessChain.start(new BookInfoTask("create")).thenChain(new AccountExitAction())).then(new ImageListNode(listeners));
    }


    @Deprecated
    public static ProcessChain<?, ?, PaperPageHost> createPageNameProcess(@NonNull PaperPageHost paperPageHost) {
        // A null or empty edit URL yields a chain that starts with an empty string and adds no
        // nodes.
        if (TextUtils.isEmpty(paperPageHost.getPageModel().getEditUrl())) {
            return ProcessChain.startWith("", PaperPageHost.class);

        } else {
            return ProcessChain.start(new UseSmartCorrectNode<>("use_smart_c"))
                    .then(new ProcessNodeBuilder<>("origin")
                            .setEnable(true)
                    ).then(new IProcessNode<String, String, PaperPageHost>("update_img") {
                        @Override
                        protected void processInner(@NonNull @NotNull NodeContext<PaperPageHost> nodeContext, String s, @NonNull ResultCallback<String, PaperPageHost> nodeCallback) {
                            // The string from the previous node becomes the page name, and the
                            // node reports success with a null output.
                            nodeContext.globalData.setPageName(s);
                            nodeCallback.onResult(true, nodeContext, null);
                        }
                    });
        }
    }

    @Deprecated
    public static ProcessChain<?, ?, PaperDetectResult> createCorrectUploadProcess() {
        // CacheCovNode runs first, then an ErrorTimeoutNode with setErrorTimeout(5000L), then
        // CorrectUpNode with its flag set to false.
        return ProcessChain.start(new CacheCovNode("CacheCov"))
                .then(new ErrorTimeoutNode<>().setErrorTimeout(5000L))
                .then(new RequestNodes.CorrectUpNode("up_cor", false));
    }
}
