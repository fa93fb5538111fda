package com.alrivik.feature.study.edit;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.feature.study.edit.classify.PaperClassifyHandler;
import com.alrivik.feature.study.edit.crop.CropContext;
import com.alrivik.feature.study.edit.crop.CropOutputInfo;
import com.alrivik.feature.study.edit.crop.DefaultMultiCropContext;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.model.PageQuad;
import com.alrivik.feature.study.edit.result.domain.model.update.DeletePagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DomainRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.RelicRecognitionRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.dococr.DocOcrResult;
import com.alrivik.feature.study.main.recover.CameraRecoverController;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.study.camera2.StudyCameraListenerRegistry;
import container.ContainerSubject;
import result.control.PaperResultFacade;
import result.control.PaperUpdateHandler;
import executor.ExecutorHolder;
import app.signedit.handlers.MessageHandler;
import app.edit.config.ImageCache;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import keys.CameraParamKeys;
import message.MessageBus;
import app.result2.ProcessListener;
import app.relic.RelicLog;
import app.relic.RelicRecognitionSwitch;
import app.relic.RelicRecognitionTab;
import stats.StatBatch;
import stats.StatHelper;
import stats.StatRecord;
import app.study.translate.SyneToReporter;
import ui.KeyboardHelper;

public class CyleRioWindowManager implements EditPageListener, StudyCameraListenerRegistry, WindowCallbacks, MessageHandler,
        ProcessListener, WebLoadingListener, PictureSource, CyleRioTaskHost {
    private static transient ISurgeon $surgeonFlag;
    public static boolean sNotifyNoDelayNextTime;
    private boolean mIsWindowActive;
    private CyleRioWindow mWindow;
    private boolean mPreprocessInited;
    private final Runnable mNotifySwitchPageRunnable;
    private boolean mHasStatOCREditFinish;
    private final ResultLifecycleOwner mPelteZaOwner;
    private final CyleRioContext mEditContext;
    private final CyleRioViewModel mViewModel;
    private final PaperResultFacade mPagesManage;
    private final PaperUpdateHandler mPageEdit;
    private final PaperClassifyHandler mClassifyManager;
    private final CyleRioConflictHandler mConflictHelper;
    private ContainerSubject mContainerSubject;

    /**
     * Applies the crop window's output: pages with a new crop are updated, deleted pages are removed.
     */
    static void applyCropResults(CyleRioWindowManager manager, List previewModels, List pages, int currentIndex,
            List cropOutputs) {
        // When the instrumentation hook reports support for id "36", the whole call is handed to
        // it and the local body below is skipped. The other methods follow the same pattern with
        // their own ids.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{manager, previewModels, pages, currentIndex, cropOutputs});
        } else {
            SparseArray<PaperResultPage> deletedPages = new SparseArray<>();
            SparseArray<PaperResultPage> croppedPages = new SparseArray<>();
            // Positions in cropOutputs line up with positions in pages and previewModels, so all
            // three lists need at least cropOutputs.size() entries.
            for (int i = 0; i < cropOutputs.size(); i++) {
                CropOutputInfo info = (CropOutputInfo) cropOutputs.get(i);
                PaperResultPage page = (PaperResultPage) pages.get(i);
                // A changed crop wins over a delete flag on the same entry, because the checks run
                // in this order.
                if (info.isChanged()) {
                    croppedPages.put(i, page);
                } else if (info.isDeleted()) {
                    deletedPages.put(i, page);
                } else if (info.isNotReady() && info.getNotReadyExpect() == CropOutputInfo.NotReadyExpect.FULL_PAGE) {
                    croppedPages.put(i, page);
                }
            }
            if (croppedPages.size() > 0) {
                manager.mEditContext.putStatParam("do_clip", 1);
                for (int i = 0; i < cropOutputs.size(); i++) {
                    if (croppedPages.get(i) != null) {
                        PaperImagePreviewViewModel<PaperResultPage> previewModel =
                                (PaperImagePreviewViewModel<PaperResultPage>) previewModels.get(i);
                        CropOutputInfo info = (CropOutputInfo) cropOutputs.get(i);
                        DomainRequest request;
                        // Only a not-ready entry with a FULL_PAGE expectation gets a request. Any
                        // other not-ready entry ends up with a null request and is skipped below.
                        if (info.isNotReady()) {
                            if (info.getNotReadyExpect() == CropOutputInfo.NotReadyExpect.FULL_PAGE) {
                                // A not-ready page is reset to the whole image. Corners are
                                // normalised as (0,0), (1,0), (1,1), (0,1), with no rotation.
                                request = new DomainRequest.Builder()
                                        .setQuad(new PageQuad(new float[]{0.0F,
                                        0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F}, 0)).setPage(previewModel.getPageInfo(), true).build();
                            } else {
                                request = null;
                            }
                        } else {
                            request = new DomainRequest.Builder().setQuad(new PageQuad(info.getCropPoints(), 0))
                                    .setPage(previewModel.getPageInfo(), true)
                                    .setRotation(new RotationInfo(false, info.getRotation())).build();
                        }
                        if (request != null) {
                            manager.mPageEdit.applyCrop(request);
                            // A full-page reset may carry no crop points. In that case the
                            // container keeps its previous points.
                            if (info.getCropPoints() != null) {
                                manager.mContainerSubject.updateCropPoints(i, info.getCropPoints(), info.getRotation());
                            }
                        }
                    }
                }
            }
            if (deletedPages.size() > 0) {
                manager.mEditContext.putStatParam("has_delete_image_complete", 1);
                ArrayList<PaperResultPage> deletedList = new ArrayList<>();
                // Deleted pages are visited in ascending original index order. The collected list
                // therefore keeps page order for the single batch delete below.
                for (int i = 0; i < cropOutputs.size(); i++) {
                    PaperResultPage page = deletedPages.get(i);
                    if (page != null) {
                        deletedList.add(page);
                        manager.mClassifyManager.removePage(page);
                        manager.mViewModel.removePage(page.getId());
                        // Removing the last remaining page closes the window instead of updating
                        // the container. The loop still finishes and the batch delete is still
                        // sent.
                        if (manager.mViewModel.getPageList().size() == 0) {
                            manager.exitWindow(false, false);
                        } else {
                            manager.mContainerSubject.removePage(i);
                        }
                    }
                }
                DeletePagesRequest deleteRequest = new DeletePagesRequest.Builder()
                        .setPages(deletedList).build();
                manager.mPagesManage.deletePages(deleteRequest);
                manager.mWindow.setImageData((List) manager.mViewModel.getImageList().getValue());
            }
            // The selection is restored to the crop window's current index whether or not anything
            // changed.
            manager.mViewModel.updateSelectIndex(currentIndex);
            manager.mViewModel.getCurrentIndex().postValue(currentIndex);
        }
    }

    /**
     * Opens the word translate page for the image at the given index, or shows a hint when it has no image url.
     */
    public static void openPageTranslate(CyleRioWindowManager manager, String indexText) {
        try {
            int index = Integer.valueOf(indexText);
            PaperImagePreviewViewModel<PaperResultPage> previewModel = manager.mViewModel.getPageList().get(index);
            if (previewModel != null) {
                ImageCache.Entry image = previewModel.getPageInfo().getFilterImage();
                String imageUrl;
                // The filtered image is preferred over the original. Each is used only when it has
                // a local path, and a null url from either leads to the hint toast.
                if (image != null && image.getPath() != null) {
                    imageUrl = image.getUrl();
                } else {
                    ImageCache.Entry originImage = previewModel.getPageInfo().getOriginImage();
                    if (originImage != null && originImage.getPath() != null) {
                        imageUrl = originImage.getUrl();
                    } else {
                        imageUrl = null;
                    }
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The template can be overridden by the CMS key. The "$imgurl$" placeholder is
                    // the only part replaced.
                    String paramConfig = CMSService.getInstance()
                            .getParamConfig("cms_scan_word_tab_translate_url",
                            "http://www.portal.example?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22replace%22%3A0%2C%22reuse%22%3A1%2C%22qc_type%22%3A%22native%22%2C%22url%22%3A%22https%3A%2F%2Fpages.portal.example%2Fapps%2FAPP_ID%2Froutes%2FROUTE_ID%3Fuc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%26history%3D1%26trytab%3Dmit-ocr-trans%26subtab%3Dmit-ocr-trans%26language%3Dzh%252Cen%26photo%3D$imgurl$%26qc_mode%3Dnormal%26startfrom%3Dcamera%22%7D");
                    WebWindowParams params = new WebWindowParams();
                    params.windowType = WebWindowParams.WINDOW_TYPE_NORMAL;
                    // The image url is encoded twice because the placeholder sits inside a nested
                    // url that is itself percent-encoded within the outer query.
                    params.url = paramConfig.replace("$imgurl$", URLEncoder.encode(URLEncoder.encode(imageUrl, "UTF-8"), "UTF-8"));
                    MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, params);
                    return;
                }
            }
        } catch (Exception e) {}
        // This is reached for a missing image url and for any exception. That includes a
        // non-numeric indexText, an out-of-range index, or an encoding failure.
        manager.mViewModel.getToast().show(ResourceUtil.getString(R.string.CyleRioWindowManager_050bbb4f));
    }

    static void callRefreshWindow(CyleRioWindowManager manager) {
        manager.refreshWindow();
    }

    public static void syncCurrentPage(CyleRioWindowManager manager, Boolean ready) {
        // In display modes 1, 2 and 3 the current page is tracked by the embedded web page. Every
        // other mode uses the view model's current index.
        if (manager.mViewModel.getDisplayMode().getValue() != 1
                && manager.mViewModel.getDisplayMode().getValue() != 2
                && manager.mViewModel.getDisplayMode().getValue() != 3) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "43")) {
                surgeon.surgeon$dispatch("43", new Object[]{manager});
            } else {
                manager.onPageSelected(manager.mViewModel.getCurrentIndex().getValue());
            }
        } else {
            // The keyboard is hidden before the web page is queried.
            KeyboardHelper.hide(manager.mWindow);
            CyleRioWindow window = manager.mWindow;
            if (window != null) {
                // Reads the page index currently shown by the embedded web page
                window.evaluateJavascript("window.embedRestoreWord.curPageIndex", result -> {
                    // The script result arrives as a string. Anything that is not an integer, such
                    // as an undefined value, is swallowed and no page is selected.
                    try {
                        Integer index = Integer.valueOf(result);
                        int pageIndex = index;
                        manager.mWindow.setImageIndex(pageIndex);
                        // The new index is posted only when it differs from the current one.
                        // onPageSelected still runs either way.
                        if (pageIndex != manager.mViewModel.getCurrentIndex().getValue()) {
                            manager.mViewModel.getCurrentIndex().postValue(index);
                        }
                        manager.onPageSelected(pageIndex);
                    } catch (Exception e) {}
                });
            }
        }
    }

    public static void onPageReplaced(CyleRioWindowManager manager, PaperResultPage page, PaperPage oldPage,
            PaperPage newPage) {
        // The replacement page gets a fresh preview model bound to the window's lifecycle owner.
        // It is placed at the old page's index.
        PaperImagePreviewViewModel<PaperResultPage> previewModel =
                new PaperImagePreviewViewModel<>(manager.mEditContext, manager.mPelteZaOwner);
        previewModel.setPaperPage(newPage);
        manager.mViewModel.replacePage(page.getIndex(), previewModel, manager.mViewModel.getCurrentPage());
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "117")) {
            surgeon.surgeon$dispatch("117", new Object[]{manager});
        } else {
            manager.refreshAllPages(new ReloadPagesCallback(manager));
        }
    }

    static void callOnPageSelected(CyleRioWindowManager manager, int index) {
        manager.onPageSelected(index);
    }

    static void replacePage(CyleRioWindowManager manager, PaperResultPage oldPage,
            PaperResultPage newPage, boolean userAction) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "137")) {
            surgeon.surgeon$dispatch("137", new Object[]{manager, oldPage, newPage, userAction});
        } else {
            // Explicit render is requested so the new page is drawn after replacement. The
            // listener keeps the old page for its callback.
            ReplacePageRequest request = new ReplacePageRequest.Builder()
                    .setPages(oldPage, newPage).setExplicitRender(true).setListener(new PageReplaceListener(manager, oldPage)).build();
            manager.mPagesManage.replacePages(request);
        }
    }

    private void hideTranslatePanel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        // Hiding does nothing when translation is disabled for this context.
        if (mEditContext.isTranslateEnabled()) {
            mWindow.setTranslatePanelVisibility(false);
        }
    }

    public static void onTranslatePanelVisibilityChanged(CyleRioWindowManager manager, Boolean visible) {
        boolean fallback = true;
        boolean show = visible;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{manager, visible});
        } else if (manager.mEditContext.isTranslateEnabled()) {
            if (show) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "16")) {
                    surgeon1.surgeon$dispatch("16", new Object[]{manager});
                } else if (manager.mEditContext.isTranslateEnabled()) {
                    manager.mWindow.setTranslatePanelVisibility(true);
                    // Opening the panel turns off both the original view and the compare view, and
                    // clears the selected bottom panel.
                    MutableLiveData<Boolean> data = manager.mViewModel.getTranslateState().getOriginalVisible();
                    Boolean off = Boolean.FALSE;
                    data.setValue(off);
                    manager.mViewModel.getTranslateState().getCompareVisible().setValue(off);
                    manager.mViewModel.getTranslateState().getCompareVisible().setValue(off);
                    manager.mViewModel.getSelectedPanel().select(null);
                    // The last argument is false only when a translate option exists and is
                    // disabled. A missing option counts as enabled.
                    SyneToReporter.reportPanelShow(manager.mEditContext,
                            manager.mViewModel.getCurrentPage() != null ? manager.mViewModel.getCurrentPage().getPageInfo() : null,
                            manager.mEditContext.getTranslateOption() != null && !manager.mEditContext.getTranslateOption().isEnabled() ? false : fallback);
                }
            } else {
                manager.hideTranslatePanel();
            }
        }
    }

    public static Object prepareEditPageAsync(CyleRioWindowManager manager, PaperImagePreviewViewModel previewModel,
            CallbackToFutureAdapter.Completer completer) {
        // The page is refreshed first, then readiness is awaited. The completer is resolved by
        // PageReadyListener on ExecutorHolder's executor.
        manager.mPageEdit.refreshPage(previewModel);
        manager.mPageEdit.isPageReady(previewModel).addListener(new PageReadyListener(manager, previewModel, completer),
                ExecutorHolder.get());
        // The null return is the CallbackToFutureAdapter debug tag. Completion is left to the
        // listener.
        return null;
    }

    static void callRefreshToolbar(CyleRioWindowManager manager) {
        manager.refreshToolbar();
    }

    private void ensurePreprocessed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon.surgeon$dispatch("49", new Object[]{this});
            return;
        }
        if (!mPreprocessInited) {
            startPreprocess();
        }
    }

    static void callSyncPageState(CyleRioWindowManager manager) {
        manager.syncPageState();
    }

    /**
     * Reposts the page switch notification after the given delay, or at once if a no-delay notify was requested.
     */
    private void postSwitchPageTask(long delayMillis) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            surgeon.surgeon$dispatch("65", new Object[]{this, delayMillis});
            return;
        }
        // The no-delay flag is static and one-shot: it applies to the next post from any instance
        // and is cleared at once.
        if (sNotifyNoDelayNextTime) {
            sNotifyNoDelayNextTime = false;
            delayMillis = 0L;
        }
        ThreadManager.D(mNotifySwitchPageRunnable);
        ThreadManager.i(mNotifySwitchPageRunnable, delayMillis);
    }

    static void callUpdateTitle(CyleRioWindowManager manager) {
        manager.updateTitle();
    }

    private void reportOcrEditFinish(String state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "108")) {
            surgeon.surgeon$dispatch("108", new Object[]{this, state});
            return;
        }
        try {
            StatBatch.Builder builder = new StatBatch.Builder();
            boolean hasEdit = false;
            // A per-page stat is sent for every page with a non-empty id. hasEdit becomes true
            // once any page is edited and stays true.
            for (PaperImagePreviewViewModel<PaperResultPage> node : mViewModel.getPageList()) {
                ISurgeon surgeon1 = $surgeonFlag;
                String docId;
                if (InstrumentAPI.support(surgeon1, "109")) {
                    docId = (String) surgeon1.surgeon$dispatch("109", new Object[]{node});
                } else if (node != null && node.getPageInfo() != null) {
                    docId = node.getPageInfo().getId();
                } else {
                    docId = null;
                }
                if (!TextUtils.isEmpty(docId)) {
                    StatRecord stat = StatBatch.forId(docId);
                    builder.add(stat.getData());
                    boolean edited = StatHelper.isEdited(node);
                    stat.report(state, edited);
                    if (!hasEdit && !edited) {
                        continue;
                    }
                    hasEdit = true;
                }
            }
            // The summary OCR-finish stat is sent at most once per manager, even if this method is
            // called again with another state.
            if (!mHasStatOCREditFinish) {
                StatHelper.reportOcrFinish(state, builder, hasEdit, mEditContext.buildBaseParams());
                mHasStatOCREditFinish = true;
            }
        } catch (Exception e) {
        }
    }

    public static void openCropWindow(CyleRioWindowManager manager, PaperImagePreviewViewModel previewModel,
            DefaultMultiCropContext context, int index) {
        Future future = CallbackToFutureAdapter.getFuture(new PreviewBitmapResolver(previewModel));
        String subTab = null;
        Bitmap bitmap = null;
        try {
            // The wait is at most 500 microseconds. On timeout or any failure the bitmap stays
            // null and the crop window opens without waiting for crop readiness.
            bitmap = (Bitmap) future.get(500L, TimeUnit.MICROSECONDS);
        } catch (Exception e) {}
        CropContext cropContext = context.setCropMode(1).setPreviewBitmap(bitmap).setCameraMode(CameraConfig.getCameraMode())
                .setEntrance(manager.mEditContext.getEntrance())
                .setSubTab(manager.mEditContext.getCameraTab() != null ? manager.mEditContext.getCameraTab().getSubTab() : subTab)
                .setEntry(manager.mEditContext.getConfig(CameraParamKeys.ENTRY, "default"))
                .setAction(manager.mEditContext.getConfig(CameraParamKeys.ACTION, "shoot"));
        BaseEditContext editContext = manager.mEditContext;
        Config.Key sourceKey = CameraParamKeys.SOURCE;
        // The source falls back to "default" when no source is configured.
        cropContext.setSource((String) editContext.getConfig(sourceKey, (String) editContext.getConfig(sourceKey, "default")));
        context.setStatParams(manager.mEditContext.buildBaseParams());
        if (bitmap == null) {
            MessageBus.getInstance().send(MessageDef.MSG_OPEN_PAPER_CROP_WINDOW, 0, 0, context);
        } else {
            // Previously stored crop points for this index are reused only when the container has
            // a crop provider and returns points.
            if (manager.mContainerSubject.getCropProvider() != null) {
                float[] points = manager.mContainerSubject.getCropProvider().getCropPoints(index);
                if (points != null) {
                    context.setCropPoints(points);
                }
            }
            manager.requestCropReady(new OpenCropCallback(context));
        }
    }

    public static void applyRelicRecognition(CyleRioWindowManager manager, Pair pair) {
        boolean fromUser = false;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "87")) {
            surgeon.surgeon$dispatch("87", new Object[]{manager, pair});
        } else if (pair != null) {
            RelicRecognitionArgs first = (RelicRecognitionArgs) pair.first;
            // pair.second marks whether the request came from the user. It is passed to the
            // listener as fromUser.
            if ((Boolean) pair.second) {
                fromUser = true;
            }
            // Recognition is skipped only when the relic entrance tab is active and this context
            // is a relic tab at the same time.
            if (first != null && (!RelicRecognitionTab.isRelicEntranceTab() || !manager.mEditContext.isRelicTab())) {
                if (!RelicRecognitionSwitch.isEnabled()) {
                    RelicLog.info("applyRelicRecognition is not enable for gray");
                } else {
                    PaperImagePreviewViewModel<PaperResultPage> currentPage = manager.mViewModel.getCurrentPage();
                    PaperResultPage page;
                    if (currentPage != null) {
                        page = currentPage.getPageInfo();
                    } else {
                        page = null;
                    }
                    if (page == null) {
                        RelicLog.error("applyRelicRecognition souce is null");
                    } else {
                        if (manager.mEditContext.getActionTracker() != null) {
                            manager.mEditContext.getActionTracker().markAction("relic_recognition");
                        }
                        RelicLog.info("applyRelicRecognition start");
                        // The page's current relic arguments are captured before the request. The
                        // listener then receives both the old and the new arguments.
                        RelicRecognitionArgs args = page.getPageData().getRelicArgs();
                        RelicRecognitionRequest request = ((RelicRecognitionRequest.Builder) new RelicRecognitionRequest.Builder()
                                .setExplicitRender(true).setSaveHistory(true).setRelicArgs(first).setPage(page, true)
                                .setConflictHelper(manager.mConflictHelper)
                                .setListener(new RelicRecognitionListener(manager, first, fromUser, args))).build();
                        manager.mPageEdit.applyRelicRecognition(request);
                    }
                }
            }
        }
    }

    private void onWindowActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70")) {
            surgeon.surgeon$dispatch("70", new Object[]{this});
            return;
        }
        // Repeated activation calls are ignored until the flag is cleared elsewhere.
        if (mIsWindowActive) {
            return;
        }
        // The document count is recorded for crash reports and camera recovery before the
        // lifecycle owner is activated.
        CrashSDKWrapper.v("document", String.valueOf(mEditContext.getFileCount()));
        CameraRecoverController.updateLastDocCount(mEditContext.getFileCount());
        mIsWindowActive = true;
        CyleRioLog.logInfo("CyleRioWindow", "on window active");
        mPelteZaOwner.activate();
        CyleRioWindow mWindow = this.mWindow;
        if (mWindow != null) {
            mWindow.onActive();
        }
    }

    static void callUpdateBottomPanel(CyleRioWindowManager manager) {
        manager.updateBottomPanel();
    }

    public static void onDocOcrResult(CyleRioWindowManager manager, DocOcrResult result, List images,
            float[] points, HashMap params, String source, int width, int height, int index, String tag, ValueCallback2 callback) {
        // The caller's tag and callback are not used. The OCR result is applied with an empty
        // callback and the flag set to true.
        manager.applyDocOcrResult(result, images, points, params, index, source, width, height, true, new EmptyOcrCallback());
    }

    static void notifyContainerPages(CyleRioWindowManager manager, String nodeId) {
        int i = 0;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "126")) {
            surgeon.surgeon$dispatch("126", new Object[]{manager, nodeId});
        } else {
            // Every page index is notified with the same node id.
            for (; i < manager.mViewModel.getPageList().size(); i++) {
                manager.mContainerSubject.notifyPage(i, nodeId);
            }
        }
    }
}
