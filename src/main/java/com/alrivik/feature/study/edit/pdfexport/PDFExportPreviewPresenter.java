/*
 * Drives a PDF export preview window. It starts or reuses an export through an ExportStateManager,
 * subscribes to the view model's click events, and sends each action (share, download, sign,
 * watermark, settings, compress, online share) down its own path. Most of those paths end in
 * exportPdf. exportPdf turns the view model's pages and sign strokes into a PicturesPDFRequest,
 * applies compress and quality factors, and adds a corner watermark for non-VIP, non-silent
 * exports. The last output path is cached and reused until the view model reports a change. Nearly
 * every method first asks InstrumentAPI.support for its key and, if supported, hands its arguments
 * to surgeon$dispatch instead of running its own body.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.BindPdfAssetApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.bririlin.scank.request.RequestCallBack;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.filepicker.FilePickerStats;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.WaterMarkCallback;
import com.alrivik.feature.study.edit.antitheftwm.WaterMarkParams;
import com.alrivik.feature.study.edit.base.DefaultImageStore;
import com.alrivik.feature.study.edit.crop.BackToMeltaBexHelper;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.edit.export.ExportStrategy;
import com.alrivik.feature.study.edit.pdfexport.cms.PreviewExportUrlCmsData;
import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;
import com.alrivik.feature.study.edit.pdfexport.formchange.PDFAllToolsDialog;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.detector.image.DocumentFlutterHandler;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.export.IExportManager.ExportSource;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.pdf.PDFExportProcessor;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.draw.PDFJpegObject;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.feature.study.pdf.setting.PDFSettingParam;
import com.alrivik.feature.study.share.PickStatistics;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExportView;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkTrace;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import cms.CmsConfig;

import compress.dialog.PdfCompressDialog;

import export.UploadNotifier;

import exportoptions.ExportOptions;
import exporttrace.PdfExportTrace;
import exporttrace.ShareExportTrace;
import exporttrace.SimpleExportTrace;

import app.files.FileUtils2;

import pageurl.PageUrlBuilder;

import imageloader.ImageRequestManager;

import com.alrivik.brivanix.utils.ImageSizeUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import login.LoginListener;
import login.LoginManager;

import message.MessageBus;

import onlineshare.OnlineShareHelper;

import pdfdraw.PdfDrawCanvas;

import pdfpage.PdfPreviewPage;

import rxscheduler.ExecutorSchedulers;

import upload.QuarkInfraUploadInterface;

import messagecode.MessageCodes;

import app.edit.config.SignStroke;

import app.signedit.handlers.SignEditBase;
import app.signedit.handlers.SignPage;
import app.signedit.handlers.SignPageListHolder;

import util.StringUtils2;

import fileshare.FileShareHelper;

import waterguide.PdfPreviewRequest;

import watermarkpage.PageItem;

public class PDFExportPreviewPresenter extends CyleRioWindow2 {
    /**
     * Read at the top of nearly every method; a key it supports sends that method's work to
     * surgeon$dispatch and skips the local code.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set in onSignClicked and cleared by the callback itself as soon as a result arrives, so each
     * sign session uses it at most once.
     */
    private ValueCallback2<SignEditBase> mCacheSignCallback;
    private final BackToMeltaBexHelper mBackToMeltaBexHelper;
    private WaterMarkParams mCachedAntiTheftItem;
    /**
     * Watermark guide dialog created by the share click handler; dismissGuideDialog hides it on
     * ThreadManager thread 2.
     */
    private PdfPreviewRequest mGuideToPdfWaterDialog;
    /**
     * Supplies the page file paths used for size estimates and asset records, plus the export
     * dialog, menu actions and long-image merge.
     */
    private final PDFExportPreviewToolsHelper mHelper;
    /**
     * Becomes true once an export sees a compress or sign change and is never reset here;
     * savePdfAsset reads it to choose between binding the existing asset and building a fresh PDF.
     */
    private boolean mHasPdfChange;
    private boolean mHasShowSvipPurchaseDialog;
    private WaterMarkCallback mWaterMarkCallback;
    /**
     * Output of the last successful exportPdf build, as a one-element array; exportPdf returns it
     * again when no change flag is set.
     */
    private String[] mWaterMarkPDFFile;
    /**
     * Silent flag of the build that produced mWaterMarkPDFFile; a cached file is reused only for
     * an export with the same silent value.
     */
    private boolean mWaterMarkPDFSilent;
    private PDFExportPreviewWindow mWindow;
    private RequestCallBack<AssetItem> requestCallBack;
    /**
     * Set to true in onDestroy; volatile so a write on one thread is seen by readers on another.
     */
    private volatile boolean isHasExport = false;
    /**
     * Turned off in compress mode and while the PDF setting window is open; onWindowActive turns
     * it back on unless compress mode is active.
     */
    private volatile boolean shouldListenVipCallback = true;
    /**
     * Set once savePdfAsset binds or builds an asset, so later calls on the same presenter do
     * nothing.
     */
    private boolean mHasSavePdfAsset = false;
    /**
     * Rights checker for the "pdf_preview" business; onFilterEditClicked uses it and onDestroy
     * releases it.
     */
    private final CameraSVIPHelper mSVIPHelper = new CameraSVIPHelper.Builder("pdf_preview").setAutoCheck(true).build();
    private final PdfExportParams mPreviewContext;
    private final PdfExportViewModel mViewModel;
    private ExportOptions mTrace;
    private ExportCallback mCacheCallback;

    /**
     * Static, so it is shared by every presenter instance; showAllToolsDialog and
     * showCompressDialog add to it, and dismissAllDialogs walks it.
     */
    private static final List<WeakReference<Dialog>> mDialogRefList = new ArrayList<>();
    /**
     * Static record of every path handed to saveLocalFiles; a path already listed is not exported
     * again for the life of the process.
     */
    private static final List<String> mSaveLocalFilePaths = new ArrayList<>();

    /**
     * Picks the business name for the back helper: pdf-to-word mode wins over compress mode, and
     * "pdf_preview" is used when neither applies.
     */
    public PDFExportPreviewPresenter(@NonNull WindowManager2 windowManager, PdfExportViewModel viewModel, PdfExportParams previewContext) {
        super(windowManager);
        this.mPreviewContext = previewContext;
        this.mViewModel = viewModel;
        String bizName = "pdf_preview";
        if (mPreviewContext.isPdfToWord()) {
            bizName = "pdf_word";
        } else if (mPreviewContext.isCompressMode()) {
            bizName = "pdf_compress";
        }
        mBackToMeltaBexHelper = new BackToMeltaBexHelper(mPreviewContext.getSourceType(), bizName);
        // The helper receives this presenter, so it must be created before initExportStatus, which
        // may start an export at once.
        mHelper = new PDFExportPreviewToolsHelper(mPreviewContext, mViewModel, getPelteZaOwner(), this);
        if (mPreviewContext.getExportOptions() != null) {
            mTrace = mPreviewContext.getExportOptions();
        }
        // Runs before setupViewModel, so an export may be started before any view model observer
        // is attached.
        initExportStatus();
        setupViewModel(mViewModel);
        initListeners();
    }

    /**
     * Returns the cloud exporter of the ShareExportView held weakly by the params; null when there
     * is no reference or the view has been collected.
     */
    private ExportStateManager getExportStateManager() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (ExportStateManager) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        ExportStateManager stateManager = null;
        if (mPreviewContext.getViewRef() != null) {
            ShareExportView shareExportView = mPreviewContext.getViewRef().get();
            if (shareExportView != null) {
                stateManager = shareExportView.getPdfCloudExporter();
            }
        }
        return stateManager;
    }

    /**
     * Registers the current image paths with the state manager and then either starts a fresh
     * export or reports an existing one. Example: no target size and a state value of false or
     * null leads to exportPdf with ExportPrecheckCallback. A target size above zero, or a state of
     * true, skips the export and reports the stored record to the caller's callback instead.
     */
    private void initExportStatus() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        final ExportStateManager stateManager = getExportStateManager();
        ExportTaskData taskData = ExportTaskData.fromPaths(mPreviewContext.getImagePaths());
        boolean exporting = false;
        if (stateManager != null) {
            stateManager.export(taskData, mViewModel.getFileName());
            // A null state value counts as not exporting.
            exporting = Boolean.TRUE == stateManager.getStateLiveData().getValue();
        }
        // A positive target size always skips the automatic export here, even when nothing is
        // exporting.
        if (!exporting && mPreviewContext.getTargetSize() <= 0) {
            exportPdf(new ExportPrecheckCallback(this, stateManager, taskData), false, null, mViewModel.getFileName());
            return;
        }
        if (mPreviewContext.getCallbackRef() != null) {
            ExportCallback exportCallback = mPreviewContext.getCallbackRef().get();
            if (exportCallback != null) {
                // Without a state manager or a stored record, the caller still receives onSuccess,
                // with both arguments null.
                ExportStrategy.ExportPayload payload = stateManager != null ? stateManager.getExportRecord(taskData, mViewModel.getFileName()) : null;
                if (payload != null) {
                    exportCallback.onSuccess(payload.paths, payload.callback);
                } else {
                    exportCallback.onSuccess(null, null);
                }
            }
        }
    }

    /**
     * Every observer is bound to the window's lifecycle owner, so events stop reaching the
     * presenter when that owner is destroyed.
     */
    private void setupViewModel(final PdfExportViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, viewModel});
            return;
        }
        viewModel.getBackClickEvent().observeEvent(getPelteZaOwner(), event -> onBackActionClicked(this, event));
        viewModel.getExportClickEvent().observeEvent(getPelteZaOwner(), event -> onFilterEditClicked(this, event));
        viewModel.getEditClickEvent().observeEvent(getPelteZaOwner(), event -> onPreviewEditClicked(this, event));
        viewModel.getOnlineShareEvent().observeEvent(getPelteZaOwner(), event -> onOnlineShareClicked(this, event));
        // The guide dialog is shown only to non-members, only when it is forced or due, and only
        // if this params object has not shown it before; otherwise the share export starts at
        // once.
        viewModel.getShareClickEvent().observeEvent(getPelteZaOwner(), event -> {
            if (!MemberManager.getInstance().isMember()
                    && (mPreviewContext.isForceWaterGuide() || shouldShowWaterGuide()) && !mPreviewContext.hasShownWaterGuide()) {
                mGuideToPdfWaterDialog = new PdfPreviewRequest(AppContextHolder.getActivity());
                mGuideToPdfWaterDialog.setImageUrl("http://files.example/file/1684482947732_4046972152_4297_pdf_water.png");
                mGuideToPdfWaterDialog.setOnClickListener(new PDFExportPreviewDialogListener(this));
                mGuideToPdfWaterDialog.show();
                PdfExportUtils.statWaterGuideShow(mPreviewContext);
                // Marking the params and storing the show time keeps the guide from reappearing in
                // this session and restarts the interval that shouldShowWaterGuide checks.
                mPreviewContext.setWaterGuideShown(true);
                ShareExportConstants.setGuidePdfWaterShowTime(System.currentTimeMillis());
            } else {
                shareExport();
                PdfExportUtils.statShareExport(mPreviewContext, viewModel.getSettingConfig().getValue(), viewModel);
            }
        });
        // Export preview and login events use named observer classes that receive this presenter.
        viewModel.getExportPreviewEvent().observeEvent(getPelteZaOwner(), new ExportPreviewObserver(this));
        viewModel.getBoolEvents().observeEvent(getPelteZaOwner(), isChanged -> onPdfSettingClicked(this, isChanged));
        viewModel.getExportEvents().observeEvent(getPelteZaOwner(), event -> onSignClicked(this, event));
        viewModel.getDoneEvents().observeEvent(getPelteZaOwner(), event -> onShowWaterMarkWindow(this, event));
        viewModel.getLoginStateEvent().observeEvent(getPelteZaOwner(), new LoginStateObserver(this));
        if (mPreviewContext.isPdfToWord()) {
            viewModel.getAllToolsLongClickEvent().setValue(null);
        }
        viewModel.getAllToolsLongClickEvent().observeEvent(getPelteZaOwner(), event -> showAllToolsDialog(true));
        viewModel.getAllToolsClickEvent().observeEvent(getPelteZaOwner(), event -> onAllToolsClicked(this, event));
        viewModel.getShareFilesEvent().observeEvent(getPelteZaOwner(), event -> onShareFilesClicked(this, event));
        viewModel.getShareOnlineEvent().observeEvent(getPelteZaOwner(), event -> onShareOnlineClicked(this, event));
        viewModel.getToolActionEvent().observeEvent(mPelteZaOwner, event -> onToolActionClicked(this, event));
        viewModel.getMoreActionEvent().observeEvent(mPelteZaOwner, event -> onMoreActionClicked(this, event));
        // Path events go straight to the tools helper through a method reference.
        viewModel.getPathEvents().observeEvent(mPelteZaOwner, mHelper::onMenuAction);
    }

    /**
     * Compress mode stops VIP callback listening from the start; the cached export callback is
     * built once per presenter.
     */
    private void initListeners() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon.surgeon$dispatch("31", new Object[]{this});
            return;
        }
        if (mPreviewContext.isCompressMode()) {
            shouldListenVipCallback = false;
        }
        mCacheCallback = new CacheExportCallback(this);
    }

    static void callDismissGuideDialog(PDFExportPreviewPresenter presenter) {
        presenter.dismissGuideDialog();
    }

    /**
     * Builds or binds the cloud asset for the previewed PDF, at most once per presenter. If
     * nothing changed and auto-save is off, nothing happens and the guard stays false. If nothing
     * changed, auto-save is on and a file id or file path exists, that asset is bound directly.
     * Otherwise a new PDF is built in the cache directory and passed to PdfAssetSaveCallback.
     * Example: auto-save on with an empty file id and an empty file path means a rebuild.
     */
    static void savePdfAsset(PDFExportPreviewPresenter presenter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            surgeon.surgeon$dispatch("47", new Object[]{presenter});
        } else if (!presenter.mHasSavePdfAsset) {
            String fileId = presenter.mPreviewContext.getAssetFileId();
            String filePath = presenter.mPreviewContext.getFilePath();
            if (!presenter.mHasPdfChange
                    && (!presenter.mPreviewContext.isAutoSave() || !TextUtils.isEmpty(fileId) || !TextUtils.isEmpty(filePath))) {
                if (presenter.mPreviewContext.isAutoSave()) {
                    presenter.mHasSavePdfAsset = true;
                    BindPdfAssetApi.INSTANCE.bindPdfAsset(fileId, filePath, presenter.mViewModel.getFileName(), null);
                }
            } else {
                presenter.mHasSavePdfAsset = true;
                PdfAssetSaveCallback saveCallback = new PdfAssetSaveCallback(presenter);
                // A UUID without dashes gives a 32-character name, so each rebuilt PDF gets its
                // own file.
                String fileTitle = UUID.randomUUID().toString().replace("-", "");
                ISurgeon surgeon1 = $surgeonFlag;
                // The rebuild has its own dispatch key, so it can be replaced separately from the
                // bind decision above.
                if (InstrumentAPI.support(surgeon1, "51")) {
                    surgeon1.surgeon$dispatch("51", new Object[]{presenter, saveCallback, fileTitle});
                } else {
                    List<String> paths = new ArrayList<>();
                    PicturesPDFRequest request = new PicturesPDFRequest();
                    List<PdfPreviewPage> list = presenter.mViewModel.getPages().getValue();
                    // Pages whose cached image file is missing add neither an image nor strokes; a
                    // draw canvas is keyed by the page's index in the page list.
                    for (int i = 0; i < list.size(); i++) {
                        PdfPreviewPage panelItem = list.get(i);
                        String tempPath = CyleRioHelper.getCacheFilePath(panelItem.getImagePath());
                        if (FileUtils2.isPathExists(tempPath)) {
                            paths.add(tempPath);
                            List<SignStroke> strokes = panelItem.getStrokesLiveData().getValue();
                            if (strokes != null) {
                                PdfDrawCanvas drawCanvas = new PdfDrawCanvas();
                                for (SignStroke stroke : strokes) {
                                    // Rotations are rounded to whole degrees; any multiple of 360,
                                    // including 0 and negative values, uses the stroke rectangle
                                    // unchanged.
                                    int angle = Math.round(stroke.getRotation());
                                    PDFJpegObject pdfJpegObject;
                                    if (angle % 360 == 0) {
                                        pdfJpegObject = new PDFJpegObject();
                                        pdfJpegObject.coordinateType = PDFJpegObject.CoordinateType.IMAGE;
                                        pdfJpegObject.imagePath = stroke.getImagePath();
                                        pdfJpegObject.width = stroke.getWidth() * stroke.getScale();
                                        pdfJpegObject.height = stroke.getHeight() * stroke.getScale();
                                        // Stroke geometry is stored as a center plus a scaled
                                        // size, so the top-left corner is the center minus half
                                        // the size. Example: center x 0.5 and width 0.2 give x
                                        // 0.4.
                                        pdfJpegObject.x = stroke.getCenterX() - pdfJpegObject.width / 2;
                                        pdfJpegObject.y = stroke.getCenterY() - pdfJpegObject.height / 2;
                                    } else {
                                        // Rotated stroke images are looked up by (image path,
                                        // angle) before being generated; if neither yields a path,
                                        // the stroke is dropped.
                                        String cachePath = presenter.mViewModel.getRotatedPath(new PdfExportViewModel.CacheKey(stroke.getImagePath(), angle));
                                        if (TextUtils.isEmpty(cachePath)) {
                                            cachePath = presenter.mViewModel.rotateImage(stroke.getSource(), stroke.getImagePath(), angle);
                                        }
                                        if (TextUtils.isEmpty(cachePath)) {
                                            continue;
                                        }
                                        // The page image's pixel size is read, not the stroke's; a
                                        // zero dimension drops the stroke, because the later scale
                                        // by 1/size would divide by zero.
                                        int[] imageSize = ImageSizeUtils.getImageSize(tempPath);
                                        if (imageSize[0] == 0 || imageSize[1] == 0) {
                                            continue;
                                        }
                                        float w = stroke.getWidth() * stroke.getScale();
                                        float h = stroke.getHeight() * stroke.getScale();
                                        float l = stroke.getCenterX() - w / 2;
                                        float t = stroke.getCenterY() - h / 2;
                                        // The rectangle is scaled to page pixels, rotated about
                                        // its own center and scaled back, so rotation happens in
                                        // true proportions and the result is the axis-aligned
                                        // bounding box. Example: on a 1000x500 page, a 0.2x0.2
                                        // stroke is 200x100 pixels. Turned 90 degrees it becomes
                                        // 100x200, which normalizes back to width 0.1 and height
                                        // 0.4.
                                        RectF rectF = new RectF(l, t, l + w, t + h);
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(imageSize[0], imageSize[1]);
                                        matrix.mapRect(rectF);
                                        matrix.reset();
                                        matrix.postRotate(angle, rectF.centerX(), rectF.centerY());
                                        matrix.postScale((1.0f / imageSize[0]), (1.0f / imageSize[1]));
                                        matrix.mapRect(rectF);
                                        pdfJpegObject = new PDFJpegObject();
                                        pdfJpegObject.coordinateType = PDFJpegObject.CoordinateType.IMAGE;
                                        pdfJpegObject.imagePath = cachePath;
                                        pdfJpegObject.x = rectF.left;
                                        pdfJpegObject.y = rectF.top;
                                        pdfJpegObject.width = rectF.width();
                                        pdfJpegObject.height = rectF.height();
                                    }
                                    drawCanvas.addObject(pdfJpegObject);
                                }
                                request.withDrawCanvas(i, drawCanvas);
                            }
                        }
                    }
                    // The rebuilt PDF goes to a "tmp_cache" folder under the app cache directory;
                    // bindSavedPdfAsset deletes it when no file id comes back.
                    String saveDir = new File(AppContextHolder.getAppContext().getCacheDir().getAbsolutePath(), "tmp_cache")
                            .getAbsolutePath();
                    request.setBiz(presenter.mPreviewContext.getSourceType()).setScaleType(1).setSaveFileTitle(fileTitle + ".pdf")
                            .setSaveDir(saveDir)
                            .withSettingConfig(presenter.mViewModel.getSettingConfig().getValue())
                            .setImageFilePath(paths);
                    if (presenter.mPreviewContext.isForceDecode()) {
                        request.setForceDecode(true);
                    }
                    // Low compression starts from factor 0.5 and middle from 0.8. With a target
                    // size, the factor becomes min(target, total) × start / total and is applied
                    // only when below 1. Example: 10 MB of pages, a 4 MB target and low
                    // compression give 2 MB, so the factor is 0.2. A total of 0 makes the float
                    // division 0/0, which is NaN; that fails the below-1 check, so no factor is
                    // set.
                    if (presenter.mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_LOW
                            || presenter.mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_MIDDLE) {
                        request.setQualityCompress(true);
                        float scale;
                        if (presenter.mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_LOW) {
                            scale = 0.5f;
                        } else {
                            scale = 0.8f;
                        }
                        if (presenter.mPreviewContext.getTargetSize() > 0) {
                            List<String> allPaths = presenter.mHelper.getFilePaths();
                            long allSize = 0;
                            for (String path : allPaths) {
                                allSize += FileUtils2.getFileSize(path);
                            }
                            long allSize2 = presenter.mPreviewContext.getTargetSize() < allSize ? presenter.mPreviewContext.getTargetSize() : allSize;
                            long targetSize = (long) (allSize2 * scale);
                            scale = (float) targetSize / allSize;
                            if (scale < 1) {
                                request.setQualityFactor(scale);
                            }
                        } else {
                            request.setQualityFactor(scale);
                        }
                    }
                    // Called after the compress settings, so for quality values 1 to 3 its factor
                    // is set last.
                    presenter.applyQualityCompress(request);
                    PdfExportTrace exportTrace = new PdfExportTrace();
                    exportTrace.bindContext(presenter.mPreviewContext);
                    exportTrace.bindRequest(request);
                    request.setExportTrace(exportTrace);
                    // The processor's result reaches PdfAssetSaveCallback through
                    // PdfAssetResultCallback.
                    PDFExportProcessor.exportPictures(request, new PdfAssetResultCallback(saveCallback));
                }
            }
        }
    }

    /**
     * An empty file id means no asset was created, so the temporary PDF is deleted and any delete
     * error is ignored. Otherwise the asset is bound by id with a null path, and the temporary
     * path goes to BindPdfAssetCallback.
     */
    static void bindSavedPdfAsset(PDFExportPreviewPresenter presenter, String fileId, String filePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon.surgeon$dispatch("49", new Object[]{presenter, fileId, filePath});
        } else if (TextUtils.isEmpty(fileId)) {
            try {
                FileUtils2.deletePath(filePath);
            } catch (Exception ignored) {
                // the temporary PDF is only a cache
            }
        } else {
            BindPdfAssetApi.INSTANCE.bindPdfAsset(fileId, null, presenter.mViewModel.getFileName(), new BindPdfAssetCallback(presenter, filePath));
        }
    }

    /**
     * Opens the Flutter edit page, tagged "pic_preview_pdf" for the image picker source and
     * "export_preview" otherwise. The click stat runs in both branches, and the expose stat is
     * posted to ThreadManager thread 2.
     */
    public static void onPreviewEditClicked(PDFExportPreviewPresenter presenter, CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{presenter});
        } else {
            String from = "image_picker".equals(presenter.mPreviewContext.getSourceType()) ? "pic_preview_pdf" : "export_preview";
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, PageUrlBuilder.build(from, false, true));
        }
        PdfExportUtils.statEditClick(presenter.mPreviewContext);
        ThreadManager.post(2, () -> PdfExportUtils.statEditExpose(presenter.mPreviewContext));
    }

    /**
     * The local save runs in SaveToLocalRunnable on the ThreadManager executor, away from the
     * calling thread.
     */
    static void saveToLocal(PDFExportPreviewPresenter presenter, String path) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon.surgeon$dispatch("48", new Object[]{presenter, path});
        } else {
            ThreadManager.execute(new SaveToLocalRunnable(presenter, path));
        }
    }

    /**
     * Exports each path not already in the static list. Each file name is the last "/" segment cut
     * before its first dot. Example: "/a/b/report.v2.pdf" becomes "report". A name like ".pdf"
     * splits to an empty first part, so an empty result falls back to "PDF_" plus the current
     * milliseconds.
     */
    static void saveLocalFiles(PDFExportPreviewPresenter presenter, String[] paths) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{presenter, paths});
        } else {
            for (String path : paths) {
                // The path is added before the export starts, so a second call with the same path
                // is skipped even if the first export fails.
                if (!mSaveLocalFilePaths.contains(path)) {
                    mSaveLocalFilePaths.add(path);
                    ISurgeon surgeon1 = $surgeonFlag;
                    String fileName;
                    // file name without directory and extension
                    if (InstrumentAPI.support(surgeon1, "22")) {
                        fileName = (String) surgeon1.surgeon$dispatch("22", new Object[]{path});
                    } else if (!TextUtils.isEmpty(path)) {
                        String[] parts = path.split("/");
                        if (parts != null && parts.length > 0) {
                            fileName = parts[parts.length - 1];
                            if (fileName != null && fileName.contains(".")) {
                                String[] nameParts = fileName.split("\\.");
                                if (nameParts != null && nameParts.length > 0) {
                                    fileName = nameParts[0];
                                }
                            }
                        } else {
                            fileName = "";
                        }
                    } else {
                        fileName = "";
                    }
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = "PDF_" + System.currentTimeMillis();
                    }
                    DocumentFlutterHandler.exportPdf(path, fileName, new SaveLocalCallback());
                }
            }
        }
    }

    /**
     * Only the first path is checked for existence and used for link sharing. With no link result
     * the files go to the system share sheet. An existing network URL is dispatched as is.
     * Otherwise the file size is stored and a future is created whose completer the
     * ShareLinkResolver receives, before dispatching.
     */
    static void sharePdfFiles(PDFExportPreviewPresenter presenter, String[] paths, SimpleExportTrace simpleTrace) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{presenter, paths, simpleTrace});
        } else if (paths != null && FileUtils2.isPathExists(paths[0])) {
            AbsShareExportHandler.ShareTask listener = presenter.mPreviewContext.getShareTask();
            if (listener.linkResult == null) {
                presenter.shareFilesViaIntent(paths, simpleTrace);
            } else if (URLUtil.isNetworkUrl(listener.url)) {
                listener.filePath = paths[0];
                presenter.dispatchShareExport(listener);
            } else {
                listener.fileSize = FileUtils2.getFileSize(paths[0]);
                listener.linkFuture = CallbackToFutureAdapter.getFuture(new ShareLinkResolver(presenter, listener, paths));
                listener.filePath = paths[0];
                presenter.dispatchShareExport(listener);
            }
        }
    }

    /**
     * Package-level access to the private system share path.
     */
    static void callShareFilesViaIntent(PDFExportPreviewPresenter presenter, String[] paths, SimpleExportTrace simpleTrace) {
        presenter.shareFilesViaIntent(paths, simpleTrace);
    }

    /**
     * Copies each page's id, index, path and strokes into SignPage objects and opens the
     * multi-page sign editor at the window's first visible item, so setWindow must have been
     * called. A SignPageListHolder result replaces the pages and sets the sign flag, which makes
     * the next exportPdf rebuild instead of reusing the cached file.
     */
    public static void onSignClicked(PDFExportPreviewPresenter presenter, CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{presenter});
        } else {
            List<PdfPreviewPage> pages = presenter.mViewModel.getPages().getValue();
            if (pages != null) {
                MultiSignNameContext context = new MultiSignNameContext();
                // The multi-page context signs a SignPageListHolder result with its own executor.
                context.setEditState(new DefaultImageStore());
                ArrayList<SignPage> pageDataList = new ArrayList<>();
                for (PdfPreviewPage page : pages) {
                    SignPage pageData = new SignPage();
                    pageData.setId(page.getId());
                    pageData.setPageIndex(page.getPageIndex());
                    pageData.setPath(page.getImagePath());
                    pageData.setStrokes(page.getStrokesLiveData().getValue());
                    pageDataList.add(pageData);
                }
                context.setSelection(presenter.mWindow.getFirstVisibleItem(), pageDataList);
                // kept in a field because the context only holds a weak reference to it
                presenter.mCacheSignCallback = result -> {
                    presenter.mCacheSignCallback = null;
                    if (result instanceof SignPageListHolder) {
                        SignPageListHolder finishResult = (SignPageListHolder) result;
                        presenter.mViewModel.updateSelection(finishResult.getPages());
                        presenter.mViewModel.setSignChanged(true);
                    }
                };
                context.setPageCount(pageDataList.size());
                context.setSource("pdf_preview");
                context.setPreviewEntry("pdf_preview");
                context.setPageAndSource("camera_pdf_sign", "PDF");
                context.setCallbackTarget(SignPageListHolder.class, new WeakReference<>(presenter.mCacheSignCallback));
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_SIGN_EDIT_WINDOW, 0, 0, context);
            }
        }
        // The sign click stat is sent whether or not the editor was opened.
        PdfExportUtils.statSignClick(presenter.mPreviewContext);
    }

    /**
     * Chooses the (entry id, scene) pair for the SVIP rights check and runs it. A network error
     * shows a toast; any other result dismisses the guide dialog.
     */
    public static void onFilterEditClicked(PDFExportPreviewPresenter presenter, CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{presenter});
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        Pair pair = null;
        if (InstrumentAPI.support(surgeon1, "29")) {
            pair = (Pair) surgeon1.surgeon$dispatch("29", new Object[]{presenter});
        } else {
            PdfExportParams previewContext = presenter.mPreviewContext;
            // Checks run in this order: a matching entry, then the pdf_origin source, then
            // extract, merge and the source type. A non-empty entry that matches nothing leaves
            // the pair null and falls through to the later checks.
            if (previewContext != null && !StringUtils2.isEmpty(previewContext.getEntry())) {
                if (StringUtils2.isEqual("table", presenter.mPreviewContext.getEntry())) {
                    pair = new Pair<>("camera_table_entryscantab_exportpdf", "table");
                } else if (StringUtils2.isEqual("pictureword", presenter.mPreviewContext.getEntry())) {
                    pair = new Pair<>("camera_wordform_entryscantab_exportpdf", "wordform");
                } else if (StringUtils2.isEqual("ocrtranslate", presenter.mPreviewContext.getEntry())) {
                    pair = new Pair<>("camera_translation_scan_exportpdf", "translation");
                } else if (StringUtils2.isEqual("assets_detail", presenter.mPreviewContext.getEntry())) {
                    pair = new Pair<>("file_detail_exportpdf", "file_detail");
                }
            } else if (StringUtils2.isEqual("pdf_origin", presenter.mPreviewContext.getSourceType())) {
                pair = new Pair<>("camera_picpdf_export_watermark", "best_pdf");
            }
            if (pair == null) {
                if (presenter.mPreviewContext.isExtractPdf()) {
                    pair = new Pair<>("camera_pdf_extractpdf", "PDF");
                } else if (presenter.mPreviewContext.isMergePdf()) {
                    pair = new Pair<>("camera_pdf_merge", "PDF");
                } else {
                    String type = presenter.mPreviewContext.getSourceType();
                    // Example: source "word" gives the word pair, and "scan_book" gives the scan
                    // pair. An unlisted source such as "abc" gets the meltabex pair.
                    if ("word".equals(type)) {
                        pair = new Pair<>("camera_word_exportpdf", "word");
                    } else if ("excel".equals(type)) {
                        pair = new Pair<>("camera_table_exportpdf", "table");
                    } else if (!"scan_document".equals(type) && !"scan_book".equals(type) && !"screen_recorder".equals(type)
                            && !"pay_wipe_write_scan".equals(type)) {
                        pair = new Pair<>("camera_meltabex_exportpdf", "meltabex");
                    } else {
                        pair = new Pair<>("camera_scan_exportpdf", "scan");
                    }
                }
            }
        }
        presenter.mSVIPHelper.checkRights((String) pair.first, (String) pair.second, result -> {
            if (result.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
                ToastManager.getInstance()
                        .showToast(com.bririlin.browser.R.string.camera_svip_rights_network_check_error_toast, 1);
            } else {
                presenter.dismissGuideDialog();
            }
        });
        PdfExportUtils.statExportClick(presenter.mPreviewContext);
    }

    /**
     * @desc: pdf设置页点击事件
     */
    public static void onPdfSettingClicked(PDFExportPreviewPresenter presenter, Boolean enable) {
        // Only Boolean.TRUE counts as opened from the setting page; null and false both give
        // false.
        boolean fromSetting = enable == Boolean.TRUE;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{presenter, fromSetting});
        } else {
            // VIP status is taken at click time, so the callback dismisses the guide only if the
            // user was not VIP when the window opened.
            boolean vip = isVipUser();
            PDFSettingConfig config = presenter.mViewModel.getSettingConfig().getValue();
            // Low compression forces compress on in the live config object before it is passed to
            // the setting window.
            if (presenter.mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_LOW && config != null) {
                config.compress = true;
            }
            PDFSettingParam param = new PDFSettingParam().setConfig(config)
                    .setFromSetting(fromSetting)
                    .setLimited(presenter.mPreviewContext.isSettingLimited())
                    .setBiz(presenter.mPreviewContext.getSourceType())
                    .setCallback(newConfig -> {
                        if (newConfig != null) {
                            presenter.mViewModel.updateConfig(newConfig);
                        }
                        if (!vip) {
                            presenter.dismissGuideDialog();
                        }
                    });
            // VIP callbacks stay ignored while the setting window is open; onWindowActive turns
            // them back on afterwards.
            presenter.shouldListenVipCallback = false;
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PDF_SETTING_WINDOW, 0, 0, param);
        }
        PdfExportUtils.statSettingClick(presenter.mPreviewContext);
    }

    /**
     * The stat is posted to ThreadManager thread 2, and the export dialog opens on the calling
     * thread.
     */
    public static void onMoreActionClicked(PDFExportPreviewPresenter presenter, CameraEventHub.StudyMainEvent event) {
        ThreadManager.post(2, () -> PickStatistics.statMoreActionClick(presenter.mPreviewContext.getSourceType(),
                presenter.mPreviewContext.isFromMeltaBex()));
        presenter.mHelper.showExportDialog();
    }

    static void callShareExport(PDFExportPreviewPresenter presenter) {
        presenter.shareExport();
    }

    static boolean callShouldShowWaterGuide(PDFExportPreviewPresenter presenter) {
        return presenter.shouldShowWaterGuide();
    }

    /**
     * Uses postValue, so it can be called from any thread.
     */
    static void refreshVipState(PDFExportPreviewPresenter presenter) {
        presenter.mViewModel.getVipState().postValue(MemberManager2.isVip());
    }

    /** The result of the login event's check: once logged in, the VIP state is read again. */
    static void onLoginChecked(PDFExportPreviewPresenter presenter, Boolean loggedIn) {
        if (Boolean.TRUE.equals(loggedIn)) {
            refreshVipState(presenter);
        }
    }

    /**
     * A logged-out user gets the login window, built from a list holding FALSE, an AccountDefine
     * and "2", and the listener is registered with LoginManager for later. A logged-in user gets
     * onLoginSuccess called synchronously.
     */
    private void checkLoginThen(LoginListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, listener});
            return;
        }
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(Boolean.FALSE);
            arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.CAMERA_SCANDOCUMENT, AccountDefine.BindSource.OTHERS));
            arrayList.add("2");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arrayList);
            LoginManager.getInstance().addLoginListener(listener);
        } else {
            listener.onLoginSuccess();
        }
    }

    /**
     * Dismisses every still-showing dialog in the static list, including dialogs opened by other
     * presenters; collected references are skipped.
     */
    public static void dismissAllDialogs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            surgeon.surgeon$dispatch("46", new Object[0]);
            return;
        }
        Iterator<WeakReference<Dialog>> iterator = mDialogRefList.iterator();
        while (iterator.hasNext()) {
            WeakReference<Dialog> reference = iterator.next();
            if (reference != null && reference.get() != null && reference.get().isShowing()) {
                reference.get().dismiss();
            }
        }
    }

    /**
     * Tags the share "pic_preview_pdf" for the image picker source and "share" otherwise, with
     * auto upload on and the member level passed as a string.
     */
    public static void onOnlineShareClicked(PDFExportPreviewPresenter presenter, CameraEventHub.StudyMainEvent event) {
        String from = "image_picker".equals(presenter.mPreviewContext.getSourceType()) ? "pic_preview_pdf" : "share";
        OnlineShareHelper.Params params = new OnlineShareHelper.Params();
        params.setEntrySource(presenter.mPreviewContext.getEntrySource());
        params.setType("0");
        params.setFileName(presenter.mViewModel.getFileName());
        params.setFrom(from);
        params.setStatParams(PdfExportUtils.getStatParams(presenter.mPreviewContext));
        params.setAutoUpload(true);
        params.setMemberLevel(String.valueOf(MemberManager.getInstance().getMemberLevel()));
        OnlineShareHelper.share(params);
        ThreadManager.post(2, () -> PdfExportUtils.statOnlineShareClick(presenter.mPreviewContext));
    }

    /**
     * Pops the window when it is on top and removes it from the stack otherwise; with no window
     * set, nothing happens.
     */
    private void closeWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        if (mWindow != null) {
            if (mWindowManager.getCurrentWindow() == mWindow) {
                mWindowManager.popWindow(false);
            } else {
                mWindowManager.removeWindow(mWindow);
            }
        }
    }

    /**
     * Builds the PDF and reports it to exportCallback. Returns false when the cached file is
     * reused, with the callback already called synchronously. Returns true when a build has
     * started and will report later, so callers show loading text only on true.
     */
    private boolean exportPdf(final ExportCallback exportCallback, final boolean silentExport, final SimpleExportTrace simpleExportTrace, String folderIdentifier) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (Boolean) surgeon.surgeon$dispatch("34", new Object[]{this, exportCallback, silentExport, simpleExportTrace, folderIdentifier});
        }
        if (mTrace != null) {
            mTrace.onStart();
        }
        if (simpleExportTrace != null) {
            simpleExportTrace.onStart();
        }
        // nothing changed since the last export: reuse its file
        if (mWaterMarkPDFFile != null && mWaterMarkPDFFile.length > 0 && !mViewModel.isSignChanged() && !mViewModel.getConfigChanged()
                && !mViewModel.isCompressChanged() && !mViewModel.isWaterMarkChanged() && mWaterMarkPDFSilent == silentExport) {
            if (mTrace != null) {
                mTrace.onFinish(true, "has file");
            }
            if (simpleExportTrace != null) {
                simpleExportTrace.onFinish(true, "file exists");
            }
            exportCallback.onSuccess(mWaterMarkPDFFile, null);
            return false;
        }
        // Change flags are cleared before the build starts, so a change made during the build
        // counts toward the next export.
        mHasPdfChange = mHasPdfChange || mViewModel.isCompressChanged() || mViewModel.isSignChanged();
        mWaterMarkPDFSilent = silentExport;
        mViewModel.setCompressChanged(false);
        mViewModel.setConfigChanged(false);
        mViewModel.setSignChanged(false);
        mViewModel.setWaterMarkChanged(false);
        if (mTrace != null) {
            mTrace.onBuildStart();
        }
        List<String> paths = new ArrayList<>();
        final PicturesPDFRequest request = new PicturesPDFRequest();
        List<PdfPreviewPage> list = mViewModel.getPages().getValue();
        for (int i = 0; i < list.size(); i++) {
            PdfPreviewPage panelItem = list.get(i);
            // Strokes become draw objects in the same way as in savePdfAsset; see the worked
            // example there.
            final String tempPath = CyleRioHelper.getCacheFilePath(panelItem.getImagePath());
            if (FileUtils2.isPathExists(tempPath)) {
                paths.add(tempPath);
                List<SignStroke> strokes = panelItem.getStrokesLiveData().getValue();
                if (strokes != null) {
                    PdfDrawCanvas drawCanvas = new PdfDrawCanvas();
                    for (SignStroke stroke : strokes) {
                        int angle = Math.round(stroke.getRotation());
                        PDFJpegObject pdfJpegObject;
                        if (angle % 360 == 0) {
                            pdfJpegObject = new PDFJpegObject();
                            pdfJpegObject.coordinateType = PDFJpegObject.CoordinateType.IMAGE;
                            pdfJpegObject.imagePath = stroke.getImagePath();
                            pdfJpegObject.width = stroke.getWidth() * stroke.getScale();
                            pdfJpegObject.height = stroke.getHeight() * stroke.getScale();
                            pdfJpegObject.x = stroke.getCenterX() - pdfJpegObject.width / 2;
                            pdfJpegObject.y = stroke.getCenterY() - pdfJpegObject.height / 2;
                        } else {
                            String cachePath = this.mViewModel.getRotatedPath(new PdfExportViewModel.CacheKey(stroke.getImagePath(), angle));
                            if (TextUtils.isEmpty(cachePath)) {
                                cachePath = this.mViewModel.rotateImage(stroke.getSource(), stroke.getImagePath(), angle);
                            }
                            if (TextUtils.isEmpty(cachePath)) {
                                continue;
                            }
                            int[] imageSize = ImageSizeUtils.getImageSize(tempPath);
                            if (imageSize[0] == 0 || imageSize[1] == 0) {
                                continue;
                            }
                            float w = stroke.getWidth() * stroke.getScale();
                            float h = stroke.getHeight() * stroke.getScale();
                            float l = stroke.getCenterX() - w / 2;
                            float t = stroke.getCenterY() - h / 2;
                            RectF rectF = new RectF(l, t, l + w, t + h);
                            Matrix matrix = new Matrix();
                            matrix.postScale(imageSize[0], imageSize[1]);
                            matrix.mapRect(rectF);
                            matrix.reset();
                            matrix.postRotate(angle, rectF.centerX(), rectF.centerY());
                            matrix.postScale((1.0f / imageSize[0]), (1.0f / imageSize[1]));
                            matrix.mapRect(rectF);
                            pdfJpegObject = new PDFJpegObject();
                            pdfJpegObject.coordinateType = PDFJpegObject.CoordinateType.IMAGE;
                            pdfJpegObject.imagePath = cachePath;
                            pdfJpegObject.x = rectF.left;
                            pdfJpegObject.y = rectF.top;
                            pdfJpegObject.width = rectF.width();
                            pdfJpegObject.height = rectF.height();
                        }
                        drawCanvas.addObject(pdfJpegObject);
                    }
                    request.withDrawCanvas(i, drawCanvas);
                }
            }
        }
        // The folder identifier is used as the file title; no save directory is set, unlike the
        // asset rebuild.
        request.setBiz(mPreviewContext.getSourceType()).setScaleType(1).setSaveFileTitle(folderIdentifier + ".pdf").withSettingConfig(mViewModel.getSettingConfig().getValue()).setImageFilePath(paths);
        if (mPreviewContext.isForceDecode()) {
            request.setForceDecode(true);
        }
        // Compression factor works as in savePdfAsset. Example: middle compression with no target
        // size sets factor 0.8.
        if (mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_LOW || mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_MIDDLE) {
            request.setQualityCompress(true);
            float scale;
            if (mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_LOW) {
                scale = 0.5f;
            } else {
                scale = 0.8f;
            }
            if (mPreviewContext.getTargetSize() > 0) {
                List<String> allPaths = mHelper.getFilePaths();
                long allSize = 0;
                for (String path : allPaths) {
                    allSize += FileUtils2.getFileSize(path);
                }
                long allSize2 = mPreviewContext.getTargetSize() < allSize ? mPreviewContext.getTargetSize() : allSize;
                long targetSize = (long) (allSize2 * scale);
                scale = (float) targetSize / allSize;
                if (scale < 1) {
                    request.setQualityFactor(scale);
                }
            } else {
                request.setQualityFactor(scale);
            }
        }
        applyQualityCompress(request);
        if (mTrace != null) {
            // The export options trace gets its build, decode and export start marks together,
            // just before processing.
            mTrace.onRequestBuilt(request);
            mTrace.onDecodeStart();
            mTrace.onExportStart();
        }
        if (simpleExportTrace != null) {
            simpleExportTrace.onRequestBuilt(request);
            request.setSimpleTrace(simpleExportTrace);
        }
        // Each build gets a fresh PdfExportTrace bound to the current params and request.
        PdfExportTrace exportTrace = new PdfExportTrace();
        exportTrace.bindContext(mPreviewContext);
        exportTrace.bindRequest(request);
        request.setExportTrace(exportTrace);
        ISurgeon surgeon1 = $surgeonFlag;
        boolean vip = InstrumentAPI.support(surgeon1, "35")
                ? ((Boolean) surgeon1.surgeon$dispatch("35", new Object[]{this})).booleanValue() : isVipUser();
        // Non-VIP, non-silent exports get a corner watermark. The export image from the CMS config
        // is loaded through Glide when its URL is set; otherwise the bundled drawable is used.
        // Silent exports, as from exportPdfForUrl, never get it.
        if (!vip && !silentExport) {
            Pair<String, String> urls = getPreviewExportUrls();
            if (urls != null && !TextUtils.isEmpty(urls.second)) {
                ((ImageRequestManager) Glide.with(AppContextHolder.getAppContext()))
                        .asBitmap()
                        .load(urls.second)
                        .into(new PicturesOwner() {
                            private static transient ISurgeon $surgeonFlag;

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                ISurgeon surgeon2 = $surgeonFlag;
                                if (InstrumentAPI.support(surgeon2, "1")) {
                                    surgeon2.surgeon$dispatch("1", new Object[]{this, bitmap, transition});
                                    return;
                                }
                                // The ratio is width over height; example: a 300x100 image gives
                                // 3.0.
                                float ratio = 1f * bitmap.getWidth() / bitmap.getHeight();
                                request.withRightBottomWatermark(bitmap,
                                        ratio,
                                        0.06f,
                                        0.074f,
                                        0.01f);
                                // The result callback gets this target, so it can reach the
                                // presenter through PicturesOwner's field.
                                PicturesPdfResultCallback3 callback = new PicturesPdfResultCallback3(this, exportCallback);
                                PDFExportProcessor.exportPictures(request, callback);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                ISurgeon surgeon2 = $surgeonFlag;
                                if (InstrumentAPI.support(surgeon2, "2")) {
                                    surgeon2.surgeon$dispatch("2", new Object[]{this, errorDrawable});
                                    return;
                                }
                                // On a failed load the bundled drawable is used instead, so the
                                // export still gets a watermark.
                                super.onLoadFailed(errorDrawable);
                                Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getResources(), com.bririlin.browser.R.drawable.icon_quark_mark);
                                float ratio = 1f * bitmap.getWidth() / bitmap.getHeight();
                                request.withRightBottomWatermark(bitmap,
                                        ratio,
                                        0.06f,
                                        0.074f,
                                        0.01f);
                                if (simpleExportTrace != null) {
                                    simpleExportTrace.onStart();
                                }
                                PicturesPdfResultCallback2 callback = new PicturesPdfResultCallback2(this, exportCallback);
                                PDFExportProcessor.exportPictures(request, callback);
                            }
                        });
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getResources(), com.bririlin.browser.R.drawable.icon_quark_mark);
                float ratio = 1f * bitmap.getWidth() / bitmap.getHeight();
                request.withRightBottomWatermark(bitmap,
                        ratio,
                        0.06f,
                        0.074f,
                        0.01f);
                // Success means code 0. The single output path is cached for reuse before being
                // reported; any other code goes to onError with the result's message.
                PDFExportProcessor.exportPictures(request, result -> {
                    if (mTrace != null) {
                        mTrace.onResult(result);
                        mTrace.onFinish(result.getCode() == 0, "");
                    }
                    if (result.getCode() == 0) {
                        mWaterMarkPDFFile = new String[]{result.getPDFFilePath()};
                        exportCallback.onSuccess(mWaterMarkPDFFile, null);
                    } else {
                        exportCallback.onError(result.getCode(), result.getMessage());
                    }
                });
            }
        } else {
            // VIP or silent exports skip the watermark; the result is handled as in the fallback
            // branch.
            PDFExportProcessor.exportPictures(request, result -> {
                if (mTrace != null) {
                    mTrace.onResult(result);
                    mTrace.onFinish(result.getCode() == 0, result.getMessage());
                }
                if (result.getCode() == 0) {
                    mWaterMarkPDFFile = new String[]{result.getPDFFilePath()};
                    exportCallback.onSuccess(mWaterMarkPDFFile, null);
                } else {
                    exportCallback.onError(result.getCode(), result.getMessage());
                }
            });
        }
        return true;
    }

    /**
     * 解析预览圖和導出用的PDF水印圖的URL
     *
     * @return 預覽圖的url放first, 導出用的圖放second
     */
    public static Pair<String, String> getPreviewExportUrls() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            return (Pair<String, String>) surgeon.surgeon$dispatch("38", new Object[0]);
        }
        // Only the first item of the CMS data list is used; a missing config or an empty list
        // returns null.
        CMSData cmsData =
                CMSService.getInstance().getDataConfig("camera_pdf_preview_export_res", PreviewExportUrlCmsData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            PreviewExportUrlCmsData data = (PreviewExportUrlCmsData) cmsData.getBizDataList().get(0);
            return new Pair<>(data.previewUrl, data.exportUrl);
        }
        return null;
    }

    /**
     * Uploads the first path for a share link, with a trace span sized by the file. A missing
     * file, or an exception thrown while starting the upload, reports FALSE with a message.
     * Otherwise the upload runs on the IO executor and its consumers report the outcome. The
     * returned string is the debug tag that CallbackToFutureAdapter attaches to the future.
     */
    public static Object uploadForShareLink(PDFExportPreviewPresenter presenter, AbsShareExportHandler.ShareTask listener, String[] paths,
            CallbackToFutureAdapter.Completer completer) {
        com.efs.tracing.TraceSpan span = ShareLinkTrace.INSTANCE.startSpan(listener.fileSize);
        String path = paths[0];
        ShareLinkCallback callback = new ShareLinkCallback(span, listener, completer);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{presenter, path, callback});
        } else if (!FileUtils2.isPathExists(path)) {
            callback.onReceiveValue(new Pair<>(Boolean.FALSE, "empty file"));
        } else {
            try {
                // Upload names combine the current milliseconds and a random UUID, so repeated
                // shares of one file get different names.
                QuarkInfraUploadInterface.upload(new HashMap<>(), System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + ".pdf",
                        "send_to_pc", path, null)
                        .subscribeOn(ExecutorSchedulers.from(ThreadManager.getIoExecutor()))
                        .subscribe(new ShareLinkSuccessConsumer(callback), new ShareLinkErrorConsumer(callback));
            } catch (Throwable e) {
                callback.onReceiveValue(new Pair<>(Boolean.FALSE, e.getMessage()));
            }
        }
        return "shareLink";
    }

    /**
     * Quality 0 leaves the request unchanged; 1, 2 and 3 map to factors 0.85, 0.65 and 0.45. Any
     * other non-zero value turns quality compress on without setting a factor here.
     */
    private void applyQualityCompress(PicturesPDFRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{this, request});
            return;
        }
        if (mPreviewContext.getQuality() != 0) {
            request.setQualityCompress(true);
            if (mPreviewContext.getQuality() == 1) {
                request.setQualityFactor(0.85f);
            } else if (mPreviewContext.getQuality() == 2) {
                request.setQualityFactor(0.65f);
            } else if (mPreviewContext.getQuality() == 3) {
                request.setQualityFactor(0.45f);
            }
        }
    }

    /**
     * More than 500 files shows a toast with the limit; exactly 500 is allowed. Otherwise the
     * export runs after a login check.
     */
    public static void onShareOnlineClicked(PDFExportPreviewPresenter presenter, CameraEventHub.StudyMainEvent event) {
        ThreadManager.post(2, () -> PickStatistics.statShareOnlineClick(presenter.mPreviewContext.getSourceType(),
                presenter.mPreviewContext.isFromMeltaBex()));
        List<String> files = presenter.mHelper.getFilePaths();
        if (files.size() > 500) {
            final String msg = String.format(ResourceUtil.getString(com.bririlin.browser.R.string.PDFExportPreviewPresenter_ef01c250), Integer.valueOf(500));
            ToastManager.getInstance().showToast(msg, 0);
        } else {
            presenter.checkLoginThen(new ExportAuthListener(presenter, files));
        }
    }

    /**
     * Only the exact string "1" enables it, and a missing key defaults to "1".
     */
    public static boolean isSvipExportEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            return (Boolean) surgeon.surgeon$dispatch("39", new Object[0]);
        }
        return "1".equals(CmsConfig.getString("cms_paper_export_pdf_svip_enable", "1"));
    }

    public static boolean isVipUser() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            return (Boolean) surgeon.surgeon$dispatch("40", new Object[0]);
        }
        return MemberManager2.isVip();
    }

    /**
     * Package-level getters and setters below give helper classes access to private fields.
     */
    static PdfPreviewRequest getGuideDialog(PDFExportPreviewPresenter presenter) {
        return presenter.mGuideToPdfWaterDialog;
    }

    static PdfExportParams getPreviewContext(PDFExportPreviewPresenter presenter) {
        return presenter.mPreviewContext;
    }

    /**
     * The dismiss is posted to ThreadManager thread 2. For a VIP user the watermark flag is also
     * set, because a file cached before the user became VIP was built with the corner watermark.
     */
    private void dismissGuideDialog() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this});
            return;
        }
        ThreadManager.post(2, () -> {
            Dialog guideDialog = mGuideToPdfWaterDialog;
            if (guideDialog != null && guideDialog.isShowing()) {
                mGuideToPdfWaterDialog.dismiss();
            }
        });
        // forces the next export to rebuild the PDF
        if (MemberManager2.isVip()) {
            mViewModel.setWaterMarkChanged(true);
        }
    }

    static CameraSVIPHelper getSvipHelper(PDFExportPreviewPresenter presenter) {
        return presenter.mSVIPHelper;
    }

    /**
     * Posts both URLs to a PrefetchRunnable on ThreadManager thread 0; does nothing when the CMS
     * config is missing.
     */
    public static void prefetchPreviewUrls() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[0]);
            return;
        }
        Pair<String, String> urls = getPreviewExportUrls();
        if (urls != null) {
            String previewUrl = urls.first;
            String exportUrl = urls.second;
            ThreadManager.post(0, new PrefetchRunnable(previewUrl, exportUrl));
        }
    }

    static ExportOptions getTrace(PDFExportPreviewPresenter presenter) {
        return presenter.mTrace;
    }

    /**
     * If the share task has no link result yet and has a task LiveData, it is posted there and the
     * call ends. Otherwise the loading text is cleared and the share task window is opened.
     * Callers must pass a task whose linkResult is not null.
     */
    private void dispatchShareExport(AbsShareExportHandler.ShareTask listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, listener});
            return;
        }
        if (listener.linkResult.getValue() == null) {
            MutableLiveData<AbsShareExportHandler.ShareTask> taskLiveData = listener.taskLiveData;
            if (taskLiveData != null) {
                taskLiveData.postValue(listener);
                return;
            }
        }
        mViewModel.getLoadingText().postValue(null);
        MessageBus.getInstance().sendMessage(MessageCodes.MSG_OPEN_SHARE_TASK, 0, 0, listener);
    }

    static PdfExportViewModel getViewModel(PDFExportPreviewPresenter presenter) {
        return presenter.mViewModel;
    }

    /**
     * Shares every path as application/pdf. The paths are concatenated with no separator into the
     * "share_paths" extra. Example: ["/a.pdf", "/b.pdf"] becomes "/a.pdf/b.pdf". The loading text
     * is cleared as soon as sharing starts. simpleTrace must not be null.
     */
    private void shareFilesViaIntent(String[] paths, final SimpleExportTrace simpleTrace) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, paths, simpleTrace});
            return;
        }
        ArrayList<FileShareHelper.FileShareItem> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (String path : paths) {
            FileShareHelper.FileShareItem item = new FileShareHelper.FileShareItem();
            item.path = path;
            item.mimeType = "application/pdf";
            list.add(item);
            builder.append(path);
        }
        simpleTrace.putExtra("share_paths", builder.toString());
        simpleTrace.onShareStart();
        FileShareHelper.shareFiles(list, new SystemShareCallback(simpleTrace));
        mViewModel.getLoadingText().postValue(null);
    }

    static String[] getWaterMarkPdfFile(PDFExportPreviewPresenter presenter) {
        return presenter.mWaterMarkPDFFile;
    }

    /** The watermark image load of exportPdf; its PDF result callbacks reach the presenter through it. */
    abstract class PicturesOwner extends SimpleTarget<Bitmap> {
        final PDFExportPreviewPresenter presenter = PDFExportPreviewPresenter.this;
    }

    /** The export callback of exportPdfForUrl; its result runnables reach the presenter through it. */
    abstract class PresenterCallbacks implements ExportCallback {
        final PDFExportPreviewPresenter presenter = PDFExportPreviewPresenter.this;
    }

    /**
     * Asks for storage permission with a guide. On grant it runs a non-silent exportPdf with
     * ShareExportCallback and shows loading text only if a build started; on denial it marks the
     * trace failed.
     */
    private void shareExport() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        final ShareExportTrace exportTrace = new ShareExportTrace();
        final SimpleExportTrace simpleTrace = exportTrace;
        exportTrace.bindContext(mPreviewContext);
        // Whether to record the permission stat is decided before the request, so the answer is
        // recorded only if it was needed at that moment.
        boolean showDialog = FilePickerStats.needStat("share");
        ValueCallback valueCallback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                if (showDialog) {
                    FilePickerStats.statPermission(aBoolean, "share");
                }
                if (aBoolean) {
                    boolean isExported = exportPdf(new ShareExportCallback(PDFExportPreviewPresenter.this, simpleTrace),
                            false, simpleTrace, mViewModel.getFileName());
                    if (isExported) {
                        mViewModel.getLoadingText().setValue(ResourceUtil.getString(com.bririlin.browser.R.string.PDFExportPreviewPresenter_d6032f31));
                    }
                } else {
                    simpleTrace.onFailed(false, "storage permission failed");
                }
            }
        };
        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
        builder.setShowGuide(true);
        builder.setScene("Camera_ExportPdf");
        PermissionsUtil.requestStoragePermission(valueCallback, new PermissionRequest2(builder), StorageScene.CAMERA);
    }

    /**
     * The guide is due when a positive number of days has passed since it was last shown. Example:
     * 3 days means more than 259,200,000 ms. A show time of 0 counts as long ago, and 0 days never
     * shows it.
     */
    private boolean shouldShowWaterGuide() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        long now = System.currentTimeMillis();
        long lastShowTip = ShareExportConstants.getGuidePdfWaterShowTime();
        int days = ShareExportConstants.getPdfWaterGuideDays();
        return days > 0 && now - lastShowTip > days * 24 * 3600 * 1000L;
    }

    static RequestCallBack getRequestCallBack(PDFExportPreviewPresenter presenter) {
        return presenter.requestCallBack;
    }

    /**
     * A long click is passed to the dialog as a flag. The dialog is tracked weakly for
     * dismissAllDialogs, and its show stat runs on the executor.
     */
    private void showAllToolsDialog(boolean longClick) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, longClick});
            return;
        }
        AbsProDialog dialog = new PDFAllToolsDialog(mWindowManager.getContext(), mViewModel, longClick);
        dialog.show();

        mDialogRefList.add(new WeakReference<>(dialog));

        ThreadManager.execute(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                PickStatistics.statAllToolsShow(mPreviewContext.getSourceType(), mPreviewContext.isFromMeltaBex());
            }
        });
    }

    static void setCachedAntiTheftItem(PDFExportPreviewPresenter presenter, WaterMarkParams cachedAntiTheftItem) {
        presenter.mCachedAntiTheftItem = cachedAntiTheftItem;
    }

    static void setGuideDialog(PDFExportPreviewPresenter presenter, PdfPreviewRequest guideDialog) {
        presenter.mGuideToPdfWaterDialog = guideDialog;
    }

    static void setWaterMarkPdfFile(PDFExportPreviewPresenter presenter, String[] waterMarkPdfFile) {
        presenter.mWaterMarkPDFFile = waterMarkPdfFile;
    }

    static void setRequestCallBack(PDFExportPreviewPresenter presenter, RequestCallBack requestCallBack) {
        presenter.requestCallBack = requestCallBack;
    }

    /**
     * Builds an "assets_pdf" record under parent "0" with a random .jpg name per picture. Empty
     * paths are skipped, but the order still follows the list position. Example: ["a", "", "b"]
     * gives orders 1 and 3.
     */
    static AssetIncreaseTaskRecord buildPdfAssetRecord(PDFExportPreviewPresenter presenter, List list, String fileName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            return (AssetIncreaseTaskRecord) surgeon.surgeon$dispatch("50", new Object[]{presenter, list, fileName});
        }
        ArrayList<AssetsPictureRecord> picList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String path = (String) list.get(i);
            if (!TextUtils.isEmpty(path)) {
                AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
                pictureRecord.setOriginPath(path);
                pictureRecord.setResultPath(path);
                pictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
                pictureRecord.setOrder(i + 1);
                picList.add(pictureRecord);
            }
        }
        AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord("assets_pdf");
        record.setParentId("0");
        record.setFileName(fileName);
        record.setPicList(picList);
        return record;
    }

    /**
     * Same limit and login gate as online sharing, with its own toast text and
     * ShareFilesLoginListener.
     */
    public static void onShareFilesClicked(PDFExportPreviewPresenter presenter, CameraEventHub.StudyMainEvent event) {
        ThreadManager.post(2, () -> PickStatistics.statShareFilesClick(presenter.mPreviewContext.getSourceType(),
                presenter.mPreviewContext.isFromMeltaBex()));
        List<String> files = presenter.mHelper.getFilePaths();
        if (files.size() > 500) {
            final String msg = String.format(ResourceUtil.getString(com.bririlin.browser.R.string.PDFExportPreviewPresenter_2d9a5edf), Integer.valueOf(500));
            ToastManager.getInstance().showToast(msg, 0);
        } else {
            presenter.checkLoginThen(new ShareFilesLoginListener(presenter, files));
        }
    }

    /**
     * Records the click stat, asks for storage permission, then runs a non-silent exportPdf with
     * PdfExportCallback. The loading text appears only when a new build started.
     */
    static void downloadPdf(PDFExportPreviewPresenter presenter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{presenter});
        } else {
            PdfExportStats.reportExportDownloadClick(presenter.mPreviewContext);
            boolean showDialog = FilePickerStats.needStat("download");
            PermissionsUtil.requestStoragePermission(granted -> {
                if (showDialog) {
                    FilePickerStats.statPermission(granted, "download");
                }
                if (granted && presenter.exportPdf(new PdfExportCallback(presenter), false, null, presenter.mViewModel.getFileName())) {
                    presenter.mViewModel.getLoadingText()
                            .setValue(ResourceUtil.getString(com.bririlin.browser.R.string.PDFExportPreviewPresenter_8103a35c));
                }
            }, null, StorageScene.CAMERA);
        }
    }

    static void callCloseWindow(PDFExportPreviewPresenter presenter) {
        presenter.closeWindow();
    }

    /**
     * From MeltaBex with a possible back step, the page paths are returned as an asset record
     * together with the export path, and the window closes afterwards. Otherwise a normal exit
     * event runs.
     */
    public static void onBackActionClicked(PDFExportPreviewPresenter presenter, CameraEventHub.StudyMainEvent event) {
        if (presenter.mPreviewContext.isFromMeltaBex() && presenter.mBackToMeltaBexHelper.canBack()) {
            BackToMeltaBexHelper backHelper = presenter.mBackToMeltaBexHelper;
            List<String> paths = presenter.mHelper.getFilePaths();
            backHelper.backToMeltaBex(presenter.buildAssetIncreaseRecord(paths), presenter.mPreviewContext.getExportPdfPath(), () -> presenter.closeWindow());
        } else {
            presenter.onWindowExitEvent(false);
        }
    }

    /**
     * Builds an "assets_scan" record under parent "0" with orders starting at 1. A file name of 30
     * characters or more keeps its first 29. A null or empty path list returns null instead of a
     * record.
     */
    private AssetIncreaseTaskRecord buildAssetIncreaseRecord(List<String> paths) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            return (AssetIncreaseTaskRecord) surgeon.surgeon$dispatch("44", new Object[]{this, paths});
        }
        AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord("assets_scan");
        record.setParentId("0");
        String fileName = mViewModel.getFileName();
        if (!TextUtils.isEmpty(fileName) && fileName.length() >= 30) {
            fileName = fileName.substring(0, 29);
        }
        record.setFileName(fileName);
        if (paths != null && !paths.isEmpty()) {
            ArrayList<AssetsPictureRecord> picList = new ArrayList<>();
            int orderIndex = 1;
            for (String path : paths) {
                AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
                pictureRecord.setOriginPath(path);
                pictureRecord.setResultPath(path);
                pictureRecord.setOrder(orderIndex);
                picList.add(pictureRecord);
                ++orderIndex;
            }
            record.setPicList(picList);
            return record;
        }
        return null;
    }

    /**
     * Null when the ShareExportView reference is missing or collected.
     */
    static IExportManager.ExportSource getExportSource(PDFExportPreviewPresenter presenter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (IExportManager.ExportSource) surgeon.surgeon$dispatch("3", new Object[]{presenter});
        }
        if (presenter.mPreviewContext.getViewRef() != null) {
            ShareExportView shareExportView = presenter.mPreviewContext.getViewRef().get();
            if (shareExportView != null) {
                return shareExportView.getExportSource();
            }
        }
        return null;
    }

    /**
     * Entry matching is the same as in onFilterEditClicked, but the pdf_origin source maps to an
     * "_afterphoto" id and every other case falls back to "camera_afterphoto_exportpdf".
     */
    static String getSvipEntry(PDFExportPreviewPresenter presenter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{presenter});
        }
        PdfExportParams previewContext = presenter.mPreviewContext;
        if (previewContext != null && !StringUtils2.isEmpty(previewContext.getEntry())) {
            if (StringUtils2.isEqual("table", presenter.mPreviewContext.getEntry())) {
                return "camera_table_entryscantab_exportpdf";
            }
            if (StringUtils2.isEqual("pictureword", presenter.mPreviewContext.getEntry())) {
                return "camera_wordform_entryscantab_exportpdf";
            }
            if (StringUtils2.isEqual("ocrtranslate", presenter.mPreviewContext.getEntry())) {
                return "camera_translation_scan_exportpdf";
            }
            if (StringUtils2.isEqual("assets_detail", presenter.mPreviewContext.getEntry())) {
                return "file_detail_exportpdf";
            }
        } else if (StringUtils2.isEqual("pdf_origin", presenter.mPreviewContext.getSourceType())) {
            return "camera_picpdf_export_watermark_afterphoto";
        }
        return "camera_afterphoto_exportpdf";
    }

    /**
     * Opens the watermark window with each page's cache path. The callback is kept in a field
     * because the context gets only a weak reference to it. Watermark params cached earlier are
     * restored, and each opening gets a new random session id.
     */
    public static void onShowWaterMarkWindow(PDFExportPreviewPresenter presenter, CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{presenter});
            return;
        }
        List<PdfPreviewPage> pages = presenter.mViewModel.getPages().getValue();
        if (pages != null) {
            ArrayList<PageItem> pageItems = new ArrayList<>();
            for (PdfPreviewPage page : pages) {
                PageItem fileItem = new PageItem();
                fileItem.setImagePath(CacheEntry2.getCachePath(page.getImagePath()));
                pageItems.add(fileItem);
            }
            presenter.mWaterMarkCallback = new AntiTheftCallback(presenter, pages);
            AntiTheftContext context = new AntiTheftContext();
            context.setPageItems(pageItems)
                    .setEntry("callback")
                    .setBiz(presenter.mPreviewContext.getSourceType())
                    .setSource(presenter.mPreviewContext.getWaterMarkSource())
                    .setWatermarkText(ResourceUtil.getString(com.bririlin.browser.R.string.sk_asset_watermark_text))
                    .setSessionId(UUID.randomUUID().toString())
                    .setCallbackRef(new WeakReference<>(presenter.mWaterMarkCallback));
            if (presenter.mCachedAntiTheftItem != null) {
                context.setWatermarkParams(presenter.mCachedAntiTheftItem);
            }
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_WATER_MARK_WINDOW, 0, 0, context);
        }
    }

    /**
     * Shows the tools dialog as a normal click and posts its stat to ThreadManager thread 2.
     */
    public static void onAllToolsClicked(PDFExportPreviewPresenter presenter, CameraEventHub.StudyMainEvent event) {
        presenter.showAllToolsDialog(false);
        ThreadManager.post(2, new AllToolsClickStat(presenter));
    }

    /**
     * The long-image merge runs on the calling thread between the click stat and the done stat.
     */
    public static void onToolActionClicked(PDFExportPreviewPresenter presenter, CameraEventHub.StudyMainEvent event) {
        ThreadManager.post(2, () -> PickStatistics.statToolActionClick(presenter.mPreviewContext.getSourceType(),
                presenter.mPreviewContext.isFromMeltaBex()));
        presenter.mHelper.mergeLongImages();
        ThreadManager.post(2, () -> PickStatistics.statToolActionDone(presenter.mPreviewContext.getSourceType(),
                presenter.mPreviewContext.isFromMeltaBex()));
    }

    /**
     * Scene names follow the same entry and source order as getSvipEntry, with "PDF" as the
     * default.
     */
    static String getSvipScene(PDFExportPreviewPresenter presenter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{presenter});
        }
        PdfExportParams previewContext = presenter.mPreviewContext;
        if (previewContext != null && !StringUtils2.isEmpty(previewContext.getEntry())) {
            if (StringUtils2.isEqual("table", presenter.mPreviewContext.getEntry())) {
                return "table";
            }
            if (StringUtils2.isEqual("pictureword", presenter.mPreviewContext.getEntry())) {
                return "wordform";
            }
            if (StringUtils2.isEqual("ocrtranslate", presenter.mPreviewContext.getEntry())) {
                return "translation";
            }
            if (StringUtils2.isEqual("assets_detail", presenter.mPreviewContext.getEntry())) {
                return "file_detail";
            }
        } else if (StringUtils2.isEqual("pdf_origin", presenter.mPreviewContext.getSourceType())) {
            return "best_pdf";
        }
        return "PDF";
    }

    static boolean isLowCompress(PDFExportPreviewPresenter presenter, CompressStatus status) {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "45")
                ? ((Boolean) surgeon.surgeon$dispatch("45", new Object[]{presenter, status})).booleanValue()
                : status == CompressStatus.COMPRESS_LOW;
    }

    /**
     * 展示压缩引导
     */
    public static void showCompressDialog(PDFExportPreviewPresenter presenter, Boolean canCompress) {
        // A false value shows nothing and records nothing.
        if (canCompress) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "13")) {
                surgeon.surgeon$dispatch("13", new Object[]{presenter});
                return;
            }
            PdfCompressDialog dialog = new PdfCompressDialog(presenter.mWindowManager.getContext());
            mDialogRefList.add(new WeakReference<>(dialog));
            long[] sizes = presenter.getPdfSizesBeforeAndAfterCompress();
            // A target size below the estimated original size replaces all three estimates with
            // the target, half of it and 80% of it. Example: a 4,000,000 target against a
            // 10,000,000 estimate gives 4,000,000, 2,000,000 and 3,200,000.
            if (presenter.mPreviewContext.getTargetSize() > 0 && presenter.mPreviewContext.getTargetSize() < sizes[0]) {
                sizes = new long[]{presenter.mPreviewContext.getTargetSize(),
                        (long) (presenter.mPreviewContext.getTargetSize() * 0.5),
                        (long) (presenter.mPreviewContext.getTargetSize() * 0.8)};
            }
            CompressStatus status = presenter.mPreviewContext.getCompressStatus();
            if (status == CompressStatus.NOT_SET) {
                // A status not yet set preselects middle compression in the dialog.
                status = CompressStatus.COMPRESS_MIDDLE;
            }
            // The dialog receives the sizes in the order original, 80% estimate, 50% estimate.
            dialog.showSizes(sizes[0], sizes[2], sizes[1], status);
            dialog.setCompressCallback(new CompressDialogListener(presenter));
            dialog.show();
            PdfExportUtils.statCompressDialogShow(presenter.mPreviewContext);
        }
    }

    // estimated sizes: original, 50% and 80% quality
    private long[] getPdfSizesBeforeAndAfterCompress() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (long[]) surgeon.surgeon$dispatch("26", new Object[]{this});
        }
        // The original size is the sum of the page files. A VIP user gets 1024 bytes added to each
        // estimate; other users get fixed offsets plus 543 bytes per page on the original.
        // Example: a non-VIP user with 2 pages totalling 1,000,000 bytes gets 1,152,285, 564,395
        // and 824,395.
        List<String> paths = mHelper.getFilePaths();
        long originSize = 0;
        for (String path : paths) {
            originSize += FileUtils2.getFileSize(path);
        }
        double oriDouble = originSize;
        long middleSize = (long) (oriDouble * 0.5);
        long advanceSize = (long) (oriDouble * 0.8);
        long originSize2 = originSize + 1024;
        long middleSize2 = middleSize + 1024;
        long advanceSize2 = advanceSize + 1024;
        if (!isVipUser()) {
            middleSize2 = middleSize + 64395;
            advanceSize2 = advanceSize + 24395;
            originSize2 = originSize + 151199 + paths.size() * 543L;
        }
        return new long[]{originSize2, middleSize2, advanceSize2};
    }

    /**
     * 压缩状态变化
     */
    static void onCompressStatusChanged(PDFExportPreviewPresenter presenter, CompressStatus status) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{presenter, status});
            return;
        }
        // Stores the new status and sets config compress for every status except ORIGIN. It marks
        // the compress change unless the status is unchanged or goes from NOT_SET to ORIGIN, which
        // is already uncompressed. Any status other than ORIGIN shows a toast.
        PdfExportUtils.statCompressResult("complete", status, presenter.mPreviewContext);
        CompressStatus preStatus = presenter.mPreviewContext.getCompressStatus();
        presenter.mPreviewContext.setCompressStatus(status);
        PDFSettingConfig config = presenter.mViewModel.getSettingConfig().getValue();
        if (config != null) {
            config.compress = status != CompressStatus.ORIGIN;
        }
        if (preStatus != status && !(preStatus == CompressStatus.NOT_SET && status == CompressStatus.ORIGIN)) {
            presenter.mViewModel.setCompressChanged(true);
        }
        if (status != CompressStatus.ORIGIN) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(com.bririlin.browser.R.string.PDFExportPreviewPresenter_dd4c6ec8), 0);
        }
    }

    /**
     * Delivers a PDF path to the callback. An existing export path is returned at once. Otherwise
     * a silent exportPdf runs, which never adds the corner watermark, and its success or error is
     * posted to ThreadManager thread 2 as a result runnable.
     */
    public void exportPdfForUrl(ValueCallback2<String> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, callback});
            return;
        }
        if (!TextUtils.isEmpty(mPreviewContext.getExportPdfPath())) {
            callback.onReceiveValue(mPreviewContext.getExportPdfPath());
            return;
        }
        mViewModel.getLoadingText().setValue(ResourceUtil.getString(com.bririlin.browser.R.string.PDFExportPreviewPresenter_49a49a4a));
        exportPdf(new PresenterCallbacks() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onUploadProgress(FileUploadRecord record, int status, String message, int extra) {
            }

            @Override
            public void onResult(IExportManager.ExportResultType type, Object data) {
            }

            @Override
            public void onUploadResult(FileUploadRecord record, int code, String message) {
                UploadNotifier.notifyUploadResult(this, record, code, message);
            }

            @Override
            public void onSuccess(String[] paths, ExportCallback.ResultListener meta) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "1")) {
                    surgeon1.surgeon$dispatch("1", new Object[]{this, paths, meta});
                    return;
                }
                ThreadManager.post(2, new ExportResultRunnable(this, paths, callback));
            }

            @Override
            public void onExportStart() {
            }

            @Override
            public void onError(int code, String tip) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "2")) {
                    surgeon1.surgeon$dispatch("2", new Object[]{this, code, tip});
                    return;
                }
                ThreadManager.post(2, new ExportErrorRunnable(this, callback));
            }
        }, true, null, mViewModel.getFileName());
    }

    public void onNotify(int notifyId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this, notifyId});
            return;
        }
        // A membership change hides the guide, rebuilds the next export for a VIP user, and posts
        // the new VIP state to the view model.
        if (notifyId == NotificationDef.N_CAMERA_MEMBER_INFO_CHANGED) {
            dismissGuideDialog();
            mViewModel.getVipState().postValue(MemberManager2.isVip());
        }
    }

    /**
     * Must be called before onSignClicked, which reads the window's first visible item.
     */
    public void setWindow(PDFExportPreviewWindow window) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, window});
            return;
        }
        mWindow = window;
    }

    @Override
    protected void onWindowActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            surgeon.surgeon$dispatch("43", new Object[]{this});
            return;
        }
        super.onWindowActive();
        // Re-enables VIP callback listening after another window, such as the setting window,
        // returns control, except in compress mode.
        if (!mPreviewContext.isCompressMode()) {
            shouldListenVipCallback = true;
        }
    }

    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this});
            return;
        }
        // Marks the presenter as done with exporting and releases the SVIP helper and the view
        // model.
        super.onDestroy();
        isHasExport = true;
        mSVIPHelper.release();
        mViewModel.release();
    }

    @Override
    public void onWindowExitEvent(boolean isClick) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            surgeon.surgeon$dispatch("41", new Object[]{this, isClick});
            return;
        }
        super.onWindowExitEvent(isClick);
        // The current setting config goes to the setting listener only if that weakly held
        // listener is still alive.
        if (mPreviewContext.getSettingListenerRef() != null && mPreviewContext.getSettingListenerRef().get() != null) {
            mPreviewContext.getSettingListenerRef().get().onPdfSettingChanged(mViewModel.getSettingConfig().getValue());
        }
    }
}
