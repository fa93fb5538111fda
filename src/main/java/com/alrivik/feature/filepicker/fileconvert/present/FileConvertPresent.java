/*
 * Presenter for a file-conversion picker window. It builds a file filter from the model's filter
 * type, loads and caches folder listings, and turns window state, key and exit events into
 * lifecycle and exit actions. Picked files take one of two paths: convertFiles hands them to a
 * FileConverter whose results are posted as an ImageResult, and exportSelected runs a PDF-to-image
 * process chain whose completion is handled by onPdfConverted and dispatchResult. ImageResult
 * events reach handleImageResult, which shows a loading layer; submitCapturedImages then feeds the
 * pages to a lazily built paper editor and opens the edit window through the message bus.
 * bindWindow must run before folder loading, importing or exiting, because it creates the import
 * handler and file source those paths use.
 */
package com.alrivik.feature.filepicker.fileconvert.present;

import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.feature.deeplink.handler.FileConvertRequest;
import com.alrivik.feature.filepicker.camera.file.FileSourceLoader;
import com.alrivik.feature.filepicker.camera.file.PdfInfoHelper;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.feature.filepicker.fileconvert.FileConvertConstants;
import com.alrivik.feature.filepicker.fileconvert.FileConvertView;
import com.alrivik.feature.filepicker.fileconvert.FileConvertWindow;
import com.alrivik.feature.filepicker.fileconvert.converter.ConvertResultListener;
import com.alrivik.feature.filepicker.fileconvert.converter.FileConverter;
import com.alrivik.feature.filepicker.fileconvert.handler.FileImportHandler;
import com.alrivik.feature.filepicker.fileconvert.handler.ProcessLoadingHelper;
import com.alrivik.feature.filepicker.fileconvert.model.FileConvertModel;
import com.alrivik.feature.study.edit.EditResultController;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.pdfexport.ExportSnapshot;
import com.alrivik.feature.study.edit.result.EditResultManager;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyMainConsts;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.duguang.PaperScanTab;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.feature.study.privacy.PrivacyManager;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper;
import com.alrivik.feature.study.share.PdfCompressHelper;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.office.pdf.PdfModuleManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import app.fileconvert.stats.FileConvertStats;
import app.fileconvert.stats.FileConvertUtils;

import cameraparams.ConfigKeys;

import liveevent.ClickCallback;

import executor.ExecutorHolder;

import filebrowser.FileFilter;
import filemodel.FileItem;
import fileutil.FilePathUtil;

import app.files.FileUtils;

import folder.FolderNode;

import importresult.ImageResult;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import messagebus.MessageBus;

import app.pdfimage.OrcEditorLauncher;

import app.study.edit.CyleRioController2;
import app.study.edit.StudyEditHolder;

import app.pdf.PdfImageUtils;

import scansession.ScanSession;

import app.study.camera2.StudyCameraLifecycleListener;
import app.study.camera2.StudyCameraListenerRegistry;

import util.StringUtils2;

public class FileConvertPresent implements FileConvertPresentCallback, WindowCallbacks, StudyCameraListenerRegistry {
    /**
     * Used to pop this window on exit and to find the view behind a window.
     */
    private final WindowManager2 windowManager;
    /**
     * Lifecycle owner driven by onWindowStateChange. The folder observer and each export's
     * progress observer are bound to it, and it is the progress source given to every
     * FileConverter.
     */
    private final ResultLifecycleOwner lifecycle;
    private FilePathUtil fileScanner;
    private FileSourceLoader fileSource;
    private FileFilter fileFilter;
    private FileConvertModel model;
    /**
     * Starts as true, so the first resume state sends onResume, while a pause state that comes
     * before any resume sends nothing.
     */
    private boolean inBackground = true;
    private FileImportHandler importHandler;
    private FileConvertRequest deeplinkHandler;

    /**
     * Holds the folder node being shown. openFolder reads its value as the parent of a newly
     * opened folder, and onFolderLoaded compares against it by identity to decide whether the
     * window should get the new page.
     */
    private final MutableLiveData<FolderNode> folderLiveData = new MutableLiveData<>();
    /**
     * Carries batches of converted or imported images, built from the import handler and from
     * convertFiles results, to handleImageResult.
     */
    private final ClickCallback<ImageResult> resultEvent = new ClickCallback<>();

    // 编辑窗口
    private EditResultController paperEditor;
    /**
     * Folder nodes keyed by path, with the root stored under "/". It is a concurrent map because
     * entries are read and written both from background work and from listener callbacks.
     */
    private final Map<String, FolderNode> folderCache = new ConcurrentHashMap<>();
    /**
     * Path of the folder currently opened. openFolder refuses to reopen it, and navigateUp derives
     * its parent from it.
     */
    private String currentPath = "/";

    /**
     * Every FileConverter created by convertFiles is added here and none is removed. Exit, user
     * cancel and conversion errors all cancel every entry in the list.
     */
    private final List<FileConverter> converters = new ArrayList<>();

    private FileConvertView convertWindow;
    private CameraLoadingView loadingView;
    /**
     * The first window returned by MSG_GET_CURRENT_WINDOW is kept here and reused as the host for
     * later loading layers.
     */
    private AbsWindow parentContainer;
    /**
     * Replaced by a new manager on each exportSelected call.
     */
    private PaperTaskManager paperTaskManager;


