/*
 * A camera tab manager for the paper-correction sub-tab that turns photos into a homework result
 * window. The constructor subscribes to view-model events. A shoot request takes a picture through
 * ImageSaveCallback, which saves it to the cache and calls back into openResultWindow. An image
 * picked from the gallery goes straight to openResultWindow as a cache entry. openResultWindow
 * wraps the entries in a HomeworkResultBuilder and posts it on the message bus. createEffect
 * registers this manager on the effect's lifecycle, so onCreate runs then and sets the bottom
 * menu's title and visibility. Each method first checks the hot-patch hook.
 */
package app.study.camera;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.homework.HomeworkResultInfo;
import com.alrivik.feature.study.main.homework.PaperCorrectEffect;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraMainViewModel;

import cameraparams.ConfigKeys;

import tabconfig.TabLayoutConfigBuilder;

import stats.CameraStatsReporter;
import messaging.MessageBus;

public class PaperCorrectTabManager extends CameraTabManager {
    private static transient ISurgeon $surgeonFlag;

    /**
     * False unless onCreate finds this tab in a multi-sub-tab group; it decides whether the bottom
     * menu shows a fixed title or none.
     */
    private boolean tabEnabled;

    /**
     * The observers use this manager as lifecycle owner, so they follow its lifecycle. All the
     * subscriptions are set up here, so none exist when the hook takes the constructor.
     */
    public PaperCorrectTabManager(CameraTabContext context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // A shoot event triggers a capture; the event object is passed along but
            // onShootRequested does not read it.
            mCameraViewModel.getViewModel(BottomMenuVModel.class).getShootEvent().observe(this, event -> onShootRequested(this, event));

            // A null selection is ignored. A non-null entry is reported as a "photo" capture and
            // opened at once, without going through ImageSaveCallback.
            mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectedImage().observe(this, entry -> {
                if (entry != null) {
                    CameraStatsReporter.reportCapture(CameraSubTabID.PAPER_CORRECT, mCameraViewModel.getWindowConfig(), "default", "photo", StudyTopicTabManager.getRotation(mCameraViewModel.getViewModel(BottomMenuPresenter.class)));
                    openResultWindow(Arrays.asList(new CacheEntry2.CacheEntry[]{entry}));
                }
            });

            // Album clicks only send an analytics event through PhotoSelectObserver.
            mCameraViewModel.getViewModel(CameraMainViewModel.class).getAlbumClickEvent()
                    .observe(this, new PhotoSelectObserver(this));
            // Forwards the bottom menu's dismiss event to the main view model's dismiss panel as a
            // null value.
            mCameraViewModel.getViewModel(BottomMenuVModel.class).getDismissEvent()
                    .observe(this, input -> mCameraViewModel.getViewModel(CameraMainViewModel.class).getDismissPanel().setData(null));
        }
    }

    /**
     * Takes the picture and logs the "shoot" capture right away. The result window opens later,
     * when ImageSaveCallback calls notifyImagesCaptured.
     */
    public static void onShootRequested(PaperCorrectTabManager taskManager, CameraEventHub.StudyMainEvent mainEvent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{taskManager});
        } else {
            taskManager.mCameraSession.takePicture(new TabLaunchParams(), new ImageSaveCallback(taskManager));
            CameraStatsReporter.reportCapture(CameraSubTabID.PAPER_CORRECT, taskManager.mCameraViewModel.getWindowConfig(), "default", "shoot", StudyTopicTabManager.getRotation(taskManager.mCameraViewModel.getViewModel(BottomMenuPresenter.class)));
        }
    }

    static void notifyImagesCaptured(PaperCorrectTabManager taskManager, List cacheList) {
        // Has no hook check; it exists so ImageSaveCallback can reach the private
        // openResultWindow.
        taskManager.openResultWindow(cacheList);
    }

    /**
     * Runs the same way for one shot or many entries; an empty list still sends a result-window
     * message with an empty cache list.
     */
    private void openResultWindow(List<CacheEntry2.CacheEntry> cacheEntrys) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, cacheEntrys});
            return;
        }
        // Each PaperImageInfo refers to its image only by cache id, so the result page must read
        // the image back from the cache.
        ArrayList<PaperImageInfo> list = new ArrayList<>();
        for (CacheEntry2.CacheEntry entry : cacheEntrys) {
            long start = System.currentTimeMillis();
            PaperImageInfo paperImageInfo = new PaperImageInfo();
            paperImageInfo.setOriginImageCacheId(entry.getId());
            paperImageInfo.setSourceFrom("photo");
            list.add(paperImageInfo);
            // The timestamp holds the milliseconds spent building this one item, measured from
            // start; the item is already in the list, so the update is seen there too.
            paperImageInfo.timestamp = System.currentTimeMillis() - start;
        }

        HomeworkResultInfo info = new HomeworkResultInfo();
        // The result page address is fixed; the images reach it through the cache list, not
        // through the URL.
        info.setResultUrl("https://h5.study.example/blm/english-correct-118/index?uc_biz_str=OPT:BACK_BTN_STYLE@0|qk_enable_gesture:false");
        info.setCacheList(list);
        // Fixed values are "shoot" for queryFrom and "default" for querySource. entry,
        // forwardParam and forwardExtra are copied from the window config, with "default", null
        // and null as fallbacks.
        HomeworkResultBuilder homeworkResultBuilder = (HomeworkResultBuilder)((CameraResultState) new HomeworkResultBuilder().setResultInfo(info)).setSubTab(CameraSubTabID.PAPER)
                .putParam(ConfigKeys.queryFrom, "shoot")
                .putParam(ConfigKeys.querySource, "default")
                .putParam(ConfigKeys.entry,
                        (String) mCameraViewModel.getWindowConfig().getConfigValue(ConfigKeys.entry, "default"))
                .putParam(ConfigKeys.forwardParam,
                        (String) mCameraViewModel.getWindowConfig().getConfigValue(ConfigKeys.forwardParam, null))
                .putParam(ConfigKeys.forwardExtra,
                        (String) mCameraViewModel.getWindowConfig().getConfigValue(ConfigKeys.forwardExtra, null));
        // The builder is the message payload; both integer arguments are 0.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, homeworkResultBuilder);
    }

    /**
     * The staging address is chosen only when the developer setting brivaNixUsePubEnv is on. The
     * chosen address is then passed as the fallback for the remote "composition_history_url"
     * parameter, and the page opens through a LOAD_URL message.
     */
    @Override
    protected void openHistoryPage(CameraSubTabID app) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, app});
            return;
        }
        String url = BrivaNixDevSettings.brivaNixUsePubEnv ? "https://pre-h5.study-staging.example/blm/english-correct-118/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse#/history"
                : "https://h5.study.example/blm/english-correct-118/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse#/history";
        url = CMSService.getInstance().getParamConfig("composition_history_url", url);

        WebWindowParams params = new WebWindowParams();
        // The URL goes into tabId, with pageType set to 1.
        params.tabId = url;
        params.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /**
     * Adding this manager as an observer of the effect's lifecycle is what makes the ON_CREATE
     * handler onCreate run, so the menu setup depends on createEffect being called.
     */
    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (EffectView) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        AbsFrameTabEffect effect = new PaperCorrectEffect(mCameraViewModel.getContext(), mCameraViewModel);
        effect.getLifecycle().addObserver(this);
        return effect;
    }

    /**
     * Uses the parent layout unchanged unless the hook takes over.
     */
    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (TabLayoutConfigBuilder) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return super.getLayoutConfig();
    }

    /**
     * Runs when the effect's lifecycle reaches ON_CREATE. With no tab config, tabEnabled keeps its
     * previous value, which is false on a new instance, so the fixed title is shown.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        BottomMenuVModel tabModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        StudyCameraWindowConfig config = mCameraViewModel.getWindowConfig();
        CameraTabConfig tabConfig = config.getConfig().getValue(StudyCameraWindowConfig.tabConfig, null);
        if (tabConfig != null) {
            tabEnabled = tabConfig.isInMultiSubTabGroup(CameraSubTabID.PAPER_CORRECT.getUniqueTabId());
        }
        // getEventL is set synchronously with setValue, while the fixed title and the visibility
        // flag use postValue and arrive later on the main thread.
        tabModel.getEventL().setValue(true);
        if (!tabEnabled) {
            tabModel.getTitle().postValue("英语作文诊断");
        } else {
            // In a multi-sub-tab group the title is cleared at once with setValue(null).
            tabModel.getTitle().setValue(null);
        }
        tabModel.getVisibleFlag().postValue(true);
    }

}
