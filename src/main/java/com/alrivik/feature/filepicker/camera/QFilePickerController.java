package com.alrivik.feature.filepicker.camera;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.feature.filepicker.FilePickerStats2;
import com.alrivik.feature.filepicker.camera.file.QFilePickManager;
import com.alrivik.feature.filepicker.camera.file.QFilePickerWindow;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.wximport.BaseWxImportHandler;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.office.OfficeProxy;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import album.AlbumItem;
import app.pdf.PdfImageUtils;
import filemodel.FileItem;
import jsapi.JsApiCallback;
import liveevent.ClickCallback;
import media.uri.FileUtils;
import messaging.MessageBus;
import picker.PickRequest;

/**
 * Opens the common file picker (QFilePickerWindow) for MSG_PICK_COMMON_FILE. The message object is
 * a Map of the picker's options and of where its result goes:
 * <ul>
 * <li>"callback" (a MutableLiveData) gets the picked pages as a List of cache items: the PDF files
 * picked are turned into page images first ("enableScaleImage" false keeps their full size); with
 * "selectFileMode" the picked files themselves are handed on, one cache item per file.</li>
 * <li>"fileSizeCallback" gets the count of what is handed on (pages, or files) as a Long and
 * "filePathCallBack" the path of the first picked file; both are set before "callback".</li>
 * <li>"urlListCallback" gets the files picked in WeChat; "jsCallback" (a JsApiCallback) gets
 * {"status":1,"data":[{path, file_path, file_name, size}]} for the picked files, or status 0 when
 * the picker is left.</li>
 * <li>The window: "title", "importTxt", "maxCount" (pages, or files in select mode),
 * "maxFileCount", "minFileCount", "fileFilter" (ALL_DOC or kinds joined by '|': pdf, word, excel,
 * ppt, txt), "multiFileFilter", "enableFileLimit", "wxImportEnable", "imgImportEnable",
 * "importRightBtnType", "hideTitleBarRightBtn", "storage_permission_request_string", "entry" and
 * "subTabID" (for the stats).</li>
 * </ul>
 */
public class QFilePickerController extends BaseController {

    /** The picker opened last; an earlier one still open is left when a new one opens. */
    private PickSession currentSession;

    @Override
    public void onMessage(int what, Message message) {
        if (what == MessageDef.MSG_PICK_COMMON_FILE) {
            if (!(message.obj instanceof Map)) {
                return;
            }
            final Map<String, Object> params = (Map<String, Object>) message.obj;
            // The picker is opened only once storage may be read; a refusal opens nothing.
            ValueCallback<Boolean> callback = granted -> {
                if (granted != null && granted) {
                    openPicker(params);
                }
            };
            PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
            builder.setAutoRequest(true);
            builder.setSource("Camera_FilePicker");
            PermissionsUtil.checkAndRequest(callback, new PermissionRequest2(builder), StorageScene.CAMERA);
        }
    }

    @Override
    public void onNotification(int what, Message message) {
    }

    private void openPicker(Map<String, Object> params) {
        // A picker still open from an earlier request is replaced, never stacked; its caller hears
        // that nothing was picked.
        if (currentSession != null && currentSession.window != null) {
            currentSession.onPickCancelled();
        }
        CameraWindowHelper.removeExistingWindow(getWindowManager(), QFilePickerWindow.class);
        PickSession session = new PickSession(getWindowManager(), params);
        currentSession = session;
        QFilePickManager manager = new QFilePickManager(getContext(), session, toMimeTypes(session.fileFilter));
        QFilePickerWindow window = manager.getWindow();
        session.window = window;
        window.setWindowCallBacks(session);
        session.setupWindow(manager);
        getWindowManager().pushWindow(window, true);
        FilePickerStats2.statPickerShow(session.entry, "file", session.subTabId);
    }

    /** The MIME types of a filter ("ALL_DOC" or kinds joined by '|'); none for an empty filter. */
    public static String[] toMimeTypes(String filter) {
        Set<String> types = new LinkedHashSet<>();
        for (String kind : toKinds(filter)) {
            switch (kind) {
                case "pdf":
                    types.add("application/pdf");
                    break;
                case "word":
                case "doc":
                    types.add("application/msword");
                    types.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    break;
                case "excel":
                case "xls":
                    types.add("application/vnd.ms-excel");
                    types.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                    break;
                case "ppt":
                    types.add("application/vnd.ms-powerpoint");
                    types.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
                    break;
                case "txt":
                    types.add("text/plain");
                    break;
                default:
                    break;
            }
        }
        return types.toArray(new String[0]);
    }

