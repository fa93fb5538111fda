/*
 * Drives the shared shooting flow for camera sub-tabs. The constructor wires three events to
 * handlers: the shoot button, the session's capture result and picked images. It can also bind a
 * periodic preview detector whose edge points are drawn on the preview. A shoot click either goes
 * through CropJsApi for sub-tabs named in a remote list, or takes a picture on the session
 * directly. A capture result becomes a CameraResultState that is sent on the MessageBus to open
 * the result window, while picked or sample images go through handleCapturedImage, which hands
 * tabs not in the take-photo list to CaptureResultTask. Most methods first ask InstrumentAPI
 * whether the $surgeonFlag hook handles their id, and if it does they dispatch to it instead of
 * running their own body.
 */
package com.alrivik.feature.study.main.tab;

import android.graphics.PointF;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import messaging.MessageBus;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.BaseCameraSession;
import com.alrivik.feature.study.main.camera.base.CameraPresenter;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.detector.ClassifyResultCallback;
import com.alrivik.feature.study.main.detector.DetectorLifecycleBinder2;
import com.alrivik.feature.study.main.detector.PreviewRealTimeDetector;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;

import crop.jsapi.CropJsApi;

import util.DimenUtil;

import geometry.EdgePointUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import cameraparams.ConfigKeys;

import appenv.AppEnvironment;

import stats.CameraStatsReporter;

import app.camera.viewmodel.CameraSubTabVModel;

import util.StringUtils2;

public abstract class BaseShootTabManager extends CameraTabManager {
    /**
     * Read on each call; when InstrumentAPI.support reports that it handles a given id, the method
     * dispatches to it and skips the code after the check.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Holds the only strong reference to the edge-point callback, because the detector binder
     * receives it through a WeakReference; without this field the callback could be garbage
     * collected while the tab is still alive.
     */
    private ClassifyResultCallback detector;
    /**
     * Click time in milliseconds. It is written by handleShootClick, copied into SHOOT_TIME by
     * handleShootResult and then reset to 0, so a result that arrives with no click before it
     * records 0.
     */
    private long lastShootTime;
    /**
     * This class sets it only in the constructor, from the app config key is_use_walle_realtime
     * with false as default, and only when the camera is ready and isRealtimeDetectSupported
     * returns true.
     */
    protected boolean realtimeDetectEnabled = false;

