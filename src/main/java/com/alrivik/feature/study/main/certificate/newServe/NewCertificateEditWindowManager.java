/*
 * Turns a loaded photo into an edited ID photo and carries it through export and saving, with
 * every step driven by the LiveData of one EditorVModel. Construction publishes the engine's reset
 * model and attaches the window observers. onBitmapLoaded must come next: it attaches the engine
 * observers, starts the engine on the bitmap and registers the JS callback that release later
 * unregisters. Menu edits go through applyEdit, which runs the engine on a work thread and
 * refreshes the window on the main thread. Export runs checkLoginThenExport, then the save flag,
 * then onExportReady, then saveToAlbum, either directly or after a pay-success JS message. Window
 * state 13 calls release, which sets the exiting flag that login callbacks check.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.certificate.edit.CertificateEditWindow;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.edit.NewCertificateEditWindow;
import com.alrivik.feature.study.main.certificate.model.BeautyParams;
import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsMessageHandler;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import account.AccountLoginHelper;

import app.ActivityHolder;

import certificate.export.CertificateEngine;
import certificate.export.OnlineCertificateProcessor;
import certificate.stats.CertificateStats;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.MessageBus;

import report.EditReporter;

import rxscheduler.ExecutorSchedulers;

/**
 * Runs the certificate (ID photo) edit window: binds its {@link EditorVModel}, feeds the photo
 * engine's results to it, and answers its back, size and export events. Export goes through
 * login, then the window composes the photos; members save them to the album, others get the
 * pay panel first (as the pose photo edit does).
 */
public class NewCertificateEditWindowManager implements WindowCallbacks {

    private static final String TAG = "CertificateEditWM";

    private final WindowManager2 windowManager;
    private final CertificateEditWindow editWindow;
    /**
     * Owns the lifecycle of every LiveData observer here: onWindowStateChange starts and pauses
     * it, and release stops and destroys it, so no observer fires after the window is gone.
     */
    private final ResultLifecycleOwner lifecycleOwner = new ResultLifecycleOwner();
    private final EditorVModel editorModel = new EditorVModel();
    /**
     * Holds each edit subscription made by applyEdit; release disposes them all so a late engine
     * result cannot reach a closed window.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Not final because onBitmapLoaded may swap in an online processor; the deferred edit tasks
     * read this field when they subscribe, so they use whichever engine is current.
     */
    private CertificateEngine engine;
    /**
     * Keeps repeated state changes from starting or pausing the lifecycle owner twice in a row.
     */
    private boolean visible;
    /**
     * Set only by release; isWindowAlive reads it so that login callbacks arriving after the
     * window closed do nothing.
     */
    private boolean exiting;
    /**
     * Built on the first back or exit request and reused for every later one.
     */
    private ProDialog2 exitDialog;
    /**
     * Stays null until onBitmapLoaded sets it; release unregisters whatever value it holds.
     */
    private StudyWindowController.JsMessageCallback jsMessageCallback;

    public NewCertificateEditWindowManager(WindowManager2 windowManager2, CertificateEditWindow window,
                                           CertificateHolder holder) {
        // Each window opens a new stats session, so events from different edit windows are
        // reported apart.
        CertificateStats.setSession(EditReporter.newSessionId());
        this.windowManager = windowManager2;
        this.editWindow = window;
        this.engine = holder.getEngine();
        // The engine is unpaused here for the life of the window; release pauses it again.
        engine.setPaused(false);
        CertificateModel model = engine.getModel();
        // The shared engine model is reset to defaults before it is published, so the window's
        // first state never carries edits from an earlier session.
        model.resetDefaults();
        editorModel.getCertificateState().setValue(model);
        editorModel.getImageStates().setValue(BeautyParams.create());

        editWindow.setWindowCallBacks(this);
        editWindow.bindModel(editorModel, window instanceof NewCertificateEditWindow);
        // Both binders attach observers through lifecycleOwner, which only delivers once
        // onWindowStateChange calls onStart.
        bindEvents();
        bindEditEvents();
    }

