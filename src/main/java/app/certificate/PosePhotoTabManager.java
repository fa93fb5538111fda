/*
 * Drives the pose-photo camera tab. It wires view-model events to capture, image-picking, size and
 * stats handlers, and sends decoded images together with the certificate engine to the edit window
 * through MessageBus. Shutter clicks must pass a 500 ms debounce and a capturing flag. takePicture
 * then hands results to CaptureCallback, which calls processCapturedImage, while picked files go
 * through onImageSelected; both paths decode on the background executor and continue on the main
 * thread. createEffect must run first: it builds sessionHelper and attaches this manager to the
 * effect lifecycle, whose ON_CREATE and ON_DESTROY call active and inactive to set up and tear
 * down the engine and JS listener.
 */
package app.certificate;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;


import sizepage.AddMorePageData;

import com.alibaba.fastjson.JSON;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.feature.study.main.certificate.model.CustomPhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.posephoto.PosePhotoEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsMessageHandler;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.ImageCache;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;

import cameraparams.ConfigKeys;

import certificate.export.CertificateEngine;

import certificate.stats.CertificateStats;

import appcontext.AppContextHolder;

import imaging.BitmapEffects;

import io.reactivex.android.schedulers.AndroidSchedulers;

import messaging.MessageBus;

import requestguard.RequestGuard;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PosePhotoTabManager extends CameraTabManager {

    /**
     * Checked before each hookable step. When InstrumentAPI.support accepts the step's id, the
     * hook receives the call and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Holds the size list, the selected size and the count. createEffect shares it with
     * PosePhotoEffect and CertificatePageController.
     */
    private final CertificateViewModel photoSizeViewModel;

    /**
     * Publishes to the main view model's capture-state event. Its uploading value decides whether
     * the camera-mode observer refreshes the buttons.
     */
    private CertificateEditState cameraSettings;

    /**
     * Engine handed to the edit window inside a CertificateHolder. It is initialized in active and
     * reset in inactive.
     */
    private CertificateEngine photoModel;

    /**
     * True when the camera mode value is 1. The camera-mode observer keeps it current, and the
     * decode lambda in processCapturedImage reads it on a background thread.
     */
    private boolean backCamera;

    /**
     * The viewModelStore of the constructor's context, not the context itself. It is used to look
     * up view models and the window config.
     */
    private final ChatContext2 tabContext;

    private final StudyCameraWindowConfig studyContext;

    /**
     * Null until createEffect runs. active, inactive and the camera-mode observer dereference it.
     */
    private CertificatePageController sessionHelper;

    public PosePhotoTabManager(CameraTabContext tabContext) {
        super(tabContext);
        this.tabContext = tabContext.viewModelStore;
        studyContext = this.tabContext.getWindowConfig();
        photoSizeViewModel = new CertificateViewModel();
        cameraSettings = new CertificateEditState();
        cameraSettings.publish(this.tabContext.getViewModel(CameraMainViewModel.class).getCaptureStateEvent());
        photoModel = CertificateEngine.createInstance();
        backCamera = this.tabContext.getViewModel(CameraControlVModel.class).getCameraModeLiveData().getValue() == 1;
        PhotoSizeModel defaultSize = AddMorePageData.getDefaultPhotoSize();
        // When the hook accepts id "1", none of the observers below are registered. The stats
        // setters after the branch run either way.
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            BottomMenuVModel bottomMenuVM = this.tabContext.getViewModel(BottomMenuVModel.class);
            bottomMenuVM.getShootEvent().observeEvent(this, event -> onCaptureClicked(this, event));
            this.tabContext.getViewModel(CameraControlVModel.class).getCameraModeLiveData().observe(this, mode -> {
                backCamera = mode == 1;
                Boolean uploading = (Boolean) cameraSettings.getUploading().getValue();
                // Only a switch to the front camera while uploading is TRUE refreshes the buttons.
                // Every mode change updates the stored side and reports the change.
                if (!backCamera && uploading == Boolean.TRUE) {
                    sessionHelper.updateButtonStates();
                }
                PosePhotoStats.setBackCamera(backCamera);
                PosePhotoStats.reportCameraChange(studyContext, backCamera);
            });
            photoSizeViewModel.getSelectedSizeData().observe(this, newSize -> {
                // Null selections are ignored, so the engine keeps its previous size.
                if (newSize != null) {
                    photoModel.setPhotoSize(newSize);
                }
            });
            bottomMenuVM.getBitmapEvent().observeEvent(this, entry -> onImageSelected(this, entry));
            this.tabContext.getViewModel(CameraMainViewModel.class).getFlashClickEvent().observeEvent(this, item -> PosePhotoStats.reportLight(studyContext, backCamera));
        } else {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Seeds PosePhotoStats with the camera side read above and with the default size's id.
        PosePhotoStats.setBackCamera(backCamera);
        PosePhotoStats.setSizeId(defaultSize.getSizeId());
    }

    /**
     * Pushes the current selection into the engine, then hands the engine and the bitmap to the
     * edit window via MessageBus. With no selection, the engine keeps whatever size it already
     * had.
     */
    public static void openEditWindow(PosePhotoTabManager manager, Bitmap bitmap) {
        PhotoSizeModel selectedSize = (PhotoSizeModel) manager.photoSizeViewModel.getSelectedSizeData().getValue();
        CertificateEngine model = manager.photoModel;
        if (selectedSize != null) {
            model.setPhotoSize(selectedSize);
        }

        CertificateHolder holder = new CertificateHolder();
        holder.setEngine(model).setBitmap(bitmap);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_POSE_PHOTO_EDIT_WINDOW, 0, 0, holder);
        // This is app.certificate.CertificateStats, a different class from the imported
        // certificate.stats.CertificateStats.
        app.certificate.CertificateStats.setBackCamera(manager.backCamera);
    }

    /**
     * Handles a bitmap event from the bottom menu. It records "photo" as the source, decodes the
     * file on the background executor, and opens the edit window on the main thread.
     */
    public static void onImageSelected(PosePhotoTabManager manager, CacheEntry2.CacheEntry entry) {
        if (entry != null) {
            String path = entry.getPath();

            ISurgeon surgeon = $surgeonFlag;
            // The hook receives the path even when it is null. Without the hook, a null entry or a
            // null path does nothing.
            if (InstrumentAPI.support(surgeon, "13")) {
                surgeon.surgeon$dispatch("13", new Object[]{manager, path});
            } else if (path != null) {
                app.certificate.CertificateStats.setQueryFrom("photo");
                CertificateStats.reportDownloadCapture("photo");
                CertificateStats.setImageFrom("photo");
                // Step 3 is also started in onCaptureClicked, so both image sources begin the same
                // step.
                CertificateStats.markStepStart(3);

                // Errors from DecodeBitmapMapper end in ShowProcessErrorConsumer. This includes a
                // null load result, because RxJava 2's Observable.just rejects null.
                io.reactivex.Observable.just(path).flatMap(new DecodeBitmapMapper())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getBackgroundExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bitmap -> onBitmapDecoded(manager, (Bitmap) bitmap),
                                new ShowProcessErrorConsumer());
            }
        }
    }

    /**
     * Follows the same steps as openEditWindow, but logs an error instead when the bitmap is null.
     */
    public static void onBitmapDecoded(PosePhotoTabManager manager, Bitmap bitmap) {
        if (bitmap != null) {
            PhotoSizeModel selectedSize = (PhotoSizeModel) manager.photoSizeViewModel.getSelectedSizeData().getValue();
            CertificateEngine model = manager.photoModel;
            if (selectedSize != null) {
                model.setPhotoSize(selectedSize);
            }

            CertificateHolder holder = new CertificateHolder();
            holder.setEngine(model).setBitmap(bitmap);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_POSE_PHOTO_EDIT_WINDOW, 0, 0, holder);
            app.certificate.CertificateStats.setBackCamera(manager.backCamera);
        } else {
            Log.e("CTabManager", "照片处理失败");
        }
    }

    /**
     * Starts at construction time and is moved only when a click is accepted.
     */
    private long lastCaptureTime = System.currentTimeMillis();

    /**
     * Accepts a shutter click only after the debounce and when no capture is pending, then starts
     * the capture and reports it.
     */
    public static void onCaptureClicked(PosePhotoTabManager manager, CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{manager});
        } else {
            // A click within 500 ms of lastCaptureTime is dropped. An accepted click restarts the
            // window.
            long now = System.currentTimeMillis();
            // Example: after construction at t=0, a click at t=300 is dropped and one at t=600 is
            // accepted; that moves the window, so the next click needs t>=1100. A pending capture
            // blocks clicks regardless of time.
            if (now - manager.lastCaptureTime >= 500L && !manager.capturing) {
                manager.lastCaptureTime = now;
                // Counts every accepted click, including clicks the hook handles.
                CertificateStats.incrementCaptureTime();

                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "11")) {
                    surgeon1.surgeon$dispatch("11", new Object[]{manager});
                } else {
                    // Set before takePicture so that a second click during the capture is dropped.
                    // CaptureCallback clears the flag on success or on error.
                    manager.capturing = true;
                    CertificateStats.setImageFrom("capture");
                    CertificateStats.markStepStart(3);
                    manager.mCameraSession.takePicture(new TabLaunchParams(), new CaptureCallback(manager));
                }

                // Runs for every accepted click, after either the capture request or the hook.
                CertificateStats.reportDownloadCapture("capture");
                int bottomMenuIndex = manager.tabContext.getViewModel(BottomMenuPresenter.class).getIndexLiveData().getValue();
                PosePhotoStats.reportCapture(manager.studyContext, "capture", bottomMenuIndex, manager.backCamera);
            }
        }
    }

    /**
     * Set in onCaptureClicked and cleared only through setCapturing, which CaptureCallback calls.
     */
    private boolean capturing = false;

    /**
     * Package-private so that CaptureCallback can reset the flag on its owner.
     */
    static void setCapturing(PosePhotoTabManager manager, boolean capturing) {
        manager.capturing = capturing;
    }

    /**
     * Handles page messages. request-specifications returns the size configuration unless
     * RequestGuard.isBlocked, and change-specification selects a size by id. Other actions, and
     * blocked requests, fall through and are ignored.
     */
    public void onJsMessage(JsMessageHandler.Message incoming) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, incoming});
        } else {
            String actionType = incoming.action;
            if (!"request-specifications".equals(actionType) || RequestGuard.isBlocked()) {
                if ("change-specification".equals(actionType)) {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "7")) {
                        surgeon1.surgeon$dispatch("7", new Object[]{this, incoming});
                    } else {
                        String payload = incoming.data;
                        // Empty or null payloads are ignored. postValue delivers on the main
                        // thread, where the constructor's observer applies a non-null size to the
                        // engine.
                        if (!TextUtils.isEmpty(payload)) {
                            SizeInfo info = JSON.parseObject(payload, SizeInfo.class);
                            PhotoSizeModel resolved = PhotoSizeModel.PhotoSizeRegistry.getById(info.getSizeId());

                            photoSizeViewModel.getSelectedSizeData().postValue(resolved);
                            photoSizeViewModel.getCountData().postValue(2);
                        }
                    }
                }
            } else {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "8")) {
                    surgeon1.surgeon$dispatch("8", new Object[]{this});
                } else {
                    String specs = PhotoSizeModel.PhotoSizeRegistry.buildConfigJson();
                    // A JSONException skips the reply silently. The cost report below still runs,
                    // as it also does after the hook.
                    try {
                        JSONObject event = new JSONObject();
                        event.put("type", "response-specifications");
                        event.put("data", specs);
                        JsSdkBridge.getInstance().sendEvent("QKEVT_OnReceiveMessage", event);
                    } catch (JSONException ignored) {
                    }
                }
                CertificateStats.reportOpenSizeWebCost();
            }
        }
    }

    /**
     * Kept so that inactive can unregister the same instance that active registered; a fresh
     * method reference would be a different object.
     */
    private StudyWindowController.JsMessageListener messageListener;

    /**
     * Decodes the JPEG bytes from CaptureCallback off the main thread and opens the edit window
     * with the result. applicationContext holds the orientation that CaptureCallback read from the
     * capture result.
     */
    public void processCapturedImage(byte[] incoming, int applicationContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, incoming, Integer.valueOf(applicationContext)});
        } else {
            app.certificate.CertificateStats.setQueryFrom("capture");
            io.reactivex.Observable.just(incoming)
                    .flatMap(bytes -> {
                        int exifOrientation = BitmapEffects.getOrientation(bytes);
                        Bitmap result;
                        // backCamera is read when this lambda runs, not when the picture was
                        // taken. A value of 2 with the front camera selects decodeFlipped; every
                        // other combination uses decode.
                        if (exifOrientation == 2 && !backCamera) {
                            result = BitmapLoader.decodeFlipped(bytes, 1500L, applicationContext);
                        } else {
                            result = BitmapLoader.decode(bytes, 1500L, applicationContext);
                        }
                        return io.reactivex.Observable.just(result);
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getBackgroundExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> PosePhotoTabManager.openEditWindow(this, (Bitmap) bitmap),
                            new ShowCaptureErrorConsumer());
        }
    }

    /**
     * Runs on the effect's ON_CREATE, because createEffect adds this manager as an observer of
     * that lifecycle. createEffect therefore runs first, and sessionHelper is set.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void active() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            photoModel.initEngine(tabContext.getContext());
            sessionHelper.resetState();

            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "9")) {
                surgeon1.surgeon$dispatch("9", new Object[]{this});
            } else {
                List<PhotoSizeModel> hotSizes = PhotoSizeModel.PhotoSizeRegistry.getHotSizes();
                // The custom size is appended after the hot sizes, so it is last in the posted
                // list.
                hotSizes.add(CustomPhotoSizeModel.createDefault());
                photoSizeViewModel.getSizeListData().postValue(hotSizes);
            }
            messageListener = this::onJsMessage;
            JsMessageHandler.register(messageListener);
            CertificateStats.incrementExposureTime();
            StudyCameraWindowConfig studyConfig = studyContext;
            // reportShow reads the entry from the config through buildParams, so it does not need
            // entryName set first. setEntryName falls back to "default" for events that use
            // commonParams.
            PosePhotoStats.reportShow(studyConfig);
            PosePhotoStats.setEntryName(studyConfig.getConfigValue(ConfigKeys.ENTRY, "default"));
        }
    }

    /**
     * Delegates to the superclass unless the hook accepts id "4".
     */
    @Override
    public void onStop4() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            super.onStop4();
        }
    }

    /**
     * Builds the tab's view and the objects that depend on it. It must run before active, which
     * uses sessionHelper.
     */
    @Override
    public EffectView createEffect() {

        ISurgeon surgeon = $surgeonFlag;
        EffectView effect;
        if (InstrumentAPI.support(surgeon, "5")) {
            effect = (EffectView) surgeon.surgeon$dispatch("5", new Object[]{this});
        } else {
            Context ctx = AppContextHolder.getContext();
            AbsFrameTabEffect frameEffect = new PosePhotoEffect(ctx, photoSizeViewModel, cameraSettings, tabContext);
            // This registration is what makes active and inactive run on the effect's ON_CREATE
            // and ON_DESTROY.
            frameEffect.getLifecycle().addObserver(this);
            sessionHelper = new CertificatePageController();
            sessionHelper.init(tabContext, cameraSettings, photoSizeViewModel, frameEffect);
            PhotoSizeModel defaultSize = AddMorePageData.getDefaultPhotoSize();
            // Posted asynchronously. The constructor's observer then sets the default size on the
            // engine.
            photoSizeViewModel.getSelectedSizeData().postValue(defaultSize);

            effect = frameEffect;
        }
        return effect;
    }

    /**
     * Reverses active: it unregisters the stored listener, releases the page controller and resets
     * the engine.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void inactive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
        } else {
            JsMessageHandler.unregister(messageListener);
            sessionHelper.release();
            photoModel.reset();
        }
    }
}
