/*
 * Runs the certificate-photo camera tab. The constructor subscribes to the shutter, album-pick,
 * camera-switch, tab-shown and pop-layer events and picks the initial photo size. ON_CREATE starts
 * the CertificateEngine and loads the size list and launch parameters on an I/O thread. A shutter
 * press either captures at once or starts a countdown. The captured bytes or the picked photo are
 * decoded off the main thread, then packed into a CertificateHolder with the selected size, the
 * engine and the trace, and sent on the MessageBus to open the edit window. Web pages can ask for
 * the size config or change the size. captureState and certificateControl are created only in
 * createEffect, and the shutter, lifecycle and load paths dereference them.
 */
package certificate.stats;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.CustomPhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.certificate.view.CertificateEffect;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.license.model.LicenseScanLauncher;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsMessageHandler;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;


import appcontext.AppContextHolder;

import cameraparams.CameraParamKeys;

import capture.PictureCallback;
import capture.PictureResult;

import certificate.export.CertificateEngine;

import certtrace.CertTaskCallback;
import certtrace.EditTypes;

import codec.UrlCodec;

import imaging.BitmapEffects;

import landing.LandingSwitch;

import messaging.MessageBus;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;

import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;

import app.volcano.VolcanoLoader;

public class CertificateTabManager extends CameraTabManager {

    /**
     * Time of the last capture or countdown start, read by the 500 ms debounce in onShutterClick.
     * It is set by the direct capture path, startCaptureCountdown and the countdown's onFinish.
     */
    private long lastCaptureTime = System.currentTimeMillis();

    /**
     * Trace object created in active() and registered with VolcanoLoader and the engine. It is
     * reused for every editor launch and is recreated there if it is still null.
     */
    private CertTaskCallback statsParams;
    private final StudyCameraWindowConfig cameraParams;
    /**
     * True when the camera facing value is 1; kept current by onCameraFacingChanged.
     */
    private boolean backCamera;

    private CertificateEngine imageProcessor;

    protected final PhotoSizeViewModel viewModel;
    private CertificateActionViewModel captureState;
    private CertificateController certificateControl;

    private CertificateParams certificateParams;
    /**
     * Once true, a later loadCertificateParams run posts mode 0 instead of applying the launch
     * parameters again.
     */
    private boolean sizeResolved; // 图片尺寸是否已经定好

    /**
     * Countdown length in seconds, where 0 means capture immediately. It is read from slot A of
     * CameraMainViewModel in createEffect and updated by that slot's events.
     */
    private int countdownSeconds;
    /**
     * True from startCaptureCountdown until onFinish, onStop or a capture decode error clears it.
     */
    private boolean countingDown;
    /**
     * True from capture() until the picture callback reports success or an error.
     */
    private boolean capturing = false;
    private CountDownTimer countdownTimer;

    /**
     * Becomes "identify_folder" when the launch parameters request the info-folder upload. It is
     * passed to the editor with each launch.
     */
    private String editFlow = "default";

    private final ChatContext2 services;

    /**
     * The method reference is stored because each evaluation of this::onJsMessage creates a new
     * object, and inactive() must remove the same instance that was added.
     */
    private StudyWindowController.JsMessageListener jsHandler;

