/*
 * Drives the translation result screen: the constructor wires observers on a TranslateViewModel,
 * so that each user action posted into one of its live data fields runs a static handler here.
 * Those handlers read the pages, and each page's crop and translate tasks, from the
 * OcrTranslateTaskManager. Most handlers follow one pattern: refuse with a busy toast while the
 * loading state is true, resolve the current page from the adapter position, then run a result
 * action at once if the task is finished, or post progress text and attach a listener that runs it
 * later. Translation text is read from each page's extras2 under "trans_result" and sent to the
 * clipboard, a web window, the JS bridge or the export dialog. Every method first offers its work
 * to the ISurgeon dispatcher and skips its own body when the dispatcher accepts the key. Leaving
 * the window releases and clears the task manager, and onDestroy clears the reporter and the word
 * OCR manager.
 */
package com.alrivik.feature.study.main.translation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.edit.addmore.TakeMoreHelper;
import com.alrivik.feature.study.edit.crop.CropContext;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.TaskCompletionHelper;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.export.IExportManager.ExportStyleType;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.tab.CameraSubTabRequest;
import com.alrivik.feature.study.main.translation.adapter.TranslateImageViewContainer;
import com.alrivik.feature.study.main.translation.quiz.TransQuizDayUtils;
import com.alrivik.feature.study.main.translation.view.TransResultWindow;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.feature.study.shareexport.ExportParams;
import com.alrivik.feature.study.shareexport.ExportStyleHelper;
import com.alrivik.feature.study.shareexport.ExportTask;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.HandlerConfig;
import com.alrivik.feature.study.shareexport.ShareDialogConfig;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import app.translation.BilingualConfig;
import app.translation.FinishTranslationTask;
import translate.LoadResultCallback;
import app.translation.OcrTranslateTaskManager;
import app.translation.ProcessCompletionListener;
import app.translation.ResultFlagCallback;
import translate.ResultPageCallback;
import translate.RetranslateCallback;
import app.translation.RunnableCallback;
import app.translation.TransResultCallback;
import app.translation.TransResultCallback2;
import app.translation.TransResultDialogListener;
import app.translation.TransResultRunnable;
import app.translation.TransResultRunnable2;
import app.translation.TranslateImageListener;
import app.translation.TranslateShareExportHandler;
import app.translation.TranslateViewModel;
import app.translation.TranslationMessage;

import app.util.AppContext;
import cameraparams.CameraParamKeys;
import exportsource.ExportSourceHelper;
import liveevent.ClickCallback;
import messaging.MessageBus;
import camera.jsapi.PageArguments;
import util.StringUtils2;
import executor.ExecutorHolder;
import transadapter.TransResultAdapter;
import transdialog.TransResultDialog;
import ia2.OutlineArgs;
import la2.TranslateReporter;
import stats.StatTracker;
import appcontext.AppContextHolder;
import wordocr.WordOcrManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared state that the static handlers reach through their presenter argument; the view
 * model, the task manager and the page count are the fields most handlers read.
 */
public class TransResultPresenter extends CyleRioWindow2 implements LifecycleObserver {
    /**
     * Dispatcher consulted at the top of each method; when InstrumentAPI.support accepts the
     * method's key, the arguments go to surgeon$dispatch and the local body does not run.
     */
    private static transient ISurgeon $surgeonFlag;
    private static final String TAG = "TransResultPresenter";
    /**
     * Resolved once when the class loads; translateAll posts it as progress text and helpers read
     * it through getLoadingText.
     */
    private static final String LOADING_TEXT_TRANSLATING = ResourceUtil.getString(R.string.sk_translating_loading);

    private TranslateViewModel mViewModel;
    /**
     * Source of the page list and of the per page crop and translation tasks; it is released and
     * cleared when the window exits or when a non null error state arrives.
     */
    private OcrTranslateTaskManager mPreManager;
    /**
     * Replaced by a new handler on every openShareExport call.
     */
    private TranslateShareExportHandler mShareHandler;

    /**
     * Page count read from the manager in the constructor and changed afterwards only through
     * setTotalSize; it gates the 30 page add more check, clamps JS request ranges and is sent as
     * the JS total.
     */
    private int mTotalSize;
    /**
     * Entry message; its getText value goes into stats, the crop config entry, the common word
     * page arguments and the share export stat params.
     */
    private TranslationMessage mContext;
    /**
     * Built on the first confirm request and shown again on later ones rather than rebuilt.
     */
    private ProDialog2 mWarnDialog;
    /**
     * Set up once in the constructor and used by onAddMoreCapture to start capturing after the
     * last page.
     */
    private TakeMoreHelper mCommonCaptureMoreHelper;
    /**
     * Random id created per presenter and handed to each WordOcrManager it starts.
     */
    private final String mSessionId;
    /**
     * Latest word OCR manager; startWordOcr replaces it on each run and onDestroy destroys the one
     * held at that time.
     */
    private WordOcrManager mWordOcrManager;
    /**
     * Window registered through setWindow; back key events exit only when they come from this
     * window.
     */
    private TransResultWindow mWindow;