    /** The file extensions of a filter, comma separated, as the WeChat import takes them. */
    static String toExtensions(String filter) {
        Set<String> kinds = toKinds(filter);
        if (kinds.isEmpty()) {
            kinds.add("pdf");
        }
        StringBuilder extensions = new StringBuilder();
        for (String kind : kinds) {
            String ext;
            switch (kind) {
                case "pdf":
                    ext = "pdf";
                    break;
                case "word":
                case "doc":
                    ext = "doc,docx";
                    break;
                case "excel":
                case "xls":
                    ext = "xls,xlsx";
                    break;
                case "ppt":
                    ext = "ppt,pptx";
                    break;
                case "txt":
                    ext = "txt";
                    break;
                default:
                    continue;
            }
            if (extensions.length() > 0) {
                extensions.append(',');
            }
            extensions.append(ext);
        }
        return extensions.toString();
    }

    private static Set<String> toKinds(String filter) {
        Set<String> kinds = new LinkedHashSet<>();
        if (TextUtils.isEmpty(filter)) {
            return kinds;
        }
        if ("ALL_DOC".equalsIgnoreCase(filter)) {
            kinds.add("pdf");
            kinds.add("word");
            kinds.add("excel");
            kinds.add("ppt");
            kinds.add("txt");
            return kinds;
        }
        for (String kind : filter.split("\\|")) {
            if (!TextUtils.isEmpty(kind.trim())) {
                kinds.add(kind.trim().toLowerCase());
            }
        }
        return kinds;
    }