    /** Whether the manager's window is still shown (not left or closed). */
    static boolean isWindowAlive(NewCertificateEditWindowManager manager) {
        return !manager.exiting;
    }

    /** Goes on with the export once the login the user was sent to is done. */
    static void onLoginCompleted(NewCertificateEditWindowManager manager) {
        // Login callbacks may arrive after the user left; checking exiting first keeps them from
        // exporting from a released window.
        if (isWindowAlive(manager)) {
            manager.checkLoginThenExport();
        }
    }

    private void bindEvents() {
        // The image task event is handled as a back request: it asks for confirmation through the
        // exit dialog and reports a result-page back.
        editorModel.getImageTaskEvents().observeEvent(lifecycleOwner, unused -> {
            exitWindow();
            EditReporter.reportResultPageBack();
        });
        editorModel.getPhotoSizeStates().observe(lifecycleOwner, sizeModel -> {
            // changeSize returns true only when the size actually changed, and only then is the ID
            // photo redrawn.
            if (engine.changeSize(sizeModel)) {
                editWindow.refreshIdPhoto();
            }
        });
        editorModel.getExportResultEvents().observeEvent(lifecycleOwner, pair -> {
            ULog.i(TAG, "export clicked");
            checkLoginThenExport();
        });
        // A ready event and an export click take the same path, so both go through the login check
        // before anything is composed.
        editorModel.getReadyEvents().observeEvent(lifecycleOwner, unused -> checkLoginThenExport());
        editorModel.getSaveFlagLive().observe(lifecycleOwner, done -> {
            // Only a true value acts; checkLoginThenExport writes false before each export, so the
            // false it leaves is ignored.
            if (Boolean.TRUE.equals(done)) {
                onExportReady();
            }
        });
    }

    /** Runs each edit the window's menus post on the engine and shows the result. */
    private void bindEditEvents() {
        // Each LiveData carries the option chosen in a menu. Observable.defer puts the engine call
        // inside the subscription, so it runs on the work thread that applyEdit chooses rather
        // than here on the main thread.
        editorModel.getClothesLive().observe(lifecycleOwner, m -> applyEdit(m, Observable.defer(() -> engine.applyClothes(m)), () -> editWindow.onClothesChangeFail(m, false)));
        editorModel.getHairLive().observe(lifecycleOwner, m -> applyEdit(m, Observable.defer(() -> engine.applyHair(m)), () -> editWindow.onHairChangeFail(m, false)));
        editorModel.getSmileLive().observe(lifecycleOwner, m -> applyEdit(m, Observable.defer(() -> engine.applySmile(m)), () -> editWindow.onSmileChangeFail(m)));
        editorModel.getTemplateLive().observe(lifecycleOwner, m -> applyEdit(m, Observable.defer(() -> engine.applyTemplate(m)), () -> editWindow.onTemplateChangeFail(m, false)));
        editorModel.getDravoLioLive().observe(lifecycleOwner, m -> applyEdit(m, Observable.defer(() -> engine.applyDravoLio(m)), () -> editWindow.onBgColorChangeFail(m)));
        editorModel.getGradientBgLive().observe(lifecycleOwner, m -> applyEdit(m, Observable.defer(() -> engine.applyGradientBg(m)), () -> editWindow.onBgFilterChangeFail(m)));
        // The pair is unpacked here and only its first element reaches the engine; a null pair is
        // skipped.
        editorModel.getFaceBeautyPairLive().observe(lifecycleOwner, pair -> {
            if (pair != null) {
                applyEdit(pair.first, Observable.defer(() -> engine.applyFaceBeauty(pair.first)), () -> editWindow.onFaceBeautyChangeFail(pair.first));
            }
        });
        editorModel.getCertificateLive().observe(lifecycleOwner, m -> applyEdit(m, Observable.defer(() -> engine.applyModelCrop(m)), () -> editWindow.onPoseCalibFail(m)));
        editorModel.getPhotoLive().observe(lifecycleOwner, m -> applyEdit(m, Observable.defer(() -> engine.applyModelEffect(m)), () -> editWindow.onGazaCalibFail(m)));
        editorModel.getBeautyResultLive().observe(lifecycleOwner, m -> applyEdit(m, Observable.defer(() -> engine.applyFilterModel(m)), () -> editWindow.onEmoCalibFail(m)));
        editorModel.getExportConfigLive().observe(lifecycleOwner, m -> applyEdit(m, Observable.defer(() -> engine.applyModelExtra(m)), () -> editWindow.onQualifyCalibFail(m)));
        editorModel.getProcessResultLive().observe(lifecycleOwner, m -> applyEdit(m, Observable.defer(() -> engine.applyModelParams(m)), () -> editWindow.onHeadCalibFail(m)));
        editorModel.getFilterEffectLive().observe(lifecycleOwner, effect -> {
            // The current effect is read before the change so that, on failure, onEnhanceFail can
            // give the window the effect to fall back to.
            FilterEffect previous = engine.getModel().getFilterEffect();
            // Choosing the filter that is already applied starts no engine task and shows no
            // loading.
            if (effect != null && !engine.isSameFilter(previous, effect)) {
                applyEdit(effect, Observable.defer(() -> engine.applyFilter(effect, new HashMap<>())), () -> editWindow.onEnhanceFail(previous, false));
            }
        });
        // A strength change is written into the current effect in place and drawn by the window,
        // with no engine task. It does nothing while no filter effect is set.
        editorModel.getStrengthLive().observe(lifecycleOwner, level -> {
            FilterEffect effect = engine.getModel().getFilterEffect();
            if (level != null && effect != null) {
                effect.setFilterValue(level);
                editWindow.applyFilterEffect(effect);
            }
        });
    }

