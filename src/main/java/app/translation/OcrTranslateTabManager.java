/*
 * Runs the camera tab for photo OCR translation. The constructor sets up a multi-photo capture
 * controller and a language model, createEffect builds the visible effect and subscribes this
 * manager to its lifecycle, and the first onActive creates the OcrTranslateTaskManager and hands
 * it to the controller. Language choices flow from the LangModel's source and target LiveData into
 * the task manager through refreshLanguage. The controller's photo list is resynced on every
 * activation and on each resume of the effect, and the controller is destroyed when the effect's
 * lifecycle ends.
 */
package app.translation;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;
import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.effect.NewTranslationEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.translation.lang.LangModel;
import com.alrivik.feature.study.main.translation.lang.LangPresenter;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;
import appcontext.AppContextHolder;
import cameraparams.ConfigKeys;
import tabconfig.TabLayoutConfigBuilder;

import java.util.ArrayList;

public class OcrTranslateTabManager extends CameraTabManager {

    /**
     * Passed to the controller as its limit on photos per session.
     */
    private static final int MAX_PIC_COUNT = 30;
    /**
     * Guards onActive so the task manager and the controller init happen once, however often the
     * tab is reactivated.
     */
    private boolean mInited = false;
    private OcrTranslateTaskManager mPreManager;
    private LangPresenter mPresenter;
    private LangModel mLangViewModel;
    private final MultiTakePicController mProcess;

    private final ChatContext2 mViewModel;

    public OcrTranslateTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
        mViewModel = cameraTabContext.viewModelStore;
        mLangViewModel = new LangModel();
        // The task manager reaches the controller only later, through mProcess.init in the first
        // onActive.
        mProcess = new MultiTakePicController(mViewModel, this, mCameraSession, mPreManager, null);
        mProcess.setLegacyFlag(true);
        mProcess.setAutoShoot(false)
                .setMaxCount(MAX_PIC_COUNT);
        BottomMenuVModel menuVModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        // Picking from the album or switching the camera posts false to the language model's
        // refresh LiveData; postValue lets this run from any thread.
        menuVModel.getPickAlbumClick().observe(this, o -> mLangViewModel.getRefreshLive().postValue(false));
        menuVModel.getSwitchCameraClick().observe(this, liveData -> mLangViewModel.getRefreshLive().postValue(false));
        // Tags the toast view model with the current sub tab and an "entry" extra from the window
        // config, "default" when the key is absent.
        mToastVModel.setSubTabId((CameraSubTabID) mViewModel.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue())
                .putExtra("entry", mCameraViewModel.getWindowConfig().getConfigValue(ConfigKeys.KEY_ENTRY, "default"));
    }

    /**
     * Copies the LangModel's current source and target values into the task manager; it does
     * nothing before the first onActive, and only chains built afterwards use the new pair.
     */
    void refreshLanguage() {
        if (mPreManager != null) {
            mPreManager.setLanguages((String) mLangViewModel.getSourceLive().getValue(), (String) mLangViewModel.getTargetLive().getValue());
        }
    }

    OcrTranslateTaskManager getPreManager() {
        return mPreManager;
    }

    @Override
    protected boolean shouldUseSession() {
        return true;
    }

    @Override
    public boolean isCameraReady() {
        return mProcess.tryShowExitDialog();
    }

    @Override
    public EffectView createEffect() {
        MutableLiveData<Boolean> previewState = mCameraViewModel.getViewModel(EditTaskViewModel.class).getEnableLive();
        // The presenter starts from whatever languages the LangModel holds at this moment.
        mPresenter = new LangPresenter(mLangViewModel, (String) mLangViewModel.getSourceLive().getValue(), (String) mLangViewModel.getTargetLive().getValue());
        final AbsFrameTabEffect effect = new NewTranslationEffect(AppContextHolder.getAppContext(), mViewModel, mLangViewModel, mProcess, previewState);
        effect.bindToastViewModel(mToastVModel);
        // Registering this manager as an observer of the effect is what drives onTaCreate,
        // onResume and onTabDestroy below.
        effect.getLifecycle().addObserver(this);
        mProcess.attach(AppContextHolder.getAppContext(), effect, effect);
        return effect;
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        return new TabLayoutConfigBuilder()
                .setShowPreview(true)
                .setShowBottomBar(true);
    }


    @Override
    public void onActive() {
        super.onActive();

        // First activation only: the languages are pushed into the new task manager before
        // mProcess.init, so its first chains already use them.
        if (!mInited) {
            mInited = true;
            mPreManager = new OcrTranslateTaskManager("new_ocrtranslate");
            refreshLanguage();
            mProcess.init(mPreManager, new TranslationTaskCallback(this));
        }

        mCameraViewModel.getViewModel(BottomMenuVModel.class).getEventL().setValue(true);
        mProcess.syncPhotoList();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        mProcess.syncPhotoList();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTaCreate() {
        MutableLiveData<Boolean> previewState = mCameraViewModel.getViewModel(EditTaskViewModel.class).getEnableLive();
        ArrayList<String> s = new ArrayList<>();
        s.add("has_qr_code");
        s.add("need_search_question");
        // If handleClassifyDetect accepts the two detection keys, the classify helper gets the
        // preview-enabled LiveData; otherwise the QR code helper is started and bound to it
        // instead.
        if (handleClassifyDetect(s)) {
            getClassifyDetectHelper().setPreviewState(previewState);
        } else {
            startQRCodeHelper();
            mQRCodeHelper.bindPreviewState(previewState);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onTabDestroy() {
        mProcess.destroy();
    }
}