    public CertificateTabManager(CameraTabContext tabData) {
        super(tabData);
        services = tabData.viewModelStore;
        cameraParams = services.getWindowConfig();

        // Requires the camera facing value to be set already, since the cast Integer is unboxed
        // for the comparison.
        backCamera = ((Integer) services.getViewModel(CameraControlVModel.class).getCameraFacing().getValue()) == 1;
        viewModel = new PhotoSizeViewModel();
        imageProcessor = CertificateEngine.createInstance();

        BottomMenuVModel bottomVModel = services.getViewModel(BottomMenuVModel.class);
        // These observers are bound to this tab's lifecycle, so they stop delivering when it ends.
        bottomVModel.getShootEvent().observeEvent(this, this::onShutterClick);
        viewModel.getSelectedSize().observe(this, this::onSizeOptionChanged);
        bottomVModel.getBitmapEvent().observeEvent(this, this::onPhotoSelected);
        bottomVModel.getSwitchCameraClick().observeEvent(this, event -> onCameraFacingSwitched());

        CameraMainViewModel subVModel = services.getViewModel(CameraMainViewModel.class);
        subVModel.getTabShownEvent().observeEvent(this, event -> onTabSelected());
        subVModel.getPopLayerShowing().observe(this, new ToolPanelCallback());

        SizeStatistics.updateCameraFacing(backCamera);
        // 统计的tabId使用CameraSubTabID内的配置
        CameraSubTabID tabId = tabData.subTabId;
        SizeStatistics.setSubTab(tabId.getSubTab());
        CertificateStatReporter.setSubTab(tabId.getSubTab());

        /* 初始化尺寸配置 */
        int configSelfieId = cameraParams.getSelfiePhotoSpecId();
        // A configured selfie spec id of 0 or less skips the lookup. An id the registry does not
        // know also returns null, and either case falls back to the default size.
        PhotoSizeModel photoSize = configSelfieId > 0 ? PhotoSizeModel.PhotoSizeRegistry.getById(configSelfieId) : null;
        if (photoSize == null) {
            photoSize = PhotoSizeModel.PhotoSizeRegistry.getDefault();
        }
        // postValue delivers later on the main thread to onSizeOptionChanged, which pushes the
        // size into the engine.
        viewModel.getSelectedSize().postValue(photoSize);
        SizeStatistics.setSizeId(photoSize.getSizeId());
    }

    /**
     * A null size comes from a registry lookup that found nothing; the engine keeps its previous
     * size.
     */
    private void onSizeOptionChanged(PhotoSizeModel photoSize) {
        if (photoSize != null) {
            imageProcessor.setPhotoSize(photoSize);
        }
    }

    private void onCameraFacingSwitched() {
        CameraMainViewModel mainVModel = services.getViewModel(CameraMainViewModel.class);
        Integer selfieState = (Integer) mainVModel.getSelfieState().getValue();
        // 切换前后摄记录状态，未设置时视为 0
        int newState = selfieState == null || selfieState != 1 ? 1 : 0;
        mainVModel.getSelfieState().postValue(newState);
        SettingFlags.setBoolean("key_selfie_last_record_switch", newState == 1);
        if (mainVModel.getSelfieTipVisible().getValue() == Boolean.TRUE) {
            mainVModel.getSelfieTipVisible().setValue(Boolean.FALSE);
        }
    }

    private void onTabSelected() {
        SizeStatistics.statTabExpose(cameraParams, backCamera);
    }

