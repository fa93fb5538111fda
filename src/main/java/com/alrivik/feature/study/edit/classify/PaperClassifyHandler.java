/*
 * Schedules page classification on eligible pages and routes the outcome. createTask builds a node
 * chain that detects the page, requests parameters, maps the suggested class and checks QR codes,
 * then wraps the page in a PaperPageWrapper with a ClassifyListener. handleClassifyResult reads a
 * finished node's output and records the classify value on the page. For configured classes it
 * posts a banner, and for STUDY pages it submits a subject-classification task through the same
 * task manager. handleClassify forwards a banner's info to PaperClassifyActions.
 */
package com.alrivik.feature.study.edit.classify;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperClassify;
import com.alrivik.feature.study.edit.result.PaperPageController;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.thread.ThreadManager;

import classifytask.ClassifyInfo;
import classifytask.ClassifyListener;
import app.paper.edit.PaperPageWrapper;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import classifytask.QrCodeCallback;
import classifytask.RequestParamNode;
import classifytask.SubjectParamNode;
import classifytask.SubjectResultNode;
import classifytask.SubjectTaskListener;

import detect.SmartDetectNode;

import app.files.FileUtils2;

import app.edit.config.ImageCache;

import webcache.BitmapCompressor;

import paper.edit.task.AbstractPaperTaskScheduler;

import qrscan.BitmapUtil;

import app.cloud.request.ErrorHandlingNode;

import app.scan.model.CropResult;

import org.json.JSONObject;

public class PaperClassifyHandler extends AbstractPaperTaskScheduler {
    // Hotfix hook: when set, calls are dispatched to a patched implementation.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Built from the same edit context and view model given to the constructor; handleClassify
     * delegates every banner action to it.
     */
    private final PaperClassifyActions actions;

    /**
     * enabled first mirrors isShowBanner() synchronously. A background thread then recomputes it
     * with the CMS table-detect flag, which defaults to "1". Until that thread finishes, shouldRun
     * reflects only the banner setting; afterwards, a flag other than "1" turns it off.
     */
    public PaperClassifyHandler(CyleRioContext editContext, CyleRioViewModel viewModelV2) {
        super(editContext, null);
        actions = new PaperClassifyActions(editContext, viewModelV2);
        enabled = editContext.isShowBanner();
        ThreadManager.execute(() -> enabled = "1".equals(CMSService.getInstance().getParamConfig("cd_paper_edit_enable_table_detect", "1"))
                && editContext.isShowBanner());
    }

