/*
 * Runs the photo restoration camera tab: it turns either a freshly shot photo or a chosen sample
 * image into a cache entry, registers it as a page with the tab's task factory, and sends a
 * message carrying a builder that describes the task so the restoration window opens. Shooting
 * goes through the camera session, and captured results arrive through the bottom menu's
 * photo-result event. Samples arrive through the tips view model and are cached on a worker
 * executor. Both paths meet in startRestoration.
 */
package com.alrivik.feature.study.main.restoration;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.main.BaseTaskFactory;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.effect.TipsGeneralEffect;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.restoration.RestorationTaskBuilder.RestorationImageInfo;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import cameraparams.CameraParamKeysHolder;
import messaging.MessageBus;
import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;
import stats.CameraStatsReporter;
import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.CameraTipsViewModel;

/**
 * Title:  照片修复
 */
public class RestorationTab extends CameraTabManager {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Created once in the constructor and reused for every restoration started from this tab.
     */
    private final BaseTaskFactory<RestorationImageInfo> paperTask;

    public RestorationTab(CameraTabContext tabContext) {
        super(tabContext);
        paperTask = new RestorationTaskFactory("restoration");
        // The toast view model is set up before the hook check, so it is configured even when the
        // hook takes over the constructor; the entry statistic falls back to "default".
        mToastVModel.setSubTabId(tabContext.viewModelStore.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue())
                .putStatParam("entry", mCameraViewModel.getConfig().get(CameraParamKeysHolder.ENTRY, "default"));
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // These observers connect shoot clicks and captured photos to this tab; without them
        // neither path reaches startRestoration.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getShootEvent().observeEvent(this, this::onShootClick);
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getPhotoResultEvent().observeEvent(this, this::onPhotoCaptured);
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getTitle().postValue("照片修复");
    }

    @Override
    protected boolean shouldUseSession() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return true;
    }

    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (EffectView) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        AbsFrameTabEffect effect = new TipsGeneralEffect(mCameraViewModel.getContext(), "一键提升画质，挽救老旧照片", mCameraViewModel);
        effect.bindToastViewModel(mToastVModel);
        // Registering the tab as an observer of the effect's lifecycle is what triggers onTaCreate
        // on ON_CREATE, and the sample observer is bound to the effect so it follows the effect's
        // lifecycle.
        effect.getLifecycle().addObserver(this);
        //使用样例图片：样例一张图进行处理
        mCameraViewModel.getViewModel(CameraTipsViewModel.class)
                .getSampleTipsModel().observe(effect, this::onSampleSelected);
        return effect;
    }

    /**
     * 将样例图片缓存，执行修复
     */
    private void cacheSampleImage(CameraTipsDialogModel model) {
        // A null file ends the call without caching anything or starting a restoration.
        File imageFile = CameraTipsDialogModel.getImgFromSample(model);
        if (imageFile != null) {
            CacheEntry2.ImageCacheEntry entry = new CacheEntry2.ImageCacheEntry();
            entry.setKey(ImageSourceCacher.getKey(""));
            entry.setTimestamp(System.currentTimeMillis());
            // Expiry is 10 * 60 * 1000 = 600,000, which is ten minutes if read in milliseconds
            // like the timestamp above.
            entry.setExpireTime(10 * 60 * 1000L);
            entry.setPath(imageFile.getPath());
            // The entry is stored before startRestoration so it is already in the cache when the
            // pipeline runs, because ImgGetNode reads the page image from this cache.
            CacheManager.getInstance().getCache().put(entry);
            startRestoration(entry, "photo");
        }
    }

    private void startRestoration(CacheEntry2.ImageCacheEntry entry, String scene) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, entry, scene});
            return;
        }
        PaperPageNode pageNode = new PaperPageNode(scene);
        pageNode.setFileImage(new ImageSource(entry.getLocalPath()));
        RestorationImageInfo imageInfo = paperTask.addPage(pageNode);
        ISurgeon openSurgeon = $surgeonFlag;
        // A second hook id, "9", can take over only the window opening, after the page has already
        // been added to the factory.
        if (InstrumentAPI.support(openSurgeon, "9")) {
            openSurgeon.surgeon$dispatch("9", new Object[]{this, imageInfo, scene});
        } else {
            // The builder's scene field gets a freshly generated task id, while the scene argument
            // is stored as the SCENE option; ENTRY falls back to "default".
            RestorationTaskBuilder builder = new RestorationTaskBuilder()
                    .setTask(paperTask)
                    .addImageInfo(imageInfo)
                    .setScene(PaperNodeTask.generateTaskId())
                    .setOption(CameraParamKeysHolder.SCENE, scene)
                    .setOption(CameraParamKeysHolder.ENTRY,
                            mCameraViewModel.getConfig().get(CameraParamKeysHolder.ENTRY, "default"));
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PHOTO_RESTORATION_WINDOW, 0, 0, builder);
        }
    }

    public void onShootClick(CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // The shot is reported to statistics as soon as takePicture is requested, not when a photo
        // arrives.
        mCameraSession.takePicture(new TabLaunchParams(), new ToolPanelNavigator(this));
        CameraStatsReporter.reportEvent(CameraSubTabID.RESTORATION, mCameraViewModel.getConfig(), "default", "shoot", StudyTopicTabManager.getRotation(mCameraViewModel.getViewModel(BottomMenuPresenter.class)));
    }

    /**
     * This is not routed through the hook; a null entry is ignored, and otherwise the entry is
     * converted with fromCacheEntry(entry, 1.0F) and started under the "photo" scene.
     */
    void onPhotoCaptured(CacheEntry2.CacheEntry entry) {
        if (entry == null) {
            return;
        }
        startRestoration(CacheEntry2.ImageCacheEntry.fromCacheEntry(entry, 1.0F), "photo");
    }

    private void onSampleSelected(CameraTipsDialogModel model) {
        if (model == null) {
            return;
        }
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, model});
            return;
        }
        // Caching and starting the restoration run on ThreadManager's executor, not on the thread
        // that delivers the observer callback.
        ThreadManager.getExecutor().execute(() -> cacheSampleImage(model));
    }

    @Override
    public void onActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        super.onActive();
        // The bottom menu is shown again each time the tab becomes active, after the parent's
        // activation.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getMenuVisible().setValue(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTaCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        // Called once the effect's lifecycle reaches ON_CREATE, because createEffect registered
        // this tab as its observer.
        startQRCodeHelper();
    }
}