    public FileConvertPresent(WindowManager2 windowManager, FileConvertRequest deeplinkHandler) {
        this.windowManager = windowManager;
        this.deeplinkHandler = deeplinkHandler;
        lifecycle = new ResultLifecycleOwner();
        fileScanner = new FilePathUtil();
        fileFilter = new FileFilter();
        model = new FileConvertModel(deeplinkHandler);
        // The stats class is given a model produced by FileConvertModel.copy at construction time,
        // not this presenter's own model field.
        FileConvertStats.fileConvertModel = FileConvertModel.copy(model, deeplinkHandler);

        // Null folder values are ignored. Until bindWindow sets convertWindow, folder changes are
        // dropped without being shown.
        folderLiveData.observe(lifecycle, folderNode -> {
            if (folderNode == null) {
                return;
            }
            if (convertWindow != null) {
                ((FileConvertWindow) convertWindow).showFolderContent(folderNode);
            }
        });
        // Unlike the folder observer, this observer is not tied to the lifecycle owner.
        resultEvent.observeEventForever(imageResult -> this.handleImageResult(FileConvertPresent.this, imageResult));
        // The PDF module is installed in the background when it is missing. The export chain in
        // exportSelected also begins with a PDF module node.
        if (!PdfModuleManager.getInstance().isModuleInstall()) {
            PdfModuleManager.getInstance().installModule(new PdfModuleInstallCallback(), false);
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // The inBackground flag makes pause and resume fire once per transition. Repeated states 3,
        // 4, 13 or 16 send only one onPause, and onResume (states 1 and 17) is sent only after a pause.
        switch (windowState) {
            case 3:
            case 4:
            case 13:
            case 16:
                if (!inBackground) {
                    inBackground = true;
                    lifecycle.onPause();
                }
                break;
            case 1:
            case 17:
                if (inBackground) {
                    inBackground = false;
                    lifecycle.onResume();
                }
                break;
            case 12:
                // State 12 is forwarded to the result callback and does not change inBackground or
                // the lifecycle.
                model.resultCallback.onWindowStateChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowExitEvent(boolean byUser) {
        // Requires bindWindow to have run, because fileSource is created there. The window is
        // popped first; then the file source is released, the page-count helper is cleared and
        // every converter is cancelled, before onExit reports the exit.
        windowManager.popWindow(byUser);
        fileSource.release();
        model.cameraFile.clear();
        for (FileConverter converter : converters) {
            converter.cancel();
        }
        model.resultCallback.onExit();
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuItemClick(com.ui.edittext.ContextMenuItem item, Object param) {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public View onGetViewBehind(View targetWindow) {
        return windowManager.getViewBehind((AbsWindow) targetWindow);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only the release of the back key on this presenter's own window is consumed. Every other
        // key or window returns false, so other handlers still get the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (convertWindow == window) {
                onWindowExitEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    public void bindWindow(FileConvertWindow window) {
        convertWindow = window;
        // The import listener routes four outcomes. Album imports become ImageResult events. A
        // cancelled import reopens the convert edit window with the selection. A selection goes to
        // exportSelected with immediate set to true. A conversion goes to convertFiles with
        // isImport set to true.
        importHandler = new FileImportHandler(window, model, new FileImportHandler.ImportListener() {
            @Override
            public void onAlbumImported(int count, List<? extends CacheEntry> list, List<FileItem> originList) {
                FileConvertPresent.this.resultEvent.postEvent(new ImageResult(count, list, originList));
            }

            @Override
            public void onImportCancelled(List<FileItem> selectedItems) {
                ((FileConvertWindow) FileConvertPresent.this.convertWindow).openConvertEditWindow(selectedItems);
            }

            @Override
            public void onImportSelected(List<FileItem> selectedItems) {
                FileConvertPresent.this.exportSelected(selectedItems, true);
            }

            @Override
            public void onImportConverted(int resultType, List<FileItem> selectedItems) {
                FileConvertPresent.this.convertFiles(resultType, selectedItems, true);
            }
        });

        FileConvertStats.entry = null;
        // When CameraSubTabID.get returns null, UNKNOWN_TAB is used instead. This gives
        // ensurePaperEditor a tab id and exportSelected a task tag.
        model.cameraSubTab = CameraSubTabID.get(null);
        if (model.cameraSubTab == null) {
            model.cameraSubTab = CameraSubTabID.UNKNOWN_TAB;
        }
        String fileFormat = model.getFileFilterType();

        HashMap<String, Object> fileFilterConfig = new HashMap<>();
        List<String> fileList = new ArrayList<>();
        // The filter type picks the include list. "PDF|WORD|EXCEL" joins all three extension
        // lists, and "PDF", "WORD" or "EXCEL" adds only its own list. Any other value leaves
        // include empty.
        if ("PDF|WORD|EXCEL".equals(model.getFileFilterType())) {
            fileList.addAll(FileConvertConstants.pdfExtensions);
            fileList.addAll(FileConvertConstants.docExtensions);
            fileList.addAll(FileConvertConstants.excelExtensions);
        } else if ("PDF".equals(model.getFileFilterType())) {
            fileList.addAll(FileConvertConstants.pdfExtensions);
        } else if ("WORD".equals(model.getFileFilterType())) {
            fileList.addAll(FileConvertConstants.docExtensions);
        } else if ("EXCEL".equals(model.getFileFilterType())) {
            fileList.addAll(FileConvertConstants.excelExtensions);
        }
        fileFilterConfig.put("include", fileList.toArray(new String[0]));
        // 过滤其他隐藏文件
        fileFilterConfig.put("exclude", new String[]{"."});
        fileFilter.setConfig(fileFilterConfig);
        // The loader is built with the same filter and format the model supplies. loadRootFolder
        // needs it, so it is created before that method is handed to ThreadManager.execute.
        fileSource = new FileSourceLoader(fileFormat, null, 0, model.loadMode, fileFilter);
        ThreadManager.execute(this::loadRootFolder);
    }

    /**
     * Builds the editor once and reuses it until openEditWindow sets it back to null. The next
     * batch then gets a freshly assembled editor.
     */
    private void ensurePaperEditor() {
        if (paperEditor != null) {
            return;
        }
        // The session uses the tab id with -1, and a privacy guard is applied to it before it goes
        // into the config.
        FilterSession session = new FilterSession(model.cameraSubTab.getUniqueTabId(), -1);
        PaperScanTab.applyPrivacyGuard(session);
        EditResultConfig config = new EditResultConfig(model.cameraSubTab.getUniqueTabId(), session);
        CyleRioContext editContext = new CyleRioContext(config);
        CyleRioController2 paperEditor = new CyleRioController2(editContext, model.cameraSubTab.getUniqueTabId());
        ScanSession scanSession = new ScanSession();
        // One ScanSession acts as both the controller's task listener and the context's page
        // controller.
        paperEditor.setTaskListener(scanSession);
        StudyEditHolder studyEditHolder = new StudyEditHolder();
        studyEditHolder.setTarget(paperEditor.getModel());
        editContext.setOcrEnabled(EditResultManager.isEnabled());
        editContext.setPageController(scanSession);
        // Format type 1 is the default. openEditWindow replaces it when model.convertType is not
        // -1.
        editContext.setFormatType(1).setExportTask(studyEditHolder);

        this.paperEditor = paperEditor;
        paperEditor.setActive(true);
    }

    /**
     * 跳转到编辑窗口，并在打开编辑窗口之前带上埋点需要的参数，编辑窗口打开之后这里需要主动释放paperEditor
     */
    private void openEditWindow(int format, String entry, List<FileItem> fileItems) {
        // Stat parameters come from a summary of the source files. The same format name is stored
        // under both output_format and format_type, and query_from records model.source as set by
        // onSourceSelected.
        Map<String, String> entryMap = new HashMap<>();
        FileConvertStats.ConvertFileSummary summary = FileConvertUtils.summarize(fileItems);
        String outputFormat = FileConvertUtils.formatName(format);
        entryMap.put("file_number", String.valueOf(summary.fileCount));
        entryMap.put("file_size", String.valueOf(summary.fileSize));
        entryMap.put("page_number", String.valueOf(summary.pageCount));
        entryMap.put("import_format", summary.formatType);
        entryMap.put("output_format", outputFormat);
        entryMap.put("format_type", outputFormat);
        entryMap.put("query_from", model.source);
        CyleRioContext editContext = (CyleRioContext) paperEditor.getContext()
                .setPageCount(model.maxCount)
                .setOcrAllowed(!paperEditor.isEditEnabled())
                .putConfig(ConfigKeys.KEY_OPEN_SUMMARY, null)
                .putConfig(ConfigKeys.KEY_QUERY_FROM, model.source)
                .putConfig(ConfigKeys.KEY_AUTO_OPEN, false)
                .putConfig(StudyMainConsts.KEY_EDIT_SOURCE, "normal")
                .putConfig(ConfigKeys.KEY_FROM, "format_converse_import")
                .putConfig(ConfigKeys.KEY_ENTRY, entry)
                // 文件转换埋点的过程数据
                .putConfig(ConfigKeys.KEY_STAT_PARAMS, entryMap);
        int modelFormat = model.convertType;
        // A convertType of -1 means no format was recorded, so the format type set in
        // ensurePaperEditor stays.
        if (modelFormat != -1) {
            editContext.setFormatType(modelFormat);
        }
        int pageSize = 0;
        int readSize = 0;
        Map<String, String> map = new HashMap<>();
        // Pages are counted separately by non-empty sm_f_s and sm_f_o extras. For example, three
        // pages where two carry sm_f_s and one carries sm_f_o give setSaveCounts(2, 1). The map is
        // cleared on each pass so values from one page do not carry over to the next.
        for (PaperResultPage paperResultPage : paperEditor.getResults()) {
            map.clear();
            paperResultPage.fillExtras(map);
            String edit = map.get("sm_f_s");
            String result = map.get("sm_f_o");
            if (!TextUtils.isEmpty(edit)) {
                pageSize++;
            }
            if (!TextUtils.isEmpty(result)) {
                readSize++;
            }
        }
        editContext.setSaveCounts(pageSize, readSize);
        // The edit window is opened through the message bus with this context. The editor
        // reference is then dropped, so the next ensurePaperEditor call starts over.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_EDIT_WINDOW, 0, 0, editContext);
        paperEditor = null;
    }

    public FileConvertModel getModel() {
        return model;
    }

    @Override
    public void addLifecycleListener(StudyCameraLifecycleListener listener) {
        lifecycle.addLifecycleListener(listener);
    }

    private void dispatchResult(List<CacheEntry2.CacheEntry> list, int totalCount, MutableLiveData<String> pdfEvent) {
        // Exiting first pops the window, releases the loader and cancels all converters before the
        // result is opened.
        onWindowExitEvent(true);
        String pdfPath = pdfEvent.getValue();
        // The picked-image callback is cleared before any result handler is called.
        PickedImageUtils.setCallback(null);

        HashMap<String, Object> params = new HashMap<>();
        params.put("totalCount", totalCount);
        params.put("pdf_filePath", pdfPath);
        params.put("page_entry", null);

        if ("pdf_merge".equals(null)) {
            String title = ResourceUtil.getString(R.string.CameraOpenHandler_58f4ce90);
            if (pdfPath != null) {
                title = ResourceUtil.getString(R.string.CameraOpenHandler_f75a068f) + MeltaBexPdfIntentHelper.getFileName(pdfPath);
            }
            PickedImageUtils.exportPdf(list, title, new ExportSnapshot().setSource(null).setEntry("all_tools").setShare(true));
        } else if ("pdf_compress".equals(null)) {
            PdfCompressHelper.compress(list, null, "all_tools", "all_tools", null, pdfPath, false);
        } else if ("pdf_ocr_edit".equals(null)) {
            OrcEditorLauncher.INSTANCE.openImageEditor(list, pdfPath, null);
        } else {
            PickedImageUtils.openResult(list, null, 0, params, "", null);
        }
    }

    /**
     * PDF 转图片任务结束后的回调
     */
    public static void onPdfConverted(FileConvertPresent presenter, List<FileData> fileDataList, MutableLiveData<String> pdfEvent,
                                      boolean immediate, int totalCount, boolean success, IProcessNode node) {
        // Success needs both the flag and a node. The node's output is consumed as cache entries.
        if (success && node != null) {
            List<CacheEntry2.CacheEntry> results = (List<CacheEntry2.CacheEntry>) node.consume();
            // The first file decides the reported source. Its full path is used when it is not
            // empty; otherwise the URI string is used when there is a URI; otherwise the full path
            // is posted anyway.
            if (!fileDataList.isEmpty()) {
                FileData first = fileDataList.get(0);
                if (!StringUtils2.isEmpty(first.getFullPath())) {
                    pdfEvent.postValue(first.getFullPath());
                } else if (first.getImageUri() != null) {
                    pdfEvent.postValue(first.getImageUri().toString());
                } else {
                    pdfEvent.postValue(first.getFullPath());
                }
            }
            if (results != null) {
                for (CacheEntry2.CacheEntry entry : results) {
                    // Entries are tagged "WX_EXPORT" when immediate is true, which is the import
                    // path from bindWindow, and "PDF" otherwise.
                    if (immediate) {
                        entry.setEntry("WX_EXPORT");
                        continue;
                    }
                    entry.setEntry("PDF");
                }
            }
            // dispatchResult exits the window and touches the UI, so it is posted to the UI
            // thread.
            ThreadManager.runOnUiThread(() -> presenter.dispatchResult(results, totalCount, pdfEvent));
        } else {
            // On failure, the window's loading state is hidden through window.post and a toast is
            // shown. The window is left open.
            FileConvertView view = presenter.convertWindow;
            if (view != null) {
                FileConvertWindow window = (FileConvertWindow) view;
                window.post(() -> FileConvertWindow.hideLoading(window));
            }
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.QFilePickManager_30718bec), 1);
        }
    }

    public void onBackPressed() {
        // The window gets the back press first. Only when it does not handle it is the window
        // exited as a user exit.
        if (((FileConvertWindow) convertWindow).handleBackPressed()) {
            return;
        }
        onWindowExitEvent(true);
    }

    public void onFilesPicked(int format, List<FileItem> selectedFiles) {
        // The format is stored on the model before conversion starts, so openEditWindow later
        // reads it as model.convertType. Passing false for isImport makes results take the model's
        // import type as their entry.
        model.setConvertType(format);
        convertFiles(format, selectedFiles, false);
    }

    public void exportSelected(List<FileItem> fileItems, boolean immediate) {
        if (!TextUtils.isEmpty(null)) {
            throw null;
        }
        // 导出 PDF
        if (fileItems == null || fileItems.isEmpty()) {
            return;
        }
        ArrayList<FileData> fileDataList = new ArrayList<>();
        int totalCount = 0;
        // Each item becomes a FileData. Type 16 items are parsed as a URI and all others are used
        // as a file path. totalCount sums the page counts; for example, PDFs of 3 and 5 pages give
        // 8, which is shown as the export count and passed on to the listener.
        for (FileItem fileItem : fileItems) {
            FileData fileData = new FileData();
            if (fileItem.getType() == 16) {
                fileData.setImageUri(Uri.parse(fileItem.getPath()));
            } else {
                fileData.setFullPath(fileItem.getPath());
            }
            fileData.setModifyTime(fileItem.getModifyTime());
            fileData.setSize(fileItem.getSize());
            totalCount += fileItem.getPageCount();
            fileData.setDisplayName(fileItem.getName());
            fileData.setThumbnail(null);
            fileDataList.add(fileData);
        }
        if (convertWindow != null) {
            convertWindow.setExportCount(totalCount);
            FileConvertWindow window = (FileConvertWindow) convertWindow;
            window.post(() -> FileConvertWindow.showLoading(window));
        }
        // Each call creates its own path holder and progress event. The progress observer is bound
        // to the lifecycle owner and forwards values to the window's loading progress.
        MutableLiveData<String> pdfEvent = new MutableLiveData<>();
        ClickCallback<Integer> progressEvent = new ClickCallback<>();
        progressEvent.observeEvent(lifecycle, value -> {
            if (convertWindow != null) {
                ((FileConvertWindow) convertWindow).setLoadingProgress(value);
            }
        });
        // The chain first runs the PDF module node, then the PDF-to-image node, which reports to
        // progressEvent.
        ProcessChain exportChain = ProcessChain.of(PdfImageUtils.createPdfModuleNode())
                .next(PdfImageUtils.createPdfToImageNode(fileDataList, progressEvent, false, null));
        paperTaskManager = new PaperTaskManager.TaskManagerBuilder<>().build();
        PaperNodeTask task = new PaperNodeTask(exportChain);
        CameraSubTabID subTabID = model.cameraSubTab;
        // The task is tagged with the camera sub-tab, or "default" when there is none, and carries
        // the paper id "pdf2Image".
        PaperNodeTask wrapTask = task.setTag(subTabID != null ? subTabID.getSubTab() : "default").setPaperId("pdf2Image");
        // The listener receives the same presenter, file list, path holder, immediate flag and
        // page total that onPdfConverted takes.
        wrapTask.addListener(new FileConvertProcessListener(this, fileDataList, pdfEvent, immediate, totalCount));
        paperTaskManager.submit(new BaseImageInfo(), wrapTask);
    }

    public void loadRootFolder() {
        // Runs off the UI thread from bindWindow, so the cached root is published with postValue.
        FolderNode cached = folderCache.get("/");
        if (cached != null) {
            folderLiveData.postValue(cached);
        } else {
            // On a cache miss, loadFolder builds the root node once the first load finishes. Later
            // pages are passed to onFolderLoaded through the page listener.
            fileSource.loadFiles().addListener(() -> FileConvertPresent.this.loadFolder(FileConvertPresent.this, "/"), ExecutorHolder.getDefault());
            fileSource.setOnPageLoadedListener((hasMore, total, files) -> FileConvertPresent.this.onFolderLoaded(FileConvertPresent.this, "/", hasMore, total, files));
        }
    }

    public boolean openFolder(String path) {
        // An empty path, or the path already open, returns false without any work.
        if (TextUtils.isEmpty(path) || TextUtils.equals(path, currentPath)) {
            return false;
        }
        FolderNode cachedNode = folderCache.get(path);
        // A cached folder becomes current at once and is shown with its stored files.
        if (cachedNode != null) {
            currentPath = path;
            ((FileConvertWindow) convertWindow).refreshList();
            folderLiveData.postValue(cachedNode);
            return true;
        }
        FolderNode parentNode = folderLiveData.getValue();
        // The parent is the folder currently shown, except that the root node at File.separator is
        // recorded as no parent.
        if (parentNode != null && File.separator.equals(parentNode.getPath())) {
            parentNode = null;
        }
        FolderNode newNode = new FolderNode(path);
        newNode.setParent(parentNode);
        // The node is cached and made current before its listing exists. An immediate reopen of
        // the same path therefore finds the cache entry, which may still have no files.
        folderCache.put(path, newNode);
        currentPath = path;
        ThreadManager.getBackgroundHandler().post(() -> {
            // The listing runs on the background handler. A null result becomes an empty list,
            // which is then sorted by FileItem's natural order.
            List<FileItem> files = fileScanner.listFiles(path, fileFilter);
            if (files == null) {
                files = new ArrayList<>();
            }
            Collections.sort(files);
            List<FileItem> finalFiles = files;
            ThreadManager.runOnUiThread(() -> {
                newNode.setFiles(finalFiles);
                ((FileConvertWindow) convertWindow).refreshList();
                folderLiveData.postValue(newNode);
            });
            // After the UI update is posted, this background thread fills in child counts for
            // directories and page counts for files, on the same FileItem objects. Only paths
            // ending in ".pdf" are read for pages; all others get 0.
            for (FileItem fileItem : finalFiles) {
                if (fileItem.isDirectory()) {
                    FileItem.Utils.loadChildCount(fileItem, fileFilter);
                    continue;
                }
                String fullPath = fileItem.getPath();
                int pageNum = 0;
                if (!TextUtils.isEmpty(fullPath) && fullPath.endsWith(".pdf")) {
                    pageNum = PdfImageUtils.getPdfPageCount(fullPath);
                }
                fileItem.setPageCount(pageNum);
            }
        });
        return true;
    }

    public boolean navigateUp() {
        String parent = FilePathUtil.getParentPath(currentPath);
        // When getParentPath returns the path it was given, the top has been reached. currentPath
        // is reset to "/" and false tells the caller that nothing was opened. Otherwise the result
        // of openFolder is returned.
        if (TextUtils.equals(parent, currentPath)) {
            currentPath = "/";
            return false;
        }
        return openFolder(parent);
    }

    public void onSourceSelected(int value) {
        // Values 1 and 3 both start a camera import but record "shoot" and "album" as
        // model.source. Values outside 1 to 4 do nothing. handleImageResult later uses
        // model.source for entries that have no origin, and openEditWindow uses it as query_from.
        switch (value) {
            case 1: {
                importHandler.importFromCamera();
                model.source = "shoot";
                FileConvertStats.statImportClick(FileConvertConstants.sourceShoot);
                break;
            }
            case 2: {
                importHandler.importFromFiles();
                model.source = "local";
                FileConvertStats.statImportClick(FileConvertConstants.sourceLocal);
                break;
            }
            case 3: {
                importHandler.importFromCamera();
                model.source = "album";
                FileConvertStats.statImportClick(FileConvertConstants.sourceAlbum);
                break;
            }
            case 4: {
                importHandler.importFromWechat();
                model.source = "wechat";
                FileConvertStats.statImportClick(FileConvertConstants.sourceWechat);
                break;
            }
        }
    }

    public void refreshFileList(int count, int sort) {
        // After the loader reloads, the window's loading state is updated from hasMore on the
        // default executor.
        fileSource.reloadFiles().addListener(() -> ((FileConvertWindow) FileConvertPresent.this.convertWindow).setLoadingState(FileConvertPresent.this.fileSource.hasMore()), ExecutorHolder.getDefault());
    }

    private void loadFolder(FileConvertPresent presenter, String path) {
        // The whole list held by the loader, not only the latest page, becomes the root node's
        // files. setValue delivers the node to the folder observer before the loading state is
        // updated.
        List<FileData> fileDataList = fileSource.getFileList();
        List<FileItem> list = FileItem.Utils.fromFileDataList(fileDataList);
        FolderNode node = folderCache.get(path);
        if (node == null) {
            node = new FolderNode(path);
            folderCache.put(path, node);
        } else {
            node.setFiles(list);
        }
        node.setFiles(list);
        folderLiveData.setValue(node);
        ((FileConvertWindow) convertWindow).setLoadingState(fileSource.hasMore());
    }

    /**
     * 分页加载后追加到当前目录的文件列表
     */
    private void onFolderLoaded(FileConvertPresent presenter, String resultPath, boolean hasMore, int total, List<FileData> fileDataList) {
        FolderNode node = folderCache.get(resultPath);
        // The node always gets the loader's full list. When it is the folder shown, only the new
        // page is appended to the window, and the full list is set if appending fails. For
        // example, a first page of 50 followed by a page of 30 with a total of 80 leaves 80 files
        // in the node, and the window is asked to append 30.
        if (fileDataList != null && node != null) {
            List<FileData> fullDataList = fileSource.getFileList();
            List<FileItem> list = FileItem.Utils.fromFileDataList(fullDataList);
            node.setFiles(list);
            if (folderLiveData.getValue() == node) {
                List<FileItem> increaseList = FileItem.Utils.fromFileDataList(fileDataList);
                if (!((FileConvertWindow) convertWindow).appendFileList(total, increaseList)) {
                    convertWindow.setFileList(list);
                }
            }
            // Only a page of more than 100 entries starts background loading of page counts,
            // through the helper held in model.cameraFile, which onWindowExitEvent clears.
            if (fileDataList.size() > 100 && !fileDataList.isEmpty()) {
                List<String> pathList = new ArrayList<>(fileDataList.size());
                for (FileData fileData : fileDataList) {
                    pathList.add(fileData.getFullPath());
                }
                PdfInfoHelper infoHelper = model.cameraFile;
                if (!pathList.isEmpty()) {
                    ThreadManager.execute(() -> PdfInfoHelper.loadPageCounts(infoHelper, pathList));
                }
            }
        }
    }

    private void handleImageResult(FileConvertPresent presenter, ImageResult result) {
        // Null results and empty batches are ignored. Entries with no origin are labelled with
        // model.source.
        if (result == null || result.entries == null || result.entries.isEmpty()) {
            return;
        }
        for (CacheEntry entry : result.entries) {
            if (TextUtils.isEmpty(entry.getFrom())) {
                entry.setImageFrom(model.source);
            }
        }
        if (result.entries.isEmpty()) {
            return;
        }
        // Batches larger than maxCount are rejected with a toast that shows the limit. For
        // example, with maxCount 50 a batch of 51 shows the limit message and nothing is
        // submitted.
        if (result.entries.size() > model.maxCount) {
            String format = String.format(Locale.CHINA, ResourceUtil.getString(R.string.paper_scan_shoot_count_limit), model.maxCount);
            ToastManager.getInstance().showCommonToast(format, 1);
            return;
        }

        loadingView = new CameraLoadingView(AppContextHolder.getContext());
        loadingView.setLoadingText(ResourceUtil.getString(R.string.BasePaperScanTabManager_558282a6));
        loadingView.startLoading();
        loadingView.setMaskColor(Color.WHITE);
        // The request is synchronous. A reply with arg1 equal to 1 and a window object supplies
        // the host, but only the first such window is kept, and the loading layer is added only
        // once a host is known.
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, new ValueCallback<Message>() {
            @Override
            public void onReceiveValue(Message value) {
                AbsWindow window = null;
                if (value.arg1 == 1 && value.obj instanceof AbsWindow) {
                    window = (AbsWindow) value.obj;
                    if (parentContainer == null) {
                        parentContainer = window;
                    }
                }

                if ((parentContainer != null) && (loadingView != null)) {
                    parentContainer.addLayer(loadingView);
                }
            }
        });
        List<? extends CacheEntry> checkSuccList = result.entries;
        List<FileItem> originallyList = result.fileItems;
        int convertFormat = result.format;
        // Submission runs through ThreadManager.execute, while the loading layer stays on screen
        // until the cleanup posted at the end of submitCapturedImages.
        ThreadManager.execute(() -> submitCapturedImages(presenter, checkSuccList, originallyList, convertFormat));
    }

    /**
     * 把拍摄到的图片提交到 CyleRioController 里去，并且跳转到落页检测页
     */
    private synchronized void submitCapturedImages(FileConvertPresent presenter, List<? extends CacheEntry> list, List<FileItem> selectedItems, final int format) {
        // Synchronized on the presenter, so two batches cannot interleave between
        // ensurePaperEditor and openEditWindow, which clears paperEditor.
        if (list == null || list.isEmpty()) {
            return;
        }
        ensurePaperEditor();
        long start = System.currentTimeMillis();
        // 所有照片的拍摄方式都一样
        final CAPTURE_MODE captureMode = CAPTURE_MODE.NORMAL;
        boolean isShowTips = PrivacyManager.getInstance().shouldShowTips();

        if (list.size() == 1) {
            paperEditor.setActive(true);
        }
        List<PaperResultPage.PaperPageProxy> proxyList = new ArrayList<>();
        // Null entries and entries with an empty path are skipped. Each remaining image is cached
        // as a "photo" entry whose id links it to its page proxy.
        for (CacheEntry spaceItem : list) {
            if (spaceItem == null || StringUtils2.isEmpty(spaceItem.getPath())) {
                continue;
            }
            CacheEntry.ImageCacheEntry info = new CacheEntry.ImageCacheEntry();
            info.setPath(spaceItem.getPath());
            ImageSourceCacher cacher = CacheManager.getInstance().getImageCacher();
            info.setType("photo");
            cacher.cache(info);

            long photoSize = FileUtils.getFileSize(info.getPath());
            PaperResultPage.PaperPageProxy pageProxy = new PaperResultPage.PaperPageProxy(paperEditor.getResultSource());
            pageProxy.setFileSize(photoSize);
            pageProxy.setCaptureMode(captureMode);
            // The timestamp is the number of milliseconds since this method started, not
            // wall-clock time. The source falls back to "unknown".
            pageProxy.setTimestamp(System.currentTimeMillis() - start);
            pageProxy.setSource(TextUtils.isEmpty(spaceItem.getFrom()) ? "unknown" : spaceItem.getFrom());
            pageProxy.setOrientation(0);
            pageProxy.setImageCacheId(info.getId());
            proxyList.add(pageProxy);
        }
        paperEditor.processResults(proxyList, isShowTips);

        // The last entry's tag, set to "WX_EXPORT", "PDF" or the import type by earlier steps,
        // becomes the edit window's entry. An empty tag falls back to model.getImportType().
        String lastSource = null;
        if (!list.isEmpty()) {
            CacheEntry entry = list.get(list.size() - 1);
            lastSource = entry.getEntry();
        }
        openEditWindow(format, TextUtils.isEmpty(lastSource) ? model.getImportType() : lastSource, selectedItems);
        // UI cleanup runs after the edit window request. It stops and removes the loading layer,
        // records success, resets the selection, and chooses the toast by network state. It then
        // reports success with code 0 and an empty message.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            if (loadingView != null) {
                loadingView.stopLoading();
                loadingView.setVisibility(View.GONE);
            }
            if ((parentContainer != null) && (loadingView != null)) {
                parentContainer.removeView(loadingView);
            }
            FileConvertStats.statConvertSuccess(FileConvertUtils.formatName(format), selectedItems);
            // 清除状态
            ((FileConvertWindow) (convertWindow)).resetSelection();
            ((FileConvertWindow) (convertWindow)).updateConvertButton();
            if (!NetworkUtil.isConnected()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.file_convert_network_fail), Toast.LENGTH_SHORT);
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.file_convert_success), Toast.LENGTH_SHORT);
            }
            model.resultCallback.onConvertResult(true, 0, "");
        });
    }

    private void convertFiles(int convertFormat, List<FileItem> fileItems, boolean isImport) {
        // isImport is true only for calls from the import listener. It decides whether results are
        // tagged "WX_EXPORT" or the model's import type.
        if (fileItems == null || fileItems.isEmpty()) {
            return;
        }
        ArrayList<FileData> fileDataList = new ArrayList<>();
        long total = 0;
        int totalCount = 0;
        // Besides the page total, the byte sizes are summed; for example, files of 1000 and 2500
        // bytes give a total of 3500. Both totals are passed to the converter.
        for (FileItem fileItem : fileItems) {
            FileData fileData = new FileData();
            if (fileItem.getType() == 16) {
                fileData.setImageUri(Uri.parse(fileItem.getPath()));
            } else {
                fileData.setFullPath(fileItem.getPath());
            }
            fileData.setModifyTime(fileItem.getModifyTime());
            fileData.setSize(fileItem.getSize());
            total += fileItem.getSize();
            totalCount += fileItem.getPageCount();
            fileData.setDisplayName(fileItem.getName());
            fileData.setThumbnail(null);
            fileDataList.add(fileData);
        }
        ProcessLoadingHelper loadingHelper = new ProcessLoadingHelper(model, convertFormat);
        // A user cancel dismisses the loading on the UI thread, cancels every converter and
        // reports code -100 with "cancel".
        loadingHelper.setListener(new ProcessLoadingHelper.ProcessCallback() {
            @Override
            public void onCancel(int format) {
                ThreadManager.runOnUiThread(() -> ProcessLoadingHelper.dismissLoading(loadingHelper));
                for (FileConverter converter : converters) {
                    converter.cancel();
                }
                model.resultCallback.onConvertResult(false, -100, "cancel");
                FileConvertStats.statConvertCancel(FileConvertUtils.formatName(format), fileItems);
            }
        });
        FileConverter fileConverter = new FileConverter();
        // The converter joins the shared list before it starts, so exit, cancel and error handling
        // can reach it.
        converters.add(fileConverter);
        fileConverter.setReporter(model.resultCallback);
        fileConverter.setBatchMode(false);
        fileConverter.setPageCount(totalCount);
        fileConverter.setTotalSize(total);
        fileConverter.setProgressSource(lifecycle);
        fileConverter.setResultListener(new ConvertResultListener() {
            @Override
            public void onProgress(int progress, int uploadProgress, String message) {
                // Both values go to the same setter, so the overall progress, set last, is the one
                // that remains. A non-empty message replaces the loading text.
                loadingHelper.setProgress(uploadProgress);
                loadingHelper.setProgress(progress);
                if (!TextUtils.isEmpty(message)) {
                    loadingHelper.setLoadingText(message);
                }
            }

            @Override
            public void onResults(@NonNull List<com.alrivik.brivanix.cache.CacheEntry2.CacheEntry> list) {
                ThreadManager.runOnUiThread(() -> ProcessLoadingHelper.dismissLoading(loadingHelper));
                FileConvertPresent presenter = FileConvertPresent.this;
                // A result longer than maxCount shows the failed dialog with code 3 and
                // "complete_data_over_limit", and nothing is posted.
                if (list.size() > model.maxCount) {
                    FileConvertView window = presenter.getWindow(presenter);
                    String message = String.format(ResourceUtil.getString(R.string.file_convert_failed_dialog_subtitle), model.maxCount);
                    String action = ResourceUtil.getString(R.string.file_convert_failed_dialog_btn_retry);
                    ((FileConvertWindow) window).showConvertFailedDialog(message, action, fileItems, 3, "complete_data_over_limit");
                    return;
                }

                for (CacheEntry entry : list) {
                    if (isImport) {
                        entry.setEntry("WX_EXPORT");
                    } else {
                        entry.setEntry(model.getImportType());
                    }
                }
                // The format travels with the batch, so handleImageResult and openEditWindow see
                // the format that was chosen for this conversion.
                resultEvent.postEvent(new ImageResult(convertFormat, list, fileItems));
            }

            @Override
            public void onError(int errorCode, String error) {
                ThreadManager.runOnUiThread(() -> ProcessLoadingHelper.dismissLoading(loadingHelper));
                FileConvertPresent presenter = FileConvertPresent.this;
                // An error cancels every converter before the dialog appears, and the code and
                // message are reported to the result callback and to the stats.
                presenter.cancelConverters(presenter);
                FileConvertView window = presenter.getWindow(presenter);
                String message = ResourceUtil.getString(R.string.file_convert_error_message_failed);
                String action = ResourceUtil.getString(R.string.file_convert_failed_dialog_btn_confirm);
                ((FileConvertWindow) window).showConvertFailedDialog(message, action, fileItems, errorCode, error);
                model.resultCallback.onConvertResult(false, errorCode, error);
                FileConvertStats.statConvertFail(FileConvertUtils.formatName(convertFormat), fileItems, errorCode, error);
            }
        });
        // Start order: the loading is shown on the UI thread, the start is reported, the files are
        // loaded, and then the start is recorded in the stats.
        ThreadManager.runOnUiThread(() -> ProcessLoadingHelper.showLoading(loadingHelper, ""));
        model.resultCallback.onConvertStart(fileItems, FileConvertUtils.formatName(convertFormat));
        fileConverter.loadFiles(fileDataList);
        FileConvertStats.statConvertStart(FileConvertUtils.formatName(convertFormat), fileItems);
    }

    private void cancelConverters(FileConvertPresent presenter) {
        // Cancels every converter in the list without removing any of them.
        for (FileConverter converter : converters) {
            converter.cancel();
        }
    }

    private FileConvertView getWindow(FileConvertPresent presenter) {
        // Returns null when no window has been bound to the given presenter.
        return presenter.convertWindow;
    }
}