    /**
     * Registers every view model observer first, then reads the page count and languages from the
     * manager, then installs the adapter with the page list. Each of the three blocks runs only
     * when the dispatcher declines its key, and the page load stat is sent in every case.
     */
    public TransResultPresenter(@NonNull WindowManager2 windowManager, TranslateViewModel viewModel, TranslationMessage message) {
        super(windowManager);
        this.mViewModel = viewModel;
        this.mPreManager = message.getOptions();
        this.mContext = message;

        // Joins the owner's lifecycle so that onDestroy runs when that lifecycle ends.
        getPelteZaOwner().getLifecycle().addObserver(this);
        mSessionId = UUID.randomUUID().toString();

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
        } else {
            // Index requests use observeForever, so they are delivered whatever the owner's
            // lifecycle state is, unlike the observers below that are bound to mPelteZaOwner.
            mViewModel.getIndexData().observeForever(index -> translatePage(this, index));
            mViewModel.getImageData().observe(mPelteZaOwner, (o) -> openCropWindow(this, o));
            mViewModel.getOcrData().observe(mPelteZaOwner, (o) -> onEditTranslate(this, o));
            mViewModel.getTextData().observe(mPelteZaOwner, (o) -> openResultPage(this, o));
            // Toggles the stored state code, where a showMode of 1 becomes 0 and any other value
            // becomes 1, then redraws the adapter; getValue is unboxed, so the state code needs a
            // value before this fires.
            mViewModel.getSourceData().observe(mPelteZaOwner, o -> {
                int showMode = mViewModel.getStateCode().getValue();
                StandardImageInfo info = getPageInfo(getCurrentIndex());
                if (info != null) {
                    boolean show = showMode != 1;
                    StatTracker.trackToggleOriginal(showMode == 1, info.getPreviewPath());
                    mViewModel.getStateCode().setValue(show ? 1 : 0);
                    mViewModel.getCurrentTask().notifyDataSetChanged();
                }
            });
            // Performs the same toggle as the source observer; the only difference is the stat,
            // which receives showMode != 1 here while the source observer passes showMode == 1.
            mViewModel.getTargetData().observe(mPelteZaOwner, o -> {
                int showMode = mViewModel.getStateCode().getValue();
                StandardImageInfo info = getPageInfo(getCurrentIndex());
                if (info != null) {
                    boolean show = showMode != 1;
                    StatTracker.trackToggleTranslation(show, info.getPreviewPath());
                    mViewModel.getStateCode().setValue(show ? 1 : 0);
                    mViewModel.getCurrentTask().notifyDataSetChanged();
                }
            });
            mViewModel.getListData().observe(mPelteZaOwner, (o) -> startWordOcr(this, o));
            mViewModel.getParagraphData().observe(mPelteZaOwner, (o) -> openShareExport(this, o));
            // A new file name value restarts translation: the state code goes back to 0, the
            // manager takes the current language pair, and translateAll rebuilds every page task.
            mViewModel.getFileName().observe(mPelteZaOwner, o -> {
                mViewModel.getStateCode().postValue(0);
                mPreManager.setLanguages(mViewModel.getSourceLang().getValue(), mViewModel.getTargetLang().getValue());
                translateAll();
            });
            // Cancel logs the current page, if any, and exits at once, because ignore is false.
            mViewModel.getCancelData().observe(mPelteZaOwner, o -> {
                StandardImageInfo info = getPageInfo(getCurrentIndex());
                if (info != null) {
                    StatTracker.trackCancel(info.getPreviewPath());
                }
                exitOrConfirm(true, false);
            });

            // Marks the screen as shown; onEditTranslate refuses to run until this value has been
            // delivered as true.
            mViewModel.getShowFlag().postValue(true);

            // Only a true value opens the result dialog; false is ignored.
            mViewModel.getDoneFlag().observe(mPelteZaOwner, (o) -> {
                if (o) {
                    new TransResultDialog(mWindowManager.getContext(), mViewModel).show();
                }
            });

            // Any non null error state closes the window without animation, then releases and
            // clears the manager.
            mViewModel.getErrorState().observe(mPelteZaOwner, (o) -> {
                if (o != null) {
                    mWindowManager.exitWindow(false);
                    mPreManager.release();
                    mPreManager.clearCache();
                }
            });
            mViewModel.getExportData().observe(mPelteZaOwner, (o) -> {
                onSaveTranslation(this, o);
            });

            // Shows the result dialog with the error title and message; translateAll posts true
            // here when no network is connected.
            mViewModel.getErrorFlag().observe(mPelteZaOwner, (o) -> {
                if (o) {
                    TransResultDialog dialog = new TransResultDialog(mWindowManager.getContext(), mViewModel);
                    dialog.setMessage(
                            ResourceUtil.getString(R.string.TransResultPresenter_fff1f489),
                            ResourceUtil.getString(R.string.TransResultPresenter_253faef8));
                    dialog.show();
                }
            });

            // A retry reruns translateAll, which restarts every page rather than only the current
            // one.
            mViewModel.getRetryData().observe(mPelteZaOwner, (o) -> {
                translateAll();
            });
            mViewModel.getRetryClickData().observe(mPelteZaOwner, (o) -> {
                StandardImageInfo info = getPageInfo(getCurrentIndex());
                if (info != null) {
                    StatTracker.trackRetryClick(info.getPreviewPath());
                }
            });
            mViewModel.getShareData().observe(mPelteZaOwner, (o) -> openTextInWebWindow(this, o));
            mViewModel.getSaveData().observe(mPelteZaOwner, (o) -> copyAllText(this, o));
            mViewModel.getPageList().observe(mPelteZaOwner, (o) -> onTopicResultChanged(this, o));
            // Closing the quiz stores the close day before it logs the dismissal for the current
            // page.
            mViewModel.getSelectionData().observe(mPelteZaOwner, o -> {
                TransQuizDayUtils.saveCloseDay();

                StandardImageInfo info = getPageInfo(getCurrentIndex());
                if (info != null) {
                    StatTracker.trackQuizDismiss(info.getPreviewPath());
                }
            });

            mViewModel.getFlagData().observe(mPelteZaOwner, (o) -> onRetranslateRequest(this, o));
        }

        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "14")) {
            surgeon1.surgeon$dispatch("14", new Object[]{this});
        } else {
            // The count is read once here; pages added later change it only through setTotalSize.
            mTotalSize = mPreManager.getPages().size();
            mViewModel.getSourceLang().postValue(mPreManager.getSourceLanguage());
            mViewModel.getTargetLang().postValue(mPreManager.getTargetLanguage());
            // Points the shared reporter at a JS bridge object that wraps this presenter.
            TranslateReporter.getInstance().setListener(new TransResultJsBridge(this));

            // The capture helper is built once, with file picking turned on and continuous capture
            // turned off, and it is titled with the page limit tip.
            TakeMoreHelper takeMoreHelper = new TakeMoreHelper(0, 30, true, false);
            takeMoreHelper.setFilePickerEnabled(true);
            takeMoreHelper.setKeepCapturing(false);
            takeMoreHelper.setExtraInfo(CameraSubTabID.STUDY_TRANSLATION.getUniqueTabId());
            takeMoreHelper.setTitle(ResourceUtil.getString(R.string.translate_shoot_count_limit));
            mCommonCaptureMoreHelper = takeMoreHelper;
            this.mViewModel.getEnabledData().observe(mPelteZaOwner, (o) -> {
                onAddMoreCapture(this, o);
            });
        }
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "2")) {
            surgeon2.surgeon$dispatch("2", new Object[]{this});
        } else {
            // The adapter is installed as the view model's current task before it receives the
            // pages; getCurrentIndex and every notifyDataSetChanged call read it back from there.
            TransResultAdapter pageTask = new ResultImageAdapter(this);
            mViewModel.setCurrentTask(pageTask);
            pageTask.setPages(mPreManager.getPages());
        }
        StatTracker.trackPageLoad(mContext.getText(), mPreManager.getSourceLanguage(), mPreManager.getTargetLanguage(), mTotalSize);
    }

    /**
     * Restarts every page when a network is connected: the manager's tasks are reset, the
     * translating text is posted, a crop task is obtained and cached for each page, and the
     * adapter is redrawn so pages bind to the new tasks. Without a connection it only raises the
     * error flag, which opens the error dialog.
     */
    private void translateAll() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this});
            return;
        }
        int networkType = Network.sNetworkType;
        if (NetworkUtil.isNetworkConnected()) {
            // The loop walks a copy taken before resetAll, so it does not depend on what resetAll
            // does to the manager's own list.
            ArrayList<StandardImageInfo> pages = new ArrayList<>(mPreManager.getPages());
            mPreManager.resetAll();
            mViewModel.getProgressText().postValue(LOADING_TEXT_TRANSLATING);

            for (StandardImageInfo info : pages) {
                PaperNodeTask task = mPreManager.getOrCreateImageTask(info);
                mPreManager.cacheImageTask(info, task);
            }
            mViewModel.getCurrentTask().notifyDataSetChanged();
        } else {
            mViewModel.getErrorFlag().postValue(true);
        }

    }

    /**
     * Posts one page to both outline channels: page arguments go to the result holder and outline
     * args go to the result state; postValue delivers them later on the main thread.
     */
    public static void postOutlineData(TransResultPresenter presenter, StandardImageInfo info) {
        PageArguments pageArguments = PageArguments.of(info);
        presenter.mViewModel.getResultHolder().postValue(pageArguments);
        OutlineArgs params = OutlineArgs.fromImage(info);
        presenter.mViewModel.getResultState().postValue(params);
    }

    /**
     * Opens the camera crop window in the topic tab for the current page once that page's task
     * finishes, showing progress while it waits. It refuses with the busy toast while loading. If
     * there is no current page it does nothing, and a page with no task opens nothing but still
     * sends the retranslate stat.
     */
    public static void onRetranslateRequest(TransResultPresenter presenter, Boolean quizEntry) {
        if (Boolean.TRUE.equals(presenter.mViewModel.getLoadingState().getValue())) {
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0), Toast.LENGTH_SHORT);
        } else {
            boolean fromQuiz = quizEntry;
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "9")) {
                surgeon.surgeon$dispatch("9", new Object[]{presenter, quizEntry});
            } else {
                StandardImageInfo info = presenter.getPageInfo(presenter.getCurrentIndex());
                if (info != null) {
                    // Built before the task check, so the finished path and the listener path both
                    // send the same crop request.
                    Runnable resultAction = new Runnable() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void run() {
                            ISurgeon surgeon1 = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon1, "1")) {
                                surgeon1.surgeon$dispatch("1", new Object[]{this});
                                return;
                            }
                            CameraSubTabID tabID = CameraSubTabID.STUDY_TOPIC;
                            CameraSubTabRequest subTabParams = CameraSubTabID.getProvider(tabID, null);
                            // The source image comes from the cache entry for the page's crop
                            // path; the topic pre detect and prefetch switches are read when the
                            // action runs, not when it is built.
                            CameraCropController.CameraCropBuilder cropBuilder = CameraCropController.CameraCropBuilder
                                    .fromSource(CacheManager.getInstance().getCache().get(info.getCropPath()))
                                    .setTopicPreDetect(TopicPrefetchHelper.isTopicPreDetectEnabled())
                                    .setEnableCrop(true)
                                    .putConfig(CameraParamKeys.SOURCE_TAG, "trans")
                                    .setPrefetch(TopicPrefetchHelper.isPrefetchEnabled())
                                    .putConfig(CameraParamKeys.ENTRY, presenter.mContext.getText())
                                    .setSubTab(tabID)
                                    .setRequestParam(subTabParams.buildRequestParam())
                                    .setImageProcessParam(subTabParams.buildImageProcessParam());

                            // Copies the builder's config into its params, using a default when a
                            // key is absent: crop mode 0, entry "default", source tag empty and
                            // tag "default"; entry and source tag were put above, so only crop
                            // mode and tag can fall back.
                            cropBuilder.getParams()
                                    .setMode(cropBuilder.getConfig(CameraParamKeys.CROP_MODE, 0).intValue())
                                    .setEntry(cropBuilder.getConfig(CameraParamKeys.ENTRY, "default"))
                                    .setSourceTag(cropBuilder.getConfig(CameraParamKeys.SOURCE_TAG, ""))
                                    .setTag(cropBuilder.getConfig(CameraParamKeys.TAG, "default"));
                            MessageBus.getInstance().send(MessageDef.MSG_OPEN_CAMERA_CROP_WINDOW, 0, 0, cropBuilder);
                        }
                    };

                    // A null task leaves the loading state untouched and opens nothing.
                    PaperNodeTask task = presenter.mPreManager.getTask(info);
                    if (task != null) {
                        if (task.isFinished()) {
                            presenter.mViewModel.getLoadingState().postValue(false);
                            resultAction.run();
                        } else {
                            presenter.mViewModel.getLoadingState().postValue(true);
                            presenter.mViewModel.getProgressText().postValue(ResourceUtil.getString(R.string.TransResultPresenter_c6e2c5b4));
                            // Loading stays true and the progress text stays up until
                            // RetranslateCallback receives the completion and the action can run.
                            task.addListener(new RetranslateCallback(presenter, resultAction));
                        }
                    }
                    StatTracker.trackRetranslate(fromQuiz, info.getPreviewPath());
                }
            }
        }
    }

    /**
     * Opens the edited translation for the current page once its translation task for the current
     * language pair is done. It checks, in order, that the screen is shown, that nothing is
     * loading, that the page exists and that the manager returns a task; each failure returns
     * early, and only the missing task case shows the long failure toast.
     */
    public static void onEditTranslate(TransResultPresenter presenter, Object o) {
        if (!Boolean.TRUE.equals(presenter.mViewModel.getShowFlag().getValue())) {
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_6cd9b009), Toast.LENGTH_SHORT);
            return;
        }
        if (Boolean.TRUE.equals(presenter.mViewModel.getLoadingState().getValue())) {
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0), Toast.LENGTH_SHORT);
            return;
        }
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{presenter});
            return;
        }
        int idx = presenter.getCurrentIndex();
        StandardImageInfo info = presenter.getPageInfo(idx);
        if (info == null) {
            return;
        }
        StatTracker.trackEditTranslate(info.getPreviewPath());

        // The task is keyed by the page together with the source and target languages currently
        // held in the view model.
        PaperNodeTask task = presenter.mPreManager.getOrCreateTask(info, presenter.mViewModel.getSourceLang().getValue(), presenter.mViewModel.getTargetLang().getValue());
        if (task == null) {
            ToastManager.getInstance().showCommonToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_041f40dc), Toast.LENGTH_LONG);
            return;
        }

        // The runnable is given the page and the index resolved in this call, so the values it
        // receives are those from before any wait.
        TransResultRunnable runnable = new TransResultRunnable(presenter, info, idx);
        if (task.isFinished()) {
            presenter.mViewModel.getLoadingState().postValue(false);
            runnable.run();
        } else {
            presenter.mViewModel.getLoadingState().postValue(true);
            presenter.mViewModel.getProgressText().postValue(
                    ResourceUtil.getString(R.string.TransResultPresenter_c96f28f9));
            task.addListener(new TransResultCallback(presenter, runnable));
        }
    }

    /**
     * Listener target that clears loading and runs the action whatever success says; node is not
     * read.
     */
    public static void clearLoadingAndRun(TransResultPresenter presenter, Runnable runnable, boolean success, IProcessNode node) {
        presenter.mViewModel.getLoadingState().postValue(false);
        runnable.run();
    }

    /**
     * Has the same body as clearLoadingAndRun: loading is cleared and the action runs regardless
     * of success.
     */
    public static void finishLoadingAndRun(TransResultPresenter presenter, Runnable runnable, boolean success, IProcessNode node) {
        presenter.mViewModel.getLoadingState().postValue(false);
        runnable.run();
    }

    /**
     * On failure it clears loading and shows the long failure toast without running the action; on
     * success it clears loading and runs the action.
     */
    public static void runOrShowFailure(TransResultPresenter presenter, Runnable runnable, boolean success, IProcessNode node) {
        if (!success) {
            presenter.mViewModel.getLoadingState().postValue(false);
            ToastManager.getInstance().showCommonToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_041f40dc), Toast.LENGTH_LONG);
        } else {
            presenter.mViewModel.getLoadingState().postValue(false);
            runnable.run();
        }
    }

    /**
     * Clears the result state, then sends outline args that carry that same live data as the
     * status channel and the index data as the request action, so the outline window reports and
     * requests pages through the view model; the translate result read from extras2 may be null.
     */
    public static void openTransOutlineWindow(TransResultPresenter presenter, int index, StandardImageInfo info) {
        presenter.mViewModel.getResultState().postValue(null);
        OutlineArgs params = new OutlineArgs()
                .setPageIndex(index)
                .setImagePath(info.getCropPath())
                .setTotalSize(presenter.mTotalSize)
                .setTranslateResult((TranslateResult) info.extras2.get("trans_result"))
                .setPageUrl(BilingualConfig.getOutlineUrl())
                .setImageUrl(info.getCropUrl())
                .setStatusLiveData(presenter.mViewModel.getResultState())
                .setRequestAction(presenter.mViewModel.getIndexData())
                .setLangPair(new Pair<>(presenter.mViewModel.getSourceLang().getValue(), presenter.mViewModel.getTargetLang().getValue()));
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_TRANS_OUTLINE_WINDOW, 0, 0, params);
    }

    /**
     * Listener adapter that forwards to runAfterTranslation and drops node.
     */
    public static void runTranslateStep(TransResultPresenter presenter, StandardImageInfo info, boolean show, boolean[] isTranslated, Runnable resultAction, boolean success, IProcessNode node) {
        presenter.runAfterTranslation(info, show, isTranslated, resultAction, success);
    }

    /**
     * Final step of loadTranslateResult and chooses the bitmap for one container. When the
     * translation failed, it falls back to loadPageImage and shows a short toast. A container
     * whose uuid differs from the captured one is left alone, because it has been given other
     * content since the load began.
     */
    public static void applyTranslatedImage(TransResultPresenter presenter, boolean[] isTranslated, StandardImageInfo info, TranslateImageViewContainer imageViewContainer, String uuid, boolean show) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{presenter, isTranslated, info, imageViewContainer, uuid, show});
            return;
        }
        if (!isTranslated[0]) {
            presenter.loadPageImage(info, uuid, imageViewContainer);
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_9fa583fb),
                    Toast.LENGTH_SHORT);
            return;
        }
        if (!TextUtils.equals(uuid, imageViewContainer.getUuid())) {
            return;
        }
        // With show true, the cached crop image is set. Otherwise the enhanced image is used only
        // when the result has at least one region; a page with no result, or a result with no
        // regions, falls back to loadPageImage.
        if (show) {
            imageViewContainer.hideLoading();
            imageViewContainer.setImageBitmap(CacheEntry2.load(info.getCropPath()));
        } else {
            TranslateResult result = (TranslateResult) info.extras2.get("trans_result");
            if (result == null) {
                presenter.loadPageImage(info, uuid, imageViewContainer);
                return;
            }
            boolean hasRet;
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "34")) {
                hasRet = (Boolean) surgeon1.surgeon$dispatch("34", new Object[]{presenter, result});
            } else {
                List<TranslateResult.ResRegion> resRegions = result.data.resRegions;
                hasRet = resRegions != null && !resRegions.isEmpty();
            }
            if (hasRet) {
                imageViewContainer.hideLoading();
                imageViewContainer.setImageBitmap(CacheEntry2.load(info.getEnhancePath()));
            } else {
                presenter.loadPageImage(info, uuid, imageViewContainer);
            }
        }
    }

    /**
     * Refuses while loading; otherwise it logs, then runs word OCR over every page through the
     * manager with a new WordOcrManager bound to this presenter's session id, and that manager
     * replaces the one held in the field.
     */
    public static void startWordOcr(TransResultPresenter presenter, Object o) {
        if (Boolean.TRUE.equals(presenter.mViewModel.getLoadingState().getValue())) {
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0), Toast.LENGTH_SHORT);
            return;
        }

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{presenter});
            return;
        }

        StatTracker.trackWordOcr(presenter.mContext.getText(), "");
        presenter.mWordOcrManager = new WordOcrManager(presenter.mSessionId);
        presenter.mWordOcrManager.runOcr("pictureword", presenter.mPreManager.getPages(), null, presenter.mPreManager);
    }

    /**
     * Runs FinishTranslationTask for the requested page once its crop and translation are both
     * done. When the crop task is finished with state 3, it waits only on the translation task for
     * the current languages. Otherwise it waits on the crop task and hands off to
     * TransResultCallback2. An index at or past the end of the page list is ignored.
     */
    public static void translatePage(TransResultPresenter presenter, Integer integer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{presenter, integer});
            return;
        }
        StandardImageInfo info = presenter.getPageInfo(integer);
        if (info == null) {
            return;
        }
        Runnable resultAction = new FinishTranslationTask(presenter, info);
        PaperNodeTask cropTask = presenter.mPreManager.findImageTask(info);
        if (cropTask.isFinished() && cropTask.getState() == 3) {
            PaperNodeTask translateTask = presenter.mPreManager.getOrCreateTask(info, presenter.mViewModel.getSourceLang().getValue(), presenter.mViewModel.getTargetLang().getValue());
            if (translateTask.isFinished()) {
                resultAction.run();
            } else {
                translateTask.addListener(new RunnableCallback(resultAction));
            }
        } else {
            // A finished crop task whose state is not 3 is replaced by the manager's
            // getOrCreateImageTask result; an unfinished one is listened to as it is.
            cropTask = cropTask.isFinished() ? presenter.mPreManager.getOrCreateImageTask(info) : cropTask;
            cropTask.addListener(new TransResultCallback2(presenter, info, resultAction));
        }
    }

    /**
     * Shows the untranslated page in a container. Once the translation task for the current
     * languages is finished, it sets the crop image, or the source image when the crop path is
     * empty; until then TranslateImageListener takes over, receiving the same uuid, so a container
     * whose uuid has changed is skipped on the finished path too.
     */
    private void loadPageImage(StandardImageInfo info, String uuid, TranslateImageViewContainer imageViewContainer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, info, uuid, imageViewContainer});
            return;
        }

        PaperNodeTask task = mPreManager.getOrCreateTask(info, mViewModel.getSourceLang().getValue(), mViewModel.getTargetLang().getValue());

        if (task.isFinished()) {
            if (!TextUtils.equals(uuid, imageViewContainer.getUuid())) {
                return;
            }
            imageViewContainer.hideLoading();
            String imagePath = info.getCropPath();
            if (TextUtils.isEmpty(imagePath)) {
                imageViewContainer.setImageBitmap(CacheEntry2.load(info.getSourcePath()));
            } else {
                imageViewContainer.setImageBitmap(CacheEntry2.load(imagePath));
            }
        } else {
            task.addListener(new TranslateImageListener(uuid, imageViewContainer, info));
        }
    }

    /**
     * After a failed step it shows the long failure toast; after a successful one it waits on the
     * page's translation task and runs the action through ProcessCompletionListener.
     */
    public static void runIfTaskReady(TransResultPresenter presenter, StandardImageInfo info, Runnable runnable, boolean success, IProcessNode node) {
        if (!success) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.TransResultPresenter_041f40dc), Toast.LENGTH_LONG);
        } else {
            presenter.mPreManager.getOrCreateTask(info, presenter.mViewModel.getSourceLang().getValue(), presenter.mViewModel.getTargetLang().getValue())
                    .addListener(new ProcessCompletionListener(runnable));
        }
    }

    /**
     * Opens the paper crop editor on the current page with the page's stored detect rect, crop
     * rect and rotation, with auto detect and editing turned on; TransResultCropCallback receives
     * the outcome for that page.
     */
    public static void openCropWindow(TransResultPresenter presenter, Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{presenter});
            return;
        }
        StandardImageInfo info = presenter.getPageInfo(presenter.getCurrentIndex());
        if (info != null) {
            StatTracker.trackCrop(info.getPreviewPath());
            // The source bitmap is loaded through BitmapLoader with a 1500L timeout while the
            // context is being built, before the message is sent.
            CropContext cropContext = new CropContext()
                    .setCropType(1)
                    .setDetectRect(info.getDetectRect())
                    .setAutoDetect(true)
                    .setCropRect(info.getCropRectF())
                    .setTabId(CameraSubTabID.STUDY_TRANSLATION.getUniqueTabId())
                    .setRotation(info.getRotation())
                    .setAllowEdit(true)
                    .setSourceBitmap(BitmapLoader.loadWithTimeout(CacheEntry2.load(info.getSourcePath()), 1500L))
                    .setCallback(new TransResultCropCallback(presenter, info));
            MessageBus.getInstance().send(MessageDef.MSG_OPEN_PAPER_CROP_WINDOW, 0, 0, cropContext);
        }
    }

    /**
     * Clears the result holder, then sends the page with its index, the page count and three view
     * model channels, so the common word window can publish results, move the index and request
     * pages; an index of 2 with mTotalSize 5 sends trans_page_index 2 and trans_total_size 5.
     */
    public static void openCommonWordResult(TransResultPresenter presenter, StandardImageInfo info, int index) {
        presenter.mViewModel.getResultHolder().postValue(null);
        PageArguments pageArguments = PageArguments.of(info)
                .put("trans_page_index", index)
                .put("trans_total_size", presenter.mTotalSize)
                .put("trans_data_bus", presenter.mViewModel.getResultHolder())
                .put("update_index_action", presenter.mViewModel.getCountData())
                .put("trans_request_action", presenter.mViewModel.getIndexData())
                .put("trans_entry", presenter.mContext.getText());
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_COMMON_WORD_RESULT_WINDOW, 0, 0, pageArguments);
    }

    /**
     * Starts capturing more pages after the last one unless the 30 page limit is reached. With
     * mTotalSize 12, overSize is 18 and capture starts at index 12 from the last page's crop path,
     * or from its source path when the crop path is empty; with 30 or more pages the limit toast
     * is shown instead. The stat is logged on every path, including when the dispatcher takes the
     * call.
     */
    public static void onAddMoreCapture(TransResultPresenter presenter, Boolean aBoolean) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{presenter});
        } else {
            int overSize = 30 - presenter.mTotalSize;
            if (overSize <= 0) {
                // Locale.CHINA fixes how the limit number is formatted into the tip text.
                String tip = String.format(Locale.CHINA, ResourceUtil.getString(R.string.translate_shoot_count_limit), 30);
                ToastManager.getInstance().showCommonToast(tip, Toast.LENGTH_LONG);
            } else {
                ArrayList<StandardImageInfo> pages = presenter.mPreManager.getPages();
                String path = null;

                // With no pages the helper receives a null path.
                if (pages.size() > 0) {
                    StandardImageInfo info = pages.get(pages.size() - 1);
                    path = TextUtils.isEmpty(info.getCropPath()) ? info.getSourcePath() : info.getCropPath();
                }
                presenter.mCommonCaptureMoreHelper.startTakeMoreAt(path, presenter.mTotalSize, new TransResultDataListener(presenter), true);
            }
        }
        StatTracker.trackAddMore(presenter.mTotalSize);
    }

    /**
     * Adds one path pair and one export image for each page, in page order. The pair is the
     * enhanced path and url when both are non empty, otherwise the crop path and url, otherwise
     * the source and preview paths.
     */
    static void fillShareData(TransResultPresenter presenter, ArrayList<StandardImageInfo> pages, ExportTaskData shareData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{presenter, pages, shareData});
            return;
        }
        Pair<String, String> pair;
        for (StandardImageInfo page : pages) {
            if (!TextUtils.isEmpty(page.getEnhancePath()) && !TextUtils.isEmpty(page.getEnhanceUrl())) {
                pair = new Pair<>(page.getEnhancePath(), page.getEnhanceUrl());
            } else if (!TextUtils.isEmpty(page.getCropPath()) && !TextUtils.isEmpty(page.getCropUrl())) {
                pair = new Pair<>(page.getCropPath(), page.getCropUrl());
            } else {
                pair = new Pair<>(page.getSourcePath(), page.getPreviewPath());
            }
            shareData.pairs.add(pair);

            // The image title is the first non empty cache entry among enhance, crop and source,
            // while the display name is always the cached source entry.
            String path = CacheEntry2.load(page.getEnhancePath());
            if (TextUtils.isEmpty(path)) {
                path = CacheEntry2.load(page.getCropPath());
            }
            if (TextUtils.isEmpty(path)) {
                path = CacheEntry2.load(page.getSourcePath());
            }
            String sourcePath = CacheEntry2.load(page.getSourcePath());
            ExportTaskData.ExportImage exportImage = new ExportTaskData.ExportImage();
            exportImage.displayName = sourcePath;
            exportImage.title = path;
            ((ArrayList) shareData.images).add(exportImage);
        }
    }

    /**
     * Binds the translated or the original image into a container. It captures the show mode and
     * the container's uuid at call time and uses a one element boolean array as a flag, which
     * runAfterTranslation sets before the action reads it. With no crop task it logs and returns
     * without showing loading; otherwise loading is shown and the choice waits for the crop task,
     * whose state 3 is passed on as success.
     */
    static void loadTranslateResult(TransResultPresenter presenter, StandardImageInfo info, TranslateImageViewContainer imageViewContainer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{presenter, info, imageViewContainer});
            return;
        }
        // A state code of 1 selects the translated view; the value is unboxed, so the state code
        // must already be set.
        boolean showTrans = presenter.mViewModel.getStateCode().getValue().intValue() == 1;
        String uuid = imageViewContainer.getUuid();
        boolean[] isTranslated = {true};
        Runnable resultAction = () -> applyTranslatedImage(presenter, isTranslated, info, imageViewContainer, uuid, showTrans);
        PaperNodeTask task = presenter.mPreManager.findImageTask(info);
        if (task == null) {
            ULog.e(TAG, "loadTranslateResult: task == null");
            return;
        }
        presenter.mPreManager.cacheImageTask(info, task);
        imageViewContainer.showLoading();
        if (task.isFinished()) {
            presenter.runAfterTranslation(info, showTrans, isTranslated, resultAction, task.getState() == 3);
        } else {
            task.addListener(new LoadResultCallback(presenter, info, showTrans, isTranslated, resultAction));
        }
    }

    /**
     * Follows the gate and wait pattern of onEditTranslate but without the shown flag check. It
     * refuses while loading, resolves the current page, logs the save and gets the translation
     * task for the current languages. It then runs TransResultRunnable2 at once, or after
     * ResultPageCallback with the saving progress text posted.
     */
    public static void onSaveTranslation(TransResultPresenter presenter, Object o) {
        if (Boolean.TRUE.equals(presenter.mViewModel.getLoadingState().getValue())) {
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0), Toast.LENGTH_SHORT);
            return;
        }
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{presenter});
            return;
        }
        int idx = presenter.getCurrentIndex();
        StandardImageInfo info = presenter.getPageInfo(idx);
        if (info == null) {
            return;
        }
        StatTracker.trackSave(presenter.mContext.getText(), info.getPreviewPath());

        PaperNodeTask task = presenter.mPreManager.getOrCreateTask(info, presenter.mViewModel.getSourceLang().getValue(), presenter.mViewModel.getTargetLang().getValue());
        if (task == null) {
            ToastManager.getInstance().showCommonToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_041f40dc), Toast.LENGTH_LONG);
            return;
        }

        Runnable runnable = new TransResultRunnable2(presenter, idx, info);
        if (task.isFinished()) {
            presenter.mViewModel.getLoadingState().postValue(false);
            runnable.run();
        } else {
            presenter.mViewModel.getLoadingState().postValue(true);
            presenter.mViewModel.getProgressText().postValue(
                    ResourceUtil.getString(R.string.TransResultPresenter_dc426cae));
            task.addListener(new ResultPageCallback(presenter, runnable));
        }
    }

    /**
     * Builds the share and export dialog for the translation: PDF, word form and JPEG outputs, a
     * dated file name, doc style when ExportStyleHelper allows it, and an export task from the
     * dispatcher or a new TransResultShareItem. The same result type list goes into both the
     * params and the manager, and a new handler is created and stored on every call before the
     * dialog opens.
     */
    public static void openShareExport(TransResultPresenter presenter, CameraEventHub.Event event) {
        if (Boolean.TRUE.equals(presenter.mViewModel.getLoadingState().getValue())) {
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0), Toast.LENGTH_SHORT);
            return;
        }
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{presenter});
            return;
        }
        ArrayList<IExportManager.ExportResultType> resultTypes = new ArrayList<>();
        resultTypes.add(IExportManager.ExportResultType.PDF);
        resultTypes.add(IExportManager.ExportResultType.WORD_FORM);
        resultTypes.add(IExportManager.ExportResultType.JPEG);
        ExportParams exportParams = new ExportParams.Builder()
                .setTitle(ResourceUtil.getString(R.string.camera_share_export_title_share_scan_image))
                .setFileName(presenter.getExportFileName())
                .setPreviewEnabled(true)
                .setShareEnabled(true)
                .setResultTypes(resultTypes)
                .setStyleType(ExportStyleHelper.isDocStyleEnabled() ? IExportManager.ExportStyleType.NORMAL_DOC : IExportManager.ExportStyleType.NORMAL)
                .build();
        ISurgeon surgeon1 = $surgeonFlag;
        ExportTask exportTask = InstrumentAPI.support(surgeon1, "23")
                ? (ExportTask) surgeon1.surgeon$dispatch("23", new Object[]{presenter}) : new TransResultShareItem(presenter);
        ShareDialogConfig dialogConfig = new ShareDialogConfig.Builder()
                .setTitle(ResourceUtil.getString(R.string.TransResultPresenter_0ca7ad41))
                .setSubTitle(ResourceUtil.getString(R.string.TransResultPresenter_fda64776))
                .build();
        ShareExportManager manager = new ShareExportManager.Builder()
                .setSourcePath(ExportSourceHelper.create("translate"))
                .setCacheKey("translate")
                .setResultTypes(resultTypes)
                .build();
        HandlerConfig handlerConfig = new HandlerConfig.HandlerConfigBuilder()
                .setLoginSource(AccountDefine.LoginSource.SCAN_EXPORT)
                .setExportParams(exportParams)
                .setExportTask(exportTask)
                .setDialogConfig(dialogConfig)
                .setExportManager(manager)
                .build();
        // Stat params may be null, so the entry is added only when a map exists.
        if (handlerConfig.getStatParams() != null) {
            handlerConfig.getStatParams().put("entry", presenter.mContext.getText());
        }
        presenter.mShareHandler = new TranslateShareExportHandler("translate", true);
        presenter.mShareHandler.setHandlerConfig(handlerConfig);
        presenter.mShareHandler.showShareExportDialog();
    }

    /**
     * Opens the bilingual page only when the current page has a translate result; the reporter is
     * given that result, the preview path and the language pair before the load url message is
     * sent.
     */
    public static void openResultPage(TransResultPresenter presenter, Object o) {
        if (Boolean.TRUE.equals(presenter.mViewModel.getLoadingState().getValue())) {
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0), Toast.LENGTH_SHORT);
            return;
        }
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{presenter});
            return;
        }
        StandardImageInfo info = presenter.getPageInfo(presenter.getCurrentIndex());
        if (info == null || info.extras2.get("trans_result") == null) {
            return;
        }
        StatTracker.trackOpenResultPage(info.getPreviewPath());
        TranslateReporter.getInstance().setTranslateData((TranslateResult) info.extras2.get("trans_result"), info.getPreviewPath(), presenter.mViewModel.getSourceLang().getValue(), presenter.mViewModel.getTargetLang().getValue());
        WebWindowParams params = new WebWindowParams();
        params.tabId = BilingualConfig.getBilingualUrl();
        MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, params);
    }

    /**
     * Shows the quiz guide for a page whose result reports a topic. A null state, a missing result
     * or a result without a topic returns early. When isShownToday is true only the quiz tip is
     * set; otherwise the grid is set and the show day is saved.
     */
    public static void onTopicResultChanged(TransResultPresenter presenter, StandardImageInfo resultState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{presenter, resultState});
            return;
        }
        if (!TransQuizDayUtils.shouldShowQuizGuide() || resultState == null) {
            return;
        }
        Map<String, Object> extras = resultState.extras2;
        if (extras.get("trans_result") == null || !((TranslateResult) extras.get("trans_result")).data.hasTopic || !TransQuizDayUtils.shouldShowQuizGuide()) {
            return;
        }
        if (TransQuizDayUtils.isShownToday()) {
            presenter.mViewModel.getQuizTipData().setValue(null);
            StatTracker.trackQuizShow(true, resultState.getPreviewPath());
        } else {
            presenter.mViewModel.getGridData().setValue(null);
            StatTracker.trackQuizShow(false, resultState.getPreviewPath());
            TransQuizDayUtils.saveShowDay();
        }
    }

    /** The regions of a result; an empty list when it has none. */
    private static List<TranslateResult.ResRegion> regionsOf(TranslateResult result) {
        return result.data.resRegions != null ? result.data.resRegions : new ArrayList<>();
    }

    /**
     * Loads a web window seeded with the current page's translated text. Non blank region
     * translations are joined one per line, and a blank line is added when any were found. The
     * scene keeps at most the first 50 characters, so a 120 character text sends characters 0 to
     * 49. A page without a result sends an empty scene.
     */
    public static void openTextInWebWindow(TransResultPresenter presenter, Object o) {
        if (Boolean.TRUE.equals(presenter.mViewModel.getLoadingState().getValue())) {
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0), Toast.LENGTH_SHORT);
            return;
        }
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{presenter});
            return;
        }
        StatTracker.trackOpenWeb(presenter.mContext.getText());

        StandardImageInfo info = presenter.getPageInfo(presenter.getCurrentIndex());
        if (info != null) {
            WebWindowParams params = new WebWindowParams();
            String text;
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "36")) {
                text = (String) surgeon1.surgeon$dispatch("36", new Object[]{presenter, info});
            } else {
                TranslateResult result = (TranslateResult) info.extras2.get("trans_result");
                if (result == null) {
                    text = "";
                } else {
                    StringBuilder sb = new StringBuilder();
                    boolean appendBlank = false;

                    List<TranslateResult.ResRegion> resRegions = regionsOf(result);
                    for (TranslateResult.ResRegion region : resRegions) {
                        if (!StringUtils2.isBlank(region.tranContent)) {
                            sb.append(region.tranContent).append("\n");
                            appendBlank = true;
                        }
                    }
                    if (appendBlank) sb.append("\n");
                    text = sb.toString();
                }
            }
            if (text.length() > 50) {
                params.scene = text.substring(0, 50);
            } else {
                params.scene = text;
            }
            params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
            MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, params);
        }
    }

    /**
     * Waits for the crop task of every page, counting completions into the counter data after
     * resetting it to 0, then copies all non blank region translations to the clipboard. Each page
     * with text adds its lines plus one blank line, so pages with regions A and B, then none, then
     * C give "A\nB\n\nC\n\n". Empty text gives the nothing to copy toast; in both cases the
     * visible data is set to false.
     */
    public static void copyAllText(TransResultPresenter presenter, Object o) {
        if (Boolean.TRUE.equals(presenter.mViewModel.getLoadingState().getValue())) {
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_0c249ad0), Toast.LENGTH_SHORT);
            return;
        }

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{presenter});
            return;
        }
        ArrayList<StandardImageInfo> pages = presenter.mPreManager.getPages();
        List<StandardImageInfo> result = new ArrayList<>();

        // The counter lives in the view model, so its observers see each increment that
        // translateRange makes.
        ClickCallback<AtomicInteger> callback = presenter.mViewModel.getCounterData();
        callback.setValue(new AtomicInteger(0));

        // pages.size() - 1 makes the range include the last page; with no pages translateRange
        // adds nothing, and the combined future is already complete when the listener is added.
        presenter.translateRange(0, pages.size() - 1, callback, result).addListener(() -> {
            StringBuilder sb = new StringBuilder();
            for (StandardImageInfo info : result) {
                TranslateResult ret = (TranslateResult) info.extras2.get("trans_result");
                if (ret == null) {
                    // Pages without a result are logged and skipped, and they add nothing to the
                    // text.
                    ULog.e(TAG, "no result: info = " + info.getImageIndex());
                    continue;
                }
                boolean resultValid = false;
                List<TranslateResult.ResRegion> resRegions = regionsOf(ret);
                for (TranslateResult.ResRegion region : resRegions) {
                    if (!StringUtils2.isBlank(region.tranContent)) {
                        resultValid = true;
                        sb.append(region.tranContent).append("\n");
                    }
                }
                if (resultValid) {
                    sb.append("\n");
                }
            }

            if (sb.length() == 0) {
                ToastManager.getInstance().showToast(
                        ResourceUtil.getString(R.string.TransResultPresenter_5ff1f88b),
                        Toast.LENGTH_SHORT);
                presenter.mViewModel.getVisibleData().setValue(false);
            } else {
                // The clip gets an empty label; only the joined text matters to the paste target.
                ClipboardManager cm = (ClipboardManager) AppContext.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("", sb.toString()));

                presenter.mViewModel.getVisibleData().setValue(false);
                ToastManager.getInstance().showToast(
                        ResourceUtil.getString(R.string.TransResultPresenter_9fcadc21),
                        Toast.LENGTH_SHORT);
                StatTracker.trackCopyAll(presenter.mContext.getText(), "");
            }
        }, ExecutorHolder.getExecutor());
    }

    /**
     * The name is the translate prefix, an underscore and the date suffix from ExportFileNameUtil.
     */
    private String getExportFileName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (String) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return ResourceUtil.getString(R.string.sk_translate_filename_prefix) + "_" + ExportFileNameUtil.getDateSuffix();
    }

    /**
     * Appends the pages from index to index2 inclusive to result, in order, and returns one future
     * over each page's crop task. Each task is wrapped by TaskCompletionHelper with a runnable
     * that increments the counter when one is given; sendResultsToJs passes null and skips
     * counting. successfulAsList turns a failed wrapped future into a null entry instead of
     * failing the whole list. Both indices must lie inside the page list, because pages.get is
     * called for each one.
     */
    @NotNull
    private ListenableFuture<List<Boolean>> translateRange(Integer index, Integer index2, ClickCallback<AtomicInteger> counter, List<StandardImageInfo> result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (ListenableFuture<List<Boolean>>) surgeon.surgeon$dispatch("18", new Object[]{this, index, index2, counter, result});
        }
        ArrayList<StandardImageInfo> pages = this.mPreManager.getPages();
        ArrayList<ListenableFuture<Boolean>> futures = new ArrayList<>();
        for (int i = index; i <= index2; i++) {
            StandardImageInfo info = pages.get(i);
            result.add(info);
            PaperNodeTask task = this.mPreManager.findImageTask(info);
            futures.add(TaskCompletionHelper.wrap(task, new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "1")) {
                        surgeon1.surgeon$dispatch("1", new Object[]{this});
                        return;
                    }
                    if (counter != null) {
                        AtomicInteger count = counter.getValue();
                        count.getAndIncrement();
                        // The same AtomicInteger is set back so that LiveData observers are
                        // notified of the new count.
                        counter.setValue(count);
                    }
                }
            }));
        }
        return Futures.successfulAsList(futures);
    }

    /**
     * Only the positive button exits, clearing and releasing the manager before leaving the window
     * and logging the exit; every button returns false.
     */
    public static boolean onExitDialogClick(TransResultPresenter presenter, boolean animate, ProDialog3 proDialog, int buttonIndex, Object obj) {
        if (buttonIndex == ProDialog3.BUTTON_POSITIVE) {
            presenter.mPreManager.clearCache();
            presenter.mPreManager.release();
            presenter.mWindowManager.exitWindow(animate);
            StatTracker.trackExit();
        }
        return false;
    }

    /**
     * With ignore false it clears and releases the manager, exits and logs; both calls in this
     * class pass false. With ignore true it shows a warning dialog, which is built on first use
     * and reused afterwards.
     */
    private void exitOrConfirm(boolean animate, boolean ignore) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this, animate, ignore});
            return;
        }

        if (!ignore) {
            mPreManager.clearCache();
            mPreManager.release();
            this.mWindowManager.exitWindow(animate);
            StatTracker.trackExit();
            return;
        }

        if (mWarnDialog != null) {
            mWarnDialog.show();
            return;
        }
        mWarnDialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        mWarnDialog.setTitle(ResourceUtil.getString(R.string.TransResultPresenter_c62b16dd));
        mWarnDialog.setMessage(ResourceUtil.getString(R.string.TransResultPresenter_7c9da13a));
        mWarnDialog.setButtonStyle(3);
        mWarnDialog.setDialogType(1);
        mWarnDialog.setButtons(ResourceUtil.getString(R.string.TransResultPresenter_4d8f0eae),
                ResourceUtil.getString(R.string.TransResultPresenter_792f29d4));
        mWarnDialog.show();
        // The click listener is attached after show and receives this presenter together with the
        // animate flag.
        mWarnDialog.setOnClickListener(new TransResultDialogListener(this, animate));
    }

    /**
     * Sets isTranslated[0] and then runs the action. A failed crop sets it to false. When the
     * translation is not to be shown, it sets true, runs the action at once, and only then ensures
     * the translation task exists. Otherwise the flag becomes whether the translation task ended
     * with state 3, either now or later through ResultFlagCallback.
     */
    private void runAfterTranslation(StandardImageInfo info, boolean showTrans, boolean[] isTranslated, Runnable runnable, boolean success) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, info, showTrans, isTranslated, runnable, success});
            return;
        }

        if (!success) {
            isTranslated[0] = false;
            runnable.run();
            return;
        }

        if (!showTrans) {
            isTranslated[0] = true;
            runnable.run();
            mPreManager.getOrCreateTask(info, mViewModel.getSourceLang().getValue(), mViewModel.getTargetLang().getValue());
            return;
        }

        PaperNodeTask translateTask = mPreManager.getOrCreateTask(info, mViewModel.getSourceLang().getValue(), mViewModel.getTargetLang().getValue());
        if (translateTask.isFinished()) {
            isTranslated[0] = translateTask.getState() == 3;
            runnable.run();
        } else {
            translateTask.addListener(new ResultFlagCallback(isTranslated, runnable));
        }

    }

    /**
     * Returns null when the manager has no list or when idx is at or past its end.
     */
    private StandardImageInfo getPageInfo(int idx) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (StandardImageInfo) surgeon.surgeon$dispatch("26", new Object[]{this, idx});
        }
        ArrayList<StandardImageInfo> list = mPreManager.getPages();
        if (list == null || list.size() <= idx) {
            return null;
        }
        return list.get(idx);
    }

    /**
     * Clamps the adapter position to the last item, so a position of 5 with 4 items gives 3.
     */
    private int getCurrentIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (Integer) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        TransResultAdapter adapter = mViewModel.getCurrentTask();
        int totalSize = adapter.getItems().size();
        return Math.min(adapter.getCurrentPosition(), totalSize - 1);
    }

    /**
     * JsBridge
     */

    protected void sendResultsToJs(int webViewId, JSONObject obj) throws JSONException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, webViewId, obj});
            return;
        }

        Integer startIndex = null;
        Integer endIndex = null;
        String paramString = obj.optString("requestIndexs");
        if (!TextUtils.isEmpty(paramString)) {
            String[] params = paramString.split(",");
            try {
                // Both numbers must parse; a value with only one number sets startIndex, then
                // throws on params[1], and the request still falls back because endIndex stays
                // null.
                startIndex = Integer.parseInt(params[0]);
                endIndex = Math.min(Integer.parseInt(params[1]), mTotalSize - 1);
            } catch (Exception ignored) {
            }
        }

        int finalStart;
        int finalEnd;
        if (startIndex == null || endIndex == null) {
            finalStart = getCurrentIndex();
            finalEnd = Math.min(finalStart + 2, mTotalSize - 1);
        } else {
            finalStart = startIndex;
            finalEnd = endIndex;
        }

        List<StandardImageInfo> result = new ArrayList<>();
        ListenableFuture<List<Boolean>> future = translateRange(finalStart, finalEnd, null, result);
        // Copied into a final local so that the listener lambda can capture it.
        final int start = finalStart;
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "19")) {
            surgeon1.surgeon$dispatch("19", new Object[]{this, webViewId, start, future, result});
        } else {
            future.addListener(() -> {
                JSONObject resultObj = new JSONObject();
                // Any exception while building stops filling resultObj, and whatever was already
                // added is still sent below.
                try {
                    resultObj.put("total", mTotalSize);
                    resultObj.put("index", start);
                    JSONArray array = new JSONArray();
                    for (StandardImageInfo info : result) {
                        JSONObject object = new JSONObject();
                        TranslateResult ret = (TranslateResult) info.extras2.get("trans_result");
                        if (ret != null) {
                            List<TranslateResult.ResRegion> resRegions = regionsOf(ret);
                            JSONArray src = new JSONArray();
                            JSONArray dst = new JSONArray();
                            for (TranslateResult.ResRegion region : resRegions) {
                                // Source and translated texts are added in the same loop, so index
                                // i of src_lang_content and of dst_lang_content belong to the same
                                // region.
                                src.put(region.contextStr);
                                dst.put(region.tranContent);
                            }
                            object.put("src_lang_content", src);
                            object.put("dst_lang_content", dst);
                        }
                        object.put("origin_url", info.getPreviewPath());
                        object.put("src_lang", mViewModel.getSourceLang().getValue());
                        object.put("dst_lang", mViewModel.getTargetLang().getValue());
                        object.put("data_type", "edit_origin");
                        array.put(object);
                    }
                    resultObj.put("data", array);
                } catch (Exception ignored) {
                }

                // A webViewId of 0 broadcasts the event to every listener; any other id targets
                // only that web view.
                if (webViewId != 0) {
                    JsSdkBridge.getInstance().sendById(webViewId, "QKEVT_OnReceiveMessage", resultObj);
                } else {
                    JsSdkBridge.getInstance().send("QKEVT_OnReceiveMessage", resultObj);
                }
            }, ExecutorHolder.getExecutor());
        }
    }

    /**
     * Moves the count data to the index sent by the page; an empty or missing index is ignored.
     */
    static void onPageIndexMessage(TransResultPresenter presenter, JSONObject o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{presenter, o});
            return;
        }
        String index = o.optString("index");
        if (!TextUtils.isEmpty(index)) {
            int position = Integer.parseInt(index);
            presenter.mViewModel.getCountData().setValue(position);
        }
    }

    @Override
    protected void onWindowActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{this});
            return;
        }
        super.onWindowActive();
    }

    /**
     * Stores the window that onWindowKeyEvent compares key events against.
     */
    public void setWindow(TransResultWindow window) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{this, window});
            return;
        }
        this.mWindow = window;
    }

    /**
     * Runs the parent teardown, then clears the TranslateReporter and destroys the latest word OCR
     * manager when one was started.
     */
    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        super.onDestroy();
        TranslateReporter.getInstance().clear();
        if (mWordOcrManager != null) {
            mWordOcrManager.destroy();
        }
    }

    /**
     * Handles only the release of the back key from this presenter's own window, exiting at once
     * and consuming the event; every other event returns false.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (Boolean) surgeon.surgeon$dispatch("31", new Object[]{this, window, keyCode, event});
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mWindow == window) {
            exitOrConfirm(true, false);
            return true;
        }

        return false;
    }

    /** The owner the window observes the view model with: this presenter's window lifecycle. */
    public ResultLifecycleOwner getLifecycleOwner() {
        return getPelteZaOwner();
    }

    /** The mViewModel of transResultPresenter; for the helper classes that work on it. */
    static TranslateViewModel getViewModel(TransResultPresenter owner) {
        return owner.mViewModel;
    }

    /** The mPreManager of transResultPresenter; for the helper classes that work on it. */
    static OcrTranslateTaskManager getPreManager(TransResultPresenter owner) {
        return owner.mPreManager;
    }

    /** The export file name of transResultPresenter; for the helper classes that work on it. */
    static String getExportFileName(TransResultPresenter owner) {
        return owner.getExportFileName();
    }

    /** The progress text shown while a page is translated; for the helper classes. */
    static String getLoadingText() {
        return LOADING_TEXT_TRANSLATING;
    }

    /** Sets the page count of transResultPresenter; for the helper classes that work on it. */
    static void setTotalSize(TransResultPresenter owner, int totalSize) {
        // The new count also changes the add more limit check, the JS range clamps and the total
        // sent to the JS side.
        owner.mTotalSize = totalSize;
    }
}
