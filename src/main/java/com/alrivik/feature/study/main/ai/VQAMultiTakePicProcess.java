/*
 * Runs a multi-photo capture session on a camera tab. Shutter events from the bottom menu build
 * one capture chain per shot, and album or cached files become pages in a TakePicPhotoListManager,
 * which drives the thumbnail, its count badge and the count limit. The object is constructed
 * first. setupView then adds the thumbnail and the preview-animation views, and initialize creates
 * the list manager and binds the LiveData observers. startShoot, addPhoto and runScanPreview use
 * previewManager without a null check, so they rely on initialize having run. Settings given
 * before initialize are kept in fields and replayed onto the manager when it is created.
 * Package-level static helpers take the instance as a parameter, so observer and listener classes
 * can reach its private state.
 */
package com.alrivik.feature.study.main.ai;

import pipeline.AIGen2WidgetManager;
import com.alrivik.feature.study.edit.task.main.AddMorePageData;
import pipeline.PreviewChainBuilder;
import pipeline.ProcessChainBuilder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiParams;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.CachedPathResolver;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;
import com.alrivik.feature.study.edit.task.main.MultiTakePicTaskHost;
import com.alrivik.feature.study.edit.task.main.TakePicContinuesMode;
import com.alrivik.feature.study.edit.task.main.TakePicCountHelper;
import com.alrivik.feature.study.edit.task.main.TakePicPhotoListManager;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.edit.task.main.TakePicTaskHost;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.view.PaperActionItemView;
import com.alrivik.feature.study.imagepicker.ImagePickerCallback;
import com.alrivik.feature.study.livedata.ActionLiveData;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.CameraSessionWrapper;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraController;
import com.alrivik.feature.study.main.detector.QSRealtimeQRCodeHelper;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CropOverlay;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import util.DimenUtil;

import org.json.JSONObject;

import app.camera.viewmodel.AdConfig;
import app.camera.viewmodel.BaseContext;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.PaperScanViewModel;

import stats.CameraStatsReporter;

import appcontext.AppContextHolder;
import logging.Logger2;

import app.study.process.ExcelLog;

import com.alrivik.feature.study.edit.task.main.BitmapEmitter;

import executor.ExecutorHolder;

import text.StringHelper;

import messaging.MessageBus;

import cameraparams.ConfigKeys;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;
import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

import algorithm.AlgorithmResult2;

@Deprecated
public class VQAMultiTakePicProcess {
    // Hot-patch hook checked at the start of each method
    private static transient ISurgeon $surgeonFlag;
    /**
     * Owner for the observers registered in bindLiveData; setupView registers its view-side
     * observers against the owner passed to it instead.
     */
    private final LifecycleOwner lifecycleOwner;
    /**
     * Source of every view model and of the camera window config used here.
     */
    private final ChatContext2 viewModelProvider;
    /**
     * Camera session handed to both the capture chain and the scan-preview chain; startShoot also
     * unwraps a CameraSessionWrapper from it to read the manual zoom.
     */
    private final CameraSession cameraMode;
    /**
     * Kept so initialize can replay it onto a manager created after the setter ran.
     */
    private TakePicContinuesMode continuesMode;
    /**
     * Title format given to setTitleFormat; replayed in initialize when non-empty.
     */
    private String scene;
    /**
     * Zero means unset: initialize replays it only when it is greater than 0.
     */
    private int maxShootCount;
    /**
     * Makes initialize run once; a later call returns at once, even with a different host or
     * controller.
     */
    private boolean initialized = false;
    /**
     * Thumbnail load in flight. showPreviewBitmap disposes it before starting a new one, so a
     * slower earlier load cannot deliver its bitmap after a newer one.
     */
    private io.reactivex.disposables.Disposable loadDisposable;
    /**
     * -1 until updatePreviewState stamps it; startShoot reports the milliseconds elapsed since
     * then as "do_af_active".
     */
    private long lastAutoFocusTime = -1;
    /**
     * setupView sets this to null; while it holds a laid-out overlay, runScanPreview turns the
     * overlay's clip rect into normalised crop ratios, and otherwise no crop is applied.
     */
    private WeakReference<CropOverlay> clipViewRef;

    /**
     * Created lazily by runScanPreview with a thread count of 1, so scan previews are submitted to
     * a single worker.
     */
    private PaperTaskManager<PaperImageInfo> previewTaskManager;

    /**
     * Thumbnail built in setupView; resetState clears its bitmap.
     */
    private PaperActionItemView thumbnailView;
    private TakePicPhotoListManager previewManager;
    private final TabToastVModel tabToastVModel;
    /**
     * In-shot guard: startShoot drops events while it is TRUE and sets it before building a
     * capture. getShootingLiveData exposes it to other classes in the package.
     */
    private MutableLiveData<Boolean> shootingLiveData = new MutableLiveData<>(false);

    /**
     * When true, pages picked from the album are scanned for a QR code before they are added.
     */
    private boolean qrScanEnabled = false;
    /**
     * Posted true when a page is bound to the thumbnail and false by resetState.
     */
    private MutableLiveData<Boolean> bottomMenuVisibleLiveData = new MutableLiveData<>(false);
    /**
     * The constructor's value is replaced by the host passed to initialize.
     */
    private TakePicTaskHost takePicState;
    /**
     * Null until initialize runs; onAbandonDialogClick checks for null before finishing through
     * it.
     */
    private EditTaskCallback mainController;

    /**
     * Only stores collaborators; nothing is observed, created or shown until setupView and
     * initialize run.
     */
    public VQAMultiTakePicProcess(@NonNull ChatContext2 viewModelProvider, LifecycleOwner lifecycleOwner, CameraSession cameraMode, TakePicTaskHost takePicState, TabToastVModel tabToastVModel) {
        this.viewModelProvider = viewModelProvider;
        this.tabToastVModel = tabToastVModel;
        this.cameraMode = cameraMode;
        this.lifecycleOwner = lifecycleOwner;
        this.takePicState = takePicState;
    }

