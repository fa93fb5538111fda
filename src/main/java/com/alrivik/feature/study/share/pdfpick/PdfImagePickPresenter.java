/*
 * Presenter behind the PDF image pick window. It subscribes to the events of PdfImagePickViewModel
 * and turns each one into an action: leaving the window, exporting the chosen pages as images,
 * merging them into one long image, or opening a PDF export preview. The long-image and PDF
 * exports need an account that is not UNLOGGED; otherwise it shows the login window and resumes
 * through a LoginListener. Before these exports it may queue the selected paths once as an asset
 * upload, guarded by cantAddAsset. closeWindow can only act after bindWindow has supplied the
 * hosting window.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.crop.BackToMeltaBexHelper;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;
import com.alrivik.feature.study.edit.export.ShareExportWrapper;
import com.alrivik.feature.study.edit.pdfexport.PdfExportParams;
import com.alrivik.feature.study.edit.pdfexport.PicturesPdfExporter;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.detector.image.LongImageMerger;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext;
import com.alrivik.feature.study.share.PickStatistics;
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper;
import com.alrivik.feature.study.shareexport.ShareExportDelegate;
import com.alrivik.feature.study.shareexport.ShareExportView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.ImageCache;
import com.alrivik.brivanix.cache.ImageCacheManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import bizname.BizNameHelper;
import login.LoginListener;
import login.LoginManager;
import message.MessageBus;

public class PdfImagePickPresenter extends CyleRioWindow2 {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Entry tag shared by the biz-name lookup and the PDF export params.
     */
    private static final String PAGE_ENTRY = "pdf_pick";
    private final BackToMeltaBexHelper mBackToMeltaBexHelper;
    /**
     * True when no asset upload may be queued. The constructor sets it from the scene,
     * uploadAssets sets it after its first upload, and onExportImageEvent clears it when only part
     * of the pages is selected.
     */
    private boolean cantAddAsset;
    /**
     * Kept in a field because PdfExportParams receives it only through a WeakReference; without
     * this strong reference it could be collected while the preview still needs it.
     */
    private ShareExportView mExportFileManager;
    private final PdfImagePickParams mContext;
    /**
     * Created on the first image export and reused for later ones.
     */
    private PicturesPdfExporter mExportImageHelper;
    private final PdfImagePickViewModel mViewModel;
    /**
     * Null until bindWindow runs. It is weak so that the presenter does not keep a closed window
     * reachable.
     */
    private WeakReference<AbsWindow> mWindowRef;

    public PdfImagePickPresenter(@NonNull WindowManager2 windowManager2, PdfImagePickParams pdfImagePickParams, PdfImagePickViewModel pdfImagePickViewModel) {
        super(windowManager2);
        this.mContext = pdfImagePickParams;
        this.mViewModel = pdfImagePickViewModel;
        // The helper's second argument is "pdf_pic" for the IMAGE pick type and "pdf_extract" for
        // any other type.
        this.mBackToMeltaBexHelper = new BackToMeltaBexHelper(pdfImagePickParams.getFileName(), pdfImagePickParams.getPickType() == PdfImagePickType.IMAGE ? "pdf_pic" : "pdf_extract");
        ISurgeon surgeon = $surgeonFlag;
        // When $surgeonFlag supports index "2", its dispatch replaces the subscriptions and
        // initial values below, but the asset flag and the report task after this block still run.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            pdfImagePickViewModel.getCountEvent().observeEvent(getPelteZaOwner(), value -> onBackEvent(this, value));
            // All pages start selected, so the count begins at the number of image paths.
            pdfImagePickViewModel.getSelectedCount().setValue(Integer.valueOf(pdfImagePickParams.getImagePaths().size()));
            // The list events are routed as follows: the extract list goes to image export, the
            // pic list to the long-image merge, and the long-pic list to PDF export.
            pdfImagePickViewModel.getExtractList().observeEvent(getPelteZaOwner(), paths -> onExportImageEvent(this, paths));
            pdfImagePickViewModel.getPicList().observeEvent(getPelteZaOwner(), paths -> onExportLongPicEvent(this, paths));
            pdfImagePickViewModel.getLongPicList().observeEvent(getPelteZaOwner(), paths -> onExportPdfEvent(this, paths));
            boolean z = true;
            // The first button-state value is 3 only for a pick that is not IMAGE and has more
            // than one page, for example an extract pick of 5 pages. IMAGE picks and single-page
            // picks get 1.
            if (pdfImagePickParams.getPickType() == PdfImagePickType.IMAGE || pdfImagePickParams.getImagePaths().size() == 1) {
                z = false;
            }
            pdfImagePickViewModel.getButtonState().setValue(new Pair<>(Integer.valueOf(z ? 3 : 1), Boolean.TRUE));
        }
        // This runs outside the dispatch block, so the flag is set from the scene whichever branch
        // ran.
        this.cantAddAsset = !BackToMeltaBexHelper.canAddAsset(pdfImagePickParams.getScene());
        ThreadManager.execute(new ExportReportTask(pdfImagePickParams));
    }

    /**
     * These static bridges let the login callbacks reach the private export methods.
     */
    static void exportLongPicAfterLogin(PdfImagePickPresenter presenter, List list) {
        presenter.exportLongPic(list);
    }

    static void exportPdfAfterLogin(PdfImagePickPresenter presenter, List list) {
        presenter.exportPdf(list);
    }

    /**
     * Builds the upload record for the given paths, with type "assets_scan", parent id "0", the
     * source path as file name, and one picture entry per path. It returns null for a null or
     * empty list, so callers must check the result.
     */
    private AssetIncreaseTaskRecord buildAssetRecord(PdfImagePickParams pdfImagePickParams, List<String> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (AssetIncreaseTaskRecord) surgeon.surgeon$dispatch("11", new Object[]{this, pdfImagePickParams, list});
        }
        AssetIncreaseTaskRecord assetIncreaseTaskRecord = new AssetIncreaseTaskRecord("assets_scan");
        assetIncreaseTaskRecord.setParentId("0");
        String sourcePath = pdfImagePickParams.getSourcePath();
        // A path of 30 characters or more keeps only its first 29; for example, a 45-character
        // path becomes 29 characters. A null or empty path is passed through unchanged.
        if (!TextUtils.isEmpty(sourcePath) && sourcePath.length() >= 30) {
            sourcePath = sourcePath.substring(0, 29);
        }
        assetIncreaseTaskRecord.setFileName(sourcePath);
        if (list == null || list.isEmpty()) {
            return null;
        }
        ArrayList<AssetsPictureRecord> arrayList = new ArrayList<>();
        int i = 1;
        for (String str : list) {
            AssetsPictureRecord assetsPictureRecord = new AssetsPictureRecord();
            assetsPictureRecord.setOriginPath(str);
            assetsPictureRecord.setResultPath(str);
            // Order is 1-based and follows the list order, and both the origin and the result path
            // are the given path.
            assetsPictureRecord.setOrder(i);
            arrayList.add(assetsPictureRecord);
            i++;
        }
        assetIncreaseTaskRecord.setPicList(arrayList);
        return assetIncreaseTaskRecord;
    }

    /**
     * Queues the asset upload, sets a title on the view model, then merges the pages into one long
     * image on a worker thread.
     */
    private void exportLongPic(final List<String> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, list});
            return;
        }
        uploadAssets(list);
        this.mViewModel.getTitleEvent().setEvent(ResourceUtil.getString(R.string.PdfImagePickPresenter_596932b7));
        ThreadManager.execute(new Runnable() {
            @Override
            public final void run() {
                PdfImagePickPresenter pdfImagePickPresenter = PdfImagePickPresenter.this;
                // The output name is a resource prefix, an underscore and a time suffix. The same
                // name is reused as the preview's file name.
                String fileName = ResourceUtil.getString(R.string.sk_merge_long_image_filename_prefix) + "_" + ExportFileNameUtil.getTimeSuffix();
                try {
                    // The merge arguments are passed as they stand. An empty returned path is
                    // treated as a failure and shows a toast, while an exception posts
                    // ShowFailToastTask to the UI thread.
                    String imagePath = LongImageMerger.instance.merge(list, false, 300, 1000, 200, fileName);
                    if (TextUtils.isEmpty(imagePath)) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfImagePickPresenter_3bf13ff4), false, 0);
                    } else {
                        LongImagePreviewContext previewContext = new LongImagePreviewContext().setImagePath(imagePath).setExportEnabled(true).setFileName(fileName)
                                .setSource("asset_combine_pic").setTitle(pdfImagePickPresenter.mContext.getFileName()).setEntry("external_pdf_tools")
                                .setReferrer(MeltaBexPdfIntentHelper.Source.SCAN_KING).setImageCount(String.valueOf(list.size()));
                        // The preview opens through the message bus with the context as payload,
                        // and the export statistic is sent from a separate worker task.
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_COMBINE_IMAGE_PREVIEW, 1, 0, previewContext);
                        ThreadManager.execute(() -> PickStatistics.statLongImageExported(pdfImagePickPresenter.mContext.getFileName(), pdfImagePickPresenter.mContext.isExternal()));
                    }
                } catch (Exception e) {
                    ThreadManager.runOnUiThread(new ShowFailToastTask());
                }
                // This is reached after a success, an empty result or a caught exception, so the
                // title set before the task is cleared in each of these cases. The start used
                // setEvent, while this worker thread uses postEvent.
                pdfImagePickPresenter.mViewModel.getTitleEvent().postEvent(null);
            }
        });
    }

    /**
     * Queues the asset upload, replaces each path with an image-cache id, and opens the PDF export
     * preview through the message bus.
     */
    private void exportPdf(List<String> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, list});
            return;
        }
        uploadAssets(list);
        ArrayList arrayList = new ArrayList();
        for (String str : list) {
            ISurgeon surgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon2, "10")) {
                str = (String) surgeon2.surgeon$dispatch("10", new Object[]{this, str});
            } else {
                // Each path is stored in ImageCache under a new CacheEntry built with 600000L, and
                // the list gets that entry's cache id in its place. When $surgeonFlag supports
                // index "10", the replacement string comes from its dispatch instead.
                ImageCache.CacheEntry cacheEntry = new ImageCache.CacheEntry(600000L);
                cacheEntry.setFilePath(str);
                ImageCacheManager.getInstance().getCache().put(cacheEntry);
                str = cacheEntry.getCacheId();
            }
            arrayList.add(str);
        }
        // mExportFileManager is replaced on each export.
        this.mExportFileManager = new ShareExportWrapper.ShareExportBuilder().setBizName(BizNameHelper.getBizName(PAGE_ENTRY)).setExportSource(new ShareExportDelegate()).build();
        // The title is the page count as a string, for example "4" for four pages.
        PdfExportParams pdfExportParams = new PdfExportParams(this.mContext.getSourcePath())
                .addImagePaths(arrayList).setViewRef(new WeakReference(this.mExportFileManager)).setTitle(String.valueOf(list.size()))
                .setEntry(PAGE_ENTRY).setFileName(this.mContext.getFileName());
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PDF_EXPORT_PREVIEW, 0, 0, pdfExportParams);
    }

    /**
     * Shows the personal login window and registers the listener that will resume the export.
     */
    private void requireLogin(LoginListener loginListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, loginListener});
            return;
        }
        // The payload is a list of three items in this order: Boolean.FALSE, an AccountDefine with
        // the SCAN_EXPORT login source, and the string "2".
        ArrayList arrayList = new ArrayList();
        arrayList.add(Boolean.FALSE);
        arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.SCAN_EXPORT, AccountDefine.BindSource.OTHERS));
        arrayList.add("2");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arrayList);
        // The listener is added after the message is sent and stays registered until its
        // onLoginSuccess removes it.
        LoginManager.getInstance().addListener(loginListener);
    }

    /**
     * Queues at most one upload each time cantAddAsset is false.
     */
    private void uploadAssets(List<String> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, list});
        } else if (this.cantAddAsset) {
        } else {
            // The flag is set before the record is built, so an empty list still uses up the
            // upload: buildAssetRecord returns null and nothing is queued.
            this.cantAddAsset = true;
            AssetIncreaseTaskRecord buildAssetRecord = buildAssetRecord(this.mContext, list);
            if (buildAssetRecord != null) {
                AssetIncreaseManager.getInstance().addAssetUploadTask(buildAssetRecord);
            }
        }
    }

    /**
     * Handles the long-pic list event. It exports a PDF at once when the login state is anything
     * but UNLOGGED; otherwise it asks for login first with an ExportPdfLoginCallback.
     */
    public static void onExportPdfEvent(PdfImagePickPresenter presenter, List list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{presenter, list});
        } else {
            if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
                presenter.exportPdf(list);
            } else {
                presenter.requireLogin(new ExportPdfLoginCallback(presenter, list));
            }
            // The statistic is sent at once on the calling thread, even while login is pending. It
            // counts all pages, not just the selection.
            PickStatistics.statPdfPickClick("extract_new_pdf", presenter.mContext.getFileName(),
                    presenter.mContext.isExternal() ? "external_pdf_tools" : "format_convert", presenter.mContext.getImagePaths().size());
        }
    }

    public static void onExportImageEvent(PdfImagePickPresenter presenter, List list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{presenter, list});
        } else {
            // A partial selection, for example 3 of 8 pages, clears cantAddAsset before the flag
            // is passed to the exporter. With all pages selected, the flag keeps its current
            // value.
            if (list.size() != presenter.mContext.getImagePaths().size()) {
                presenter.cantAddAsset = false;
            }
            if (presenter.mExportImageHelper == null) {
                // The first argument is true for a file that is not local.
                presenter.mExportImageHelper = new PicturesPdfExporter(!presenter.mContext.isLocalFile(), presenter.mContext.getSourcePath());
            }
            // PdfImagePickPresenter$3 receives the presenter and the selected list as the export
            // callback.
            presenter.mExportImageHelper.startExport(list, presenter.cantAddAsset, new PdfImagePickPresenter$3(presenter, list));
            // Both statistics are posted with ThreadManager.post(2, ...). The click statistic
            // picks the image or PDF variant by pick type.
            ThreadManager.post(2, () -> PickStatistics.statImageExported(presenter.mContext.getFileName(), presenter.mContext.isExternal()));
            ThreadManager.post(2, () -> {
                PdfImagePickType type = presenter.mContext.getPickType();
                String entry = "format_convert";
                if (type == PdfImagePickType.IMAGE) {
                    PickStatistics.statImagePickClick("export_pic", presenter.mContext.getFileName(),
                            presenter.mContext.isExternal() ? "external_pdf_tools" : entry, presenter.mContext.getImagePaths().size());
                } else {
                    PickStatistics.statPdfPickClick("export_pic", presenter.mContext.getFileName(),
                            presenter.mContext.isExternal() ? "external_pdf_tools" : entry, presenter.mContext.getImagePaths().size());
                }
            });
        }
    }

    /**
     * Uses the same login gate as onExportPdfEvent, but it merges a long image and resumes through
     * ExportLongPicLoginCallback. Here the statistic runs on a worker through
     * ThreadManager.execute.
     */
    public static void onExportLongPicEvent(PdfImagePickPresenter presenter, List list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{presenter, list});
        } else {
            if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
                presenter.exportLongPic(list);
            } else {
                presenter.requireLogin(new ExportLongPicLoginCallback(presenter, list));
            }
            ThreadManager.execute(() -> PickStatistics.statPdfPickClick("export_long_pic", presenter.mContext.getFileName(),
                    presenter.mContext.isExternal() ? "external_pdf_tools" : "format_convert", presenter.mContext.getImagePaths().size()));
        }
    }

    /**
     * Closes the bound window: it pops the window when it is the current window and otherwise
     * removes it from the window manager. It does nothing when bindWindow was never called or the
     * window has been collected.
     */
    public static void closeWindow(PdfImagePickPresenter presenter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{presenter});
        } else {
            try {
                Reference windowRef = presenter.mWindowRef;
                if (windowRef != null && windowRef.get() != null) {
                    if (presenter.mWindowManager.getCurrentWindow() == presenter.mWindowRef.get()) {
                        presenter.mWindowManager.popWindow(false);
                    } else {
                        presenter.mWindowManager.removeWindow(presenter.mWindowRef.get());
                    }
                }
            } catch (Exception e) {
                // failures while closing the window are ignored
            }
        }
    }

    /**
     * value is not read, and this method has no surgeon check. For an external file where
     * canBackToMeltaBex allows it, the helper gets a record of all image paths, not just the
     * selected ones, and closes the window through closeWindow. Otherwise the window exits through
     * onWindowExitEvent(false). The back statistic is posted in both cases.
     */
    public static void onBackEvent(PdfImagePickPresenter presenter, Integer value) {
        // isExternal is checked first, so canBackToMeltaBex is only asked for external files.
        if (presenter.mContext.isExternal() && presenter.mBackToMeltaBexHelper.canBackToMeltaBex()) {
            BackToMeltaBexHelper backToMeltaBexHelper = presenter.mBackToMeltaBexHelper;
            PdfImagePickParams context = presenter.mContext;
            // closeWindow is handed to the helper as its completion action rather than called
            // here.
            backToMeltaBexHelper.backToMeltaBex(presenter.buildAssetRecord(context, context.getImagePaths()), presenter.mContext.getScene(), () -> closeWindow(presenter));
        } else {
            presenter.onWindowExitEvent(false);
        }
        ThreadManager.post(2, () -> {
            PdfImagePickType type = presenter.mContext.getPickType();
            String entry = "format_convert";
            if (type == PdfImagePickType.IMAGE) {
                PickStatistics.statImagePickClick("back", presenter.mContext.getFileName(),
                        presenter.mContext.isExternal() ? "external_pdf_tools" : entry, presenter.mContext.getImagePaths().size());
            } else {
                PickStatistics.statPdfPickClick("back", presenter.mContext.getFileName(),
                        presenter.mContext.isExternal() ? "external_pdf_tools" : entry, presenter.mContext.getImagePaths().size());
            }
        });
    }

    /**
     * Static accessor for mContext.
     */
    static PdfImagePickParams getContext(PdfImagePickPresenter presenter) {
        return presenter.mContext;
    }

    /**
     * Must be called with the hosting window before closeWindow has anything to close.
     */
    public void bindWindow(AbsWindow absWindow) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, absWindow});
        } else {
            this.mWindowRef = new WeakReference<>(absWindow);
        }
    }
}