    private static boolean getBoolean(Map<String, Object> params, String key, boolean defaultValue) {
        Object value = params.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    private static int getInt(Map<String, Object> params, String key, int defaultValue) {
        Object value = params.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    private static String getString(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * One opened picker: its options, the window, and where the picked files go. It hears the
     * window through the pick manager and the window's key and exit events.
     */
    static final class PickSession implements QFilePickManager.Callback, WindowCallbacks {
        private final WindowManager2 windowManager;
        private final Map<String, Object> params;
        final String fileFilter;
        final String entry;
        final CameraSubTabID subTabId;
        private final boolean selectFileMode;
        private final boolean scaleImage;
        private final int maxCount;
        private final int maxFileCount;
        QFilePickerWindow window;
        /** Set once a result or the cancel has been handed on; later actions are dropped. */
        private boolean finished;
        private boolean converting;

        PickSession(WindowManager2 windowManager, Map<String, Object> params) {
            this.windowManager = windowManager;
            this.params = params;
            this.fileFilter = getString(params, "fileFilter");
            this.entry = getString(params, "entry");
            Object subTab = params.get("subTabID");
            this.subTabId = subTab instanceof CameraSubTabID ? (CameraSubTabID) subTab : null;
            this.selectFileMode = getBoolean(params, "selectFileMode", false);
            this.scaleImage = getBoolean(params, "enableScaleImage", true);
            this.maxCount = getInt(params, "maxCount", 0);
            // Without a file limit, as many files as pages may be picked.
            this.maxFileCount = getInt(params, "maxFileCount", Math.max(maxCount, 1));
        }

        void setupWindow(QFilePickManager manager) {
            QFilePickerWindow window = this.window;
            String storageTitle = getString(params, "storage_permission_request_string");
            if (!TextUtils.isEmpty(storageTitle)) {
                window.setStorageRequestTitleString(storageTitle);
            }
            window.setSelectFileMode(selectFileMode);
            window.setMaxPickCount(maxCount);
            // The file limit must be set before the minimum, which is checked against it.
            window.setMaxFileCount(maxFileCount);
            if (params.get("minFileCount") instanceof Number) {
                window.setMinFileCount(getInt(params, "minFileCount", 1));
            }
            if (subTabId != null) {
                window.setCameraSubTabID(subTabId);
            }
            if (!TextUtils.isEmpty(fileFilter)) {
                window.setFileFilterType(fileFilter);
            }
            if (getBoolean(params, "multiFileFilter", false)) {
                window.setMultiFileFilterUI(true);
            }
            String title = getString(params, "title");
            if (!TextUtils.isEmpty(title)) {
                window.setTitle(title);
            }
            String importText = getString(params, "importTxt");
            if (!TextUtils.isEmpty(importText)) {
                window.setImportText(importText);
            }
            if (getBoolean(params, "hideTitleBarRightBtn", false)) {
                window.hideMemberTip();
            }
            // The header is built with these options, so they are set before the window shows.
            window.updateLoadState(getBoolean(params, "wxImportEnable", true),
                    getBoolean(params, "imgImportEnable", true), getInt(params, "importRightBtnType", 0));
            manager.getFileListAdapter().setFileLimitEnabled(getBoolean(params, "enableFileLimit", false));
            manager.getFileListAdapter().setImportEnabled(true);
        }

        // ==================== what the user does in the picker ====================

        @Override
        public void onFilesPicked(List<FileItem> files) {
            if (finished || converting || files == null || files.isEmpty()) {
                return;
            }
            List<FileData> dataList = new ArrayList<>();
            int pageCount = 0;
            for (FileItem item : files) {
                FileData data = new FileData();
                data.setFullPath(item.getPath());
                data.setDisplayName(item.getName());
                data.setSize(item.getSize());
                dataList.add(data);
                pageCount += item.getPageCount();
            }
            FilePickerStats2.statPickResult(entry, "file", subTabId, selectFileMode ? "file" : "pdf", files.size());
            if (selectFileMode) {
                deliverFiles(dataList);
            } else {
                convertPdfPages(dataList, pageCount);
            }
        }

        @Override
        public void onPickCancelled() {
            // A conversion still running is dropped: its pages are not handed on.
            if (!finished) {
                finished = true;
                JsApiCallback jsCallback = getJsCallback();
                if (jsCallback != null) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", 0);
                    } catch (JSONException ignored) {
                    }
                    jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                }
            }
            closeWindow();
        }

        @Override
        public void onPreviewFile(FileItem item) {
            Map<String, Object> statParams = new java.util.HashMap<>();
            statParams.put("entry", entry == null ? "file_picker" : entry);
            OfficeProxy.openFile(windowManager.getContext(), item.getPath(), statParams, null);
        }

        /** Files picked in WeChat (of the filter's types) go to "urlListCallback" and the JS caller. */
        @Override
        public void onWxImportClick() {
            FilePickerStats2.statWxImportClick(entry, "file", subTabId);
            if (!BaseWxImportHandler.isWeChatInstalled()) {
                ToastManager.getInstance().showToast(R.string.not_install_app, 0);
                return;
            }
            final String extensions = toExtensions(fileFilter);
            final BaseWxImportHandler handler = new BaseWxImportHandler() {
                @NonNull
                @Override
                protected String getExtensions() {
                    return extensions;
                }
            };
            handler.setImportCallback(success -> ThreadManager.runOnUiThread(() -> {
                if (!success || !handler.hasImportedFiles() || finished) {
                    return;
                }
                JSONArray files = new JSONArray();
                handler.appendResult(files);
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < files.length(); i++) {
                    items.add(files.opt(i));
                }
                finished = true;
                setLiveData("urlListCallback", items);
                JsApiCallback jsCallback = getJsCallback();
                if (jsCallback != null) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", 1);
                        result.put("data", files);
                    } catch (JSONException ignored) {
                    }
                    jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                }
                closeWindow();
            }));
            handler.startImport(maxFileCount <= 1 ? -1 : maxFileCount);
        }

        /** Pictures picked from the album are handed on as pages, as the PDF pages are. */
        @Override
        public void onImageImportClick() {
            PickRequest request = new PickRequest();
            request.setMaxCount(maxCount > 0 ? maxCount : 1);
            request.setMultiPick(maxCount != 1);
            request.setEntry(entry);
            request.setCallback(albumItems -> {
                if (albumItems == null || albumItems.isEmpty() || finished) {
                    return;
                }
                List<CacheEntry2.CacheEntry> pages = new ArrayList<>();
                for (AlbumItem item : albumItems) {
                    if (item != null && !TextUtils.isEmpty(item.path)) {
                        pages.add(newCacheEntry(item.path));
                    }
                }
                if (pages.isEmpty()) {
                    return;
                }
                finished = true;
                deliverPages(pages, pages.get(0).getPath());
                closeWindow();
            });
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_COMMON_IMAGE_PICKER, 0, 0, request);
        }

        /** This picker shows no filter row (the list's filter is not turned on), so nothing is offered. */
        @Override
        public void onFileFilterClick(String filter) {
        }

        /** Files picked through the system picker: copied into the cache in select mode, else read as PDFs. */
        @Override
        public void onSafFileImport(List<Uri> uris) {
            if (finished || converting || uris == null || uris.isEmpty()) {
                return;
            }
            if (selectFileMode) {
                converting = true;
                ThreadManager.execute(() -> {
                    List<FileData> dataList = new ArrayList<>();
                    for (Uri uri : uris) {
                        FileData data = copyToCache(uri);
                        if (data != null) {
                            dataList.add(data);
                        }
                    }
                    ThreadManager.runOnUiThread(() -> {
                        converting = false;
                        if (!dataList.isEmpty()) {
                            deliverFiles(dataList);
                        }
                    });
                });
            } else {
                List<FileData> dataList = new ArrayList<>();
                for (Uri uri : uris) {
                    FileData data = new FileData();
                    data.setImageUri(uri);
                    data.setFullPath(uri.toString());
                    dataList.add(data);
                }
                convertPdfPages(dataList, 0);
            }
        }

        // ==================== handing the result on ====================

        /** The picked files themselves, one cache item each. */
        private void deliverFiles(List<FileData> files) {
            if (finished) {
                return;
            }
            finished = true;
            List<CacheEntry2.CacheEntry> entries = new ArrayList<>();
            JSONArray data = new JSONArray();
            for (FileData file : files) {
                entries.add(newCacheEntry(file.getFullPath()));
                JSONObject item = new JSONObject();
                try {
                    item.put("path", file.getFullPath());
                    item.put("file_path", file.getFullPath());
                    item.put("file_name", TextUtils.isEmpty(file.getDisplayName())
                            ? new File(file.getFullPath()).getName() : file.getDisplayName());
                    item.put("size", file.getSize());
                } catch (JSONException ignored) {
                }
                data.put(item);
            }
            deliverPages(entries, files.get(0).getFullPath());
            JsApiCallback jsCallback = getJsCallback();
            if (jsCallback != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("status", 1);
                    result.put("data", data);
                    result.put("max_count", maxCount);
                } catch (JSONException ignored) {
                }
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            }
            closeWindow();
        }

        /**
         * Turns the PDF files into page images off the main thread, with the window's progress
         * shown; the pages are then handed on and the picker closes. No page at all keeps the
         * picker open with a toast.
         */
        private void convertPdfPages(final List<FileData> files, int pageCount) {
            converting = true;
            final QFilePickerWindow window = this.window;
            final ClickCallback<Integer> progress = new ClickCallback<>();
            final Observer<Integer> progressObserver = done -> {
                if (done != null) {
                    window.setLoadingProgress(done);
                }
            };
            if (pageCount > 0) {
                window.setExportCount(pageCount);
            } else {
                window.setLoadingPercentageMode(true);
            }
            window.setLoadingProgress(0);
            window.showLoadingNow();
            progress.observeForever(progressObserver);
            final boolean isOriginal = !scaleImage;
            ThreadManager.execute(() -> {
                List<CacheEntry2.CacheEntry> pages = PdfImageUtils.createPdfImageCache(files, progress, isOriginal);
                ThreadManager.runOnUiThread(() -> {
                    progress.removeObserver(progressObserver);
                    window.hideLoadingNow();
                    converting = false;
                    if (finished) {
                        return;
                    }
                    if (pages == null || pages.isEmpty()) {
                        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.QFilePickManager_30718bec), 1);
                        return;
                    }
                    finished = true;
                    deliverPages(new ArrayList<>(pages), files.get(0).getFullPath());
                    closeWindow();
                });
            });
        }

        /** The count and the first file's path first, so "callback" observers can read them. */
        private void deliverPages(List<CacheEntry2.CacheEntry> pages, String firstPath) {
            setLiveData("fileSizeCallback", (long) pages.size());
            setLiveData("filePathCallBack", firstPath);
            setLiveData("callback", pages);
        }

        private void setLiveData(String key, Object value) {
            Object liveData = params.get(key);
            if (liveData instanceof MutableLiveData) {
                ((MutableLiveData<Object>) liveData).setValue(value);
            }
        }

        private JsApiCallback getJsCallback() {
            Object callback = params.get("jsCallback");
            return callback instanceof JsApiCallback ? (JsApiCallback) callback : null;
        }

        private static CacheEntry2.CacheEntry newCacheEntry(String path) {
            CacheEntry2.CacheEntry entry = new CacheEntry2.CacheEntry(CacheEntry2.DEFAULT_LIFETIME);
            entry.setFilePath(path);
            entry.setUrl(path);
            CacheManager.getInstance().getCache().put(entry);
            return entry;
        }

        /** A local copy of a file picked through the system picker, or null when it cannot be read. */
        private FileData copyToCache(Uri uri) {
            String path = FileUtils.getFilePath(windowManager.getContext(), uri);
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File file = new File(path);
            FileData data = new FileData();
            data.setFullPath(file.getAbsolutePath());
            data.setDisplayName(file.getName());
            data.setSize(file.length());
            return data;
        }

        private void closeWindow() {
            AbsWindow window = this.window;
            if (window != null) {
                windowManager.removeWindow(window, true);
            }
            this.window = null;
        }

        // ==================== window callbacks ====================

        /** Back leaves the picker (the window itself first goes up its folders). */
        @Override
        public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP && !converting) {
                    onPickCancelled();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onWindowExitEvent(boolean immediately) {
            onPickCancelled();
        }
    }
}
