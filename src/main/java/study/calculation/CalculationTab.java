/*
 * Drives the oral-calculation camera tab. It listens for shutter presses and album picks from the
 * bottom menu, turns either source into a cached bitmap entry, and sends a CameraResultState over
 * the message bus to open the result window. Shots go through takePicture with a
 * CalculationResultCallback, which calls back into onCameraResult; album picks are decoded in a
 * posted task in processAlbumPhoto. Both paths meet in openResultWindow, which builds the state
 * through createResultState and then adds preview geometry and window config values. Most methods
 * first offer the call to the static instrumentation hook and let it handle the call when it
 * supports that method's id.
 */
package study.calculation;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.effect.CalculationEffect;
import com.alrivik.feature.study.main.homework.HomeworkResultInfo;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import study.correct.CorrectRequest;

import camera.trace.StudyStatHelper;

import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ScanTabModel;

import app.study.camera.HomeworkResultBuilder;

import tabconfig.TabLayoutConfigBuilder;

import tracing.TraceConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cameraparams.CameraParamKeys;

import util.DimenUtil;

import stats.CameraStatsReporter;

import message.MessageBus;

/**
 * 口算 tab
 */
public class CalculationTab extends CameraTabManager {
    /**
     * Static hook checked at the start of most methods. Each method in this class checks it under
     * its own distinct string id.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Statistics shared by the shot and album paths. Entries are overwritten rather than cleared
     * between results, so a key written for one result, such as the shot timing, remains until it
     * is written again.
     */
    private final Map<String, String> resultParams = new HashMap<>();

    public CalculationTab(CameraTabContext tabContext) {
        super(tabContext);

        resultParams.put("dim_0", CameraSubTabID.STUDY_ORAL_CALCULATION.getUniqueTabId());
        final BottomMenuVModel bottomMenuVModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        // Shutter presses are routed to onShootClick, and bitmaps picked from the album are routed
        // to onAlbumSelected.
        bottomMenuVModel.getShootEvent().observe(this, this::onShootClick);
        bottomMenuVModel.getBitmapEvent().observe(this, this::onAlbumSelected);

        final CameraSubTabVModel subTabVModel = tabContext.viewModelStore.getViewModel(CameraSubTabVModel.class);
        // Tags this tab's toasts with the current sub-tab and the window's entry value, which
        // falls back to "default".
        mToastVModel.withSubTab((CameraSubTabID) subTabVModel.getSubTabId().getValue())
                .addExtra("entry",
                        mCameraViewModel.getWindowConfig().getConfigValue(CameraParamKeys.ENTRY, "default"));
    }

