/*
 * Presenter for a signature-editing window that turns view-model events into actions, adds
 * signatures drawn by hand or taken from a photo, and then shares or exports the result. A photo
 * path is parsed from a JS result and decoded on a worker thread. It then goes to a crop window
 * over the message bus, and the confirmed corners feed a one-at-a-time processing task.
 * Handwritten signs come back through a weakly referenced callback registered when the sign window
 * opens. Finishing either hands the result to a caller callback kept in SignNameContext, or opens
 * a share/export dialog built once and reused. Nearly every method first asks the instrumentation
 * hook whether it takes over that entry point, and if so delegates and returns; attachEditWindow
 * must run before any method that uses editWindow.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.addmore.TakeMoreHelper;
import com.alrivik.feature.study.edit.crop.CropContext;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.shareexport.ExportParams;
import com.alrivik.feature.study.shareexport.ExportStyleConfig;
import com.alrivik.feature.study.shareexport.HandlerConfig;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.MTransitionManager;
import com.alrivik.mtransition.TransitionElement;
import com.alrivik.mtransition.TransitionListener2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.ImageCache;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import algorithm.AlgorithmResult;
import cameraparams.CameraParamKeys;
import appcontext.AppContextHolder;
import logging.Logger2;
import executor.ExecutorHolder;
import bizname.BizNameHelper;
import messagebus.MessageBus;
import study.sign.PendingResult;
import util.DimenUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.signedit.handlers.CropRect;
import app.signedit.handlers.ExportResultListener;
import app.signedit.handlers.ImagePickObserver;
import app.signedit.handlers.MessageHandler;
import app.signedit.handlers.ShareExportHandlerImpl;
import app.signedit.handlers.SignDialogClickListener;
import app.signedit.handlers.SignEditBase;
import app.signedit.handlers.SignEditRefreshRunnable;
import app.signedit.handlers.SignEditViewModelBase;
import app.signedit.handlers.SignEditor;
import app.signedit.handlers.SignPage;
import app.signedit.handlers.SignProcessPipeline;
import app.signedit.handlers.StrokeGroup;
import app.signedit.handlers.SvipRightsCallback;
import app.signedit.handlers.TextReceiveCallback;

public class SignEditPresenter extends CyleRioWindow2 implements MessageHandler {
    /**
     * Instrumentation hook consulted at the top of most methods; each method uses its own string
     * key, and a supported key means the hook's dispatch runs instead of the body.
     */
    private static transient ISurgeon $surgeonFlag;
    private final TakeMoreHelper takeMoreHelper;
    private final SignEditViewModelBase viewModel;
    private final PaperTaskManager<AlgorithmResult> paperTaskManager;
    private final SignEditor signatureManager;
    private final SignNameContext signNameContext;
    private ISignEditWindow editWindow;
    private final CameraSVIPHelper vipHelper;
    /**
     * Pending handwritten-sign callback. Only a WeakReference to it is handed to the sign window,
     * so this strong field is what keeps it alive until it fires and clears itself.
     */
    private ValueCallback2<CropRect> resultCallback;
    /**
     * Built lazily by handleSignResult on the first editable result and reused by every later
     * call.
     */
    private ShareExportHandlerImpl shareHelper;
    /**
     * Strokes from the most recent StrokeGroup result, kept so the export handler can reach them
     * through accessSignItems.
     */
    private List<SignPage> signItems;

    /**
     * Runs on a worker thread started by prepareCrop, so the title is cleared with postValue
     * rather than setValue. The corner arrays hold four x,y pairs spanning 0 to 1, so both the
     * current and the original quad cover the whole image. Editing is disabled, and the crop
     * result is routed to applyCropResult with imgPath captured.
     */
    public static void openCropWindow(SignEditPresenter presenter, String imgPath, String scanType) {
        Bitmap bitmap = BitmapLoader.load(imgPath, 1000L);
        presenter.viewModel.getTitleLiveData().postValue(null);
        CropContext context = new CropContext()
                .setMode(1)
                .setCorners(new float[]{0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F})
                .setOriginCorners(new float[]{0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F})
                .setSource("sign")
                .setBitmap(bitmap)
                .setEditEnabled(false)
                .setScanType(presenter.signNameContext.getScanType())
                .setConfig(presenter.signNameContext.getConfig(CameraParamKeys.CONFIG_KEY, "default"))
                .setEntry(scanType)
                .setTab("default")
                .setResultCallback((confirmed, corners, rotation, rotatedCorners, ctx) ->
                        applyCropResult(presenter, imgPath, confirmed, corners, rotation, rotatedCorners, ctx));
        // Stat parameters come from the current context and view model, so they reflect state at
        // the moment the crop window opens.
        context.setStatParams(SignStatReporter.buildStatParams(presenter.signNameContext, presenter.viewModel));
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_CROP_WINDOW, 0, 0, context);
    }

    /**
     * Static accessors that let helper classes outside this one reach private fields and methods;
     * they add no logic of their own.
     */
    static SignNameContext accessSignNameContext(SignEditPresenter presenter) {
        return presenter.signNameContext;
    }

    static List accessSignItems(SignEditPresenter presenter) {
        return presenter.signItems;
    }

    static ISignEditWindow accessEditWindow(SignEditPresenter presenter) {
        return presenter.editWindow;
    }

    static SignEditViewModelBase accessViewModel(SignEditPresenter presenter) {
        return presenter.viewModel;
    }

    static void accessPrepareCrop(SignEditPresenter presenter, String imgPath, String scanType) {
        presenter.prepareCrop(imgPath, scanType);
    }

    static void accessApplyHandwritten(SignEditPresenter presenter, CropRect info) {
        presenter.applyHandwritten(info);
    }

    /**
     * Shows a progress title with setValue, which LiveData only allows on the main thread, so
     * callers must be on it; openCropWindow later clears this title.
     */
    private void prepareCrop(@NonNull String imgPath, String scanType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, imgPath, scanType});
            return;
        }
        viewModel.getTitleLiveData().setValue(ResourceUtil.getString(R.string.SignEditWindowPresenter_302d252a));
        // Decoding the image happens off the calling thread
        ThreadManager.execute(() -> openCropWindow(this, imgPath, scanType));
    }

    /**
     * The entry and the add stat are recorded even when info is null; only a non-null rect is
     * passed to the editor.
     */
    private void applyHandwritten(CropRect info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, info});
            return;
        }
        signNameContext.setPreviewEntry("handwritten");
        SignStatReporter.reportSignAdd(signNameContext, viewModel);
        if (info != null) {
            signatureManager.addSign(info);
        }
    }

    /**
     * Expects JSON such as {"status":1,"data":[{},{"file_path":"a.JPG"}]}, which returns "a.JPG".
     * A missing or zero status, a missing data array, or no non-empty file_path gives null. The
     * first non-empty path decides the result, and later items are never read. Malformed JSON is
     * logged and also yields null.
     */
    private String parseImagePath(String json) throws IllegalStateException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (String) surgeon.surgeon$dispatch("8", new Object[]{this, json});
        }
        try {
            JSONObject root = new JSONObject(json);
            if (root.optInt("status", 0) == 0) return null;
            JSONArray items = root.optJSONArray("data");
            if (items == null) return null;
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) continue;
                String path = item.optString("file_path");
                if (!TextUtils.isEmpty(path)) {
                    // The suffix test ignores case, so ".GIF" is rejected too. The exception
                    // message reaches the user as a toast in handlePhotoSign.
                    if (path.toLowerCase().endsWith(".gif")) {
                        throw new IllegalStateException("暂不支持识别GIF");
                    }
                    return path;
                }
            }
        } catch (JSONException e) {
            Logger2.error("", e);
        }
        return null;
    }

    /**
     * The caller's callback is held weakly in SignNameContext, so nothing happens if it was never
     * set or has been collected. After one delivery the target is cleared, so each registration
     * fires at most once. Cancel paths pass null.
     */
    private void deliverResult(SignEditBase result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, result});
            return;
        }
        SignNameContext ctx = signNameContext;
        Reference ref = ctx.getCallbackRef();
        if (ref == null) return;
        ValueCallback2 cb = (ValueCallback2) ref.get();
        if (cb == null) return;
        cb.onReceiveValue(result);
        ctx.setCallbackTarget(ctx.getContextClass(), null);
    }

    /**
     * In non-editable mode the window closes first and the raw result goes straight to the caller,
     * before the hook is consulted. In editable mode only a StrokeGroup with at least one stroke
     * goes on to the share/export dialog.
     */
    public static void handleSignResult(SignEditPresenter presenter, SignEditBase result) {
        if (!presenter.signNameContext.isEditable()) {
            presenter.closeWindow(false);
            presenter.deliverResult(result);
            return;
        }
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{presenter, result});
            return;
        }
        if (!(result instanceof StrokeGroup)) return;
        presenter.signItems = ((StrokeGroup) result).getStrokes();
        if (presenter.signItems == null || presenter.signItems.isEmpty()) return;
        // The file name is a resource prefix plus a time suffix and is computed on every call, but
        // it is only baked into the helper when the helper is first built.
        String shareFileName;
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "14")) {
            shareFileName = (String) surgeon1.surgeon$dispatch("14", new Object[]{presenter});
        } else {
            shareFileName = ResourceUtil.getString(R.string.SignEditWindowPresenter_7ae565e2) + ExportFileNameUtil.timeSuffix();
        }
        if (presenter.shareHelper == null) {
            // Export choices keep this order: PDF, JPEG, Word form, long JPEG, PC only when PC
            // export is enabled, then print.
            ArrayList<IExportManager.ExportResultType> exportTypes = new ArrayList<>();
            exportTypes.add(IExportManager.ExportResultType.PDF);
            exportTypes.add(IExportManager.ExportResultType.JPEG);
            exportTypes.add(IExportManager.ExportResultType.WORD_FORM);
            exportTypes.add(IExportManager.ExportResultType.LONG_JPEG);
            if (ShareExportConstants.isPcExportEnabled()) {
                exportTypes.add(IExportManager.ExportResultType.PC);
            }
            exportTypes.add(IExportManager.ExportResultType.PRINT);
            ExportParams exportParams = new ExportParams.ExportRequestBuilder()
                    .setTitle(ResourceUtil.getString(R.string.camera_share_export_title_share_scan_image))
                    .setFileName(shareFileName)
                    .setFileNameEditable(true)
                    .setLoginTip(ResourceUtil.getString(R.string.camera_export_login_scan))
                    .setResultTypes(exportTypes)
                    .setStyleType(ExportStyleConfig.useDocStyle() ? IExportManager.ExportStyleType.NORMAL_DOC : IExportManager.ExportStyleType.NORMAL)
                    .build();
            ShareExportManager exportManager = new ShareExportManager.Builder()
                    .setSourcePath(BizNameHelper.getBizName("sign_name"))
                    .setCacheKey("sign_name")
                    .setLifecycleOwner(presenter.mPelteZaOwner)
                    .setResultTypes(exportTypes)
                    .build();
            // Export is performed by this handler, which gets the presenter and the file name
            // chosen above.
            BookCaptureProcessor exportHandler = new BookCaptureProcessor(presenter, shareFileName);
            HandlerConfig handlerConfig = new HandlerConfig.HandlerConfigBuilder()
                    .setLoginSource(AccountDefine.LoginSource.CAMERA_SCANDOCUMENT)
                    .setExportParams(exportParams)
                    .setExportTask(exportHandler)
                    .setExportManager(exportManager)
                    .build();
            presenter.shareHelper = new ShareExportHandlerImpl("sign_name", false);
            presenter.shareHelper.setHandlerConfig(handlerConfig);
        }
        presenter.shareHelper.showShareExportDialog();
    }

    /**
     * The image is decoded and fitted into a 60 by 40 dp box. The callback gets addSign's Boolean,
     * or FALSE when decoding fails.
     */
    public static void validateSignImage(SignEditPresenter presenter, String imgPath, ValueCallback2<Boolean> callback) {
        Bitmap decodedImage = BitmapLoader.load(imgPath, -1L);
        if (decodedImage != null) {
            int maxW = ResourceUtil.sMaxWidth;
            int[] scaledSize = CropRect.computeFitSize(decodedImage, DimenUtil.dpToPx(60.0F), DimenUtil.dpToPx(40.0F));
            CropRect info = new CropRect(imgPath, decodedImage, scaledSize[0], scaledSize[1]);
            callback.onReceiveValue(presenter.signatureManager.addSign(info));
        } else {
            callback.onReceiveValue(Boolean.FALSE);
        }
    }

    /**
     * The editor renders from the first visible list position, and its result goes through
     * handleSignResult, which either returns it to the caller or opens export.
     */
    public static void loadSignatureList(SignEditPresenter presenter) {
        int firstVisiblePos = presenter.editWindow.getFirstVisibleItem();
        ValueCallback2<SignEditBase> callback = value -> handleSignResult(presenter, value);
        presenter.signatureManager.loadSignImage(firstVisiblePos, callback);
    }

    /**
     * A null corner array ends the call with no title change and no callback. Otherwise a progress
     * title is posted, and op clears it when processing reports back, showing a failure toast when
     * the flag is false.
     */
    public static void applyCropResult(SignEditPresenter presenter, String imgPath, boolean confirmed, float[] corners, int rotation,
            float[] rotatedCorners, CropContext cropContext) {
        if (corners == null) return;
        presenter.viewModel.getTitleLiveData().postValue(ResourceUtil.getString(R.string.SignEditWindowPresenter_aefe22da));
        ValueCallback2<Boolean> op = pending -> {
            if (!pending) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SignEditWindowPresenter_441cd35b), 1);
            }
            presenter.viewModel.getTitleLiveData().postValue(null);
        };
        // Hook "6" replaces the whole processing step, while hook "7" replaces only the task
        // submission after the TextReceiveCallback is built.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{presenter, imgPath, rotation, corners, op});
            return;
        }
        TextReceiveCallback callback = new TextReceiveCallback(presenter, op);
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "7")) {
            surgeon2.surgeon$dispatch("7", new Object[]{presenter, imgPath, corners, rotation, callback});
        } else {
            ImageCache.ImageCacheEntry cacheEntryLocal = new ImageCache.ImageCacheEntry();
            cacheEntryLocal.setPath(imgPath);
            // The image is registered in the shared image cache so the pipeline built from this
            // entry can reach it by path.
            CacheManager.getInstance().getImageCache().put(cacheEntryLocal);
            ProcessChain targetPipeline = SignProcessPipeline.createPipeline(cacheEntryLocal, corners, rotation);
            // The same key goes to the task manager and to the result listener, which ties the
            // finished task back to this request; it carries the context label as scan_source_id.
            AlgorithmResult taskKey = new AlgorithmResult();
            taskKey.put("scan_source_id", presenter.signNameContext.getLabel());
            PaperNodeTask task = new PaperNodeTask(targetPipeline)
                    .setTag("sign")
                    .setPaperId("sign")
                    .setExecutor(ExecutorHolder.getExecutor())
                    .addListener(new ExportResultListener(callback, taskKey));
            // The manager is built with a maximum of one parallel task, so crops submitted quickly
            // run one after another.
            presenter.paperTaskManager.addTask(taskKey, task);
        }
    }

    /**
     * All final fields are assigned before the hook check because Java requires them to be set on
     * every path, including the early return when hook "4" takes over the observer wiring.
     */
    public SignEditPresenter(@NonNull SignNameContext context, @NonNull SignEditLayerFactory factory,
                             @NonNull WindowManager2 windowManager, @NonNull SignEditViewModelBase vm) {
        super(windowManager);
        this.signNameContext = context;
        this.viewModel = vm;
        vm.bindLifecycleOwner(mPelteZaOwner);
        this.takeMoreHelper = new TakeMoreHelper(0, 1, false, false)
                .setTabPage(new SignTakeMoreEffect(AppContextHolder.getContext()))
                .setAllowMulti(false);

        PaperTaskManager<AlgorithmResult> manager = new PaperTaskManager.PaperTaskBuilder<AlgorithmResult>()
                .setMaxParallel(1)
                .build();
        this.paperTaskManager = manager;

        CameraSVIPHelper svipHelper = new CameraSVIPHelper.Builder("sign")
                .setFlagLiveData(vm.getFlagLiveData())
                .setAutoCheck(true)
                .build();
        this.vipHelper = svipHelper;

        SignEditor editor = factory.createPresenter(mPelteZaOwner, vm);
        this.signatureManager = editor;

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, vm});
            return;
        }
        SignEditPresenter self = this;

        // The first event stream starts the exit flow and records a back stat, the third opens the
        // sign window, the sixth handles a picked image, the fifth starts take-more capture, and
        // the fourth clears the current signs.
        vm.getFirstList().observe(mPelteZaOwner, event -> {
            self.onWindowExitEvent(false);
            SignStatReporter.reportSignBack(self.signNameContext, self.viewModel);
        });
        vm.getThirdList().observe(mPelteZaOwner, event -> showSignWindow(this, event));
        vm.getSixthList().observe(mPelteZaOwner, new ImagePickObserver(this));
        vm.getFifthList().observe(mPelteZaOwner, event -> self.takeMoreHelper.startTakeMore(new AppBarOffsetListener(self), false));
        vm.getFourthList().observe(mPelteZaOwner, event -> refreshSignerOnResume(this, event));
    }

    /**
     * Logger2.check flags a second open while a callback is still pending, and in that case the
     * existing callback is reused. The callback nulls the field first so a later open can register
     * a new one. In landscape, applying the rect waits for the edit window's next layout change;
     * in portrait it is applied at once.
     */
    public static void showSignWindow(SignEditPresenter p, CameraEventHub.StudyMainEvent e) {
        Logger2.check(p.resultCallback == null);
        if (p.resultCallback == null) {
            p.resultCallback = cropRect -> {
                p.resultCallback = null;
                Configuration cfg = AppContextHolder.getContext().getResources().getConfiguration();
                if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    p.editWindow.addOnLayoutChangeListener(new BackupActionIconClickListener(p, cfg, cropRect));
                } else {
                    p.applyHandwritten(cropRect);
                }
            };
        }
        PendingResult pendingResult = new PendingResult();
        // The sign window gets only a weak reference, and the tag carries the shared
        // SignNameContext.
        pendingResult.setCallbackRef(new WeakReference<>(p.resultCallback));
        pendingResult.setTag(p.signNameContext);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_SIGN_WINDOW, 0, 0, pendingResult);
    }

    /**
     * Records the complete stat, then runs the refresh directly unless the view model reports a
     * positive count and the user is not a member. In that case a rights check runs first, with
     * multi_combine set to "1" or "0" from isConfirmable, and SvipRightsCallback gets the refresh.
     */
    public void onSignClicked() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        SignNameContext ctx = signNameContext;
        SignEditViewModelBase vm = viewModel;

        SignStatReporter.reportSignComplete(ctx, vm);
        SignEditRefreshRunnable op = new SignEditRefreshRunnable(this);
        if (vm.hasPositiveCount() && !MemberManager2.isVip()) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("multi_combine", ctx.isConfirmable() ? "1" : "0");
            vipHelper.checkRights(ctx.getPageType(), ctx.getSourceType(), extras, new SvipRightsCallback(op));
        } else {
            op.run();
        }
    }

    /**
     * A plain pop is used unless this presenter's window is on top and is a SignEditWindowB.
     * Otherwise it tries to play the "paper_edit" transition in reverse, and without that
     * transition it pops at once.
     */
    public void closeWindow(boolean immediate) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, immediate});
            return;
        }
        AbsWindow activeWindow = mWindowManager.getCurrentWindow();
        ISignEditWindow targetWindow = editWindow;
        if (activeWindow != targetWindow || !(targetWindow instanceof SignEditWindowB)) {
            mWindowManager.popWindow(immediate);
            return;
        }
        // When the transition ends, the window pops without animation and the transition is
        // removed so it is not reused.
        TransitionListener2 listener = new TransitionListener2() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onTransitionEnd(MTransition t, boolean canceled) {
                ISurgeon ic = $surgeonFlag;
                if (InstrumentAPI.support(ic, "1")) {
                    ic.surgeon$dispatch("1", new Object[]{this, t, canceled});
                    return;
                }
                SignEditPresenter.this.mWindowManager.popWindow(false);
                MTransitionManager.getInstance().remove("paper_edit");
            }
        };
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "19")) {
            surgeon2.surgeon$dispatch("19", new Object[]{this, listener});
            return;
        }
        if (!(editWindow instanceof SignEditWindowB)) {
            listener.onTransitionEnd(null, false);
            return;
        }
        MTransition transition = MTransitionManager.getInstance().get("paper_edit");
        if (transition == null) {
            listener.onTransitionEnd(null, false);
            return;
        }
        try {
            editWindow.getEditLayer().hideControls();
            TransitionElement imgFrom = transition.getFromPage().findElement("image");
            TransitionElement imgTo = transition.getToPage().findElement("image");
            // Real sizes default to imgTo's measured width and height, and centers default to 0,
            // for both pages.
            int rw1 = imgFrom.getExtras().getInt("realwidth", imgTo.getWidth());
            int rh1 = imgFrom.getExtras().getInt("realheight", imgTo.getHeight());
            int cx1 = imgFrom.getExtras().getInt("centerX", 0);
            int cy1 = imgFrom.getExtras().getInt("centerY", 0);
            int rw2 = imgTo.getExtras().getInt("realwidth", imgTo.getWidth());
            int rh2 = imgTo.getExtras().getInt("realheight", imgTo.getHeight());
            int cx2 = imgTo.getExtras().getInt("centerX", 0);
            int cy2 = imgTo.getExtras().getInt("centerY", 0);
            imgFrom.alpha(0.0F, 0.0F);
            imgTo.alpha(1.0F, 1.0F);
            // imgTo gets the center offset and the size ratio as its first values, paired with 0
            // and 1.0. For example, from centerX 200 and to centerX 540 give translateX -340, and
            // real widths 500 and 1000 give scaleX 0.5.
            imgTo.translateX(cx1 - cx2, 0);
            imgTo.translateY(cy1 - cy2, 0);
            imgTo.scaleX((float) rw1 / (float) rw2, 1.0F);
            imgTo.scaleY((float) rh1 / (float) rh2, 1.0F);
            // imgFrom is hidden and imgTo, bound to it, is shown fully opaque, so only one copy of
            // the image appears while the 300 ms reverse plays.
            imgTo.bindTarget(imgFrom);
            transition.setListener(listener);
            transition.setDuration(300L);
            transition.reverse();
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the window and points the editor's listener at its edit layer. For SignEditWindowB it
     * plays the "paper_edit" transition forward into the window over 300 ms, with
     * BackupSubCardListener attached.
     */
    public void attachEditWindow(ISignEditWindow w) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, w});
            return;
        }
        editWindow = w;
        signatureManager.setListener(w.getEditLayer());

        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "18")) {
            surgeon2.surgeon$dispatch("18", new Object[]{this});
            return;
        }
        if (editWindow instanceof SignEditWindowB) {
            MTransition transition = MTransitionManager.getInstance().get("paper_edit");
            if (transition != null) {
                transition.getToPage().attach(editWindow, new BackupSubCardListener(this, transition));
                transition.setDuration(300L);
                transition.start();
            }
        }
    }

    /**
     * Messages are only passed to the hook; when it doesn't support key "1", they are ignored.
     */
    @Override
    public void handleMessage(int msgId, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, msgId, msg});
        }
    }

    /**
     * Releases the rights helper, the take-more helper and view-model dialogs, then the window and
     * the shared transition. editWindow is dereferenced directly, so it assumes attachEditWindow
     * has run.
     */
    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        super.onDestroy();
        vipHelper.release();
        takeMoreHelper.destroy();
        viewModel.clearDialogs();
        editWindow.onWindowDestroy();
        MTransitionManager.getInstance().remove("paper_edit");
    }

    /**
     * When the view model reports invalid, the caller gets null and the window closes without
     * asking. Otherwise a confirm dialog opens, and its text and exit button depend on whether the
     * context already has items.
     */
    @Override
    public void onWindowExitEvent(boolean fromEdge) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, fromEdge});
            return;
        }
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "10")) {
            surgeon2.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        if (!viewModel.isValid()) {
            deliverResult(null);
            closeWindow(false);
            return;
        }
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        dialog.setTitleText(ResourceUtil.getString(R.string.SignEditWindowPresenter_67b48223));
        dialog.setContentText(ResourceUtil.getString(signNameContext.hasItems() ? R.string.SignEditWindowPresenter_6b391c48 : R.string.SignEditWindowPresenter_4154dcb0));
        dialog.setDialogType(1);
        dialog.setButtonTexts(ResourceUtil.getString(signNameContext.hasItems() ? R.string.pdf_exit_edit : R.string.pdf_exit_sign),
                ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
        dialog.setOnClickListener(new SignDialogClickListener(this));
        dialog.show();
    }

    /**
     * The event is not read; each fourth-stream event clears every sign in the editor.
     */
    public static void refreshSignerOnResume(SignEditPresenter presenter, CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{presenter});
            return;
        }
        presenter.signatureManager.clearSigns();
    }

    /**
     * Stats for the photo path are recorded before parsing, so they count failed attempts too. A
     * GIF shows the exception text as a toast, and any null path stops here. A valid path goes to
     * cropping with entry "photo".
     */
    public static void handlePhotoSign(SignEditPresenter presenter, JSApiResult result) {
        presenter.signNameContext.setPreviewEntry("photo_sign");
        SignStatReporter.reportSignAdd(presenter.signNameContext, presenter.viewModel);
        SignStatReporter.reportScanSignPhotoUpload(presenter.signNameContext, presenter.viewModel);
        String imgPath = null;
        try {
            imgPath = presenter.parseImagePath(result.getResult());
        } catch (IllegalStateException e) {
            ToastManager.getInstance().showToast(e.getMessage(), 1);
        }
        if (imgPath == null) return;
        presenter.prepareCrop(imgPath, "photo");
    }

    /**
     * Only the confirm button acts: the caller gets null as a cancel result and the window closes.
     * The method always returns false.
     */
    public static boolean onDialogButtonClicked(SignEditPresenter presenter, ProDialog3 dialog, int param, Object context) {
        if (param == ProDialog3.ID_CONFIRM) {
            presenter.deliverResult(null);
            presenter.closeWindow(false);
        }
        return false;
    }

}