    /**
     * Handles one shutter event. It reports a "shoot" stat and fills the params that travel with
     * the page, then stops if the list is full or a shot is already running. Otherwise it builds a
     * capture chain whose last node is a ResultProcessNode holding the new page, submits it and
     * adds the page to the list straight away, before the capture completes.
     */
    private void startShoot(CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        final ChatContext2 baseContext = this.viewModelProvider;
        HashMap<String, String> statMap = new HashMap<>();
        // "multiple_shoot" is "on" in continuous mode and "off" otherwise.
        statMap.put("multiple_shoot", this.previewManager.isContinuesMode() ? "on" : "off");
        statMap.put("ad_space", AdConfig.adSpaceEnabled ? "1" : "0");
        CameraStatsReporter.reportEvent((CameraSubTabID) baseContext.getViewModel(CameraSubTabVModel.class).getTabId().getValue(), baseContext.getCameraConfig(),
                "default", "shoot", 0, statMap);
        // These params become the page's extras and the capture chain's stat params, so every key
        // set below travels with the shot.
        HashMap params = new HashMap();
        params.put("multi", this.previewManager.isContinuesMode() ? "1" : "0");
        params.put("start_time", String.valueOf(System.currentTimeMillis()));
        params.put("correct", "0");
        // Example: a focus stamp at 1000 ms with the current time at 1350 ms gives "350"; before
        // updatePreviewState has ever run, the value is "-1".
        params.put("do_af_active", String.valueOf(this.lastAutoFocusTime > 0 ? System.currentTimeMillis() - this.lastAutoFocusTime : -1L));
        // Counts the pages already in the list, so the second shot of a session records "1".
        params.put("count", this.previewManager.getPhotos() != null ? String.valueOf(this.previewManager.getPhotos().size()) : "0");
        // Assumes the tab id LiveData holds a value; a null value would throw when getUniqueTabId
        // is called.
        CameraSubTabID subTabId = baseContext.getViewModel(CameraSubTabVModel.class).getTabId().getValue();
        params.put("biz", subTabId.getUniqueTabId());
        params.put("cpt_mode", baseContext.getViewModel(CameraControlVModel.class).getCaptureMode().getName());
        params.put("alg_zoom", null);
        params.put("multi_combine", "0");
        try {
            // The manual zoom is read from a CameraController used directly or wrapped by a
            // CameraSessionWrapper. Any other session records "-1". An exception here is only
            // logged, and the shot goes ahead without "man_zm".
            if (this.cameraMode instanceof CameraController) {
                params.put("man_zm", String.valueOf(((CameraController) this.cameraMode).getManualZoom()));
            } else if ((this.cameraMode instanceof CameraSessionWrapper) && (((CameraSessionWrapper) this.cameraMode).getSession() instanceof CameraController)) {
                params.put("man_zm", String.valueOf(((CameraController) ((CameraSessionWrapper) this.cameraMode).getSession()).getManualZoom()));
            } else {
                params.put("man_zm", "-1");
            }
        } catch (Exception e) {
            Logger2.logError("", e);
        }
        // The stat has already been reported at this point, so a shot refused for being over the
        // limit still counts as a "shoot" event, followed by the limit toast.
        if (this.previewManager.isFull()) {
            showCountLimitToast();
            return;
        }
        // The identity comparison works because autoboxing true always yields Boolean.TRUE; a null
        // value counts as not shooting.
        if (this.shootingLiveData.getValue() == Boolean.TRUE) {
            return;
        }
        // Set before the chain is built, so a second shutter event arriving during this capture
        // returns at the check above.
        this.shootingLiveData.setValue(true);
        final PaperPageNode task = new PaperPageNode("shoot");
        task.putAllExtras(params);
        AlgorithmResult2 result = new AlgorithmResult2();
        TakePicCallback callback = new TakePicCallback(this, task);
        ISurgeon surgeon1 = $surgeonFlag;
        ProcessChain processChain;
        // Hook "17" may supply the whole chain; in that case none of the builder settings below
        // are applied.
        if (InstrumentAPI.support(surgeon1, "17")) {
            processChain = (ProcessChain) surgeon1.surgeon$dispatch("17",
                    new Object[]{this, task, callback, Boolean.TRUE, params});
        } else {
            // The capture step keeps the original image (setForceOrigin), receives the crop
            // overlay reference and the stat params, and reports to callback. Its output then goes
            // to a ResultProcessNode labelled "TempSetOriginFile" that holds the page.
            ProcessChainBuilder captureBuilder = new AIGen2WidgetManager<>().setContext(baseContext).setToastModel(this.tabToastVModel);
            CameraControlVModel cameraControlVModel = baseContext.getViewModel(CameraControlVModel.class);
            processChain = ProcessChain.of(captureBuilder.setCamera(this.cameraMode, cameraControlVModel).setCallback(callback).setForceOrigin(true)
                    .setCropOverlayRef(this.clipViewRef).setStatParams(params)).next(new ResultProcessNode(this, "TempSetOriginFile", task));
        }
        PaperNodeTask shootTask = new PaperNodeTask(processChain);
        shootTask.setPaperId("takePic");
        // Links the page to its job, so later code can reach the running task through the page.
        task.setTask(shootTask);
        CameraControlVModel cameraControlVModel = baseContext.getViewModel(CameraControlVModel.class);
        if (cameraControlVModel != null && cameraControlVModel.getCaptureMode() != null) {
            task.setCaptureMode(cameraControlVModel.getCaptureMode());
        }
        // A fresh manager is built for each shot, and the empty AlgorithmResult2 is passed to it
        // together with the task.
        new PaperTaskManager.TaskManagerBuilder<>().build().submit(result, shootTask);
        // Adding the page before the capture completes means isFull and the counts already include
        // a shot still in progress.
        this.previewManager.addPhoto(task);
    }

