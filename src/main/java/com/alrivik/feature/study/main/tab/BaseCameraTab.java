/*
 * Base for camera tabs that capture or receive an image, put it in the image cache and open a web
 * result page for it. Bottom-menu shoot events start a capture and a stats report. Cached-bitmap
 * events and sample-tip models each become cache keys, which openResultWindow builds into a search
 * URL and sends on the MessageBus. The tips effect made by createEffect holds the sample-tip
 * observer and drives this tab's ON_CREATE callback. Each method first offers its call to an
 * ISurgeon under its own numeric id and skips its own body when that id is supported.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.duguang.MultiShotTabManager;
import com.alrivik.feature.study.main.effect.TipsGeneralEffect;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cameraparams.ConfigKeys;

import messagebus.MessageBus;

import stats.CameraStatsReporter;

import cameratab.CameraTabHelper;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.CameraTipsViewModel;

import webresult.SearchUrlBuilder;
import webparams.WebViewParams;

public abstract class BaseCameraTab extends MultiShotTabManager {
    /**
     * Checked through InstrumentAPI.support at the start of each method; a supported id sends the
     * call, with this and its arguments, to surgeon$dispatch instead of the local body.
     */
    private static transient ISurgeon $surgeonFlag;

    public BaseCameraTab(CameraTabContext tabContext) {
        super(tabContext);
        // The toast model is tagged with the current sub-tab id and with the window's entry
        // config, where "default" is the fallback value passed to getConfigValue.
        mToastVModel.setTabId(tabContext.viewModelStore.getViewModel(CameraSubTabVModel.class).getSubTabIdLiveData().getValue())
                .putParam("entry", mCameraViewModel.getWindowConfig().getConfigValue(ConfigKeys.entry, "default"));
        ISurgeon surgeon = $surgeonFlag;
        // When id 1 is taken, neither bottom-menu observer below is registered, so shoot and
        // bitmap events from BottomMenuVModel never reach this tab.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // Both observers are bound to this tab's lifecycle, so they are delivered only while
            // the tab is active.
            mCameraViewModel.getViewModel(BottomMenuVModel.class).getMenuEvent().observe(this, this::onBottomMenuEvent);
            mCameraViewModel.getViewModel(BottomMenuVModel.class).getBitmapEvent().observe(this, this::onImageCached);
        }
    }

    private void onTipsDialogModel(CameraTipsDialogModel tipsDialogModel) {
        // A null model is ignored and nothing is cached.
        if (tipsDialogModel != null) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this, tipsDialogModel});
            } else {
                // Caching and opening the result page run on ThreadManager's executor, not on the
                // thread that delivers the live-data value.
                ThreadManager.getExecutor().execute(() -> cacheSampleImage(tipsDialogModel));
            }
        }
    }

    private void onBottomMenuEvent(CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // The shot count follows study mode: 3 when it is enabled, 1 otherwise.
        captureBurst(new TabLaunchParams(), isStudyModeEnabled() ? 3 : 1, null, new TabShootCallback(this));
        // 数据上报
        if (isStudyModeEnabled()) {
            CameraStatsReporter.reportStudyShoot(mCameraViewModel.getViewModel(CameraSubTabVModel.class).getSubTabIdLiveData().getValue(), mCameraViewModel.getWindowConfig(), "default", "shoot", StudyTopicTabManager.getRotation(mCameraViewModel.getViewModel(BottomMenuPresenter.class)));
        } else {
            CameraStatsReporter.reportShoot(mCameraViewModel.getViewModel(CameraSubTabVModel.class).getSubTabIdLiveData().getValue(), mCameraViewModel.getWindowConfig(), "default", "shoot", StudyTopicTabManager.getRotation(mCameraViewModel.getViewModel(BottomMenuPresenter.class)));
        }
    }

    private void cacheSampleImage(CameraTipsDialogModel tipsDialogModel) {
        File img = CameraTipsDialogModel.getImgFromSample(tipsDialogModel);
        // With no sample file, nothing is cached and no result page opens.
        if (img != null) {
            CacheEntry2.ImageCacheEntry imageCacheEntry = new CacheEntry2.ImageCacheEntry();
            imageCacheEntry.setSourceKey(ImageSourceCacher.createSourceKey(""));
            imageCacheEntry.setCreateTime(System.currentTimeMillis());
            // 10 * 60 * 1000 gives 600000, which is ten minutes when read as milliseconds like the
            // create time above.
            imageCacheEntry.setExpireTime(10 * 60 * 1000L);
            imageCacheEntry.setPath(img.getPath());
            CacheManager.getInstance().getImageCache().put(imageCacheEntry);
            List<String> imgIds = new ArrayList<>();
            // The key is read after put, and the result page receives this cache key, not the file
            // path.
            imgIds.add(imageCacheEntry.getKey());
            openResultWindow(imgIds, "photo");
        }
    }

    private void onImageCached(CacheEntry2.CacheEntry imageCacheEntry) {
        if (imageCacheEntry != null) {
            // The generic entry is converted to an image entry, and only its key is forwarded, as
            // a one-element list.
            CacheEntry2 entry = CacheEntry2.ImageCacheEntry.fromCacheEntry(imageCacheEntry, 1f);
            List<String> imgIds = new ArrayList<>();
            imgIds.add(entry.getKey());
            openResultWindow(imgIds, "photo");
        }
    }

    protected boolean isStudyModeEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        // Both conditions must hold, and a null live-data value counts as not enabled.
        return mControlVModel.isStudyCapableEnable().getValue() == Boolean.TRUE && CameraTabHelper.isStudySearchEnabled();
    }

    private void openResultWindow(List<String> imgIds, String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, imgIds, type});
            return;
        }
        // 跳转 webview 结果页
        if (imgIds == null || imgIds.isEmpty()) {
            return;
        }
        CameraSubTabID subTabId = mCameraViewModel.getViewModel(CameraSubTabVModel.class).getSubTabIdLiveData().getValue();
        String entry = mCameraViewModel.getWindowConfig().getConfigValue(ConfigKeys.entry, "default");
        String url;
        // One key builds a single-image URL; two or more keys, for example ["a", "b"], build a
        // multi-image URL.
        if (imgIds.size() == 1) {
            url = SearchUrlBuilder.buildSingleImageUrl(imgIds.get(0), entry);
        } else {
            url = SearchUrlBuilder.buildMultiImageUrl(imgIds, entry);
        }

        // A null sub-tab gives a null tab id; qcMode falls back to "normal", and extra and
        // rotation are null when unset.
        WebViewParams params = new WebViewParams(url)
                .withTabId(subTabId == null ? null : subTabId.getUniqueTabId())
                .put(StudyCameraWindowConfig.qcMode, mCameraViewModel.getWindowConfig().getConfigValue(StudyCameraWindowConfig.qcMode, "normal"))
                .put(ConfigKeys.type, type)
                .put(ConfigKeys.source, "default")
                .put(ConfigKeys.entry, entry)
                .put(ConfigKeys.extra, mCameraViewModel.getWindowConfig().getConfigValue(ConfigKeys.extra, null))
                .put(ConfigKeys.rotation, mCameraViewModel.getWindowConfig().getConfigValue(ConfigKeys.rotation, null));
        // Opening the page is left to the handler of this message.
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_COMMON_WEBVIEW_RESULT_WINDOW, 0, 0, params);
    }

    // 供同包的拍摄回调打开结果页
    static void requestResultWindow(BaseCameraTab tab, List list, String type) {
        // Static package-level entry point that lets other classes in this package reach the
        // private openResultWindow, including its surgeon check and empty-list guard.
        tab.openResultWindow(list, type);
    }

    /**
     * Subclasses supply the key that createEffect passes to TipsGeneralEffect.
     */
    abstract protected String getTipsKey();

    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (EffectView) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        TipsGeneralEffect tipsGeneralEffect = new TipsGeneralEffect(
                mCameraViewModel.getContext(),
                getTipsKey(), mCameraViewModel);
        tipsGeneralEffect.bindToastViewModel(mToastVModel);
        //若采样图出现
        mCameraViewModel.getViewModel(CameraTipsViewModel.class).getSampleTipsModel().observe(tipsGeneralEffect, this::onTipsDialogModel);
        // Registering this tab makes onTaCreate run when the effect reaches ON_CREATE.
        tipsGeneralEffect.getLifecycle().addObserver(this);
        return tipsGeneralEffect;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTaCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        List<String> tags = new ArrayList<>();
        tags.add("need_search_question");
        // Starts the QR-code helper with a single tag.
        startQRCodeHelperWithTags(tags);
    }

    @Override
    public void onActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        // The superclass activation runs first, then the bottom-menu event flag is set to true.
        super.onActive();
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getEventL().setValue(true);
    }
}
