/*
 * Runs the homework-correction camera tab. Images come in from the shutter, a bitmap event, a
 * launch config or a sample file. correctImage turns each one into a cache entry with a path and a
 * thumbnail. It then either sends the entry through auto-crop edge detection or passes it straight
 * to openCorrectResult, which builds a CameraResultState and posts it on the message bus to open
 * the result window. The traceParams map is shared by every step: it collects source, file size
 * and clip outcome and is recorded through StudyStatHelper. correctViewModel is created in
 * createEffect and filled with the result-page config by initContent on ON_START, and correctImage
 * drops every image until both have happened.
 */
package com.alrivik.feature.study.main.homework.correct;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.homework.HomeworkResultInfo;
import com.alrivik.feature.study.main.homework.model.ConfigModel;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.studytopic.LaunchConfig;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetcher;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import tracing.TraceConfig;
import app.study.autocrop.AutoCropper;
import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.ScanTabModel;
import study.correct.CorrectRequest;
import homework.AccountSwitchAction;
import homework.AiModelConfigManager;
import homework.AppBarOffsetListener;
import homework.BackClickListener;
import imagecompress.ImageCompressHelper;
import tabconfig.TabLayoutConfigBuilder;
import loader.UrlLoader;
import messaging.MessageBus;
import cameraparams.CameraParamKeysHolder;
import app.study.camera.HomeworkResultBuilder;
import stats.CameraStatsReporter;
import stat.NativeSearchStat;
import camera.trace.StudyStatHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeworkCorrectTabManager extends CameraTabManager {

    /**
     * Set to HOMEWORK_CORRECT in the constructor; its unique id is the dim_0 trace value, the
     * title and history lookup key, and the suffix of the auto-crop switch name.
     */
    private final CameraSubTabID tabId;
    /**
     * One map reused for every shot, so keys written by earlier shots (dim_1, indavg_0, the is_*
     * clip flags) stay until overwritten; openCorrectResult and processClippedImage record this
     * same instance.
     */
    private final Map<String, String> traceParams = new HashMap<>();
    /**
     * Assigned only in createEffect; while it is null, or its config LiveData holds no value,
     * correctImage ignores incoming images.
     */
    private AiModelConfigManager correctViewModel;
    /**
     * Boxed so that null means no tab config was found; initContent treats only an explicit FALSE
     * as the single-entry case.
     */
    private Boolean isTabEnabled;
    /**
     * Makes sure the capture-result observer is registered at most once, however many shoot events
     * arrive.
     */
    private boolean observingCameraSession;

    public HomeworkCorrectTabManager(CameraTabContext tabContext) {
        super(tabContext);
        tabId = CameraSubTabID.HOMEWORK_CORRECT;
        traceParams.put("dim_0", tabId.getUniqueTabId());

        // The shutter path marks the source as camera, then the cd_study_take_photo switch picks
        // the flow: when it is off, the picture comes back through the session's capture-result
        // LiveData; when it is on, ImageSaveCallback receives it together with the shoot time.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getShootEvent().observe(this, event -> {
            traceParams.put("dim_1", "camera");
            if (!isTakePhotoEnabled()) {
                if (!observingCameraSession) {
                    observingCameraSession = true;
                    mCameraSession.getCaptureResult().observe(this, (cacheEntry) -> {
                        if (cacheEntry == null) return;
                        // The switch is checked again on each result, so a capture result that
                        // arrives after the switch turns on is ignored here and left to the
                        // callback flow.
                        if (isTakePhotoEnabled()) return;
                        handleImage(cacheEntry);
                        // 这里要将缓存置空，否则再次进入本tab将再次收到本次的回调结果
                        mCameraSession.getCaptureResult().setValue(null);
                    });
                }
                // No launch params and no callback: in this flow the result only reaches the tab
                // through the observer registered above.
                mCameraSession.takePicture(null, false);
            } else {
                long shootTimestamp = System.currentTimeMillis();
                // The callback gets this manager and the shoot time; onImageCached is how a cached
                // shot is handed back to handleImage.
                mCameraSession.takePicture(new TabLaunchParams(), new ImageSaveCallback(this, shootTimestamp));
            }

            StudyCameraWindowConfig config = mCameraViewModel.getCameraConfig();
            int mode = StudyTopicTabManager.getRotation(mCameraViewModel.getViewModel(BottomMenuPresenter.class));
            // Both flows report the same shoot stat, with a rotation mode taken from the
            // bottom-menu presenter.
            CameraStatsReporter.reportTabStat(tabId, config, "default", "shoot", mode);
        });
        // A bitmap event marks the source as photo and goes through the same handleImage path as
        // the shutter; null events are skipped.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getBitmapEvent().observe(this, (cacheEntry) -> {
            if (cacheEntry == null) return;
            traceParams.put("dim_1", "photo");
            handleImage(cacheEntry);
            StudyCameraWindowConfig config = mCameraViewModel.getCameraConfig();
            int mode = StudyTopicTabManager.getRotation(mCameraViewModel.getViewModel(BottomMenuPresenter.class));
            CameraStatsReporter.reportTabStat(tabId, config, "default", "photo", mode);
        });
        // Album clicks and sample-tip changes are handled by separate observer classes that
        // receive this manager.
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getAlbumClickEvent().observe(this, new CorrectTabObserver(this));
        mCameraViewModel.getViewModel(CameraTipsViewModel.class).getSampleTipsModel()
                .observe(this, new AppBarOffsetListener(this));
    }

    /**
     * True only when the remote parameter is exactly "1"; the default is "1", so a missing
     * parameter selects the callback flow.
     */
    private boolean isTakePhotoEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig("cd_study_take_photo", "1"));
    }

    /**
     * Callers must make sure the config LiveData holds a value, as correctImage checks, because
     * getResultPageUrl is called on it without a null test. The method records a trace, builds a
     * one-image result, opens the result window, and schedules processClippedImage.
     */
    private void openCorrectResult(CacheEntry entry, String originPath, boolean clip, Bitmap thumbnail) {
        // infoMap is an alias of traceParams, so the size entry written here stays in the shared
        // map.
        Map<String, String> infoMap = traceParams;
        // File.length returns 0 when the file does not exist, so a missing original is recorded as
        // size "0".
        infoMap.put("indavg_0", String.valueOf(new File(originPath).length()));
        StudyStatHelper studyStatHelper = StudyStatHelper.INSTANCE;
        String traceId = studyStatHelper.createTraceId();
        studyStatHelper.recordTrace(traceId, "homework_correct_trace", infoMap);

        ConfigModel configModel = correctViewModel.getConfigLiveData().getValue();
        long shootTimestamp = System.currentTimeMillis();
        // 填充图片数据
        ArrayList<PaperImageInfo> cacheList = new ArrayList<>();
        PaperImageInfo imageInfo = new PaperImageInfo();
        imageInfo.setOriginImageCacheId(entry.getId());
        imageInfo.setSourceFrom("photo");
        cacheList.add(imageInfo);
        // 计算图片获取耗时
        imageInfo.timestamp = System.currentTimeMillis() - shootTimestamp;
        HomeworkResultInfo resultInfo = new HomeworkResultInfo();
        CameraTabConfig.TabItem tabItem = mCameraViewModel.getViewModel(ScanTabModel.class).getTabItemState().getValue();
        // A CorrectRequest for originPath is started and attached as paper info only when tracing
        // is enabled; otherwise the result info carries no paper info.
        if (TraceConfig.isTraceEnabled()) {
            CorrectRequest correctRequest = new CorrectRequest(traceId);
            correctRequest.setConfirmTimestamp(System.currentTimeMillis());
            if (tabItem != null) {
                correctRequest.setTabInfo(tabItem.getTabId().getTabId(), tabId.getUniqueTabId());
            }
            correctRequest.requestCorrect(originPath, false);
            resultInfo.setPaperInfo(correctRequest);
        }
        resultInfo.setResultUrl(configModel.getResultPageUrl());
        resultInfo.setCacheList(cacheList);
        resultInfo.setImagePath(originPath);
        resultInfo.setThumbnail(thumbnail);
        // The entry value is the camera config's CONFIG_KEY, falling back to "default"; the same
        // value is put into the result state's config below.
        resultInfo.setEntry(mCameraViewModel.getCameraConfig().getConfigValue(CameraParamKeysHolder.CONFIG_KEY, "default"));
        // fill subId, tabId
        resultInfo.setSubId(tabId.getUniqueTabId());
        // tabId is set only when the scan tab state has a current item; subId is always this tab's
        // unique id.
        if (tabItem != null) {
            resultInfo.setTabId(tabItem.getTabId().getTabId());
        }
        HomeworkResultBuilder builder = new HomeworkResultBuilder();
        CameraResultState resultState = builder.setTraceId(traceId)
                .setResultInfo(resultInfo)
                .setSubTabId(tabId)
                .putConfig(CameraParamKeysHolder.CONFIG_KEY, mCameraViewModel.getCameraConfig().getConfigValue(CameraParamKeysHolder.CONFIG_KEY, "default"))
                .setTitle("homework_correct");
        Map<String, String> extraMap = resultState.getExtraMap();
        // The clip flag travels as the string "true" or "false", next to the original path.
        extraMap.put("correct", String.valueOf(clip));
        extraMap.put("originPath", originPath);
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, resultState);
        // processClippedImage runs 2000 ms after the result window message is sent, posted with
        // thread type 1.
        ThreadManager.postDelayed(1, () -> processClippedImage(this, originPath, entry, clip), 2000L);
    }

    /**
     * Does nothing unless cd_homework_correct_clip_image_enable is "1"; the default is "0".
     * targetPath is originPath only when clip is true and null otherwise. The second prefetch
     * argument depends on the entry type: file entries use their path, bitmap items are compressed
     * first, and image entries use their own path. Any other entry type is skipped. The method is
     * static and takes the manager so the anonymous callbacks can write its private trace map.
     */
    public static void processClippedImage(HomeworkCorrectTabManager tabManager, String originPath, CacheEntry entry, boolean clip) {
        if (!"1".equals(CMSService.getInstance().getParamConfig("cd_homework_correct_clip_image_enable", "0"))) return;
        String targetPath = null;
        if (clip) {
            targetPath = originPath;
        }
        if (entry instanceof CacheEntry.FileEntry || entry instanceof CacheEntry2.CacheEntry) {
            TopicPrefetcher.prefetchFromUrls(targetPath, entry.getPath(), new TopicPrefetcher.Callback() {
                @Override
                public void onSuccess(List<String> list) {
                }

                @Override
                public void open() {
                    ULog.d("Correct", "裁切图片加载成功，通知Web显示图片");
                    // The success callback records clip used or not, clip success true and origin
                    // false; all three keys stay in the shared map for later traces.
                    tabManager.traceParams.put("is_use_clip", clip ? "true" : "false");
                    tabManager.traceParams.put("is_clip_success", "true");
                    tabManager.traceParams.put("is_use_origin", "false");
                    // This trace is recorded under the tab's unique id as its trace id, not under
                    // the id created in openCorrectResult.
                    StudyStatHelper.INSTANCE.recordTrace(tabManager.tabId.getUniqueTabId(), "homework_correct_trace", tabManager.traceParams);
                }

                @Override
                public void fail() {
                    // The failure callback records clip success false and origin true; onSuccess
                    // leaves the map untouched.
                    ULog.e("Correct", "加载用户裁切图失败，使用原始图商量");
                    tabManager.traceParams.put("is_use_clip", clip ? "true" : "false");
                    tabManager.traceParams.put("is_clip_success", "false");
                    tabManager.traceParams.put("is_use_origin", "true");
                    StudyStatHelper.INSTANCE.recordTrace(tabManager.tabId.getUniqueTabId(), "homework_correct_trace", tabManager.traceParams);
                }
            });
        } else if (entry instanceof CacheEntry.BitmapCacheItem) {
            // The compressed image's url is what gets prefetched for bitmap entries, using the
            // compress arguments shown.
            TopicPrefetcher.prefetchFromUrls(targetPath,
                    ImageCompressHelper.compress(((CacheEntry.BitmapCacheItem) entry).getBitmap(), 204800L, 720, -1, 0.8f, 0.8f).url,
                    new TopicPrefetcher.Callback() {
                @Override
                public void onSuccess(List<String> list) {
                }

                @Override
                public void open() {
                    ULog.d("Correct", "裁切图片加载成功，通知Web显示图片");
                    tabManager.traceParams.put("is_use_clip", clip ? "true" : "false");
                    tabManager.traceParams.put("is_clip_success", "true");
                    tabManager.traceParams.put("is_use_origin", "false");
                    StudyStatHelper.INSTANCE.recordTrace(tabManager.tabId.getUniqueTabId(), "homework_correct_trace", tabManager.traceParams);
                }

                @Override
                public void fail() {
                    ULog.e("Correct", "加载用户裁切图失败，使用原始图商量");
                    tabManager.traceParams.put("is_use_clip", clip ? "true" : "false");
                    tabManager.traceParams.put("is_clip_success", "false");
                    tabManager.traceParams.put("is_use_origin", "true");
                    StudyStatHelper.INSTANCE.recordTrace(tabManager.tabId.getUniqueTabId(), "homework_correct_trace", tabManager.traceParams);
                }
            });
        } else if (entry instanceof CacheEntry.ImageCacheEntry) {
            // Image entries, such as the ones correctImage builds from bitmaps, are prefetched
            // from their stored path.
            TopicPrefetcher.prefetchFromUrls(targetPath, ((CacheEntry.ImageCacheEntry) entry).getPath(), new TopicPrefetcher.Callback() {
                @Override
                public void onSuccess(List<String> list) {
                }

                @Override
                public void open() {
                    ULog.d("Correct", "裁切图片加载成功，通知Web显示图片");
                    tabManager.traceParams.put("is_use_clip", clip ? "true" : "false");
                    tabManager.traceParams.put("is_clip_success", "true");
                    tabManager.traceParams.put("is_use_origin", "false");
                    StudyStatHelper.INSTANCE.recordTrace(tabManager.tabId.getUniqueTabId(), "homework_correct_trace", tabManager.traceParams);
                }

                @Override
                public void fail() {
                    ULog.e("Correct", "加载用户裁切图失败，使用原始图商量");
                    tabManager.traceParams.put("is_use_clip", clip ? "true" : "false");
                    tabManager.traceParams.put("is_clip_success", "false");
                    tabManager.traceParams.put("is_use_origin", "true");
                    StudyStatHelper.INSTANCE.recordTrace(tabManager.tabId.getUniqueTabId(), "homework_correct_trace", tabManager.traceParams);
                }
            });
        }
    }

    /**
     * Acts only when clip is true: the node's output is consumed as a CacheEntry and opened with
     * clip set to true. When clip is false or the node yields null, nothing is opened from here.
     */
    public static void onProcessNodeResult(HomeworkCorrectTabManager tabManager, String originPath, Bitmap thumbnail, boolean clip, IProcessNode node) {
        if (clip) {
            CacheEntry content = (CacheEntry) node.consume();
            if (content != null) {
                tabManager.openCorrectResult(content, originPath, true, thumbnail);
            }
        }
    }

    /**
     * Always asks for the auto-crop check; only the URL branch of handleLaunchConfig calls
     * correctImage with false to skip it.
     */
    private void handleImage(@NonNull CacheEntry entry) {
        correctImage(entry, true);
    }

    /**
     * File entries keep their path, and a thumbnail is loaded from it with BitmapLoader. Bitmap
     * entries use the bitmap as the thumbnail and are written out with toImageEntry; if that
     * fails, a toast is shown and processing stops. Any other entry type keeps a null path and a
     * null thumbnail.
     */
    private void correctImage(@NonNull CacheEntry entry, boolean checkClip) {
        if (correctViewModel == null || correctViewModel.getConfigLiveData().getValue() == null) return;
        String path = null;
        Bitmap thumbnail = null;
        // The album and the shutter hand a file entry as CacheEntry2.CacheEntry.
        if (entry instanceof CacheEntry.FileEntry || entry instanceof CacheEntry2.CacheEntry) {
            path = entry.getPath();
            thumbnail = BitmapLoader.loadBitmap(path, 2000L);
        } else if (entry instanceof CacheEntry.BitmapCacheItem) {
            thumbnail = ((CacheEntry.BitmapCacheItem) entry).getBitmap();
            CacheEntry.ImageCacheEntry resultEntry = BitmapLoader.toImageEntry(thumbnail, 1f);
            if (resultEntry == null) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.HomeworkCorrectTabManager_816ad9d0), 1);
                ULog.e("processImgList", "拍摄失败");
                return;
            }
            // The entry is replaced so that edge detection and the result window get the
            // file-backed entry, not the bitmap.
            entry = resultEntry;
            path = resultEntry.getPath();
        }

        CameraSubTabID subTabId = tabId;
        // The switch name is built per tab as "cd_study_auto_crop_" plus the unique id. Auto-crop
        // runs only when that switch is on and checkClip is true; BackClickListener gets the path
        // and thumbnail for the crop result. Otherwise the result opens right away with clip
        // false.
        if (AutoCropper.isAutoCropEnabled("cd_study_auto_crop_" + subTabId.getUniqueTabId()) && checkClip) {
            AutoCropper.runEdgeDetect(subTabId.getUniqueTabId(), entry, new BackClickListener(this, path, thumbnail));
        } else {
            ULog.d("Correct", "跳过摆正");
            openCorrectResult(entry, path, false, thumbnail);
        }
    }


    /**
     * The lint check is suppressed because the subscription's Disposable is not kept.
     */
    @SuppressLint("CheckResult")
    @Override
    public void handleLaunchConfig(LaunchConfig launchConfig) {
        super.handleLaunchConfig(launchConfig);
        boolean shouldLaunch = launchConfig.shouldLaunch();
        String imgUrl = launchConfig.getUrl();
        String localPath = launchConfig.getLocalPath();
        // A non-empty URL is required even when a local path is given; the local path only decides
        // where the image comes from.
        if (!shouldLaunch || TextUtils.isEmpty(imgUrl)) {
            return;
        }
        if (!TextUtils.isEmpty(localPath)) {
            // The local path is used as the cache key; if no entry is cached under it, the launch
            // is dropped.
            CacheEntry cacheEntry = CacheManager.getInstance().getEntryCache().getByKey(localPath);
            if (cacheEntry == null) return;
            handleImage(cacheEntry);
        } else {
            // 后台线程加载图片，主线程处理结果
            UrlLoader.load(imgUrl)
                    .subscribeOn(AndroidSchedulers.from(ThreadManager.getBackgroundLooper()))
                    .map(new AccountSwitchAction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cacheEntry -> {
                        if (cacheEntry == null) return;
                        // Loaded images skip auto-crop; load errors are only logged.
                        correctImage(cacheEntry, false);
                    }, throwable -> ULog.e("Correct", "load image failed: " + throwable));
        }
    }

    @Override
    protected void openHistoryPage(CameraSubTabID tab) {
        // The developer setting picks between two built-in history addresses; the
        // composition_history_url remote parameter overrides both.
        String correctHistoryUrl = BrivaNixDevSettings.brivaNixUsePubEnv
                ? "https://pre-h5.service.example/blm/english-correct-118/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse#/history"
                : "https://h5.service.example/blm/english-correct-118/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse#/history";
        String url = CMSService.getInstance().getParamConfig("composition_history_url", correctHistoryUrl);
        WebWindowParams params = new WebWindowParams();
        // The page address goes into params.tabId with pageType 1 and is sent as a LOAD_URL
        // message.
        params.tabId = url;
        params.pageType = 1;
        MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, params);
    }

    /**
     * Ignores a null list, an empty list, or an empty first item. The first item is the text; the
     * second is read as an image URL only when the list has exactly two items, so longer lists
     * report a null URL.
     */
    protected void handleInputText(List<String> inputs) {
        if (inputs == null || inputs.isEmpty() || TextUtils.isEmpty(inputs.get(0))) return;
        String content = inputs.get(0);
        String imageUrl = null;
        if (inputs.size() == 2) {
            imageUrl = inputs.get(1);
        }
        NativeSearchStat.reportTextInput(tabId.getUniqueTabId(), content, imageUrl);
    }

    @Override
    public EffectView createEffect() {
        // Each call makes a new AiModelConfigManager and binds it to the effect. This manager
        // observes the effect's lifecycle, which is how initContent runs on its ON_START.
        // initContent only stores the config when correctViewModel exists, so this must run first.
        correctViewModel = new AiModelConfigManager();
        HomeworkCorrectEffect effect = new HomeworkCorrectEffect(mCameraViewModel.getContext(), mCameraViewModel);
        effect.bindViewModel(correctViewModel);
        effect.getLifecycle().addObserver(this);
        return effect;
    }

    /**
     * Decodes the sample file into a BitmapCacheItem built with 10 * 60 * 1000 = 600000, stores it
     * in the entry cache, and passes it to handleImage. A missing file or a failed decode ends the
     * call without any message.
     */
    public static void loadSampleImage(HomeworkCorrectTabManager tabManager, CameraTipsDialogModel dialogModel) {
            File file = CameraTipsDialogModel.getImgFromSample(dialogModel);
            if (file != null) {
                CacheEntry.BitmapCacheItem entry = new CacheEntry.BitmapCacheItem(10 * 60 * 1000L);
                entry.setBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                if (entry.getBitmap() != null) {
                    CacheManager.getInstance().getEntryCache().put(entry);
                    tabManager.handleImage(entry);
                }
            }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void initContent() {
        // Sets the bottom menu's getEventL flag to true on every start of the effect.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getEventL().setValue(true);
        CMSData<ConfigModel> cmsData = CMSService.getInstance().getMultiDataConfig("camera_common_web_result_config", ConfigModel.class);
        ConfigModel configModel = null;
        CameraSubTabID currentTabId = tabId;
        if (cmsData != null && !cmsData.getBizDataList().isEmpty()) {
            // Takes the first remote config whose function matches this tab's unique id. If the
            // data is null, the list is empty, or nothing matches, a default config with a
            // built-in result page and title is used instead.
            for (ConfigModel model : cmsData.getBizDataList()) {
                if (TextUtils.equals(model.getFunction(), currentTabId.getUniqueTabId())) {
                    configModel = model;
                    break;
                }
            }
        }
        if (configModel == null) {
            configModel = new ConfigModel();
            configModel.setFunction(CameraSubTabID.HOMEWORK_CORRECT.getUniqueTabId());
            configModel.setResultPageUrl("https://vt.service.example/blm/qks-correction-671/home?uc_param_str=utkpddprfr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AHANDLE_BACK_EVENT%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&entry=camera");
            configModel.setTitle(ResourceUtil.getString(R.string.HomeworkCorrectTabManager_69267740));
        }
        CameraTabConfig cameraTabConfig = mCameraViewModel.getWindowConfig().getConfig().getValue(StudyCameraWindowConfig.tabConfig, null);
        // When the window has no tab config, isTabEnabled keeps its previous value, which is null
        // on the first start.
        if (cameraTabConfig != null) {
            isTabEnabled = cameraTabConfig.isInMultiSubTabGroup(tabId.getUniqueTabId());
        }
        BottomMenuVModel bottomMenuVModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        // 单入口显示顶部title
        if (isTabEnabled == Boolean.FALSE && !TextUtils.isEmpty(configModel.getTitle())) {
            bottomMenuVModel.getTitle().setValue(configModel.getTitle());
        } else {
            bottomMenuVModel.getTitle().setValue(null);
        }
        if (correctViewModel != null) {
            // Storing the config here is what lets correctImage accept images; before this, every
            // image is dropped.
            correctViewModel.getConfigLiveData().setValue(configModel);
        }
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        // Uses the base layout, but shows the tab switcher and hides the bottom bar.
        return super.getLayoutConfig()
                .setShowTabSwitcher(true)
                .setShowBottomBar(false);
    }

    /** The tabId of homeworkCorrectTabManager; for the helper classes that work on it. */
    static CameraSubTabID getTabId(HomeworkCorrectTabManager owner) {
        return owner.tabId;
    }

    /** The traceParams of homeworkCorrectTabManager; for the helper classes that work on it. */
    static Map<String, String> getTraceParams(HomeworkCorrectTabManager owner) {
        // The live map is returned, not a copy, so a helper's writes show up in later recorded
        // traces.
        return owner.traceParams;
    }

    /** Hands a shot ImageSaveCallback has cached to homeworkCorrectTabManager. */
    static void onImageCached(HomeworkCorrectTabManager owner, CacheEntry entry) {
        owner.handleImage(entry);
    }
}