    /**
     * Reached through the filter LiveData observer set up in bindLiveData; it has the list manager
     * notify the main controller with the "shoot" source.
     */
    private void onCaptureFinished(CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, event});
            return;
        }
        this.previewManager.notifyCallback(this.mainController, "shoot");
    }

    /**
     * Acts only for BUTTON_ABANDON. It clears the pages, clears and finishes the host's tasks,
     * resets the thumbnail and menu, and turns continuous mode off. When finish is true it also
     * finishes the main controller. It returns false for every button, so any other button changes
     * nothing.
     */
    public static boolean onAbandonDialogClick(VQAMultiTakePicProcess process, boolean finish, ProDialog3 proDialog3, int which, Object data) {
        if (which == ProDialog3.BUTTON_ABANDON) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "31")) {
                surgeon.surgeon$dispatch("31", new Object[]{process});
            } else {
                process.previewManager.clearPhotos();
                if (process.takePicState != null) {
                    // Records a remote log entry with the current stack trace, showing which call
                    // path abandoned the session.
                    ExcelLog.logRemote("take", "abandon multi take " + Log.getStackTraceString(new Throwable()));
                    process.takePicState.clearTasks();
                    process.takePicState.finishTask();
                }
            }
            process.resetState();
            // postValue, so the flag can be turned off even when the click is delivered off the
            // main thread.
            process.viewModelProvider.getViewModel(PaperScanViewModel.class).getContinuousMode().postValue(false);
            if (finish) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "30")) {
                    surgeon1.surgeon$dispatch("30", new Object[]{process});
                } else {
                    EditTaskCallback controller = process.mainController;
                    if (controller != null) {
                        controller.finish();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Callback for the end of the preview animation. When bool is false it loads the thumbnail: a
     * perspective-corrected bitmap when the native algorithm is enabled, otherwise the bitmap as
     * it is. In both cases the work runs on the ThreadManager executor and the result is delivered
     * on the main thread. Whatever bool is, if live preview is still on, it turns it off and shows
     * the thumbnail with the running total.
     */
    public static void showPreviewBitmap(VQAMultiTakePicProcess vQAMultiTakePicProcess, PaperActionItemView paperActionItemView, float[] fArr, Bitmap bitmap, PaperPageNode paperPageNode, EditTaskViewModel editTaskViewModel, Boolean bool) {
        if (!bool) {
            io.reactivex.disposables.Disposable disposable = vQAMultiTakePicProcess.loadDisposable;
            // Cancels the previous load so that only the latest page's bitmap reaches the
            // thumbnail.
            if (disposable != null && !disposable.isDisposed()) {
                vQAMultiTakePicProcess.loadDisposable.dispose();
            }
            // The old image is released before the new load starts, not when the new bitmap
            // arrives.
            paperActionItemView.recycleImage();
            PointF[] points = ImageJsApiHandler.floatsToPointFs(fArr);
            if (CameraConfig.isNativeAlgorithmEnabled()) {
                vQAMultiTakePicProcess.loadDisposable = ImageJsApiHandler.correctPerspective(points, bitmap, false, 0.71f, "take_preview", null)
                        .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(bitmap2 -> {
                            paperActionItemView.loadImage(paperPageNode, bitmap2);
                        });
            } else {
                vQAMultiTakePicProcess.loadDisposable = io.reactivex.Observable.create(new BitmapEmitter(bitmap))
                        .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(bitmap22 -> {
                            paperActionItemView.loadImage(paperPageNode, bitmap22);
                        });
            }
        }
        // Comparing with Boolean.TRUE treats a null value as off, so the badge is updated only
        // after bindPreviewResult has switched live preview on.
        if (editTaskViewModel.getEnableLive().getValue() == Boolean.TRUE) {
            editTaskViewModel.getEnableLive().postValue(false);
            paperActionItemView.setVisibility(View.VISIBLE);
            // The badge shows getTotalCount, so with 2 pages in the list and a title count of 3 it
            // reads "5".
            paperActionItemView.setBottomText(String.valueOf(vQAMultiTakePicProcess.getTotalCount(editTaskViewModel)));
        }
    }

    /**
     * Observer body for the page LiveData. A null page hides the thumbnail while keeping its
     * layout space. A visible page switches live preview on and plays the preview animation,
     * ending in showPreviewBitmap. Any other page is shown on the thumbnail immediately. For every
     * non-null page the bottom menu is then shown unselected and without animation.
     */
    public static void bindPreviewResult(VQAMultiTakePicProcess vQAMultiTakePicProcess, PaperActionItemView paperActionItemView, EditTaskViewModel editTaskViewModel, TakePicPreviewView takePicPreviewView, PaperPageNode paperPageNode) {
        if (paperPageNode == null) {
            paperActionItemView.setVisibility(View.INVISIBLE);
        } else {
            // Taken once and shared by the animation, its completion callback and the immediate
            // load.
            Bitmap takeBitmap = editTaskViewModel.takeBitmap();
            if (paperPageNode.isVisible()) {
                editTaskViewModel.getEnableLive().postValue(true);
                float[] fArrArr = null;

                String strPath = null;
                if (paperPageNode.getCropInfo() != null) {
                    fArrArr = paperPageNode.getCropInfo().getCorners();
                }

                // The preview image path wins over the file image path, but only when a file image
                // exists: a page with only a preview image gets a null path.
                if (paperPageNode.getFileImage() != null) {
                    strPath = paperPageNode.getFileImage().getPath();
                    if (paperPageNode.getPreviewImage() != null) {
                        strPath = paperPageNode.getPreviewImage().getPath();
                    }
                }

                // A final copy for the lambda; it is null when the page has no crop info.
                float[] previewCorners = fArrArr;
                takePicPreviewView.playPreviewAnimation(paperPageNode.getAnimationType(), takeBitmap, fArrArr, strPath, aBoolean -> {
                    showPreviewBitmap(vQAMultiTakePicProcess, paperActionItemView, previewCorners, takeBitmap, paperPageNode, editTaskViewModel, aBoolean);
                });
            } else {
                paperActionItemView.setVisibility(View.VISIBLE);
                paperActionItemView.setBottomText(String.valueOf(vQAMultiTakePicProcess.getTotalCount(editTaskViewModel)));
                paperActionItemView.loadImage(paperPageNode, takeBitmap);
            }
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "26")) {
                surgeon.surgeon$dispatch("26", new Object[]{vQAMultiTakePicProcess});
            } else {
                // Uses the opposite menu flags to resetState: selected false, animation false,
                // visible true.
                vQAMultiTakePicProcess.bottomMenuVisibleLiveData.postValue(true);
                BottomMenuVModel menuVModel = vQAMultiTakePicProcess.viewModelProvider.getViewModel(BottomMenuVModel.class);
                menuVModel.getSelectedFlag().postValue(false);
                menuVModel.getAnimFlag().postValue(false);
                menuVModel.getVisibleFlag().postValue(true);
            }
        }
    }

    /**
     * The package-level static accessors and forwarders from here on let the observer and listener
     * classes in this package reach this instance's private fields and methods.
     */
    static ChatContext2 getViewModelProvider(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        return vQAMultiTakePicProcess.viewModelProvider;
    }

    static MutableLiveData getShootingLiveData(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        return vQAMultiTakePicProcess.shootingLiveData;
    }

    static TakePicTaskHost getTakePicState(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        return vQAMultiTakePicProcess.takePicState;
    }

    static EditTaskCallback getMainController(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        return vQAMultiTakePicProcess.mainController;
    }

    static void forwardRefreshCount(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        vQAMultiTakePicProcess.refreshCountState();
    }

    private void refreshCountState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this});
            return;
        }
        EditTaskViewModel editTaskViewModel = this.viewModelProvider.getViewModel(EditTaskViewModel.class);
        if (editTaskViewModel.getTitleLive() != null) {
            editTaskViewModel.getTitleLive().getValue();
        }
    }

    static void forwardCachedPhotos(VQAMultiTakePicProcess vQAMultiTakePicProcess, List list) {
        vQAMultiTakePicProcess.addPhotoList(list);
    }

    /**
     * Adds the list's page count to the count carried in the title LiveData. Example: a title pair
     * with second value 3 and 2 pages in the list gives 5. Before initialize creates the list
     * manager, only the title count is returned.
     */
    private int getTotalCount(EditTaskViewModel editTaskViewModel) {
        int totalCount = 0;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (Integer) surgeon.surgeon$dispatch("23", new Object[]{this, editTaskViewModel});
        }
        if (editTaskViewModel.getTitleLive() != null && editTaskViewModel.getTitleLive().getValue() != null) {
            // The title value is expected to be a Pair whose second element is an Integer count;
            // any other shape fails on these casts.
            totalCount = (Integer) ((Pair) editTaskViewModel.getTitleLive().getValue()).second;
        }
        if (this.previewManager == null) {
            return totalCount;
        }
        return this.previewManager.getPhotos().size() + totalCount;
    }

    /**
     * Turns each cache entry into a "photo" page that carries the current capture mode and the
     * entry's path as its file image. The image path is set only when non-empty. All pages are
     * added in a single batch. A null or empty list is ignored.
     */
    private void addPhotoList(List<CacheEntry2.CacheEntry> localEntries) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, localEntries});
            return;
        }
        if (localEntries != null && localEntries.size() > 0) {
            ArrayList<PaperPageNode> arrayList = new ArrayList<>();
            for (CacheEntry2.CacheEntry entry : localEntries) {
                PaperPageNode taskNode = new PaperPageNode("photo");
                if (!TextUtils.isEmpty(entry.getImagePath())) {
                    taskNode.setImagePath(entry.getImagePath());
                }
                taskNode.setCaptureMode(this.viewModelProvider.getViewModel(CameraControlVModel.class).getCaptureMode());
                taskNode.setFileImage(new ImageSource(entry.getPath()));
                arrayList.add(taskNode);
            }
            this.previewManager.addPhotos(arrayList, true);
        }
    }

    /**
     * Runs a scan preview for a page and feeds the result back through the page LiveData, which in
     * turn calls bindPreviewResult. Outside continuous mode it does nothing while the list holds
     * at most one page.
     */
    static void runScanPreview(VQAMultiTakePicProcess vQAMultiTakePicProcess, PaperPageNode paperPageNode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{vQAMultiTakePicProcess, paperPageNode});
            return;
        }
        // Example: single mode with one page returns here; single mode with two pages, or
        // continuous mode with any count, goes on.
        if (!vQAMultiTakePicProcess.previewManager.isContinuesMode() && vQAMultiTakePicProcess.previewManager.getPhotos().size() <= 1) {
            return;
        }
        if (vQAMultiTakePicProcess.previewTaskManager == null) {
            vQAMultiTakePicProcess.previewTaskManager = new PaperTaskManager.TaskManagerBuilder<PaperImageInfo>().setThreadCount(1).build();
        }
        float[] fArrArr = null;
        WeakReference<CropOverlay> clipRef = vQAMultiTakePicProcess.clipViewRef;
        CropOverlay clipView = clipRef != null ? clipRef.get() : null;
        if (clipView != null) {
            RectF clipRect = clipView.getClipRect();
            // A measured width of 0 means the overlay has not been laid out yet, so no crop ratios
            // are produced.
            if (clipView.getView().getMeasuredWidth() > 0) {
                int[] location = new int[2];
                clipView.getView().getLocationInWindow(location);
                RectF copy = new RectF(clipRect);
                CameraControlVModel cameraControlVModel = vQAMultiTakePicProcess.viewModelProvider.getViewModel(CameraControlVModel.class);
                int[] imageViewRect = cameraControlVModel.getPreviewRect().getValue();
                // The preview rect is read as [x, y, width, height]; its width and height must be
                // positive because they are used as divisors.
                if (imageViewRect != null && imageViewRect.length >= 4 && imageViewRect[2] > 0 && imageViewRect[3] > 0) {
                    copy.offset((float) (location[0] - imageViewRect[0]), (float) (location[1] - imageViewRect[1]));
                    // Ratios are left, top, width and height, each clamped to 0..1. Example: clip
                    // rect (50, 80, 450, 380), overlay at window (20, 100), preview rect [0, 60,
                    // 1000, 1200]. The offset is (20, 40), giving left 70 and top 120, so the
                    // ratios are 0.07, 0.1, 0.4 and 0.25.
                    fArrArr = new float[]{Math.min(1.0f, Math.max(0.0f, copy.left / imageViewRect[2])), Math.min(1.0f, Math.max(0.0f, copy.top / imageViewRect[3])), Math.min(1.0f, Math.max(0.0f, copy.width() / imageViewRect[2])), Math.min(1.0f, Math.max(0.0f, copy.height() / imageViewRect[3]))};
                }
            }
        }
        float[] fArr = fArrArr;
        // Receives the result as a pair of crop quad and bitmap holder. It marks the page visible
        // and uses the NORMAL animation only when crop ratios existed. It stores the bitmap, or
        // null when no holder came back, on the edit view model before posting the page.
        ValueCallback<Pair> consumer = paperImageInfo -> {
            BitmapHolder bitmapHolder = (BitmapHolder) paperImageInfo.second;
            paperPageNode.setCropInfo((CropQuad) paperImageInfo.first);
            paperPageNode.setVisible(true);
            if (fArr != null) {
                paperPageNode.setAnimationType(TakePicPreviewView.AnimationType.NORMAL);
            }
            EditTaskViewModel editTaskViewModel = vQAMultiTakePicProcess.viewModelProvider.getViewModel(EditTaskViewModel.class);
            editTaskViewModel.setBitmap(bitmapHolder != null ? bitmapHolder.getBitmap() : null);
            editTaskViewModel.getPaperLive().postValue(paperPageNode);
        };
        ISurgeon surgeon1 = $surgeonFlag;
        PaperNodeTask scanTask;
        if (InstrumentAPI.support(surgeon1, "4")) {
            scanTask = (PaperNodeTask) surgeon1.surgeon$dispatch("4", new Object[]{"scan_document", vQAMultiTakePicProcess.cameraMode, fArr, consumer});
        } else {
            // The preview chain captures with the crop ratios and passes its output to a cache
            // output node. The task has a timeout of 10, runs on ExecutorHolder's executor and
            // reports to the consumer through ProcessResultCallback.
            scanTask = new PaperNodeTask(ProcessChain.of(new PreviewChainBuilder<>(vQAMultiTakePicProcess.cameraMode)
                            .setCropRatio(fArr)).thenCreate(new CacheOutputNodeFactory()))
                            .setPaperId("preview_ani")
                            .setTimeout(10L)
                            .setTag("scan_document")
                            .setExecutor(ExecutorHolder.getExecutor())
                            .addListener(new ProcessResultCallback(consumer));
        }
        vQAMultiTakePicProcess.previewTaskManager.submit(new PaperImageInfo(), scanTask);
    }

    public static void onCaptureFinished(VQAMultiTakePicProcess vQAMultiTakePicProcess, CameraEventHub.StudyMainEvent studyMainEvent) {
        vQAMultiTakePicProcess.onCaptureFinished(studyMainEvent);
    }

    public static void startShoot(VQAMultiTakePicProcess vQAMultiTakePicProcess, CameraEventHub.StudyMainEvent studyMainEvent) {
        vQAMultiTakePicProcess.startShoot(studyMainEvent);
    }

    /**
     * Ends a shooting round: notifies the controller with the "shoot" source, turns live preview
     * off, and pushes the total from getTotalCount to TakePicCountHelper.
     */
    public void onFinishShoot(EditTaskViewModel editTaskViewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this, editTaskViewModel});
            return;
        }
        this.previewManager.notifyCallback(this.mainController, "shoot");
        editTaskViewModel.getEnableLive().postValue(false);
        int count = getTotalCount(editTaskViewModel);
        TakePicCountHelper.update(this.viewModelProvider, count);
        refreshCountState();
    }

    /**
     * A null entry reports false. Otherwise a "photo" page is built from the entry. When it comes
     * from the album and QR scanning is on, the file is scanned first: with no QR content the page
     * is added, and with content the QR link is opened and the page is not added. The callback
     * then receives true. In every other case the page is added at once and the callback gets
     * true; callback must be non-null.
     */
    public void addPhoto(CacheEntry2.CacheEntry cacheEntry, boolean fromAlbum, ValueCallback<Boolean> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, cacheEntry, fromAlbum, callback});
            return;
        }
        if (cacheEntry != null) {
            final PaperPageNode task = new PaperPageNode("photo");
            if (!TextUtils.isEmpty(cacheEntry.getImagePath())) {
                task.setImagePath(cacheEntry.getImagePath());
            }
            task.setCaptureMode(this.viewModelProvider.getViewModel(CameraControlVModel.class).getCaptureMode());
            final String path = cacheEntry.getPath();
            ImageSource inputFile = new ImageSource(path);
            task.setFileImage(inputFile);
            if (fromAlbum && this.qrScanEnabled) {
                AIVqaQRCodeHelper.INSTANCE.detect(path, content -> {
                    if (TextUtils.isEmpty(content)) {
                        this.previewManager.addSinglePhoto(task, true);
                    } else {
                        QRDetectResultItem result = new QRDetectResultItem();
                        result.content = content;
                        QSRealtimeQRCodeHelper.openSingleQRCodeUrl(result, null);
                    }
                    callback.onReceiveValue(true);
                });
            } else {
                this.previewManager.addSinglePhoto(task, true);
                callback.onReceiveValue(true);
            }
        } else {
            callback.onReceiveValue(false);
        }
    }

    /**
     * Clears the page list and cancels a pending thumbnail load; observers registered elsewhere
     * are left in place.
     */
    public void release() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this});
            return;
        }
        if (this.previewManager != null) {
            this.previewManager.clearList();
        }
        if (this.loadDisposable != null && !this.loadDisposable.isDisposed()) {
            this.loadDisposable.dispose();
        }
    }

    /**
     * Asks for the camera image picker through the message bus. It sends the JSON params, a
     * VqaPickerHandler that receives the picked files, the camera mode (default "default"), the qc
     * mode (default null) and the tab id. "maxPickCount" is added only when maxCount is above 1. A
     * failure while building the JSON returns without sending anything.
     */
    public void openImagePicker(int maxCount, CameraSubTabID tabId, boolean usCamera) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, maxCount, tabId, usCamera});
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("file_type", "image");
            params.put("maxCount", maxCount);
            params.put("forceMaxCount", usCamera);
            if (maxCount > 1) {
                params.put("maxPickCount", maxCount);
            }
        } catch (Exception e) {
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        ImagePickerCallback pickerJsBridge = InstrumentAPI.support(surgeon1, "9")
                ? (ImagePickerCallback) surgeon1.surgeon$dispatch("9", new Object[]{this})
                : new VqaPickerHandler(this);
        JSApiParams jSApiParams = new JSApiParams();
        jSApiParams.setParams(params);
        StudyCameraWindowConfig config = this.viewModelProvider.getCameraConfig();
        String str = config.getConfigValue(ConfigKeys.CAMERA_MODE, "default");
        String str2 = config.getConfigValue(StudyCameraWindowConfig.qcMode, null);
        MessageBus.getDefault().send(MessageDef.MSG_OPEN_CAMERA_IMAGE_PICKER, 0, 0, new Object[]{jSApiParams, pickerJsBridge, str, str2, tabId});
    }

    /**
     * The limit shown is the manager's max count plus the title count. Example: a max of 9 and a
     * title count of 3 show 12. The number goes into the manager's title format when that is
     * non-empty, otherwise into the string resource. A format that throws is logged and the
     * resource text is kept. The toast is shifted by 140 dp.
     */
    private void showCountLimitToast() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        int maxCount = this.previewManager.getMaxCount();
        Pair titles = (Pair) this.viewModelProvider.getViewModel(EditTaskViewModel.class).getTitleLive().getValue();
        if (titles != null) {
            maxCount += ((Integer) titles.second).intValue();
        }
        String countMsg = String.format(com.alrivik.ui.resource.ResHelper.getString(R.string.camera_multi_shoot_count_limit), maxCount);
        try {
            String format = this.previewManager.getTitleFormat();
            if (!TextUtils.isEmpty(format)) {
                countMsg = String.format(format, maxCount);
            }
        } catch (Exception e) {
            Logger2.logException();
        }
        ToastManager.getInstance().showToastWithTranslateY(countMsg, 1, DimenUtil.dpToPx(140.0f));
    }

    /**
     * Returns true only when there is at least one page and the abandon dialog was shown, so the
     * caller can treat true as the exit being handled.
     */
    public boolean showExitDialogIfNeeded() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (Boolean) surgeon.surgeon$dispatch("34", new Object[]{this});
        }
        if (this.previewManager != null && this.previewManager.getPhotos().size() > 0) {
            showAbandonDialog(false);
            return true;
        }
        return false;
    }

    /**
     * The finish flag is carried by VqaDialogClickListener to the click handling, where it decides
     * whether the controller is finished after abandoning.
     */
    private void showAbandonDialog(boolean finish) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{this, Boolean.valueOf(finish)});
            return;
        }
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        dialog.setTitle(com.alrivik.ui.resource.ResHelper.getString(R.string.camera_multi_take_exit_dialog_title));
        dialog.setDetail(com.alrivik.ui.resource.ResHelper.getString(R.string.camera_multi_take_exit_dialog_detail));
        dialog.setDialogType(1);
        dialog.setButtons(com.alrivik.ui.resource.ResHelper.getString(R.string.camera_multi_take_dialog_confirm), com.alrivik.ui.resource.ResHelper.getString(R.string.camera_multi_take_dialog_cancel));
        dialog.setOnClickListener(new VqaDialogClickListener(this, finish));
        dialog.setOnDismissListener(new VqaProcessDismissListener(this));
        dialog.show();
    }

    /**
     * Applied to the manager now if it exists and stored for initialize to replay; returns this so
     * calls can be chained.
     */
    public VQAMultiTakePicProcess setContinuesMode(TakePicContinuesMode mode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            return (VQAMultiTakePicProcess) surgeon.surgeon$dispatch("40", new Object[]{this, mode});
        }
        this.continuesMode = mode;
        if (this.previewManager != null) {
            this.previewManager.setContinuesMode(mode);
        }
        return this;
    }

    /**
     * Stored for initialize, which replays only values above 0, and applied to the manager now if
     * it exists.
     */
    public void setMaxShootCount(int maxCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{this, maxCount});
            return;
        }
        this.maxShootCount = maxCount;
        if (this.previewManager != null) {
            this.previewManager.setMaxCount(maxCount);
        }
    }

    /**
     * Read by addPhoto when a page comes from the album.
     */
    public void setQrScanEnabled(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, enabled});
            return;
        }
        this.qrScanEnabled = enabled;
    }

    /**
     * Builds the thumbnail and the full-size preview-animation view and wires them to the edit
     * view model. The thumbnail is 66 dp wide, placed bottom-right with margins of 12 and 14 dp,
     * and invisible until a page arrives. The preview view starts GONE in the container's pop
     * layer and animates into the thumbnail's image view. The lifecycleOwner parameter shadows the
     * field and scopes these observers.
     */
    public void setupView(Context context, LifecycleOwner lifecycleOwner, AbsFrameTabEffect container) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, context, lifecycleOwner, container});
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "20")) {
            surgeon1.surgeon$dispatch("20", new Object[]{this, context, lifecycleOwner, container, null});
            return;
        }
        this.clipViewRef = null;
        BaseContext baseContext = this.viewModelProvider;
        EditTaskViewModel vm = baseContext.getViewModel(EditTaskViewModel.class);
        CameraControlVModel cameraControlVModel = baseContext.getViewModel(CameraControlVModel.class);
        final TakePicPreviewView takePicPreviewView = new TakePicPreviewView(context, cameraControlVModel, true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        takePicPreviewView.setVisibility(View.GONE);
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "21")) {
            surgeon2.surgeon$dispatch("21", new Object[]{this, lifecycleOwner, vm});
        } else {
            vm.getHasPaperLive().observe(lifecycleOwner, new ProcessStateObserver(this));
        }

        final PaperActionItemView actionItemView = new PaperActionItemView(context);
        thumbnailView = actionItemView;
        int defaultTextColor = com.alrivik.ui.resource.ResHelper.DEFAULT_TINT;
        int width = DimenUtil.dpToPx(66.0f);

        FrameLayout.LayoutParams imageBtnParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageBtnParams.rightMargin = DimenUtil.dpToPx(12.0f);
        imageBtnParams.bottomMargin = DimenUtil.dpToPx(14.0f);
        imageBtnParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        actionItemView.setVisibility(View.INVISIBLE);
        if (vm.getTitleLive() != null) {
            // observeForever is not tied to any lifecycle, so this badge observer stays registered
            // until it is removed explicitly.
            vm.getTitleLive().observeForever(new PaperBadgeObserver(actionItemView));
        }
        takePicPreviewView.setThumbnailImageView(actionItemView.getImageView());
        container.addView(actionItemView, imageBtnParams);
        actionItemView.setOnClickListener(new ProcessClickListener(this, vm));
        // Each posted page, including the one posted from runScanPreview's consumer, reaches
        // bindPreviewResult here.
        vm.getPaperLive().observe(lifecycleOwner, photo -> {
            VQAMultiTakePicProcess.bindPreviewResult(this, actionItemView, vm, takePicPreviewView, photo);
        });
        container.getPopLayer().addView(takePicPreviewView, params);
    }

    /**
     * One-time setup in a fixed order: store the host and controller, create the list manager,
     * replay the stored settings onto it, then bind the LiveData. bindLiveData still runs when
     * hook "3" replaces the manager creation.
     */
    public void initialize(TakePicTaskHost takePicHost, EditTaskCallback mainController) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, takePicHost, mainController});
            return;
        }
        if (this.initialized) {
            return;
        }
        this.takePicState = takePicHost;
        this.initialized = true;
        this.mainController = mainController;
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "3")) {
            surgeon1.surgeon$dispatch("3", new Object[]{this});
        } else {
            this.previewManager = new TakePicPhotoListManager(new PhotoListCallback(this),
                    this.viewModelProvider.getViewModel(EditTaskViewModel.class), this.viewModelProvider.getViewModel(BottomMenuVModel.class), this.viewModelProvider);
            // The setters are called again so the values stored before the manager existed are
            // applied to it now.
            if (this.maxShootCount > 0) {
                setMaxShootCount(this.maxShootCount);
            }
            if (!TextUtils.isEmpty(this.scene)) {
                setTitleFormat(this.scene);
            }
            if (this.continuesMode != null) {
                setContinuesMode(this.continuesMode);
            }
        }
        bindLiveData();
    }

    /**
     * Routes view-model events to this instance: shutter events go to startShoot, filter LiveData
     * to onCaptureFinished, and candidate cache lists to addPhotoList. Album and file picks show
     * the limit toast when the list is full, and page events remove a page. Failure, bitmap and
     * filter events go to helper observers. All of them are scoped to the owner given to the
     * constructor.
     */
    private void bindLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        BottomMenuVModel menuVModel = this.viewModelProvider.getViewModel(BottomMenuVModel.class);
        ActionLiveData shootEvents = menuVModel.getShootEvent();
        shootEvents.observeEvent(this.lifecycleOwner, new Observer<CameraEventHub.StudyMainEvent>() {
            @Override
            public void onChanged(CameraEventHub.StudyMainEvent studyMainEvent) {
                VQAMultiTakePicProcess.startShoot(VQAMultiTakePicProcess.this, studyMainEvent);
            }
        });
        this.viewModelProvider.getViewModel(EditTaskViewModel.class).getFilterLive().observe(this.lifecycleOwner,
                event -> VQAMultiTakePicProcess.onCaptureFinished(this, event));
        menuVModel.getFailureEvent().observeEvent(this.lifecycleOwner, new FailureResultObserver(this));
        menuVModel.getCandidateList().observeEvent(this.lifecycleOwner, new Observer<List<CacheEntry2.CacheEntry>>() {

            @Override
            public void onChanged(List<CacheEntry2.CacheEntry> result) {
                VQAMultiTakePicProcess.this.addPhotoList(result);
            }
        });
        menuVModel.getBitmapEvent().observeEvent(this.lifecycleOwner, new BrivaNixObserver(this));
        // Does nothing while there is still room; only when the list is full does the pick show
        // the limit toast.
        menuVModel.getPickAlbumClick().observeEvent(this.lifecycleOwner, value -> {
            if (!VQAMultiTakePicProcess.this.previewManager.isFull()) {
                return;
            }
            VQAMultiTakePicProcess.this.showCountLimitToast();
        });
        menuVModel.getPickFileClick().observeEvent(this.lifecycleOwner, value -> {
            if (!VQAMultiTakePicProcess.this.previewManager.isFull()) {
                return;
            }
            VQAMultiTakePicProcess.this.showCountLimitToast();
        });
        EditTaskViewModel editTaskViewModel = this.viewModelProvider.getViewModel(EditTaskViewModel.class);
        editTaskViewModel.getPageEvents().observeEvent(this.lifecycleOwner, new Observer<PaperPageNode>() {

            @Override
            public void onChanged(PaperPageNode task) {
                // The page is removed from the list first, and from the host as well when the host
                // is a BookCaptureProcessor.
                VQAMultiTakePicProcess.this.previewManager.removePhoto(task);
                if (VQAMultiTakePicProcess.this.takePicState instanceof BookCaptureProcessor) {
                    ((BookCaptureProcessor) VQAMultiTakePicProcess.this.takePicState).removePage(task);
                }
            }
        });
        editTaskViewModel.getFilterEvents().observeEvent(this.lifecycleOwner, new VqaResultObserver(this, editTaskViewModel));
    }

    /**
     * Stores the format as scene so initialize can replay it, and applies it to the manager if one
     * exists.
     */
    private VQAMultiTakePicProcess setTitleFormat(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{this, title});
            return this;
        }
        this.scene = title;
        if (this.previewManager != null) {
            this.previewManager.setTitleFormat(title);
        }
        return this;
    }

    /**
     * Has no effect before initialize, because both steps depend on the list manager existing.
     */
    public void stopShoot() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{this});
            return;
        }
        if (this.previewManager != null) {
            this.previewManager.clearPhotos();
            resetState();
        }
    }

    /**
     * Returns the thumbnail and bottom menu to their empty state. The thumbnail bitmap is cleared
     * after a 200 ms delay on the ThreadManager. The menu flags are set opposite to
     * bindPreviewResult: selected and animated, hidden.
     */
    public void resetState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this});
            return;
        }
        if (this.thumbnailView != null) {
            ThreadManager.postDelayed(2, () -> thumbnailView.setBitmap(null), 200L);
        }
        this.bottomMenuVisibleLiveData.postValue(false);
        BottomMenuVModel menuVModel = this.viewModelProvider.getViewModel(BottomMenuVModel.class);
        menuVModel.getSelectedFlag().postValue(true);
        menuVModel.getAnimFlag().postValue(true);
        menuVModel.getVisibleFlag().postValue(false);
    }

    /**
     * Reconciles the pages with the pending items in CachedPathResolver. A null list skips
     * reconciliation. An empty list resets the state and clears the pages and the host's tasks. A
     * non-empty list keeps only the matching pages and drops the host's task pairs that match no
     * item. The pending list is then set to null, so each batch is applied once. Every path then
     * stamps the focus time and refreshes the count.
     */
    public void updatePreviewState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this});
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "38")) {
            surgeon1.surgeon$dispatch("38", new Object[]{this});
        } else {
            List<AlgorithmResult2> alive = CachedPathResolver.getInstance().getPendingItems();
            if (alive != null) {
                if (alive.size() == 0) {
                    resetState();
                    if (previewManager != null) {
                        previewManager.clearPhotos();
                    }
                    ExcelLog.logRemote("take", "update preview state " + Log.getStackTraceString(new Throwable()));
                    if (takePicState != null) {
                        takePicState.clearTasks();
                    }
                } else {
                    if (previewManager != null) {
                        previewManager.keepOnly(alive);
                    }
                    TakePicTaskHost host = takePicState;
                    if (host instanceof MultiTakePicTaskHost) {
                        MultiTakePicTaskHost taskHost = (MultiTakePicTaskHost) host;
                        List taskPairs = taskHost.getTaskPairs();
                        if (taskPairs != null) {
                            Iterator iterator = taskPairs.iterator();
                            // Drop tasks whose image is no longer among the pending items
                            outer:
                            while (iterator.hasNext()) {
                                // Each task pair holds its AlgorithmResult2 as first; its cache
                                // path is what is matched.
                                AlgorithmResult2 first = (AlgorithmResult2) ((Pair) iterator.next()).first;
                                for (AlgorithmResult2 item : alive) {
                                    String path = item.getCachePath();
                                    // A mapped path replaces the item's own path when it is
                                    // non-empty. Example: item "a" mapped to "b" keeps a pair
                                    // whose path is "b", while a pair whose path is "a" is removed
                                    // unless another item matches it.
                                    if (!StringHelper.isEmpty(CachedPathResolver.getInstance().getMappedPath(path))) {
                                        path = CachedPathResolver.getInstance().getMappedPath(path);
                                    }
                                    if (StringHelper.isEqual(path, first.getCachePath())) {
                                        continue outer;
                                    }
                                }
                                // A pair is removed from the list and its image from the host; the
                                // cast requires a MultiTakePicTaskHost that is also an
                                // AddMorePageData.
                                iterator.remove();
                                ((AddMorePageData) taskHost).removeImage(first);
                            }
                        }
                    }
                }
                CachedPathResolver.getInstance().setPendingItems(null);
            }
        }
        // Stamped on every call, so the next shot's "do_af_active" is measured from this moment.
        lastAutoFocusTime = System.currentTimeMillis();
        if (previewManager != null) {
            previewManager.refreshCount();
        }
    }
}
