/*
 * Base for camera tabs that shoot pages for word import: a MultiTakePicController collects the
 * captured pages into a WordEditTask and then hands them to the paper crop window. Subclasses
 * supply the page collector and the tab ids. onActive builds the collector lazily through
 * initEditTask and resumes the controller, and onInactive suspends it. The shoot limit comes from
 * CMS, falls back to getMaxCount, and is reduced by any shoot counter already in the camera
 * config. The tab observes the grid tips effect's lifecycle, so its ON_CREATE, ON_RESUME and
 * ON_DESTROY handlers follow that effect.
 */
package com.alrivik.feature.study.main.tab;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.crop.CropContext;
import com.alrivik.feature.study.edit.crop.CropContext2;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;
import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.effect.GridTipsEffect;
import com.ucweb.common.util.msg.MessageDef;

import appcontext.AppContextHolder;
import appenv.AppEnvironment;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.ChatContext2;
import cameraparams.CameraParamKeys;
import counter.ShootCounterState;
import crop.Crop;
import messaging.MessageBus;
import app.scan.model.PaperPageNode;
import app.study.process.WordEditTask;
import tabconfig.TabCameraConfig;
import tabconfig.TabCaptureConfig;
import tabconfig.TabLayoutConfigBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWordImportTab extends BaseShootTabManager {

    /**
     * Created lazily by initEditTask through createPageCollector. While it is null the controller
     * has not been initialised, and initEditTask uses that as its run-once guard.
     */
    protected WordEditTask pageCollector;
    /**
     * Multi-shot controller built in the constructor with auto-shoot off. It is suspended while
     * the tab is inactive and destroyed on the effect's ON_DESTROY.
     */
    protected MultiTakePicController editTask;
    /**
     * View model store taken from the tab context, used for the has-paper state, the grid tips
     * effect and its tips dialog model.
     */
    private final ChatContext2 viewModelProvider;
    /**
     * Last value passed to setGridTipsVisible; createEffect re-posts it so that a newly built
     * effect starts with the same visibility.
     */
    private boolean gridTipsVisible = false;

    public BaseWordImportTab(CameraTabContext context) {
        super(context);
        viewModelProvider = context.viewModelStore;
        // pageCollector is still null at this point; initEditTask later hands the real collector
        // to the controller through init.
        editTask = new MultiTakePicController(viewModelProvider, this, mCameraSession,
                pageCollector, mToastVModel).setAutoShoot(false);
    }

    protected abstract WordEditTask createPageCollector();

    protected abstract String getUniqueTabId();

    protected abstract String getTabId();

    @Override
    protected boolean shouldUseSession() {
        return true;
    }

    @Override
    public boolean isCameraReady() {
        // Readiness is taken directly from the controller's tryShowExitDialog result.
        return editTask.tryShowExitDialog();
    }

    @Override
    protected boolean isCaptureOnlyMode() {
        return true;
    }

    @Override
    public void onActive() {
        super.onActive();
        // Runs before unsuspending, so the controller has a collector and a callback the first
        // time the tab becomes active.
        initEditTask();
        editTask.setSuspended(false);
        AppEnvironment.setBizType(Crop.getBizTypeByCameraNameTab(getUniqueTabId()));
    }

    @Override
    public void onInactive() {
        super.onInactive();
        // The controller stays suspended while another tab is shown, until onActive or the
        // effect's ON_RESUME lifts it again.
        editTask.setSuspended(true);
    }

    /**
     * Fired by the grid tips effect's lifecycle, because createEffect adds this tab as an
     * observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        editTask.setSuspended(false);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTabCreate() {
        // Preview detection is wired only when starting on create is allowed. Either the classify
        // helper or, as a fallback, the QR code helper then watches the has-paper state.
        if (shouldStartOnCreate()) {
            MutableLiveData<Boolean> hasPaperLiveData = mCameraViewModel.getViewModel(EditTaskViewModel.class).getHasPaperLive();
            List<String> tags = new ArrayList<>();
            tags.add("has_qr_code");
            tags.add("need_search_question");
            // The two tags ask classify detection for QR codes and for questions. When
            // handleClassifyDetect returns false, the QR code helper is started instead.
            if (handleClassifyDetect(tags)) {
                getClassifyDetectHelper().setPreviewState(hasPaperLiveData);
            } else {
                startQRCodeHelper();
                if (mQRCodeHelper != null) {
                    mQRCodeHelper.bindPreviewState(hasPaperLiveData);
                }
            }
        }
        // Runs even when detection is skipped, so the limit is set at creation as well as on first
        // init.
        applyMaxShootCount();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onTabDestroy() {
        editTask.destroy();
    }

    protected int getMaxCount() {
        return 500;
    }

    protected void applyMaxShootCount() {
        // Example: CMS returns "300" and the counter holds 120, so the limit becomes 180. With a
        // count of 400 it clamps to 0. An unset CMS value returns the default string, so the limit
        // stays at getMaxCount(), which is 500 here.
        int maxCount = getMaxCount();
        try {
            String value = CMSService.getInstance().getParamConfig("camera_picture_word_max_shoot_count", String.valueOf(maxCount));
            maxCount = Integer.parseInt(value);
        } catch (Throwable ignore) {
        }
        final ShootCounterState shootCounterState = mCameraViewModel.getCameraConfig().getConfigValue(CameraParamKeys.SHOOT_COUNTER, null);
        if (shootCounterState != null) {
            //开启了计数器，拍摄页拍摄限制需要减去页面编辑已经拍摄的数量
            //根据状态是否可用计算剩余数量
            final int remainCount = shootCounterState.count;
            int localCount = maxCount - remainCount;
            maxCount = Math.max(localCount, 0);
        }

        editTask.setLegacyFlag(true);
        editTask.setMaxCount(maxCount);
    }

    protected void initEditTask() {
        // Run-once guard: later activations reuse the existing collector and callback.
        if (pageCollector != null) {
            return;
        }
        pageCollector = createPageCollector();
        // The loading flag is set before init, from the CMS switch read in shouldShowLoading.
        editTask.setLoading(shouldShowLoading());
        editTask.init(pageCollector, new EditTaskCallback() {
                    @Override
                    public void onResultsReady2(List<PaperPageNode> pages, String uniqueBizKey) {
                        // In single-shot mode the controller session is cleared before the crop
                        // window is requested; in multi mode the session is kept.
                        final boolean multiShoot = editTask.isMultiMode();
                        if (!multiShoot) {
                            if (editTask != null) {
                                editTask.clearSession();
                            }
                        }
                        openPaperCrop(multiShoot, uniqueBizKey);
                        // The bottom menu is reset only after the crop message has been sent.
                        editTask.resetBottomMenu();
                    }

                    @Override
                    public void onItemAdded(PaperPageNode page) {

                        // Each page the controller reports is added to the collector, and the crop
                        // context later references that collector.
                        pageCollector.addPage(page);
                    }

                    @Override
                    public void finish() {

                    }

                    @Override
                    public void onItemsUpdated(List<PaperPageNode> pages) {
                        for (PaperPageNode page : pages) {
                            pageCollector.addPage(page);
                        }
                    }
                });
        // Reapplied here so the controller, now initialised, gets the current limit.
        applyMaxShootCount();
    }

    protected boolean shouldAutoCrop() {
        return false;
    }

    protected void openPaperCrop(boolean multiShoot, String uniqueBizKey) {
        // Single mode is the inverse of multiShoot, and the crop window gets the same collector
        // that the callbacks above fill.
        CropContext cropContext = new CropContext2()
                .setCropMode(0)
                .setSingleMode(!multiShoot)
                .setPageCollector(pageCollector);
        CameraSubTabID subTabID = mCameraViewModel.getViewModel(CameraSubTabVModel.class).getSubTabLive().getValue();
        // Entry falls back to "default" when the camera config has none.
        String entry = mCameraViewModel.getCameraConfig().getConfigValue(CameraParamKeys.ENTRY, "default");

        cropContext.setSubTab(subTabID.getSubTab());
        cropContext.setEntry(entry);
        cropContext.setUniqueTabId(getUniqueTabId());
        cropContext.setBizKey(uniqueBizKey);
        cropContext.setWorkspace("default");
        cropContext.setFromCamera(true);
        // The shoot counter, which may be null, is passed on so the crop window gets the same
        // state that applyMaxShootCount subtracted.
        final ShootCounterState counterState = mCameraViewModel.getCameraConfig().getConfigValue(CameraParamKeys.SHOOT_COUNTER, null);
        cropContext.setShootCounter(counterState);
        // The crop context travels as the message object of MSG_OPEN_PAPER_CROP_WINDOW.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_CROP_WINDOW, 0, 0, cropContext);
    }

    protected final void setGridTipsVisible(boolean visible) {
        gridTipsVisible = visible;
        // setValue notifies observers synchronously and, under LiveData rules, must be called on
        // the main thread.
        viewModelProvider.getViewModel(EditTaskViewModel.class).getHasPaperLive().setValue(gridTipsVisible);
    }

    protected boolean shouldShowLoading() {
        // Defaults to "1" when unset, so loading shows unless CMS sets another value; the
        // comparison ignores case.
        String value = CMSService.getInstance().getParamConfig("cms_word_tab_import_show_loading", "1");
        return "1".equalsIgnoreCase(value);
    }

    @NonNull
    @Override
    public TabCameraConfig getPreviewConfig() {
        return new TabCameraConfig().setShowShutter(true).setShowAlbum(true);
    }

    @NonNull
    @Override
    public TabCaptureConfig getCameraConfig() {
        // Multi-capture is always on; auto crop follows shouldAutoCrop, which is false unless a
        // subclass overrides it.
        return new TabCaptureConfig()
                .setMultiCapture(true)
                .setAutoCrop(shouldAutoCrop());
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        return new TabLayoutConfigBuilder().setShowBottomBar(true);
    }

    @Override
    public EffectView createEffect() {
        MutableLiveData<Boolean> hasPaperLiveData = mCameraViewModel
                .getViewModel(EditTaskViewModel.class).getHasPaperLive();
        // postValue queues the cached visibility for the main thread, so the effect's observers
        // receive it after this method returns.
        hasPaperLiveData.postValue(gridTipsVisible);
        GridTipsEffect effect = new GridTipsEffect(
                AppContextHolder.getContext(),
                getTabId(),
                viewModelProvider,
                hasPaperLiveData);
        // Subscribes this tab's @OnLifecycleEvent methods to the effect's lifecycle.
        effect.getLifecycle().addObserver(this);
        effect.setToastViewModel(mToastVModel);
        // The effect is the lifecycle owner here, so LiveData drops this observer once the effect
        // is destroyed.
        viewModelProvider.getViewModel(CameraTipsViewModel.class).getTipsDialogModel().observe(effect, new TipsDialogObserver(this));
        // GridTipsRunner is posted to the effect, so it runs later rather than during creation.
        effect.post(new GridTipsRunner(this, effect));
        return effect;
    }

}