    private void applyEdit(Object model, Observable<Bitmap> task, Runnable onFail) {
        // A null option, such as the first value a LiveData may deliver, returns before any
        // loading is shown.
        if (model == null) {
            return;
        }
        editWindow.showEnhanceLoading(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_838cf21d));
        // The task subscribes on the shared work executor and its result comes back on the main
        // thread, because both the success and failure paths touch views.
        disposables.add(task.subscribeOn(ExecutorSchedulers.from(ThreadManager.getWorkExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    editWindow.hideEnhanceLoading();
                    // The emitted bitmap is ignored; the window redraws from the engine's current
                    // model instead.
                    editWindow.refreshPhotoEffect(engine.getModel());
                }, throwable -> onFail.run()));
    }

    /** Hands the photo to the engine and shows its result in the window. */
    public void onBitmapLoaded(Bitmap bitmap) {
        CertificateStats.setImageSize(bitmap.getWidth(), bitmap.getHeight());
        // Screenshots of the edit window are blocked unless a developer setting allows them;
        // allowScreenCapture lifts the block for members and on release.
        if (!CameraDevSettings.isScreenSnapshotEnabled()) {
            ActivityHolder.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The swap must happen before the observers below attach, because they subscribe to the
        // LiveData of whichever engine this field holds.
        if (engine.needsFallback()) {
            engine = OnlineCertificateProcessor.create(engine);
        }
        engine.getEngineResultLiveData().observe(lifecycleOwner, model -> {
            if (model != null) {
                // Each engine result becomes the window's certificate state, which saveToAlbum
                // later reads its export params from.
                editorModel.getCertificateState().setValue(model);
                editWindow.refreshPhotoEffect(model);
            }
        });
        engine.getModelReadyLiveData().observe(lifecycleOwner, ready -> {
            if (Boolean.TRUE.equals(ready)) {
                editWindow.finishProgressLoading();
                editWindow.refreshIdPhoto();
                CertificateStats.reportEditShow();
            }
        });
        // Error and warning observers get this manager, which gives them access to
        // showErrorDialog.
        engine.getEngineErrorLiveData().observe(lifecycleOwner, new CertificateErrorObserver(this));
        engine.getModelErrorLiveData().observe(lifecycleOwner, new CertificateWarningObserver(this));
        editWindow.initPreviewLayer();
        // The progress overlay goes up before saveResult starts the engine; the model-ready
        // observer above takes it down.
        editWindow.showProgressLoading(bitmap, false);
        engine.saveResult(bitmap, "portrait", new HashMap<>());
        jsMessageCallback = action -> {
            // A pay-success message from web content is the non-member path to saving, after
            // onExportReady has opened the pay panel.
            if ("CAMERA_VIP_PAY_SUCCESS_CLIENT".equals(action.action)) {
                saveToAlbum();
            }
        };
        MemberManager2.logWindowCreate("cert_win_create");
        JsMessageHandler.register(jsMessageCallback);
        EditReporter.reportResultShow(editorModel);
    }

    private void checkLoginThenExport() {
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            // The login listener holds this manager so that onLoginCompleted can resume the
            // export; this call returns without exporting.
            AccountLoginHelper.getInstance().addLoginCallback(new CertificateLoginListener(this));
            List<Object> msgList = new ArrayList<>();
            msgList.add(false);
            msgList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                    AccountDefine.LoginSource.OTHERS, AccountDefine.BindSource.SHARE));
            msgList.add("2");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, msgList);
            return;
        }
        List<String> exportTypes = new ArrayList<>();
        exportTypes.add("origin");
        exportTypes.add("format");
        // The flag is cleared before composing starts, so onExportReady runs only when a true is
        // set on it after this export.
        editorModel.getSaveFlagLive().setValue(false);
        editWindow.exportPrintSheet(exportTypes);
        CertificateStats.setState("export");
        // Reports the number of export types requested, which is 2 here: origin and format.
        CertificateStats.reportExportCount(exportTypes.size());
    }

    /** The window composed the photos: members save them, others get the pay panel. */
    private void onExportReady() {
        if (MemberManager2.isMember()) {
            saveToAlbum();
        } else {
            // Non-members stop here until pay succeeds; saving then resumes through the JS
            // callback registered in onBitmapLoaded.
            CertificateStats.markStepStart(9);
            editWindow.openPayDialogRequest(false, null);
        }
    }

    /** Members may take screenshots of the window again (the photo is theirs to save). */
    private void allowScreenCapture() {
        ActivityHolder.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void saveToAlbum() {
        ValueCallback<Boolean> callback = granted -> {
            // Anything other than an explicit TRUE, including null, counts as a denial and ends
            // with a toast.
            if (!Boolean.TRUE.equals(granted)) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_0f06cdca), 1);
                return;
            }
            List<ExportParam> params = editorModel.getCertificateState().getValue().getExportParams();
            List<String> paths = new ArrayList<>();
            // paths and params are parallel lists in the same order, with one uri per export
            // param, as exportImages receives them.
            for (ExportParam param : params) {
                paths.add(param.getUri());
            }
            editWindow.showLoading();
            engine.exportImages(paths, params, new ExportCallback() {
                @Override
                public void onExportStart() {
                }

                @Override
                public void onUploadProgress(FileUploadRecord record, int progress, String message, int total) {
                }

                @Override
                public void onUploadResult(FileUploadRecord record, int code, String message) {
                }

                @Override
                public void onResult(IExportManager.ExportResultType resultType, Object result) {
                }

                @Override
                public void onSuccess(String[] files, ExportCallback.ResultListener listener) {
                    // post queues hideLoading on the window's UI thread, so it is correct
                    // whichever thread the export callback runs on.
                    editWindow.post(editWindow::hideLoading);
                    CertificateStats.reportExportToAlbum(true);
                }

                @Override
                public void onError(int code, String message) {
                    editWindow.post(editWindow::hideLoading);
                    CertificateStats.reportExportToAlbum(false);
                }
            });
        };
        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
        builder.setRequired(true);
        // The permission is marked as required for this key, and the storage scene decides which
        // storage permission is requested.
        builder.setPermissionKey("Camera_ExportCertificate");
        PermissionsUtil.requestPermission(callback, new PermissionRequest2(builder), StorageScene.CAMERA);
    }

    /** Tells the user the photo cannot be edited; the only answer leaves the window. */
    public void showErrorDialog(String title, String content) {
        editWindow.hideLoading();
        editWindow.hideProgressLoading();
        // The dialog cannot be cancelled, so its yes button is the only way out, and that button
        // leaves the window without the immediate flag.
        ProDialog2 dialog = new ProDialog2(ActivityHolder.getActivity(), false, true);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setContent(content);
        dialog.addNewRow().addYesButton(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_3b94c472));
        dialog.setCancelable(false);
        dialog.setOnClickListener((d, buttonId, value) -> {
            if (buttonId == ProDialog3.BUTTON_YES) {
                windowManager.exitCurrentWindow(false);
            }
            return false;
        });
        dialog.show();
    }

    private void exitWindow() {
        if (exitDialog == null) {
            exitDialog = new ProDialog2(ActivityHolder.getActivity(), false, false);
            exitDialog.setTitle(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_4edf96ce));
            exitDialog.setContent(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_82aca14f));
            exitDialog.setDialogType(1);
            exitDialog.setButtonTexts(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_3144eea3),
                    ResourceUtil.getString(R.string.PosePhotoEditWindowManager_8b7e71cc));
            exitDialog.setOnClickListener((d, buttonId, value) -> {
                if (buttonId == ProDialog3.BUTTON_YES) {
                    // Unlike the error dialog, confirming here exits immediately; any other button
                    // only closes the dialog.
                    windowManager.exitCurrentWindow(true);
                    CertificateStats.reportExit();
                }
                return false;
            });
        }
        exitDialog.show();
    }

    private void release() {
        // exiting is set first so that a login callback running during the rest of release already
        // sees the window as gone.
        exiting = true;
        disposables.dispose();
        // Stopping and then destroying the owner detaches every observer bound in the constructor
        // and in onBitmapLoaded.
        lifecycleOwner.onStop();
        lifecycleOwner.onDestroy();
        CertificateModel model = editorModel.getCertificateState().getValue();
        if (model != null) {
            model.releaseExportParams();
        }
        // The engine is restarted and paused rather than released, because the holder that
        // supplied it keeps it for the next window.
        engine.restartEngine();
        engine.setPaused(true);
        JsMessageHandler.unregister(jsMessageCallback);
        // Clears the screenshot block set in onBitmapLoaded, so the flag does not outlive this
        // window.
        allowScreenCapture();
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        windowManager.exitCurrentWindow(immediately);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && absWindow == editWindow) {
            // The first back press closes an open makeup menu; only a press with no menu shown
            // asks to leave. The event is consumed either way.
            if (!editWindow.closeMakeUpMenuIfShown()) {
                exitWindow();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
        switch (state) {
            // States 0, 1 and 17 start the lifecycle once per hidden-to-shown change and unblock
            // screenshots for members.
            case 0:
            case 1:
            case 17:
                if (!visible) {
                    visible = true;
                    lifecycleOwner.onStart();
                    if (MemberManager2.isMember()) {
                        allowScreenCapture();
                    }
                }
                break;
            // States 3, 4 and 16 pause observers without releasing, so the window can come back.
            case 3:
            case 4:
            case 16:
                if (visible) {
                    visible = false;
                    lifecycleOwner.onPause();
                }
                break;
            case 13:
                // State 13 releases everything; visible is cleared as well so no later start or
                // pause runs on the released owner.
                visible = false;
                release();
                break;
            default:
                break;
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
    }

    @Override
    public View onGetViewBehind(View view) {
        // The view is cast to AbsWindow, so this expects window views only.
        return windowManager.getBehindView((AbsWindow) view);
    }
}
