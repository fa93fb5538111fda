/*
 * Camera tab for question practice that turns BottomMenuVModel shoot events into pictures and each
 * picture into a page of a QuesPageGroup. takePicture attaches a CapturedImageCallback. The
 * callback saves the file and calls onImageCaptured, which takes the session from the window's
 * CaptureConfig or builds a new one. It then updates or adds a page, notifies the config callback
 * and the message bus, and may disable tab switching. Candidate lists and bitmap events are turned
 * into PaperPageNodes and cached through MistakeRecordTab. A present CaptureConfig puts the bottom
 * menu into CAPTURE_MORE mode on activation.
 */
package com.alrivik.feature.study.main.practice.capture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import appcontext.AppContextHolder;

import cameraparams.ConfigKeys;

import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.effect.GridEffect_AStyle;
import com.alrivik.feature.study.main.practice.model.QuesPageGroup;
import com.alrivik.feature.study.main.practice.model.QuesPageInfo;
import com.alrivik.feature.study.main.practice.model.QuesPageModel;
import com.alrivik.feature.study.main.practice.model.QuesPageNode;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.tab.config.TabSwitchConfig;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.cache.CacheEntry2;

import app.notification.PageEventIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import messaging.MessageBus;

import app.camera.tab.MistakeRecordTab;

import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

import practice.AddMorePageData;
import study.practice.holder.PracticeModelHolder;

import shoot.ShootParams;

import stats.CameraStatsReporter;

import tabconfig.TabCameraConfig;
import tabconfig.TabCaptureConfig;
import tabconfig.TabFocusConfig;
import tabconfig.TabLayoutConfigBuilder;

import app.camera.viewmodel.BottomMenuPresenter;

import app.study.camera2.StudyCameraWindowHost;

/**
 * 过题模式tab
 */
public class QuestionPracticeTabManager extends CameraTabManager {

    /**
     * Capture options from the window config. When null, the preview is shown, the menu mode is
     * left alone and each capture builds its own session.
     */
    private final CaptureConfig captureConfig;
    private final StudyCameraWindowHost cameraControl;
    private final BottomMenuModeSwitcher bottomMenuController;
    private final CameraTabContext tabParams;
    /**
     * Page limit read once, then used for a new AddMorePageData and as the menu index on tab
     * change.
     */
    private final int maxCount;
    /**
     * Typed BottomMenuPresenter. Its orientation value and StudyTopicTabManager.getRotation give
     * the two rotation numbers for each shot.
     */
    private final BottomMenuPresenter orientationModel;


    public enum Mode {
        /**
         * 正常模式
         */
        NORMAL,
        /**
         * 过题模式--补拍题目模式
         */
        CAPTURE_MORE,
    }

    public QuestionPracticeTabManager(CameraTabContext tabParams) {
        super(tabParams);
        this.tabParams = tabParams;
        maxCount = QuestionPracticeConfig.getMaxCount();
        captureConfig = tabParams.viewModelStore.getWindowConfig().getCapturePractice();
        orientationModel = tabParams.viewModelStore.getViewModel(BottomMenuPresenter.class);
        cameraControl = tabParams.subTabHolder;
        CaptureStateHolder captureStateHolder = new CaptureStateHolder();
        bottomMenuController = new BottomMenuModeSwitcher(tabParams.viewModelStore, captureStateHolder);
        QuestionPracticeTabManager self = this;
        StudyCameraWindowConfig config = this.mCameraViewModel.getWindowConfig();
        // The Boolean value is ignored. Any event reports an exit with the window's scene (default
        // "default") and qcMode (default "normal"), then disables tab switching.
        captureStateHolder.getCaptureFlag().observe(self, captureFlag -> {
            CameraStatsReporter.reportExit(self.tabParams.subTabId,
                    config.getConfigValue(ConfigKeys.scene, "default"),
                    config.getConfigValue(StudyCameraWindowConfig.qcMode, "normal"));
            self.cameraControl.setSwitchEnabled(false);
        });
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getShootEvent().observe(self, event -> takePicture(self, event));
        BottomMenuVModel bottomMenuVModel = this.mCameraViewModel.getViewModel(BottomMenuVModel.class);
        bottomMenuVModel.getCandidateList().observe(self, this::uploadPhotos);
        // A single bitmap entry is wrapped in a one-element list so both events share
        // uploadPhotos.
        bottomMenuVModel.getBitmapEvent().observe(self, imageEntry -> uploadPhotos(Collections.singletonList(imageEntry)));
    }

    /**
     * The callback gets rotation as its offset and the normalized orientation as its pageIndex, so
     * onImageCaptured receives that orientation as its page index. For example, an orientation of
     * -90 arrives as 270. The shoot statistic fetches the presenter again and recomputes the
     * rotation.
     */
    public static void takePicture(QuestionPracticeTabManager self, CameraEventHub.StudyMainEvent event) {
        int rotation = StudyTopicTabManager.getRotation(self.orientationModel);
        Integer action = self.orientationModel.getOrientation().getValue();
        int actualAction = computeRotationAction(action);
        TabLaunchParams params = new TabLaunchParams();
        CapturedImageCallback captureCallback = new CapturedImageCallback(self, rotation, actualAction);
        self.mCameraSession.takePicture(params, captureCallback);
        CameraStatsReporter.reportShoot(self.tabParams.subTabId,
                self.mCameraViewModel.getWindowConfig(),
                "default",
                "shoot",
                StudyTopicTabManager.getRotation(
                        self.mCameraViewModel.getViewModel(BottomMenuPresenter.class))
        );
    }