    /**
     * Presses are ignored while the guide is showing, within 500 ms of the last capture or
     * countdown start, and while a capture is in flight or a countdown runs. The 500 ms window includes the first 500
     * ms after construction.
     */
    private void onShutterClick(CameraEventHub.StudyMainEvent event) {
        Boolean isExpanded = captureState.getGuideShowing().getValue();
        if (isExpanded != null && isExpanded) {
            return;
        }
        if (System.currentTimeMillis() - lastCaptureTime < 500L) {
            return;
        }
        if (capturing || countingDown) {
            return;
        }
        // A positive countdown does not stamp the time here, because startCaptureCountdown does
        // that itself.
        if (countdownSeconds > 0) {
            startCaptureCountdown();
        } else {
            // The time is stamped before capture() so a fast second press falls inside the 500 ms
            // debounce.
            lastCaptureTime = System.currentTimeMillis();
            capture();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void active() {
        statsParams = new CertTaskCallback();
        VolcanoLoader.preloadBundle(statsParams);
        imageProcessor.setListener(statsParams);
        imageProcessor.initEngine(services.getContext());
        // The loading runs on the I/O executor. It posts to LiveData with postValue, which is safe
        // from a background thread, and also calls certificateControl.onPageEnter from there.
        ThreadManager.getIoExecutor().execute(() -> loadCertificateParams(this));
        jsHandler = this::onJsMessage;
        JsMessageHandler.addListener(jsHandler);

        CertificateStats.setSession(CertificateStatReporter.newSessionId());
        CertificateStatReporter.setEntry(cameraParams.getConfigValue(CameraParamKeys.ENTRY, "default"));
        SizeStatistics.setEntry(cameraParams.getConfigValue(CameraParamKeys.ENTRY, "default"));

        // The enter statistic is sent after the entry value above is set, because it runs later on
        // a background thread.
        ThreadManager.postBackground(() -> SizeStatistics.statEnter(cameraParams));

        ArrayList<String> detectTypes = new ArrayList<>();
        detectTypes.add("need_search_question");
        handleClassifyDetect(detectTypes);
    }

    /**
     * Publishes the hot sizes plus a custom-size entry as the size list and applies the launch
     * extras. With size_id it selects that size and posts mode 2, or mode 6 for info-folder
     * upload. With params it decodes a CertificateParams and posts mode 6. Extras that carry
     * neither key post no mode.
     */
    public static void loadCertificateParams(CertificateTabManager certificateTabManager) {
        List<PhotoSizeModel> list = PhotoSizeModel.PhotoSizeRegistry.getHotSizes();
        list.add(CustomPhotoSizeModel.createDefault());
        PhotoSizeViewModel photoSizeVModel = certificateTabManager.viewModel;
        photoSizeVModel.getSizeList().postValue(list);
        certificateTabManager.certificateControl.onPageEnter();
        Map<String, String> extraParams = certificateTabManager.cameraParams.getExtraParams();
        // 处理从证照落地页过来的参数
        if (LandingSwitch.isEnabled()) {
            // The landing flag is posted only when the switch is on and the value is non-empty:
            // "1" gives true and any other value gives false.
            if (extraParams != null && extraParams.containsKey("is_from_certificate_landing") && !TextUtils.isEmpty(extraParams.get("is_from_certificate_landing"))) {
                boolean isFromCertificateLanding = TextUtils.equals("1", extraParams.get("is_from_certificate_landing"));
                photoSizeVModel.getFromLanding().postValue(isFromCertificateLanding);
            }
        }
        if (certificateTabManager.sizeResolved || extraParams == null) {
            photoSizeVModel.getMode().postValue(0);
        } else {
            if (!TextUtils.isEmpty(extraParams.get("size_id"))) {
                String sizeId = extraParams.get("size_id");
                certificateTabManager.sizeResolved = true;
                // A non-numeric size_id makes Integer.parseInt throw NumberFormatException on the
                // I/O thread. An unknown id posts a null size, which onSizeOptionChanged ignores.
                PhotoSizeModel sizeModel = PhotoSizeModel.PhotoSizeRegistry.getById(Integer.parseInt(sizeId));
                photoSizeVModel.getSelectedSize().postValue(sizeModel);
                // 参数里有 "need_upload_infofolder" => "1" 时单独处理
                if (TextUtils.equals(extraParams.get("need_upload_infofolder"), "1")) {
                    certificateTabManager.editFlow = "identify_folder";
                    LicenseScanLauncher.showPrivacyIfNeeded();
                    photoSizeVModel.getMode().postValue(6);
                    ThreadManager.postBackground(() -> SizeStatistics.statUploadInfoFolder(certificateTabManager.cameraParams));
                } else {
                    photoSizeVModel.getMode().postValue(2);
                }
            } else if (!TextUtils.isEmpty(extraParams.get("params"))) {
                certificateTabManager.sizeResolved = true;
                // The value is URL-decoded, then parsed with fastjson. If parsing yields null, or
                // no size can be built from it, the selection stays unchanged but mode 6 is still
                // posted.
                String paramsData = UrlCodec.decode(extraParams.get("params"));
                certificateTabManager.certificateParams = JSON.parseObject(paramsData, CertificateParams.class);
                if (certificateTabManager.certificateParams != null) {
                    PhotoSizeModel photoSizeModel = PhotoSizeModel.PhotoSizeRegistry.create(certificateTabManager.certificateParams.getSizeInfo());
                    if (photoSizeModel != null) {
                        photoSizeVModel.getSelectedSize().postValue(photoSizeModel);
                    }
                }
                photoSizeVModel.getMode().postValue(6);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void inactive() {
        JsMessageHandler.removeListener(jsHandler);
        certificateControl.onPause();
        imageProcessor.reset();
    }

    @Override
    @NonNull
    public TabLayoutConfigBuilder getLayoutConfig() {
        TabLayoutConfigBuilder builder = new TabLayoutConfigBuilder();
        builder.setShowTopBar(true);
        Map<String, String> extraParams = cameraParams.getExtraParams();
        if (extraParams != null) {
            // The tab switch is hidden only when need_upload_infofolder is exactly "1"; without
            // extras it is always shown.
            builder.setShowTabSwitch(!TextUtils.equals(extraParams.get("need_upload_infofolder"), "1"));
        } else {
            builder.setShowTabSwitch(true);
        }
        return builder;
    }

    @Override
    public EffectView createEffect() {
        // captureState and certificateControl are created here, so this must run before any
        // shutter event, lifecycle callback or loadCertificateParams run that uses them.
        captureState = new CertificateActionViewModel();
        CertificateEffect certificateEffect = new CertificateEffect(AppContextHolder.getApplicationContext(), viewModel, captureState, services, mToastVModel);
        // Registering this object makes active, inactive and onStop follow the effect's lifecycle.
        certificateEffect.getLifecycle().addObserver(this);
        certificateEffect.bindToastViewModel(mToastVModel);

        certificateControl = new CertificateController();
        certificateControl.bind(services, captureState, viewModel, certificateEffect);

        // getData supplies the current countdown, with null read as 0, and later slot events
        // overwrite it.
        Integer initialCountdown = (Integer) services.getViewModel(CameraMainViewModel.class).getIntSlotA().getData();
        countdownSeconds = initialCountdown == null ? 0 : initialCountdown;
        services.getViewModel(CameraMainViewModel.class).getIntSlotA().observeEvent(certificateEffect, o -> countdownSeconds = o);

        services.getViewModel(CameraControlVModel.class).getCameraFacing().observe(certificateEffect, this::onCameraFacingChanged);

        long lastShowTime = SettingFlags.getLong("last_show_cert_guide_tip", -1L);
        long now = System.currentTimeMillis();
        // 引导提示每 7 天最多展示一次
        if (now - lastShowTime > 604800000L) {
            captureState.getGuideShowing().postValue(true);
            SettingFlags.setLong("last_show_cert_guide_tip", now);
        } else {
            // When the guide is not shown, the hidden event fires at once instead.
            captureState.getGuideHiddenEvent().setEvent(null);
        }

        return certificateEffect;
    }

    /**
     * Only a switch to the front camera fires the front-camera event, and it also refreshes the
     * controller if the guide is up.
     */
    private void onCameraFacingChanged(Integer facing) {
        backCamera = facing == 1;
        if (!backCamera) {
            captureState.getFrontCameraEvent().setEvent(true);
            if (captureState.getGuideShowing().getValue() == Boolean.TRUE) {
                certificateControl.refreshState();
            }
        }

        SizeStatistics.updateCameraFacing(backCamera);
        // The lambda reads the backCamera field when it runs on the UI thread, not when it is
        // posted.
        ThreadManager.postWithPriority(ThreadManager.THREAD_UI, () -> SizeStatistics.statCameraSwitch(cameraParams, backCamera));
    }

    private void onPhotoSelected(CacheEntry2.CacheEntry imgEntry) {
        // A null entry returns before the guide is hidden. A null path skips decoding but still
        // hides the guide.
        if (imgEntry == null) {
            return;
        }
        final String imgPath = imgEntry.getPath();

        if (imgPath != null) {
            CertificateStatReporter.setQueryFrom("photo");
            CertificateStats.setImageFrom("photo");
            CertificateStats.setState("photo");
            CertificateStats.setEngine(3);
            // Decoding runs on the I/O executor and the result comes back on the main thread. A
            // failure goes to AlbumLoadErrorConsumer, and the editor is not opened.
            io.reactivex.Observable.just(imgPath).flatMap(new ImagePathDecoder()).subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getIoExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(this::openEditorFromAlbum, new AlbumLoadErrorConsumer());
        }
        captureState.getGuideShowing().postValue(false);
    }

    private void openEditorFromAlbum(Bitmap bitmap) {
        if (bitmap != null) {
            PhotoSizeModel photoSize = viewModel.getSelectedSize().getValue();

            // The view model's current size is applied directly, so the engine handed to the
            // editor matches the selection without depending on the observer having run.
            CertificateEngine imageProcessor = this.imageProcessor;
            if (photoSize != null) {
                imageProcessor.setPhotoSize(photoSize);
            }

            CertificateHolder data = new CertificateHolder();
            if (mCameraTabData != null && mCameraTabData.subTabId != null) {
                data.setTabId(mCameraTabData.subTabId.getUniqueTabId());
            }
            data.setParams(certificateParams);
            data.setIntentSource(1).setEditFlow(editFlow);
            data.setBitmap(bitmap);
            data.setEngine(imageProcessor);
            Config.ConfigKey<String> key = CameraParamKeys.EDIT_ENTRY;
            String value = cameraParams.getConfigValue(key, null);
            if ("ai_design".equals(value)) {
                data.setContextFrom(value);
            }

            // "from" tells album launches ("default_album") apart from camera launches
            // ("default_camera"). The same statsParams object is filled and committed on every
            // launch.
            if (CmsFeatureSwitch.isCertificateTraceEnabled()) {
                if (statsParams == null) {
                    statsParams = new CertTaskCallback();
                }
                data.setTrace(statsParams);
                statsParams.put("from", "default_album");
                statsParams.put("editType", EditTypes.nameOf(data.getEditType()));
                statsParams.put("backCamera", String.valueOf(backCamera));
                if (photoSize != null && !TextUtils.isEmpty(photoSize.getSizeName())) {
                    statsParams.put("size", photoSize.getSizeName());
                }
                statsParams.commit();
            }
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CERTIFICATE_EDIT_WINDOW, 0, 0, data);
            CertificateStatReporter.setBackCamera(backCamera);
        } else {
            Log.e("CTabManager", "照片处理失败");
        }
    }

    /**
     * Decodes the shot on the I/O executor to at most 1500 pixels, rotated by the given rotation.
     * When BitmapEffects reports orientation 2 on the front camera, the flipped decoder is used
     * instead.
     */
    public void processCapture(final byte[] result, final int rotation) {
        CertificateStatReporter.setQueryFrom("capture");

        io.reactivex.Observable.just(result).flatMap((rawData) -> {
            boolean forceHiExposure = BitmapEffects.getOrientation(rawData) == 2 && !backCamera;
            Bitmap bitmap;
            if (forceHiExposure) {
                bitmap = BitmapLoader.decodeFlipped(rawData, 1500L, rotation);
            } else {
                bitmap = BitmapLoader.decode(rawData, 1500L, rotation);
            }
            return io.reactivex.Observable.just(bitmap);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getIoExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(this::openEditorFromCamera, new CaptureLoadErrorConsumer());
    }

    /**
     * The same handoff as openEditorFromAlbum, but there is no null-bitmap branch and the trace
     * source is "default_camera".
     */
    private void openEditorFromCamera(Bitmap bitmap) {
        PhotoSizeModel photoSize = viewModel.getSelectedSize().getValue();

        CertificateEngine imageProcessor = this.imageProcessor;
        if (photoSize != null) {
            imageProcessor.setPhotoSize(photoSize);
        }
        CertificateHolder data = new CertificateHolder();
        if (mCameraTabData != null && mCameraTabData.subTabId != null) {
            data.setTabId(mCameraTabData.subTabId.getUniqueTabId());
        }
        data.setParams(certificateParams);
        data.setIntentSource(1).setEditFlow(editFlow);
        data.setBitmap(bitmap);
        data.setEngine(imageProcessor);
        Config.ConfigKey<String> key = CameraParamKeys.EDIT_ENTRY;
        String value = cameraParams.getConfigValue(key, null);
        if ("ai_design".equals(value)) {
            data.setContextFrom(value);
        }
        if (CmsFeatureSwitch.isCertificateTraceEnabled()) {
            if (statsParams == null) {
                statsParams = new CertTaskCallback();
            }
            data.setTrace(statsParams);
            statsParams.put("from", "default_camera");
            statsParams.put("editType", EditTypes.nameOf(data.getEditType()));
            statsParams.put("backCamera", String.valueOf(backCamera));
            if (photoSize != null && !TextUtils.isEmpty(photoSize.getSizeName())) {
                statsParams.put("size", photoSize.getSizeName());
            }
            statsParams.commit();
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CERTIFICATE_EDIT_WINDOW, 0, 0, data);
        CertificateStatReporter.setBackCamera(backCamera);
    }

    @Override
    @NonNull
    public TabCameraConfig getCameraConfig() {
        return new TabCameraConfig().setEnabled(true);
    }

    @Override
    public void onStop4() {
        super.onStop4();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (countingDown) {
            certificateControl.resetTabIndex();
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }
        countingDown = false;
    }

    public void onJsMessage(JsMessageHandler.JsMessage event) {
        String type = event.type;
        // The specifications request is answered only while the landing switch is off. Change
        // requests are applied regardless of that switch.
        if ("request-specifications".equals(type) && !LandingSwitch.isEnabled()) {
            respondSpecifications();
            CertificateStats.reportOpenSizeWebCost();
        } else if ("change-specification".equals(type)) {
            changeSpecification(event);
        }
    }

    private void changeSpecification(JsMessageHandler.JsMessage event) {
        String data = event.data;
        if (!TextUtils.isEmpty(data)) {
            // The data must parse as a SizeInfo. An unknown id posts a null size, which
            // onSizeOptionChanged ignores, but mode 2 is still posted.
            int sizeId = JSON.parseObject(data, SizeInfo.class).getSizeId();
            PhotoSizeModel sizeModel = PhotoSizeModel.PhotoSizeRegistry.getById(sizeId);
            PhotoSizeViewModel photoSizeVModel = viewModel;
            photoSizeVModel.getSelectedSize().postValue(sizeModel);
            photoSizeVModel.getMode().postValue(2);
        }
    }

    private void respondSpecifications() {
        String config = PhotoSizeModel.PhotoSizeRegistry.buildConfigJson();
        try {
            // Replies to the page with {"type":"response-specifications","data":<config>}. If
            // building the JSON throws, no event is dispatched.
            JSONObject json = new JSONObject();
            json.put("type", "response-specifications");
            json.put("data", config);
            JsSdkBridge.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", json);
        } catch (JSONException e) {
        }
    }

    @SuppressLint("NewApi")
    private void capture() {
        CertificateStats.markStepStart(3);
        CertificateStats.incrementCaptureTime();
        CertificateStats.setImageFrom("capture");
        capturing = true;

        CertificateStats.setState("capture");
        CertificateStats.setEngine(3);

        TabLaunchParams tabParams = new TabLaunchParams();
        mCameraSession.takePicture(tabParams, new PictureCallback() {
            @Override
            public void onError(@NonNull @NotNull Exception exception) {
                capturing = false;
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult frame, @NonNull byte[] bytes) {
                int rotation = frame.getRotation();
                processCapture(bytes, rotation);
                // processCapture only starts the asynchronous decode, so capturing clears as soon
                // as the bytes are handed off.
                capturing = false;
            }
        });

        Integer tabIndex = services.getViewModel(BottomMenuPresenter.class).getModeIndex().getValue();
        PhotoSizeModel photoSize = viewModel.getSelectedSize().getValue();

        SizeStatistics.statShoot(cameraParams, "capture", tabIndex, backCamera, countdownSeconds, photoSize);
    }

    private void startCaptureCountdown() {
        // For example, 3 seconds gives a 3000 ms timer that ticks every 1000 ms.
        int delay = countdownSeconds * 1000;
        lastCaptureTime = System.currentTimeMillis();
        // The full count is shown immediately, before the first tick.
        certificateControl.setTabIndex(countdownSeconds);
        countingDown = true;
        countdownTimer = new ToolPanelNavigator(this, delay, 1000L);
        countdownTimer.start();
    }

    @Override
    public boolean onMenuAction(CameraEventHub.StudyMainEvent event) {
        // Adds card_type=photo to the event's stat params. Returning false leaves handling to the
        // caller.
        if (event != null) {
            Map<String, String> params = new HashMap<>();
            params.put("card_type", "photo");
            event.putParams(CameraEventHub.StudyMainEvent.STAT_PARAMS, params);
        }
        return false;
    }

    /** Decodes a picked photo (at most 1500 pixels on the long side) for the editor. */
    private static class ImagePathDecoder implements io.reactivex.functions.Function<String, io.reactivex.ObservableSource<Bitmap>> {
        @Override
        public io.reactivex.ObservableSource<Bitmap> apply(String path) {
            // apply runs on the I/O scheduler that the subscribing chain selects, so the decode
            // happens there.
            return io.reactivex.Observable.just(BitmapLoader.decode(path, 1500L));
        }
    }

    /** A picked photo that could not be decoded: logged, the editor is not opened. */
    private static class AlbumLoadErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) {
            Log.e("CTabManager", "album photo load failed", throwable);
        }
    }

    /** A shot that could not be decoded: logged, the countdown state is cleared. */
    private class CaptureLoadErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) {
            countingDown = false;
            Log.e("CTabManager", "capture decode failed", throwable);
        }
    }

    /** The capture countdown: each second shows the seconds left, the end takes the shot. */
    private static class ToolPanelNavigator extends CountDownTimer {
        /**
         * The timer keeps the manager so its callbacks can update the countdown display, flags and
         * time.
         */
        private final CertificateTabManager manager;

        ToolPanelNavigator(CertificateTabManager manager, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.manager = manager;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds up to whole seconds: 2400 ms left shows 3, and 2000 ms shows 2.
            manager.certificateControl.setTabIndex((int) ((millisUntilFinished + 999L) / 1000L));
        }

        @Override
        public void onFinish() {
            // The display is reset and countingDown cleared before the time is stamped and the
            // capture starts, so onShutterClick's checks see a finished countdown.
            manager.certificateControl.resetTabIndex();
            manager.countingDown = false;
            manager.lastCaptureTime = System.currentTimeMillis();
            manager.capture();
        }
    }

    /** A panel shown on the camera's pop layer hides the certificate guide. */
    private class ToolPanelCallback implements androidx.lifecycle.Observer<Boolean> {
        @Override
        public void onChanged(Boolean showing) {
            // Only a true value hides the guide; false or null leaves it as it is.
            if (Boolean.TRUE.equals(showing)) {
                captureState.getGuideShowing().setValue(false);
            }
        }
    }
}
