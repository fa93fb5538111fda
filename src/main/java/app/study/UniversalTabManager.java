/*
 * Drives the camera's universal tab: it reacts to shutter and picked-image events from the bottom
 * menu, takes pictures through the camera session, checks picked images for QR codes and opens the
 * universal result window through the message bus. A shot goes from onShootRequested through
 * UniversalCaptureCallback to openShootResult. For a picked image, checkQrBitmap and detectQrCode
 * pass a QR result to a callback, and onQrDetected routes a result either to QR handling or to
 * handleNoQrResult and then openUniversalResult. shootStartTime and the weak effect reference are
 * shared by these paths. onActive and onInactive attach and detach the history observer and the
 * realtime QR helper.
 */
package app.study;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import bitmap.BitmapDecoder;
import qrscan.BitmapUtil;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.aichat.stat.AIChatStatConstants;
import com.alrivik.feature.aichat.vmodel.AiChatSwitch;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.toast.ToastStatHelper;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.detector.OpenUrlQSRealtimeQRCodeHelper;
import com.alrivik.feature.study.main.detector.QSRealtimeQRCodeHelper;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.feature.study.main.effect.GeneralEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItems.BitmapCacheItem;
import com.alrivik.brivanix.cache.CacheEntry2.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import chat.bridge.ChatOpenParams;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.camera.viewmodel.CameraMainViewModel;

import tabconfig.TabLayoutConfigBuilder;

import logging.Logger2;

import util.DimenUtil;

import cms.CmsConfig;

import cameraparams.ConfigKeys;

import tracker.EventTracker;

import stats.CameraStatsReporter;

import messaging.MessageBus;

public class UniversalTabManager extends CameraTabManager {

    /**
     * Created in onCreate only when classify detection is not handled; it stays null otherwise, so
     * onActive and onInactive check it before enabling or disabling.
     */
    private QSRealtimeQRCodeHelper qrHelper;
    /**
     * Set at each shutter request, read by the capture callback to compute elapsed time, and
     * copied into the shot's result config.
     */
    private long shootStartTime = 0;
    /**
     * Weak, so this manager doesn't keep the effect view alive; it is null until createEffect
     * runs, and both result paths add view params only when it still resolves.
     */
    private WeakReference<GeneralEffect> effectRef;

    /**
     * Both observers use this manager as lifecycle owner, so they follow its lifecycle; the entry
     * config value, defaulting to "default", is stored in the toast view model for later stats.
     */
    public UniversalTabManager(CameraTabContext context) {
        super(context);
        mCameraViewModel
            .getViewModel(BottomMenuVModel.class)
            .getShootEvent()
            .observe(this, event -> onShootRequested(this, event));

        mCameraViewModel
                .getViewModel(BottomMenuVModel.class)
                .getBitmapEvent()
                .observe(this, entry -> checkQrBitmap(this, entry));
        mToastVModel.setCurrentTab(CameraSubTabID.UNIVERSAL)
                .putParam("entry", mCameraViewModel.getCameraConfig().getConfigValue(ConfigKeys.ENTRY, "default"));
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        TabLayoutConfigBuilder builder = new TabLayoutConfigBuilder();
        builder.setEnabled(true);
        return builder;
    }

    @Override
    public EffectView createEffect() {
        // Registering this manager on the effect's lifecycle is what makes the ON_CREATE handler
        // onCreate run; only a weak reference to the effect is kept.
        GeneralEffect effect = new GeneralEffect(mCameraViewModel.getContext(),
                ResourceUtil.getString(R.string.sk_universal_effect_tip), mCameraViewModel);
        effect.bindToastViewModel(mToastVModel);
        effect.getLifecycle().addObserver(this);
        effectRef = new WeakReference<>(effect);
        return effect;
    }
    @Override
    public void onActive() {
        super.onActive();
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getHistoryEntryVisible().setValue(true);
        // historyActionServer is removed before stateObserver is added, so while this tab is
        // active, history clicks reach stateObserver instead.
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getHistoryClickEvent().removeObserver(historyActionServer);
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getHistoryClickEvent().addObserver(stateObserver);
        if(qrHelper != null){
            qrHelper.enable();
        }
    }