    /**
     * The classify value is reset to UNKNOWN first, so a null node, output that is not
     * ClassifyInfo, or an unsuccessful info all leave the page UNKNOWN. A banner is posted only
     * when a config exists for the class, and the subject task is chained only inside that branch.
     */
    public static void handleClassifyResult(PaperClassifyHandler handler, PaperResultPage page,
            PaperImagePreviewViewModel<PaperResultPage> pageViewModel, PaperPageWrapper pageInput, boolean success,
            IProcessNode node) {
        PaperPageController controller = new PaperPageController(page);
        controller.setClassify(PaperClassify.UNKNOWN);
        if (node != null) {
            Object output = node.consume();
            if (output instanceof ClassifyInfo) {
                ClassifyInfo info = (ClassifyInfo) output;
                if (info.isSuccess()) {
                    controller.setClassify(info.getClassify());
                    PaperClassifyConfigProvider.ClassifyConfig config = PaperClassifyConfigProvider.findConfig(info.getClassify());
                    if (config != null) {
                        BannerUIData data = new ClassifyBannerData(config, info);
                        data.setBannerType(config.getBannerType());
                        pageViewModel.getBannerLive().postValue(data);
                        // STUDY pages get a second chain with subject-specific parameter and
                        // result nodes. It is submitted under paper id "subject_classify" for the
                        // same page, with the same PaperPageWrapper as input.
                        if (info.getClassify() == PaperClassify.STUDY) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "5")) {
                                surgeon.surgeon$dispatch("5", new Object[]{handler, page, pageInput});
                            } else {
                                ISurgeon chainSurgeon = $surgeonFlag;
                                PaperNodeTask subjectTask = new PaperNodeTask(InstrumentAPI.support(chainSurgeon, "2")
                                    ? (ProcessChain) chainSurgeon.surgeon$dispatch("2", new Object[]{handler})
                                    : ProcessChain.of(new SmartDetectNode())
                                        .add(new SubjectParamNode("c_subject_param"))
                                        .add(new ErrorHandlingNode<>())
                                        .add(new SubjectResultNode(""))
                                );
                                subjectTask.setTag(EditFilterHelper.getDocType(handler.editContext.getBizId()));
                                subjectTask.setPaperId("subject_classify");
                                subjectTask.setInput(pageInput);
                                subjectTask.addListener(new SubjectTaskListener());
                                handler.taskManager.submit(page, subjectTask);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Node order matters. SuggestClassifyNode casts its input to CropResult and emits
     * ClassifyInfo, and QrCodeCheckNode casts its input to ClassifyInfo, so reordering the chain
     * breaks those casts. The task's tag comes from the doc type of the biz id, and its paper id
     * is "classify".
     */
    @Override
    @NonNull
    protected PaperNodeTask createTask(@NonNull PaperImagePreviewViewModel<PaperResultPage> pageViewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (PaperNodeTask) surgeon.surgeon$dispatch("4", new Object[]{this, pageViewModel});
        }
        PaperResultPage page = pageViewModel.getPageInfo();
        ISurgeon chainSurgeon = $surgeonFlag;
        PaperNodeTask paperNodeTask = new PaperNodeTask(InstrumentAPI.support(chainSurgeon, "1")
            ? (ProcessChain) chainSurgeon.surgeon$dispatch("1", new Object[]{this})
            : ProcessChain.of(new SmartDetectNode())
                .add(new RequestParamNode("c_req_param"))
                .add(new ErrorHandlingNode<>())
                .add(new SuggestClassifyNode("pares"))
                .add(new QrCodeCheckNode("local_check").setEnableCacheOutput(true))
        );
        paperNodeTask.setTag(EditFilterHelper.getDocType(editContext.getBizId()));
        paperNodeTask.setPaperId("classify");
        // The page must be a PaperPageModelInternal, or this cast throws. This same wrapper object
        // is also handed to the listener and, for STUDY pages, reused as the subject task's input.
        PaperPageWrapper pageInput = new PaperPageWrapper((PaperPageModelInternal) page);
        paperNodeTask.setInput(pageInput);
        paperNodeTask.addListener(new ClassifyListener(this, page, pageViewModel, pageInput));
        return paperNodeTask;
    }

    /**
     * Gates scheduling on the enabled flag that the constructor sets.
     */
    @Override
    protected boolean shouldRun() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Boolean) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return enabled;
    }

    /**
     * Only pages with auto-edit enabled are classified.
     */
    @Override
    protected boolean isEligible(@NonNull final PaperImagePreviewViewModel<PaperResultPage> viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, viewModel});
        }
        return viewModel.isAutoEditEnabled();
    }

    /**
     * A null banner data or view model returns an empty result; otherwise the banner's
     * ClassifyInfo goes to classifyWithConfig.
     */
    @NonNull
    public ClassifyResult handleClassify(
        @Nullable ClassifyBannerData data, @Nullable PaperImagePreviewViewModel<PaperResultPage> viewModel,
        int position, CyleRioWindowManager windowManager
    ) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (ClassifyResult) surgeon.surgeon$dispatch("6", new Object[]{this, data, viewModel, position, windowManager});
        }
        if (data == null || viewModel == null) {
            return new ClassifyResult();
        }
        return actions.classifyWithConfig(data.getInfo(), viewModel, position, windowManager);
    }

    /**
     * Maps the response's suggest_cls string to the first config whose non-empty suggest key
     * equals it. Missing JSON, an empty value or no match leaves UNKNOWN. Example: suggest_cls "x"
     * with a config keyed "x" yields that config's classify. The node always reports success, and
     * the raw value is also stored as the info's message and the node's error message.
     */
    public static class SuggestClassifyNode extends IProcessNode {
        private static transient ISurgeon $surgeonFlag;

        public SuggestClassifyNode(String nodeName) {
            super(nodeName);
        }

        @Override
        protected void processInner(@NonNull NodeContext nodeContext, Object data, @NonNull ResultCallback callback) {
            CropResult result = (CropResult) data;
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, nodeContext, result, callback});
                return;
            }
            JSONObject jsonObject = result.getResultJson();
            PaperClassify paperClassify = PaperClassify.UNKNOWN;
            ClassifyInfo info = new ClassifyInfo();
            if (jsonObject != null) {
                String suggestCls = jsonObject.optString("suggest_cls");
                nodeContext.extras.record(getNodeName(), "result", suggestCls);
                if (!TextUtils.isEmpty(suggestCls)) {
                    for (PaperClassifyConfigProvider.ClassifyConfig classifyConfig : PaperClassifyConfigProvider.getAllConfigs()) {
                        if (!TextUtils.isEmpty(classifyConfig.getSuggestKey()) &&
                            TextUtils.equals(suggestCls, classifyConfig.getSuggestKey())) {
                            paperClassify = classifyConfig.getClassify();
                            break;
                        }
                    }
                }
                info.setMessage(suggestCls);
                setErrorMessage(suggestCls);
            }
            info.setClassify(paperClassify);
            callback.onResult(true, nodeContext, info);
        }
    }

    /**
     * Passes non-QRCODE info straight through as success. For QRCODE, it takes the stored crop
     * info if it is valid, otherwise the default one, and decodes a QR code from a compressed
     * bitmap of the origin path's cache key. QrCodeCallback receives the downstream callback and
     * reports the result. A missing file or any exception reports failure with the info unchanged.
     */
    public static class QrCodeCheckNode extends IProcessNode {
        private static transient ISurgeon $surgeonFlag;

        public QrCodeCheckNode(String nodeName) {
            super(nodeName);
        }

        @Override
        protected void processInner(@NonNull NodeContext nodeContext, Object data, @NonNull ResultCallback callback) {
            ClassifyInfo info = (ClassifyInfo) data;
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, nodeContext, info, callback});
                return;
            }
            if (info == null || info.getClassify() != PaperClassify.QRCODE) {
                callback.onResult(true, nodeContext, info);
                return;
            }
            try {
                PaperPageWrapper imageContext = (PaperPageWrapper) nodeContext.globalData;
                ImageCache.CropInfo cropInfo = imageContext.getPageStore();
                String key = CacheEntry2.cacheKeyOf((cropInfo != null && cropInfo.isValid() ? cropInfo : imageContext.getDefaultCropInfo()).getOriginPath());
                if (FileUtils2.isPathExists(key)) {
                    BitmapUtil.decodeQRCode(BitmapCompressor.compress(key, 1000L, true, null, null), true, new QrCodeCallback(info, callback, nodeContext));
                } else {
                    callback.onResult(false, nodeContext, info);
                }
            } catch (Exception e) {
                callback.onResult(false, nodeContext, info);
            }

        }
    }

    /**
     * Outcome of a classify action; closeWindow is false unless an action sets it.
     */
    public static class ClassifyResult {
        public boolean closeWindow;
    }
}