    /**
     * 处理从相册选取 bitmap 事件
     */
    private void onAlbumSelected(CacheEntry2.CacheEntry entry) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, entry});
            return;
        }
        // Null or invalid entries are ignored with no user feedback.
        if (entry == null || !entry.isValid()) {
            return;
        }
        getResultParams().put("dim_1", "photo");
        // Only images whose read rotation is 0 continue to decoding, which happens in a posted
        // task. Any other rotation shows a toast and stops the flow.
        int rotate = BitmapLoader.readRotation(entry.getImagePath());
        if (rotate != 0) {
            ToastManager.getInstance()
                    .showCommonToast(ResourceUtil.getString(R.string.CalculationTabManager_6676e57f), 1);
        } else {
            ThreadManager.post(() -> processAlbumPhoto(rotate, entry));
        }
    }

    /**
     * 主要是处理 exif 信息之后，拿到一个 bitmap 让后面继续走
     */
    private void processAlbumPhoto(int rotate, CacheEntry2.CacheEntry entry) {
        Bitmap bitmap;
        // The decode limit depends on rotate: positive values use the smaller limit, and
        // everything else uses the larger one.
        if (rotate > 0) {
            bitmap = BitmapLoader.decodeFile(entry.getImagePath(), 700L);
        } else {
            bitmap = BitmapLoader.decodeFile(entry.getImagePath(), 3000L);
        }
        // A failed decode ends the flow silently, and no result window opens.
        if (bitmap == null) {
            return;
        }
        CacheEntry2.BitmapCacheItem cacheItem = new CacheEntry2.BitmapCacheItem();
        cacheItem.setBitmap(bitmap);
        // Album bitmaps are put into the shared bitmap cache before the image entry is created
        // from them. The shot path does not make this put.
        CacheManager.getInstance().getBitmapCache().put(cacheItem);

        final CacheEntry2.ImageCacheEntry imageEntry = CacheEntry2.ImageCacheEntry.create(cacheItem, 1f);
        // Album results pass source "photo", the entry's own rotation and startTime 0, so
        // SHOOT_TIME is 0 for album picks.
        openResultWindow(imageEntry, cacheItem,
                "photo", entry.getRotation(), 0);
    }

    /**
     * 拍照按钮操作
     */
    private void onShootClick(CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The start time is handed to the callback, which measures the capture duration and later
        // passes the same value back as SHOOT_TIME.
        long startTime = System.currentTimeMillis();
        mCameraSession.takePicture(new TabLaunchParams(),
                new CalculationResultCallback(this, startTime));
        // The action is reported right after the picture is requested, before any capture result
        // arrives.
        CameraStatsReporter.reportAction(CameraSubTabID.STUDY_ORAL_CALCULATION,
                mCameraViewModel.getWindowConfig(), "default", "shoot", 0);
    }

    /**
     * 处理拍摄后返回的回调结果
     */
    void onCameraResult(CacheEntry2.ImageCacheEntry resultEntry, CacheEntry2.BitmapCacheItem bitmapItem,
                        long startTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, resultEntry, bitmapItem, startTime});
            return;
        }
        // A null entry from the callback opens nothing. dim_1 is set to "camera" only when a
        // result exists.
        if (resultEntry != null) {
            getResultParams().put("dim_1", "camera");
            openResultWindow(resultEntry, bitmapItem, "shoot", resultEntry.getRotation(), startTime);
        }
    }

    private void openResultWindow(final CacheEntry2.ImageCacheEntry entry, final CacheEntry2.BitmapCacheItem cacheItem,
                                  String event, int rotation, long startTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, entry, cacheItem, event, rotation, startTime});
            return;
        }
        // Index 1 of the preview rect feeds PREVIEW_TOP and index 3 feeds PREVIEW_BOTTOM. Each is
        // multiplied by DimenUtil.getScale and truncated to int, so a value of 200 with scale 1.5
        // gives 300.
        int[] rect = mCameraViewModel.getViewModel(CameraControlVModel.class).getPreviewRect().getValue();
        float factor = DimenUtil.getScale();
        // createResultState runs first because it builds the state and records the trace. The
        // image entry and the window parameters are then layered onto that state.
        CameraResultState state = createResultState(entry, cacheItem);
        state.setImageEntry(entry);
        // Window config values are copied with these defaults: "normal" for qcMode, "default" for
        // ENTRY and null for both pass-through keys.
        state.putParam(StudyCameraWindowConfig.qcMode, mCameraViewModel.getWindowConfig().getConfigValue(StudyCameraWindowConfig.qcMode, "normal"));
        state.setSubTabId(CameraSubTabID.STUDY_ORAL_CALCULATION);
        state.putParam(CameraParamKeys.SOURCE, event);
        state.putParam(CameraParamKeys.TAB_MODE, "default");
        state.putParam(CameraParamKeys.ROTATION, rotation);
        state.putParam(CameraParamKeys.ENTRY, mCameraViewModel.getWindowConfig().getConfigValue(CameraParamKeys.ENTRY, "default"));
        state.putParam(CameraParamKeys.PASS_THROUGH_PARAM, mCameraViewModel.getWindowConfig().getConfigValue(CameraParamKeys.PASS_THROUGH_PARAM, null));
        state.putParam(CameraParamKeys.PASS_THROUGH_EXTRA, mCameraViewModel.getWindowConfig().getConfigValue(CameraParamKeys.PASS_THROUGH_EXTRA, null));

        state.putParam(CameraParamKeys.PREVIEW_TOP, (int) (rect[1] * factor));
        state.putParam(CameraParamKeys.PREVIEW_BOTTOM, (int) (rect[3] * factor));
        state.putParam(CameraParamKeys.SHOOT_TIME, startTime);

        // The window is opened by whichever handler receives this message. The state travels as
        // the message object, with both integer arguments set to 0.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, state);
    }

    private CameraResultState createResultState(CacheEntry2.ImageCacheEntry entry, CacheEntry2.BitmapCacheItem cacheItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (CameraResultState) surgeon.surgeon$dispatch("5", new Object[]{this, entry, cacheItem});
        }
        String imagePath = entry.getImagePath();
        // Records the image file's size in bytes as a string. File.length() yields 0 when the file
        // does not exist.
        getResultParams().put("indavg_0", String.valueOf(new File(imagePath).length()));
        // A fresh trace id per result links the recorded statistics, the optional correction
        // request and the built state.
        final String traceId = StudyStatHelper.INSTANCE.newTraceId();
        StudyStatHelper.INSTANCE.recordTrace(traceId, "homework_correct_trace", getResultParams());

        ArrayList<PaperImageInfo> paperInfoList = new ArrayList<>();
        // timestamp holds the milliseconds spent creating and filling the PaperImageInfo, measured
        // from cacheStart.
        long cacheStart = System.currentTimeMillis();
        final PaperImageInfo paperImageInfo = new PaperImageInfo();
        paperImageInfo.setOriginImageCacheId(entry.getCacheKey());
        // The source is set to "photo" for camera and album results alike.
        paperImageInfo.setSourceFrom("photo");
        paperInfoList.add(paperImageInfo);
        paperImageInfo.timestamp = System.currentTimeMillis() - cacheStart;

        HomeworkResultInfo resultInfo = new HomeworkResultInfo();
        // The tab item may be absent, so both places below that use it check it for null.
        final CameraTabConfig.TabItem tabItem =
                (CameraTabConfig.TabItem) mCameraViewModel.getViewModel(ScanTabModel.class).getTabItemState().getValue();

        // Only when tracing is enabled is a correction request started for the image path and
        // attached as paper info. Otherwise setPaperInfo is never called on the result.
        if (TraceConfig.isTraceEnabled()) {
            CorrectRequest correctRequest = new CorrectRequest(traceId);
            correctRequest.setConfirmTimestamp(System.currentTimeMillis());
            if (tabItem != null) {
                correctRequest.setTabInfo(tabItem.getTabId().getTabId(),
                        CameraSubTabID.STUDY_ORAL_CALCULATION.getUniqueTabId());
            }
            correctRequest.requestCorrect(imagePath, false);
            resultInfo.setPaperInfo(correctRequest);
        }

        resultInfo.setResultUrl("https://web.example/correction/home?uc_param_str=utkpddprfr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AHANDLE_BACK_EVENT%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&entry=camera");

        resultInfo.setCacheList(paperInfoList);
        resultInfo.setImagePath(imagePath);
        resultInfo.setThumbnail(cacheItem.getBitmap());
        resultInfo.setEntry(
                mCameraViewModel.getWindowConfig().getConfigValue(CameraParamKeys.ENTRY, "default"));
        resultInfo.setSubId(CameraSubTabID.STUDY_ORAL_CALCULATION.getUniqueTabId());

        if (tabItem != null) {
            resultInfo.setTabId(tabItem.getTabId().getTabId());
        }
        // The casts back to HomeworkResultBuilder keep the chain going after setSubTabId and
        // putParam, whose return type is not HomeworkResultBuilder. setTitle ends the chain, and
        // its result becomes the returned state.
        CameraResultState state = ((HomeworkResultBuilder) ((HomeworkResultBuilder) new HomeworkResultBuilder()
                .setTraceId(traceId)
                .setResultInfo(resultInfo)
                .setSubTabId(CameraSubTabID.STUDY_ORAL_CALCULATION))
                .putParam(CameraParamKeys.ENTRY,
                        mCameraViewModel.getWindowConfig().getConfigValue(CameraParamKeys.ENTRY, "default")))
                .setTitle("kousuan");

        // Extra flags on the state are stored as strings; for example, correct is stored as
        // "false", and originPath holds the image path.
        Map extraMap = state.getExtraParams();
        extraMap.put("correct", String.valueOf(false));
        extraMap.put("originPath", imagePath);
        return state;
    }

    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (EffectView) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        // The effect shares this tab's camera view model and toast model. The tab is added as an
        // observer of the effect's lifecycle, which is what makes onTaCreate run.
        final CalculationEffect effect = new CalculationEffect(
                mCameraViewModel.getContext(),
                mCameraViewModel
        );
        effect.bindToastViewModel(mToastVModel);
        effect.getLifecycle().addObserver(this);
        return effect;
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (TabLayoutConfigBuilder) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        // When no hook supports this id, the layout is the base class default.
        return super.getLayoutConfig();
    }

    @Override
    public void onActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        super.onActive();
        // Sets the bottom menu's getEventL value to true after base activation. onInactive does
        // not reset it.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getEventL().setValue(true);
    }

    @Override
    public void onInactive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        super.onInactive();
    }

    /**
     * Runs when the effect created in createEffect reaches ON_CREATE. It starts the QR helper with
     * the single tag "need_search_question" and then prepares web pre-rendering.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTaCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        final ArrayList<String> scanTags = new ArrayList<>();
        scanTags.add("need_search_question");
        startQRCodeHelperWithTags(scanTags);
        prepareWebPreRender();
    }

    /**
     * Package-private so CalculationResultCallback can add its timing. It returns the live map
     * held by this tab, not a copy.
     */
    Map getResultParams() {
        return resultParams;
    }

}
