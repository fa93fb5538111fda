/*
 * Turns menu actions on a PDF export preview into view model events, external pickers, converters
 * and page-window messages, and posts a statistics report through ThreadManager for each named
 * menu case. The shared state is the view model's page list: the page manager and the add-page
 * picker replace it, while getFilePaths and getRawFilePaths read it and keep only pages whose
 * cache file exists. The constructor subscribes to settings events so that they open the page
 * manager too. showExportDialog keeps one exporter and builds a new one only when the view model's
 * file name has changed since the last call.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.files.FileUtils;
import app.files.FileUtils2;
import app.request.DeeplinkRouter;

import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.alrivik.feature.deeplink.handler.CallbackObserver;
import com.alrivik.feature.downloadpage.normaldownload.Constant;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.livedata.ActionLiveData;
import com.alrivik.feature.study.main.detector.image.preview.PdfLongImageCombineJumpHelper;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.productright.CameraProductRightRequestHelper;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.study.share.PickStatistics;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickType;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheItem.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.scan.ScanLoadingPresenter;

import pdfpage.PdfPreviewPage;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import liveevent.ClickCallback;

import cms.CmsConfig;

import reorder.ReorderCallback;
import reorder.ReorderDataProvider;
import reorder.ReorderItem;

import messaging.MessageBus;
import notification.AccountChangeRegistry;

public class PDFExportPreviewToolsHelper {

    /**
     * Supplies the page id, source type, display name and sorted flag that go into every picker,
     * converter and statistics call.
     */
    private final PdfExportParams exportParams;
    private final PdfExportViewModel viewModel;
    private final PDFExportPreviewPresenter presenter;
    /**
     * Built lazily by showExportDialog; shareDialogFileName holds the file name it was built with,
     * and that name decides when it is replaced.
     */
    private PicturesPdfExporter shareDialog;
    private String shareDialogFileName;

    /**
     * Held in a field because the reorder window only gets a WeakReference to it; without this
     * strong reference the callback could be collected while the window is still open.
     */
    private ReorderCallback pageCallback;

    public PDFExportPreviewToolsHelper(PdfExportParams exportParams, PdfExportViewModel viewModel, ResultLifecycleOwner owner, PDFExportPreviewPresenter presenter) {
        this.exportParams = exportParams;
        this.viewModel = viewModel;
        this.presenter = presenter;
        // Each settings event opens the page manager, exactly as the page-manager menu entry does.
        viewModel.getSettingsEvents().observeEvent(owner, unused -> openPageManager());
    }

    /** The presenter of the export preview these tools belong to. */
    PDFExportPreviewPresenter getPresenter() {
        return presenter;
    }

    private void openPageManager() {
        // A null page list means there is nothing to arrange, so no window is opened.
        List<PdfPreviewPage> items = viewModel.getPages().getValue();
        if (items == null) {
            return;
        }
        pageCallback = new ReorderCallback() {
            @Override
            public void onCancel() {
                // Dropping the reference on cancel lets the callback be collected once the window
                // closes.
                pageCallback = null;
            }

            @Override
            public void onReorderResult(@NonNull List<ReorderItem> selected, List<ReorderItem> removed, @NonNull List<ReorderItem> added) {
                // Set before the page list changes, as the add-page result also does.
                viewModel.setKeepAspect(true);
                // The id map is built from the pages read when the window opened, and the new list
                // follows the order of the selected items. For example, snapshot A, B, C with
                // selected C, A gives the page list C, A.
                Map<String, PdfPreviewPage> map = new HashMap<>();
                for (PdfPreviewPage item : items) {
                    map.put(item.getId(), item);
                }
                List<PdfPreviewPage> pages = new ArrayList<>();
                for (ReorderItem reorderItem : selected) {
                    pages.add(map.get(reorderItem.getId()));
                }
                viewModel.getPages().setValue(pages);
            }
        };
        // The provider carries the current pages as reorder items, selection mode 1 and editable
        // mode. page_entry is "external_pdf_word" when the pages are sorted and "pdf_preview"
        // otherwise.
        ReorderDataProvider dataProvider = new ReorderDataProvider()
                .setPageId(exportParams.getPageId())
                .setSelectMode(1)
                .setCallback(new WeakReference<>(pageCallback))
                .setItems(itemList(items))
                .setSource(exportParams.getSourceType())
                .setEditable(true)
                .putParam("entry", exportParams.getSourceType())
                .putParam("page_entry", exportParams.isSorted() ? "external_pdf_word" : "pdf_preview")
                .setExportType("pdf", "pdf");
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_PIC_MANAGEMENT_WINDOW, 0, 0, dataProvider);
    }

    /**
     * Same filter as getFilePaths, but it returns each kept page's original image path instead of
     * its cache path. A null page list gives an empty list.
     */
    public List<String> getRawFilePaths() {
        List<String> paths = new ArrayList<>();
        List<PdfPreviewPage> statParams = viewModel.getPages().getValue();
        if (statParams == null) {
            return paths;
        }
        for (int i = 0; i < statParams.size(); i++) {
            PdfPreviewPage bookStatParams = statParams.get(i);
            // A page is kept only if the cache file derived from its image path exists; pages
            // without one are silently left out.
            String filePath = CyleRioHelper.getCacheFilePath(bookStatParams.getImagePath());
            if (FileUtils2.isPathExists(filePath)) {
                paths.add(bookStatParams.getImagePath());
            }
        }
        return paths;
    }

    /**
     * Returns the existing cache file paths in page order. Pick, convert, merge and export all use
     * these paths rather than the raw image paths.
     */
    public List<String> getFilePaths() {
        List<String> paths = new ArrayList<>();
        List<PdfPreviewPage> statParams = viewModel.getPages().getValue();
        if (statParams == null) {
            return paths;
        }
        for (int i = 0; i < statParams.size(); i++) {
            PdfPreviewPage bookStatParams = statParams.get(i);
            String filePath = CyleRioHelper.getCacheFilePath(bookStatParams.getImagePath());
            if (FileUtils2.isPathExists(filePath)) {
                paths.add(filePath);
            }
        }
        return paths;
    }

    /**
     * Each page becomes a reorder item keyed by its id, with its list index as position and its
     * image path attached. The first item is preselected; three pages give positions 0, 1 and 2
     * with item 0 selected.
     */
    private List<ReorderItem> itemList(List<PdfPreviewPage> items) {
        List<ReorderItem> pages = new ArrayList<>();
        // The size guard keeps get(0) from running on an empty list, which yields an empty result
        // with nothing selected.
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                PdfPreviewPage item = items.get(i);
                ReorderItem reorderItem = new ReorderItem(item.getId(), i);
                reorderItem.setPath(item.getImagePath());
                pages.add(reorderItem);
            }
            pages.get(0).setSelected(true);
        }
        return pages;
    }

    // 文档瘦身
    // PDF加密
    // PDF签名
    // 添加页
    public void onMenuAction(String id) {
        // Ids that match no MENU_ constant reach the empty default branch and do nothing, not even
        // a statistics report.
        switch (id) {
            case MENU_PDF_SETTING -> {
                // Settings and encryption share the bool event stream and differ only in the
                // value: false for settings, true for encryption.
                viewModel.getBoolEvents().emit(false);
                ThreadManager.post(2, () -> PickStatistics.reportPdfSetting(exportParams.getSourceType(), exportParams.isSorted()));
            }
            case MENU_PICK_DOCUMENT -> {
                // Document and image picking pass the same arguments, the cache paths first, and
                // differ only in the PdfImagePickType.
                ScanLoadingPresenter.startPicking(
                        getFilePaths(),
                        exportParams.getSourceType(),
                        viewModel.getFileName(),
                        PdfImagePickType.PICK,
                        exportParams.getDisplayName(),
                        false,
                        exportParams.isSorted());
                ThreadManager.post(2, () -> PickStatistics.reportPickPage(exportParams.getSourceType(), exportParams.isSorted()));
            }
            case MENU_PICK_IMAGE -> {
                ScanLoadingPresenter.startPicking(
                        getFilePaths(),
                        exportParams.getSourceType(),
                        viewModel.getFileName(),
                        PdfImagePickType.IMAGE,
                        exportParams.getDisplayName(),
                        false,
                        exportParams.isSorted());
                ThreadManager.post(2, () -> PickStatistics.reportPickImage(exportParams.getSourceType(), exportParams.isSorted()));
            }
            case MENU_WATERMARK -> {
                // The watermark action is signalled only through the done event stream; slim uses
                // the scroll stream and sign uses the export stream.
                viewModel.getDoneEvents().emit(null);
                ThreadManager.post(2, () -> PickStatistics.reportWatermark(exportParams.getSourceType(), exportParams.isSorted()));
            }
            case MENU_CONVERT_WORD -> {
                // Members convert at once. Everyone else goes through a product-right request with
                // a PDFExportToolsRightCallback, and the statistics report is posted in both
                // cases.
                if (MemberManager2.isMember()) {
                    convertToWord();
                } else {
                    new CameraProductRightRequestHelper(new PDFExportToolsRightCallback(this)).request("photo_scan", "pdf_union_base", true);
                }
                ThreadManager.post(2, () -> PickStatistics.reportConvertWord(exportParams.getSourceType(), exportParams.isSorted()));
            }
            case MENU_SLIM -> {
                viewModel.getScrollEvents().emit(null);
                ThreadManager.post(2, () -> PickStatistics.reportDocumentSlim(exportParams.getSourceType(), exportParams.isSorted()));
            }
            case MENU_ENCRYPT -> {
                viewModel.getBoolEvents().emit(true);
                ThreadManager.post(2, () -> PickStatistics.reportEncryption(exportParams.getSourceType(), exportParams.isSorted()));
            }
            case MENU_SIGN -> {
                viewModel.getExportEvents().emit(null);
                ThreadManager.post(2, () -> PickStatistics.reportSign(exportParams.getSourceType(), exportParams.isSorted()));
            }
            case MENU_PAGE_MANAGER -> {
                openPageManager();
                ThreadManager.post(2, () -> PickStatistics.reportPageManager(exportParams.getSourceType(), exportParams.isSorted()));
            }
            case MENU_LONG_IMAGE_MERGE -> {
                List<String> paths = getFilePaths();
                // Merging needs at least two pages with existing cache files; with fewer, a toast
                // is shown. The statistics report below is still posted.
                if (paths.size() < 2) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PDFExportPreviewToolsHelper_d715d34c), Toast.LENGTH_SHORT);
                } else {
                    new PdfLongImageCombineJumpHelper(exportParams.getSourceType(), viewModel.getFileName(), exportParams.getDisplayName(), exportParams.isSorted())
                            .setCallback(new ConfigFileAction(this))
                            .start(paths);
                }
                ThreadManager.post(2, () -> PickStatistics.reportLongImage(exportParams.getSourceType(), exportParams.isSorted()));
            }
            case MENU_ADD_PAGE -> {
                List<PdfPreviewPage> value = viewModel.getPages().getValue();
                if (value != null) {
                    // The remaining room is the configured page limit (default 500) minus the
                    // current page count; with 120 pages the picker may add up to 380. At or above
                    // the limit the value is zero or negative and is passed on unchanged.
                    int maxCount = CmsConfig.getInt("cms_pdf_add_page_max_count", 500) - value.size();
                    String sourceType = exportParams.getSourceType();
                    ValueCallback<List<CacheEntry2.CacheEntry>> callback = new ValueCallback<List<CacheEntry2.CacheEntry>>() {
                        @Override
                        public void onReceiveValue(List<CacheEntry2.CacheEntry> value1) {
                            // A null or empty pick leaves the pages alone. Otherwise the new list
                            // is a copy of the pages read when the picker opened, with one page
                            // per picked entry added at the end, its id and image path both set to
                            // the entry path.
                            if (value1 != null && !value1.isEmpty()) {
                                viewModel.setKeepAspect(true);
                                List<PdfPreviewPage> params = new ArrayList<>(value);
                                for (CacheEntry2.CacheEntry entry : value1) {
                                    PdfPreviewPage st = new PdfPreviewPage();
                                    st.setId(entry.getPath());
                                    st.setImagePath(entry.getPath());
                                    params.add(st);
                                }
                                // Adding pages switches the watermark flag on in the export params
                                // before the new page list is published.
                                exportParams.setShowWatermark(true);
                                viewModel.getPages().setValue(params);
                            }
                        }
                    };
                    ActionLiveData callbackData = new ClickCallback<>();
                    MutableLiveData<Long> fileSizeCallback = new MutableLiveData<>();
                    MutableLiveData<String> filePathCallback = new MutableLiveData<>();
                    // Of the three live data objects handed to the picker, only callbackData gets
                    // an observer here, and that observer wraps the callback above.
                    callbackData.observeEventForever(new CallbackObserver(callback));
                    Map<String, Object> params = new HashMap<>();
                    params.put("callback", callbackData);
                    params.put("fileSizeCallback", fileSizeCallback);
                    params.put("filePathCallBack", filePathCallback);
                    params.put("maxCount", maxCount);
                    params.put("entry", sourceType);
                    params.put("enableScaleImage", false);
                    // maxFileCount is a fixed 99, separate from the page-limit room passed as
                    // maxCount.
                    params.put("maxFileCount", 99);
                    MessageBus.getInstance().send(MessageDef.MSG_PICK_COMMON_FILE, 0, 0, params);
                }
                ThreadManager.post(2, () -> PickStatistics.reportAddPage(exportParams.getSourceType(), exportParams.isSorted()));
            }
            default -> {
            }
        }
    }


    void convertToWord() {
        // Each cache path is wrapped in a CacheEntry built with 10 * 60 * 1000 (600000). peek
        // stores every entry in the cache store while the list is collected, so storing happens
        // before the size check.
        List<CacheEntry> cacheEntries = getFilePaths()
                .stream()
                .map(path -> {
                    CacheEntry entry = new CacheEntry(10 * 60 * 1000);
                    entry.setPath(path);
                    return entry;
                })
                .peek(entry -> CacheManager.getInstance().getStore().put(entry))
                .collect(Collectors.toList());


        int maxCount = CmsConfig.getInt("cms_pdf_convert_word_max_count", 30);
        // The check is strictly greater than: with the default limit of 30, exactly 30 pages
        // convert and 31 show the formatted toast and stop.
        if (cacheEntries.size() > maxCount) {
            ToastManager.getInstance().showToast(String.format(ResourceUtil.getString(R.string.PDFExportPreviewToolsHelper_b67e3431), maxCount), Toast.LENGTH_SHORT);
            return;
        }
        // Picked-image state for the source type is reset before the conversion starts with target
        // "word".
        PickedImageUtils.reset(exportParams.getSourceType());
        PickedImageUtils.startConversion(cacheEntries, "word", 30);
    }

    void convertToText(String filePath) {
        // Any exception while building or routing the request is swallowed, so a failure simply
        // leaves nothing opened.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("filePath", filePath);
            params.put("fileSize", String.valueOf(FileUtils.getFileSize(filePath)));
            params.put("fileName", FileUtils2.getPathTail(filePath));
            params.put("targetType", Constant.ConvertType.TXT);
            params.put("pageTitle", ResourceUtil.getString(R.string.sk_pdf_convert_to_text));
            Map<String, Object> statParams = new HashMap<>();
            statParams.put("source", "meltabex");
            params.put("statParams", statParams);
            Map<String, Object> viewMode = new HashMap<>();
            viewMode.put("immerse", true);
            params.put("flutter_view_mode", viewMode);
            String qkParams = null;
            try {
                // The whole params map, including the nested statistics and view-mode maps, is
                // turned into JSON with Gson, then URL-encoded as UTF-8 so it fits in one query
                // value.
                qkParams = URLEncoder.encode(new Gson().toJson(params), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
            // The encoded JSON is appended as the qk_params value of the deeplink, which
            // DeeplinkRouter then handles.
            String url = "http://www.app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/convert_file&qk_params=" + qkParams;
            DeeplinkRouter.getInstance().handle(url);
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * Menu ids that onMenuAction matches; any other id falls to its empty default branch.
     */
    private static final String MENU_PAGE_MANAGER = "id_page_manager";
    private static final String MENU_PICK_DOCUMENT = "id_pick_page";
    private static final String MENU_PICK_IMAGE = "id_pick_image";
    private static final String MENU_WATERMARK = "id_pdf_watermark";
    private static final String MENU_CONVERT_WORD = "id_convert_word";
    private static final String MENU_SLIM = "id_document_slim";
    private static final String MENU_ENCRYPT = "id_pdf_encryption";
    private static final String MENU_SIGN = "id_pdf_sign";
    private static final String MENU_PDF_SETTING = "id_pdf_setting";
    private static final String MENU_ADD_PAGE = "id_add_page";
    private static final String MENU_LONG_IMAGE_MERGE = "id_pick_longimage";

    public void showExportDialog() {
        // Paths are read on every call, so a reused exporter still gets the current pages.
        List<String> paths = getFilePaths();
        // The exporter is reused while the file name stays the same, and created again after a
        // rename. Its sorted flag comes from the call that created it.
        if (shareDialog == null || !Objects.equals(shareDialogFileName, viewModel.getFileName())) {
            // The replaced exporter no longer hears account changes, so its pending export cannot run too.
            AccountChangeRegistry.getInstance().unregister(shareDialog);
            shareDialogFileName = viewModel.getFileName();
            // The exporter's first argument is the negation of isSorted, so sorted params build it
            // with false.
            shareDialog = new PicturesPdfExporter(!exportParams.isSorted(), shareDialogFileName);
        }
        // Each call starts a new export with the current cache paths, false and a null third
        // argument.
        shareDialog.startExport(paths, false, null);
    }

    public void mergeLongImages() {
        List<String> paths = getFilePaths();
        // Same two-page minimum as the menu merge, but it shows a different string resource.
        if (paths.size() < 2) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PDFExportPreviewToolsHelper_9cd01dd6), Toast.LENGTH_SHORT);
            return;
        }
        // Unlike the menu merge, which calls start(paths) with a ConfigFileAction, this builder
        // sets the pages with setPages and attaches a result callback.
        new PdfLongImageCombineJumpHelper(exportParams.getSourceType(), viewModel.getFileName(), exportParams.getDisplayName(), exportParams.isSorted())
                .setCallback(new PdfLongImageCombineJumpHelper.ImageItemCreator() {
                    @Override
                    public void onCreated(String name) {
                        // The created name becomes the preview title; on cancel the title is
                        // cleared with postValue(null).
                        viewModel.getTitleLiveData().setValue(name);
                    }

                    @Override
                    public void onCancelled() {
                        viewModel.getTitleLiveData().postValue(null);
                    }
                })
                .setPages(paths).setResultCallback(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean isSuccess) {
                        // Compression statistics are reported only when the result is
                        // Boolean.TRUE; false or null reports nothing.
                        if (isSuccess == Boolean.TRUE) {
                            ThreadManager.post(2, () -> PickStatistics.reportCompress(exportParams.getSourceType(), exportParams.isSorted()));
                        }
                    }
                });
    }

    /** Names the preview after the long picture made from its pages, as mergeLongImages does. */
    static final class ConfigFileAction implements PdfLongImageCombineJumpHelper.ImageItemCreator {
        /**
         * Kept so the callbacks can reach the helper's view model and its title live data.
         */
        private final PDFExportPreviewToolsHelper helper;

        ConfigFileAction(PDFExportPreviewToolsHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onCreated(String name) {
            // setValue is used on creation and postValue(null) on cancel, matching the anonymous
            // callback in mergeLongImages.
            helper.viewModel.getTitleLiveData().setValue(name);
        }

        @Override
        public void onCancelled() {
            helper.viewModel.getTitleLiveData().postValue(null);
        }
    }
}
