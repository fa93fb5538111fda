/*
 * Camera tab for paint removal. It starts captures from the shoot event and accepts a picked photo
 * or a sample image, then opens the paint window with a list of image strings sent through
 * MessageBus. The constructor subscribes to the bottom menu's shoot and selected-image events, and
 * createEffect subscribes to sample tips, so those handlers run only after the tab and its effect
 * exist. Captures go through captureBurst with a PaintRemoveShootCallback, which later calls
 * forwardToPaintWindow. Each method first offers its call to the ISurgeon hook and skips its own
 * body when the hook supports that key.
 */
package com.alrivik.feature.study.main.paint;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.duguang.MultiShotTabManager;
import com.alrivik.feature.study.main.effect.TipsGeneralEffect;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import cameraparams.ConfigKeys;

import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraTipsViewModel;

import stats.CameraStatsReporter;

import messagebus.MessageBus;

import paint.OpenWindowParams;

import shootstat.ErrorHandler;

public class PaintRemoveTab extends MultiShotTabManager {
    private static transient ISurgeon $surgeonFlag;

    public PaintRemoveTab(CameraTabContext viewModels) {
        super(viewModels);
        // The toast setup runs before the hook check, so it happens even when the hook takes over
        // the subscriptions.
        this.mToastVModel.setSubTabId(viewModels.viewModelStore.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue())
                .putStatParam("entry", this.mCameraViewModel.getWindowConfig().get(ConfigKeys.entry, "default"));
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getShootEvent().observeEvent(this, studyEvent -> startPaintRemoveShoot(this, studyEvent));
            this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectedImage().observeEvent(this, cacheEntry -> onPhotoSelected(this, cacheEntry));
        }
    }

    @Override
    protected boolean shouldUseSession() {
        ISurgeon surgeon = $surgeonFlag;
        // Returns true unless the hook handles key 7.
        return InstrumentAPI.support(surgeon, "7")
                ? ((Boolean) surgeon.surgeon$dispatch("7", new Object[]{this})).booleanValue() : true;
    }

    public static void startPaintRemoveShoot(PaintRemoveTab tab, CameraEventHub.StudyMainEvent mainEvent) {
        // The multi-shot flag is read before the hook check and passed to the hook. It is compared
        // by reference with Boolean.TRUE, so a null value counts as a single shot.
        final boolean multiShotOpen = tab.mCameraViewModel.getViewModel(CameraControlVModel.class).getMultiShotOpen().getValue() == Boolean.TRUE;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{tab, multiShotOpen});
            return;
        }
        // A new random task id ties the start, capture and end logs together. The params map built
        // here is shared with the callback, which adds entries to it.
        final String taskId = UUID.randomUUID().toString();
        HashMap<String, String> params = tab.buildStatParams("shoot");
        params.put("multi_combine", multiShotOpen ? "1" : "0");
        params.put("dim_9", multiShotOpen ? "1" : "0");
        ErrorHandler.onTaskStart(taskId, params);
        long startTime = System.currentTimeMillis();
        // Multi-shot requests a burst of 3 frames, otherwise 1. The stat calls below differ only
        // in which reporter method they use.
        tab.captureBurst(new TabLaunchParams(), multiShotOpen ? 3 : 1, new HashMap<>(), new PaintRemoveShootCallback(tab, taskId, params, startTime));
        if (multiShotOpen) {
            CameraStatsReporter.statMultiShoot(CameraSubTabID.PAINT_REMOVE, tab.mCameraViewModel.getWindowConfig(), "default", "shoot", StudyTopicTabManager.getRotation(tab.mCameraViewModel.getViewModel(BottomMenuPresenter.class)));
        } else {
            CameraStatsReporter.statShoot(CameraSubTabID.PAINT_REMOVE, tab.mCameraViewModel.getWindowConfig(), "default", "shoot", StudyTopicTabManager.getRotation(tab.mCameraViewModel.getViewModel(BottomMenuPresenter.class)));
        }
    }

    public static void onPhotoSelected(PaintRemoveTab tab, CacheEntry2.CacheEntry entry) {
        if (entry != null) {
            // The picked entry is turned into an image cache entry created with 1.0f, and only its
            // id is sent to the paint window. A null entry is ignored.
            String entryId = CacheEntry2.ImageCacheEntry.create(entry, 1.0f).getId();
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "8")) {
                surgeon.surgeon$dispatch("8", new Object[]{tab, entryId, "photo"});
            } else {
                final ArrayList<String> images = new ArrayList<>();
                images.add(entryId);
                tab.openPaintWindow(images, "photo");
            }
        }
    }

    public static void cacheSampleImage(PaintRemoveTab tab, CameraTipsDialogModel model) {
        // This runs on the executor thread started by onSampleSelected. The sample file is stored
        // in the cache under a generated id so the paint window can load it by id. Nothing happens
        // when the model gives no file.
        File file = CameraTipsDialogModel.getImgFromSample(model);
        if (file != null) {
            CacheEntry2.ImageCacheEntry cacheEntry = new CacheEntry2.ImageCacheEntry();
            cacheEntry.setId(ImageSourceCacher.generateId(""));
            cacheEntry.setCreateTime(System.currentTimeMillis());
            cacheEntry.setExpireTime(600000L);
            cacheEntry.setFilePath(file.getPath());
            CacheManager.getInstance().getCache().put(cacheEntry);
            final String entryId = cacheEntry.getId();
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "8")) {
                surgeon.surgeon$dispatch("8", new Object[]{tab, entryId, "photo"});
            } else {
                final ArrayList<String> images = new ArrayList<>();
                images.add(entryId);
                tab.openPaintWindow(images, "photo");
            }
        }
    }

    public static void onSampleSelected(PaintRemoveTab tab, final CameraTipsDialogModel model) {
        if (model != null) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{tab, model});
            } else {
                // The file lookup and the cache write are moved off the calling thread;
                // openPaintWindow then also runs on that executor thread.
                ThreadManager.getExecutor().execute(() -> cacheSampleImage(tab, model));
            }
        }
    }

    /**
     * Package-level entry point that PaintRemoveShootCallback uses to reach the private
     * openPaintWindow.
     */
    static void forwardToPaintWindow(PaintRemoveTab tab, List list, String source) {
        tab.openPaintWindow(list, source);
    }

    private void openPaintWindow(List<String> list, String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, list, source});
            return;
        }
        // Builds an eraser task with the general remover, a new task id and the camera lifecycle
        // id as the session. It copies qcMode (default "normal"), entry (default "default"),
        // bizParams and extInfo from the window config, and adds the source label, such as "shoot"
        // or "photo".
        OpenWindowParams params = new OpenWindowParams().setTaskType("eraser").setFromCamera(true).setImages(list).setRemoverType("general_remover").setTaskId(PaperNodeTask.generateTaskId()).setSessionId(this.mCameraViewModel.getLifecycleId()).putConfig(StudyCameraWindowConfig.qcMode, this.mCameraViewModel.getWindowConfig().get(StudyCameraWindowConfig.qcMode, "normal")).putConfig(ConfigKeys.source, source).putConfig(ConfigKeys.tabMode, "default").putConfig(ConfigKeys.entry, this.mCameraViewModel.getWindowConfig().get(ConfigKeys.entry, "default")).putConfig(ConfigKeys.bizParams, this.mCameraViewModel.getWindowConfig().get(ConfigKeys.bizParams, null)).putConfig(ConfigKeys.extInfo, this.mCameraViewModel.getWindowConfig().get(ConfigKeys.extInfo, null));
        // The window is opened through the message bus rather than directly, with both int
        // arguments set to 0.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAINT_WINDOW, 0, 0, params);
    }

    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (EffectView) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // The effect shows the paint-remove tip and shares this tab's toast view model.
        AbsFrameTabEffect effect = new TipsGeneralEffect(this.mCameraViewModel.getContext(), ResourceUtil.getString(R.string.sk_paint_remove_tip), this.mCameraViewModel);
        effect.bindToastViewModel(this.mToastVModel);
        // Sample tips are observed with the effect as the lifecycle owner. The tab also observes
        // the effect's lifecycle, and that is what delivers ON_CREATE to onTaCreate.
        this.mCameraViewModel.getViewModel(CameraTipsViewModel.class).getSampleTipsModel().observe(effect, cameraTipsDialogModel -> onSampleSelected(this, cameraTipsDialogModel));
        effect.getLifecycle().addObserver(this);
        return effect;
    }

    @Override
    public void onActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        super.onActive();
        // The bottom menu is told the tab is active after the base activation has run.
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getTabActive().setValue(Boolean.TRUE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTaCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // Starts the QR code helper with the single tag need_search_question.
        ArrayList<String> panels = new ArrayList<>();
        panels.add("need_search_question");
        startQRCodeHelperWithTags(panels);
    }
}