    /**
     * When the config holds a session, repeated shots add to that one holder. Otherwise each call
     * builds a new holder from AddMorePageData with the limit, the window scene and the sub-tab.
     */
    static void onImageCaptured(QuestionPracticeTabManager self, CacheEntry2.CacheEntry entry, int pageIndex) {
        CaptureConfig config = self.captureConfig;
        PracticeModelHolder holder;
        if (config != null && config.session != null) {
            holder = config.session;
        } else {
            AddMorePageData pageData = new AddMorePageData(self.maxCount);
            pageData.setScene(self.mCameraViewModel.getWindowConfig().getConfigValue(ConfigKeys.scene, "default"));
            pageData.setSubTab(self.tabParams.subTabId.getSubTab());
            holder = new PracticeModelHolder(pageData);
        }
        // A holder without a group gets one built on its model context before any page is added.
        if (holder.getSession() == null) {
            holder.setSession(new QuesPageGroup(holder.getModelContext()));
        }
        holder.getModelContext().setCameraConfig(new CameraConfig(AppContextHolder.getContext()).build());
        QuesPageGroup session = holder.getSession();
        ShootParams shootParams = new ShootParams(entry.getId(), pageIndex, "shoot", new float[]{0.5f, 0.5f});
        QuesPageModel data = null;
        QuesPageNode node = null;
        CaptureConfig captureConfig = self.captureConfig;
        // With a scene and sub-tab, the page is stored under them and the node for the sub-tab is
        // looked up. If no node is found, the next block also runs: data becomes a new page placed
        // in a new node.
        if (null != captureConfig && captureConfig.hasSceneAndSubTab()) {
            //============更新页面
            data = session.createPage(shootParams, null);
            node = session.findNode(captureConfig.getSubTab());
            session.putPage(captureConfig.getSubTab(), captureConfig.getScene(), data);
        }
        if (null == node) {
            //============添加页面
            data = session.createPage(shootParams, null);
            node = new QuesPageNode(data);
            session.addNode(node);
        }
        // node is not null here, since it was either found or just created.
        node.prepare();
        QuesPageInfo pageInfo = new QuesPageInfo(node.getKey(), data.getPageId());
        holder.setModel(pageInfo);
        // The broadcast is sent when there is no config or when its save switch is on. With a
        // config whose save switch is off (the default), only its callback hears about the page.
        boolean resultFlag = null == captureConfig || captureConfig.isSaveEnabled();
        if (null != captureConfig && null != captureConfig.getCallback()) {
            captureConfig.getCallback().onResult(session);
        }
        if (resultFlag) {
            MessageBus.getInstance().sendMessage(PageEventIds.PRACTICE_CAPTURED, 0, 0, holder);
        }
        // isFinishAfterCapture always returns true, so any present config disables tab switching
        // after each capture.
        if (null != captureConfig && captureConfig.isFinishAfterCapture()) {
            self.cameraControl.setSwitchEnabled(false);
        }
    }

    /**
     * Null or empty input, or a list of only null entries, caches nothing. Each other entry
     * becomes a "photo" node with its file path, the current capture mode and its image.
     */
    private void uploadPhotos(List<CacheEntry2.CacheEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        ArrayList<PaperPageNode> pages = new ArrayList<>(entries.size());
        for (CacheEntry2.CacheEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            PaperPageNode pageNode = new PaperPageNode("photo");
            pageNode.setImagePath(entry.getFilePath());
            pageNode.setCaptureMode(mCameraViewModel.getViewModel(CameraControlVModel.class).getCaptureMode());
            pageNode.setFileImage(new ImageSource(entry.getImage()));
            pages.add(pageNode);
        }
        if (pages.isEmpty()) {
            return;
        }
        MistakeRecordTab.cacheMistakeImages(pages);
    }

    @Override
    public void onActive() {
        super.onActive();
        // Without a config, setMode is not called here and the menu keeps its current look.
        if (captureConfig != null) {
            bottomMenuController.setMode(Mode.CAPTURE_MORE);
        }
        // Only activation through a tab change resets the menu index, to 500 under the default
        // limit.
        if (getTabStateTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            mCameraViewModel.getViewModel(BottomMenuVModel.class).setCurrentIndex(maxCount);
        }
    }

    @Override
    public void onInactive() {
        super.onInactive();
    }

    @Override
    public EffectView createEffect() {
        GridEffect_AStyle effect = new GridEffect_AStyle(AppContextHolder.getContext(), mCameraViewModel, "题目放在中央，用“+”对准");
        effect.setEnableGridLine(true);
        return effect;
    }

    /**
     * 将旋转角度归一化到 [0, 360)，为空时返回 0
     */
    public static int computeRotationAction(Integer action) {
        if (action == null) {
            return 0;
        }
        return (action.intValue() + 360) % 360;
    }

    @Override
    @NonNull
    public TabCaptureConfig getCameraConfig() {
        // The preview is shown only when the tab has no CaptureConfig.
        return new TabCaptureConfig().setShowPreview(captureConfig == null);
    }

    @Override
    @NonNull
    public TabCameraConfig getPreviewConfig() {
        return new TabCameraConfig().setShowFlash(false).setShowGrid(true).setShowAlbum(false).setShowGuide(true);
    }

    @NonNull
    @Override
    public TabFocusConfig getFocusConfig() {
        return new TabFocusConfig().setTapFocus(true).setAutoFocus(true);
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        return new TabLayoutConfigBuilder().setShowHistory(false).setShowSetting(false).setShowClose(true).setShowHelp(false);
    }

    @Nullable
    @Override
    public TabSwitchConfig getTabConfig() {
        return new TabSwitchConfig().setTabSwitchable(true);
    }
}