    public BaseShootTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
        // Forwards the detected document edges to the camera preview.
        ClassifyResultCallback resultCallback = new ClassifyResultCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onResult(Map<String, Object> map) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, map});
                    return;
                }
                // Only a List under edge_points is used; a missing key or a value of any other
                // type leaves the preview untouched.
                if (map.get("edge_points") instanceof List) {
                    List list = (List) map.get("edge_points");
                    // The session is read on every result rather than captured once, and it must
                    // be a CameraPresenter for the cast below.
                    IStudyCameraSession session = BaseShootTabManager.this.mCameraTabData.cameraSession;
                    PointF[] points = EdgePointUtils.toPointArray(list);
                    ((CameraPresenter) session).setFacePoints(points);
                }
            }
        };
        this.detector = resultCallback;
        // The tab id is read once here, and the handlers registered below keep this value and the
        // isTakePhotoTab decision, so they do not follow later tab changes.
        CameraSubTabID cameraSubTabID = mCameraViewModel.getVModel(CameraSubTabVModel.class).getTabId().getValue();
        boolean isTakePhotoTab = isTakePhotoTab(cameraSubTabID);
        // isCaptureOnlyMode is false unless the hook says otherwise; when it is true, none of the
        // three observers is registered and clicks, capture results and picked images are not
        // handled here.
        if (!isCaptureOnlyMode()) {
            mCameraViewModel.getVModel(BottomMenuVModel.class).getShootEvent().observeEvent(this,
                    event -> handleShootClick(this, isTakePhotoTab, cameraSubTabID, cameraTabContext, event));
            mCameraSession.getCaptureResult().observe(this, result -> handleShootResult(this, cameraSubTabID, result));
            mCameraViewModel.getVModel(BottomMenuVModel.class).getPickedImage().observeEvent(this,
                    new TabSwitchObserver(this, cameraSubTabID, isTakePhotoTab));
        }
        // Realtime detection needs the camera to be ready at construction time;
        // isRealtimeDetectSupported returns false without the hook or an override, and then this
        // whole block is skipped.
        if (cameraTabContext.viewModelStore.getVModel(CameraControlVModel.class).getCameraReady().getValue() == Boolean.TRUE
                && isRealtimeDetectSupported()) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this});
            } else {
                realtimeDetectEnabled = AppEnvironment.getBoolean("is_use_walle_realtime", AppEnvironment.getAppConfig(), false);
            }
            // The detector is bound only when the screen_rec_realtime_switch parameter reads 1,
            // compared ignoring case, with 1 as its default, and the app config flag is on. The
            // binder ties it to this tab's lifecycle with a 1000 ms interval and reports to the
            // weakly held callback.
            if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("screen_rec_realtime_switch", "1")) && realtimeDetectEnabled) {
                new DetectorLifecycleBinder2(cameraTabContext.detectManager, PreviewRealTimeDetector.class)
                        .setResultListener(new WeakReference<>(resultCallback))
                        .setLifecycle(getLifecycle()).setIntervalMs(1000L);
            }
        }
        // Tags the toast view-model with the current tab id and the entry config value, falling
        // back to default.
        mToastVModel.setCurrentTab(cameraTabContext.viewModelStore.getVModel(CameraSubTabVModel.class).getTabId().getValue())
                .withParam("entry", mCameraViewModel.getConfig().get(ConfigKeys.ENTRY, "default"));
    }

    /**
     * Builds a CameraResultState from a capture and opens the result window through
     * MSG_OPEN_CAMERA_RESULT_WINDOW; a null item is ignored, which also covers the null this
     * method writes back.
     */
    public static void handleShootResult(BaseShootTabManager manager, CameraSubTabID cameraSubTabID, CacheEntry2.BitmapCacheItem cacheItem) {
        if (cacheItem == null) {
            return;
        }
        // Clearing the LiveData first means an observer that attaches later does not get this
        // capture replayed; the null it delivers returns at the check above.
        manager.mCameraSession.getCaptureResult().setValue(null);
        // Preview top and bottom come from indexes 1 and 3 of the preview rect, multiplied by
        // screen density and truncated to int; for example 101 at density 2.75 gives 277.75,
        // stored as 277.
        int[] previewRect = manager.mCameraViewModel.getVModel(CameraControlVModel.class).getPreviewRect().getValue();
        float density = DimenUtil.getDensity();
        CameraResultState resultState = new CameraResultState.ResultConfigProvider()
                .setCacheItem(cacheItem).setTabId(cameraSubTabID).setStatParams(manager.getStatParams());
        Config.ConfigKey<String> modeKey = StudyCameraWindowConfig.qcMode;
        // Records the qc mode (default normal), shoot source shoot, sub entry default and this
        // item's cache id; each put result is cast back to ResultConfigProvider to keep the chain
        // going.
        CameraResultState resultState2 = (CameraResultState.ResultConfigProvider) ((CameraResultState.ResultConfigProvider) resultState.put(modeKey,
                (String) manager.mCameraViewModel.getConfig().get(modeKey, "normal"))).put(ConfigKeys.SHOOT_SOURCE, "shoot").put(ConfigKeys.SUB_ENTRY, "default")
                .put(ConfigKeys.CACHE_ID, cacheItem.getId());
        Config.ConfigKey<String> entryKey = ConfigKeys.ENTRY;
        CameraResultState resultState3 = (CameraResultState.ResultConfigProvider) resultState2.put(entryKey,
                (String) manager.mCameraViewModel.getConfig().get(entryKey, "default"));
        Config.ConfigKey<String> configKey = ConfigKeys.EXTRA;
        // EXTRA and EXTRA_INFO are copied from the window config with null as default, so absent
        // values travel as null.
        CameraResultState resultState4 = (CameraResultState.ResultConfigProvider) ((CameraResultState.ResultConfigProvider) resultState3.put(configKey,
                (String) manager.mCameraViewModel.getConfig().get(configKey, null))).put(ConfigKeys.PREVIEW_TOP, (int) (previewRect[1] * density))
                .put(ConfigKeys.PREVIEW_BOTTOM, (int) (previewRect[3] * density)).put(ConfigKeys.SHOOT_TIME, manager.lastShootTime);
        Config.ConfigKey<String> extraInfoKey = ConfigKeys.EXTRA_INFO;
        CameraResultState.ResultConfigProvider resultConfigProvider = (CameraResultState.ResultConfigProvider) resultState4.put(extraInfoKey,
                (String) manager.mCameraViewModel.getConfig().get(extraInfoKey, null));
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, resultConfigProvider);
        // Reset after sending so the next result without a fresh click records 0 rather than this
        // click's time.
        manager.lastShootTime = 0L;
    }

    /**
     * Handles one shoot-button event by stamping lastShootTime and then taking one of two paths.
     * Take-photo tabs delegate to CropJsApi.shootImage with the tab's unique id and entry; other
     * tabs call takePicture on the context's session. Stats are reported after either path.
     */
    public static void handleShootClick(BaseShootTabManager manager, boolean isTakePhotoTab, CameraSubTabID cameraSubTabID,
                                        CameraTabContext cameraTabContext, CameraEventHub.StudyMainEvent event) {
        manager.lastShootTime = System.currentTimeMillis();
        if (isTakePhotoTab) {
            new CropJsApi().shootImage(manager.mCameraSession, null, cameraSubTabID.getUniqueTabId(),
                    manager.mCameraViewModel.getConfig().get(ConfigKeys.ENTRY, "default"), null, true, null);
        } else {
            // The session from the passed context must be a BaseCameraSession for the cast below.
            IStudyCameraSession cameraSession = cameraTabContext.cameraSession;
            // No realtime points unless the hot-fix hook supplies them.
            ISurgeon surgeon = $surgeonFlag;
            float[] realtimePoints = InstrumentAPI.support(surgeon, "8")
                    ? (float[]) surgeon.surgeon$dispatch("8", new Object[]{manager}) : null;
            ((BaseCameraSession) cameraSession).takePicture(realtimePoints, true);
        }
        CameraStatsReporter.reportShoot(cameraSubTabID, manager.mCameraViewModel.getConfig(), "default", "shoot", 0);
    }

    /**
     * Matches the tab's unique id exactly against the comma-separated parameter list, whose
     * default is table,word,formula,pictureword. For example, id word returns true, while an id
     * missing from the list, or an empty config, returns false.
     */
    private boolean isTakePhotoTab(CameraSubTabID subTabId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (Boolean) surgeon.surgeon$dispatch("11", new Object[]{this, subTabId});
        }
        String paramConfig = CMSService.getInstance()
                .getParamConfig("camera_use_take_photo_sub_tab_list", "table,word,formula,pictureword");
        if (!StringUtils2.isEmpty(paramConfig)) {
            String[] configs = StringUtils2.split(paramConfig, ",");
            if (configs.length > 0) {
                for (String cfgTab : configs) {
                    if (StringUtils2.isEqual(subTabId.getUniqueTabId(), cfgTab)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null unless the hook supplies a map; the value goes straight into setStatParams for
     * each result state built here and in CaptureResultTask.
     */
    public Map<String, String> getStatParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (Map) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return null;
    }

    /**
     * Protected and non-final, so a subclass may override it; the constructor calls it before
     * subclass fields are initialized, so an override must not rely on them.
     */
    protected boolean isRealtimeDetectSupported() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "3")
                ? ((Boolean) surgeon.surgeon$dispatch("3", new Object[]{this})).booleanValue() : false;
    }

    /**
     * Returns false unless the hook answers; it is called from the constructor, with the same
     * limit on overrides as isRealtimeDetectSupported.
     */
    protected boolean isCaptureOnlyMode() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "7")
                ? ((Boolean) surgeon.surgeon$dispatch("7", new Object[]{this})).booleanValue() : false;
    }

    /**
     * Called for picked images and sample images. A null or invalid entry is dropped. Take-photo
     * tabs go to CropJsApi.takePhoto; other tabs get a CaptureResultTask posted through
     * ThreadManager, where sign becomes its index.
     */
    public void handleCapturedImage(CameraSubTabID subTabId, boolean isTakePhotoTab, CacheEntry2.CacheEntry cacheEntry, int sign) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, subTabId, isTakePhotoTab, cacheEntry, sign});
            return;
        }
        if (cacheEntry != null && cacheEntry.isValid()) {
            if (isTakePhotoTab) {
                new CropJsApi().takePhoto(cacheEntry, subTabId.getUniqueTabId(),
                        mCameraViewModel.getConfig().get(ConfigKeys.ENTRY, "default"), null);
            } else {
                ThreadManager.post(new CaptureResultTask(this, sign, cacheEntry, subTabId));
            }
        }
    }

    /**
     * A null sample file ends the call. Otherwise the path is wrapped in a new cache entry and
     * stored in CacheManager's cache, since the result state refers to it by cache id. It is then
     * handled like a picked image with sign 0, so CaptureResultTask uses the 3000 decode argument.
     */
    public void shootFromSample(CameraTipsDialogModel cameraTipsDialogModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, cameraTipsDialogModel});
            return;
        }
        File file = CameraTipsDialogModel.getImgFromSample(cameraTipsDialogModel);
        if (file == null) {
            return;
        }
        // Unlike the constructor, this reads the current tab id at call time.
        CameraSubTabID cameraSubTabID = mCameraViewModel.getVModel(CameraSubTabVModel.class).getTabId().getValue();
        boolean isTakePhotoTab = isTakePhotoTab(cameraSubTabID);
        CacheEntry2.CacheEntry cacheEntry = new CacheEntry2.CacheEntry(600000L);
        cacheEntry.setPath(file.getAbsolutePath());
        CacheManager.getInstance().getCache().put(cacheEntry);
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "4")) {
            surgeon1.surgeon$dispatch("4", new Object[]{this, cameraSubTabID, isTakePhotoTab, cacheEntry});
        } else {
            handleCapturedImage(cameraSubTabID, isTakePhotoTab, cacheEntry, 0);
        }
    }

    @Override
    public void onActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        // The base activation runs before the bottom menu is told that the tab is active.
        super.onActive();
        mCameraViewModel.getVModel(BottomMenuVModel.class).getTabActive().setValue(Boolean.TRUE);
    }

    /**
     * Runs when the lifecycle reaches ON_CREATE; the QR code helper starts only if
     * shouldStartOnCreate returns true.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTabCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        if (shouldStartOnCreate()) {
            startQRCodeHelper();
        }
    }

    /**
     * Each subclass answers this, and it is read when this tab's lifecycle reaches ON_CREATE.
     */
    protected abstract boolean shouldStartOnCreate();
}