    /**
     * Offers the five listed classifications to handleClassifyDetect. If it accepts, the classify
     * helper's QR wrapper is marked ready and its frequency and area limits are lifted. Otherwise
     * the toast is reset and a separate realtime QR helper is built, which onActive enables later.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        ArrayList<String> classifyList = new ArrayList<>();
        classifyList.add("has_qr_code");
        classifyList.add("certificate_cls");
        classifyList.add("need_search_question");
        classifyList.add("is_double_page");
        classifyList.add("need_ocr");
        if (handleClassifyDetect(classifyList)) {
            getClassifyDetectHelper().getQrCodeWrap().markReady();
            getClassifyDetectHelper().disableQRCodeFrequencyLimit();
            getClassifyDetectHelper().clearQrCodeAreaLimit();
        } else {
            mToastVModel.resetToast();
            qrHelper = new OpenUrlQSRealtimeQRCodeHelper(QSRealtimeQRCodeHelper.StreamMode.QStream, mToastVModel, this, mCameraTabData.detectManager);
        }
    }

    @Override
    public void onInactive() {
        // Reverses onActive: both history observers are removed, the realtime entry is hidden if
        // the effect view still exists, the QR helper is disabled and the toast is cleared by
        // posting null.
        super.onInactive();
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getHistoryClickEvent().removeObserver(historyActionServer);
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getHistoryClickEvent().removeObserver(stateObserver);
        GeneralEffect effect = effectRef != null ? effectRef.get() : null;
        if (effect != null) {
            effect.hideRealtimeEntry();
        }
        if(qrHelper != null){
            qrHelper.disable();
        }
        mToastVModel.getToastData().postValue(null);
    }

    public static void onShootRequested(UniversalTabManager tabContext, CameraEventHub.StudyMainEvent event) {
        // The start time is stored before takePicture, so the callback's elapsed time covers the
        // whole capture; the stat report runs on a worker thread so it doesn't delay the shot.
        tabContext.shootStartTime = System.currentTimeMillis();
        tabContext.mToastVModel.getToastData().postValue(null);
        tabContext.mCameraSession.takePicture(new TabLaunchParams(), new UniversalCaptureCallback(tabContext));
        ThreadManager.execute(() -> CameraStatsReporter.reportShoot(CameraSubTabID.UNIVERSAL, tabContext.mCameraViewModel.getCameraConfig(), "default","shoot",0));
    }

    static long getShootStartTime(UniversalTabManager tabContext) {
        return tabContext.shootStartTime;
    }

    static void openShootResult(UniversalTabManager tabContext, CacheEntry entry, BitmapCacheItem item, int rotation, long total, long decodeCost) {
        Logger2.ensure(entry instanceof CacheEntry);

        // Only entries 1 and 3 of the crop rectangle are used, each multiplied by the density and
        // truncated to int, e.g. 100.5 at density 3.0 gives 301.
        float[] cropRect = tabContext.mCameraViewModel.getViewModel(CameraControlVModel.class).getCropRect();
        float density = DimenUtil.getDensity();
        // ORDER_INDEX carries the rotation chosen by the capture callback, ELAPSED_MS the
        // shutter-to-bytes time and DECODE_COST_MS the decode, save and cache time; SOURCE_TYPE is
        // "shoot", where openUniversalResult uses "photo".
        CameraResultState.ResultConfigProvider resultConfig = new CameraResultState.ResultConfigProvider()
            .setCacheEntry(entry)
            .setBitmapItem(item)
            .setSubTab(CameraSubTabID.UNIVERSAL)
            .putConfig(StudyCameraWindowConfig.qcMode, tabContext.mCameraViewModel.getCameraConfig().getConfigValue(StudyCameraWindowConfig.qcMode, "normal"))
            .putConfig(ConfigKeys.SOURCE_TYPE, "shoot")
            .putConfig(ConfigKeys.TAB_TYPE, "default")
            .putConfig(ConfigKeys.ORDER_INDEX, rotation)
            .putConfig(ConfigKeys.ENTRY, tabContext.mCameraViewModel.getCameraConfig().getConfigValue(ConfigKeys.ENTRY, "default"))
            .putConfig(ConfigKeys.BIZ_PARAM, (String) tabContext.mCameraViewModel.getCameraConfig().getConfigValue(ConfigKeys.BIZ_PARAM, null))
            .putConfig(ConfigKeys.CROP_X, (int) (cropRect[1] * density))
            .putConfig(ConfigKeys.CROP_Y, (int) (cropRect[3] * density))
            .putConfig(ConfigKeys.SHOOT_TIME, tabContext.shootStartTime)
            .putConfig(ConfigKeys.ELAPSED_MS, total)
            .putConfig(ConfigKeys.DECODE_COST_MS, decodeCost)
            .putConfig(ConfigKeys.CAPTURE_MODE, (String) tabContext.mCameraViewModel.getCameraConfig().getConfigValue(ConfigKeys.CAPTURE_MODE, null))
            .putConfig(ConfigKeys.PREVIEW_SIZE, tabContext.mCameraViewModel.getViewModel(CameraControlVModel.class).getPreviewSizeLiveData().getValue());
        GeneralEffect effect = tabContext.effectRef.get();
        if (effect != null) {
            resultConfig.putConfig(ConfigKeys.VIEW_PARAMS, effect.getViewParamsMap());
        }
        EventTracker.report(EventTracker.createParams("common"));
        // The assembled config travels as the message object; the window itself is opened by the
        // handler of MSG_OPEN_UNIVERSAL_RESULT_WINDOW.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_UNIVERSAL_RESULT_WINDOW, 0, 0, resultConfig);
    }

    public static boolean isNewUniversalPageEnabled() {
        // True only for the exact string "1", which is also the fallback passed to the config
        // lookup.
        return "1".equals(CmsConfig.getConfig("cms_enable_new_universal_page", "1"));
    }

    /**
     * Handles a history click. With chat V2 enabled, it opens the chat window as a non-standalone
     * page whose source is the entry config value, or the camera constant when that is null.
     * Otherwise it loads a history URL from remote config, with a built-in fallback, in a web
     * window.
     */
    protected final Observer<CameraEventHub.StudyMainEvent> stateObserver = new Observer<CameraEventHub.StudyMainEvent>() {
        @Override
        public void onChanged(CameraEventHub.StudyMainEvent changedEvent) {
            if (AiChatSwitch.config.isV2Enabled()) {
                ChatOpenParams params = new ChatOpenParams("ai_chat_v2", null);
                params.setStandalone(Boolean.FALSE);
                String source = mCameraViewModel.getCameraConfig().getConfigValue(ConfigKeys.ENTRY, null);
                params.setSource(source == null ? AIChatStatConstants.Camera.getString() : source);
                params.setEntry(mCameraViewModel.getCameraConfig().getConfigValue(ConfigKeys.ENTRY, null));
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CHAT_WINDOW, 0, 0, params);
            } else {
                String url = CMSService.getInstance().getParamConfig("cms_camera_aivqa_history_url",
                    "https://b.app.example/apps/mchat/routes/chat?biz_id=ai_camera&uc_param_str=" +
                    "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3AWEB_MENU_DISABLE" +
                    "%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%400" +
                    "%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ADISABLE_RIGHT_BACK%401&webCompass=true&compass_params=name" +
                    "%3Aqkmchat&app_ignore_history=true&$kps_info&entry=camera_shoot");
                            String entry = mCameraViewModel.getCameraConfig().getConfigValue(ConfigKeys.ENTRY, null);
                            // A null or empty entry leaves the URL unchanged; otherwise the entry
                            // is added as the vqa_entry parameter.
                            if (!TextUtils.isEmpty(entry)) {
                                url = URLUtil.addParam(url, "vqa_entry", entry, true);
                            }
                            WebWindowParams params = new WebWindowParams();
                            params.tabId = url;
                            params.pageType = 1;
                            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                            CameraStatsReporter.reportPageShow(CameraSubTabID.UNIVERSAL, mCameraViewModel.getCameraConfig());
            }
        }
    };

    /**
     * A null or invalid entry, or a remote switch set to anything but "1", reports a null result
     * straight to the callback on the calling thread. Only a valid entry with the switch on is
     * decoded, and that happens on a worker thread.
     */
    public static void checkQrBitmap(UniversalTabManager tabContext, CacheEntry entry) {
        ValueCallback<QRDetectResult> callback = new QrCheckResultCallback(tabContext, entry);

        boolean isValid = entry != null && entry.isValid();
        if (!isValid) {
            callback.onReceiveValue(null);
            return;
        }
        String qrSwitch = CMSService.getInstance().getParamConfig("camera_universal_checkqr_enable", "1");
        if (!"1".equals(qrSwitch)) {
            callback.onReceiveValue(null);
            return;
        }
        ThreadManager.execute(() -> {
            detectQrCode(tabContext, entry, callback);
        });
    }

    public static void detectQrCode(UniversalTabManager tabContext, CacheEntry entry, ValueCallback<QRDetectResult> callback) {
        // Runs on the worker thread started by checkQrBitmap. If the file at the entry's path
        // fails to decode, a null result is reported and no QR decoding happens.
        Bitmap bitmap = BitmapDecoder.decode(entry.getPath(), true);
        if (bitmap == null) {
            callback.onReceiveValue(null);
            return;
        }
        // Marks the query source as "photo" in the toast stat params before any QR result can be
        // reported.
        tabContext.mToastVModel.putParam("query_from", "photo");
        // The decoded bitmap's size is read before the bitmap goes to decodeQRCode, and that size
        // is passed to the result callback.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BitmapUtil.decodeQRCode(bitmap, true, new QrDetectResultCallback(width, height, callback));
    }

    /**
     * Three outcomes: a first item with non-empty content goes to handleQrCodeResult and a toast
     * stat report; a result with no item or empty content goes to handleNoQrResult with that
     * result; a null result goes to handleNoQrResult with null.
     */
    public static void onQrDetected(UniversalTabManager tabContext, CacheEntry entry, QRDetectResult qrDetectResult) {
        QRDetectResultItem item = null;
        if (qrDetectResult != null) {
            if (qrDetectResult.hasResult()) {
                item = qrDetectResult.getFirstItem();
            }
            if (item != null && !TextUtils.isEmpty(item.content)) {
                tabContext.handleQrCodeResult(item);
                ToastStatHelper.reportEvent(tabContext.mCameraViewModel.getCameraConfig().getConfigValue(ConfigKeys.ENTRY, "default"),
                        new HashMap<>(tabContext.mToastVModel.getStatParams()));
            } else {
                tabContext.handleNoQrResult(entry, qrDetectResult);
            }
        } else {
            tabContext.handleNoQrResult(entry, null);
        }
    }

    private void handleNoQrResult(CacheEntry entry, QRDetectResult qrDetectResult) {
        // Null or invalid entries are dropped without any feedback.
        if (entry == null || !entry.isValid()) {
            return;
        }
        int orientation = BitmapLoader.readOrientation(entry.getPath());
        // A negative orientation read from the file shows a common toast and opens nothing; zero
        // or more continues on a worker thread, where the orientation becomes the rotation
        // argument.
        if (orientation < 0) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.UniversalTabManager_80b9c25b), 1);
            return;
        }
        ThreadManager.execute(() -> openUniversalResult(UniversalTabManager.this, orientation, entry, qrDetectResult));
    }

    public static void openUniversalResult(UniversalTabManager tabContext, int rotation, CacheEntry entry, QRDetectResult qrDetectResult) {
        long start = System.currentTimeMillis();
        // A positive rotation loads through BitmapFactoryUtils with argument 4000; zero loads
        // through BitmapLoader with 2000. Negative values never arrive from handleNoQrResult,
        // which stops on them.
        Bitmap bitmap = rotation > 0 ? BitmapFactoryUtils.loadBitmap(entry.getPath(), 4000) : BitmapLoader.loadBitmap(entry.getPath(), 2000);
        // If loading returns null, nothing is cached and no result window opens.
        if (bitmap != null) {
            BitmapCacheItem bitmapCacheItem = new BitmapCacheItem();
            bitmapCacheItem.setBitmap(bitmap);
            // The entry is put into the shared cache before the result config refers to it.
            CacheManager.getInstance().getCache().put(entry);
            // Unlike openShootResult, ORDER_INDEX comes from entry.getIndex(), the QR result is
            // attached, there are no crop or shutter-timing fields, and DECODE_COST_MS runs from
            // the start of this method, so it includes loading the bitmap and putting the entry
            // into the cache.
            CameraResultState.ResultConfigProvider resultConfig = new CameraResultState.ResultConfigProvider()
                .setCacheEntry(entry)
                .setBitmapItem(bitmapCacheItem)
                .setSubTab(CameraSubTabID.UNIVERSAL)
                .setQrResult(qrDetectResult)
                .putConfig(StudyCameraWindowConfig.qcMode, tabContext.mCameraViewModel.getCameraConfig().getConfigValue(StudyCameraWindowConfig.qcMode, "normal"))
                .putConfig(ConfigKeys.SOURCE_TYPE, "photo")
                .putConfig(ConfigKeys.TAB_TYPE, "default")
                .putConfig(ConfigKeys.ORDER_INDEX, entry.getIndex())
                .putConfig(ConfigKeys.ENTRY, tabContext.mCameraViewModel.getCameraConfig().getConfigValue(ConfigKeys.ENTRY, "default"))
                .putConfig(ConfigKeys.DECODE_COST_MS, System.currentTimeMillis() - start)
                .putConfig(ConfigKeys.BIZ_PARAM, (String) tabContext.mCameraViewModel.getCameraConfig().getConfigValue(ConfigKeys.BIZ_PARAM, null))
                .putConfig(ConfigKeys.CAPTURE_MODE, (String) tabContext.mCameraViewModel.getCameraConfig().getConfigValue(ConfigKeys.CAPTURE_MODE, null))
                .putConfig(ConfigKeys.PREVIEW_SIZE, tabContext.mCameraViewModel.getViewModel(CameraControlVModel.class).getPreviewSizeLiveData().getValue());
            GeneralEffect effect = tabContext.effectRef.get();
            if (effect != null) {
                resultConfig.putConfig(ConfigKeys.VIEW_PARAMS, effect.getViewParamsMap());
            }
            EventTracker.report(EventTracker.createParams("common"));
            // Same message as openShootResult, so both paths open the same universal result window
            // and differ only in the config they send.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_UNIVERSAL_RESULT_WINDOW, 0, 0, resultConfig);
        }
    }

}
