package com.alrivik.feature.filepicker.camera.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alrivik.feature.filepicker.BaseToolBar;
import com.alrivik.feature.filepicker.FilePickerCallback;
import com.alrivik.feature.filepicker.camera.file.view.QFileSystemFileGuideView;
import com.alrivik.filepicker.model.FileData;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import filemodel.FileItem;
import filepicker.list.FileListAdapter;
import fileutil.FilePathUtil;
import folder.FolderNode;

/**
 * Drives the file picker window (QFilePickerWindow), which it creates and which holds it as its
 * FilePickerCallback. It owns the window's list adapter, loads the root list (the phone's files of
 * the picked MIME types, newest first, a page of 40 at a time) and the folders of the phone's
 * storage for local browsing, and hands the window's actions (import, cancel, preview, the
 * import header buttons, files picked through the system picker) to its owner's Callback.
 */
public class QFilePickManager implements FilePickerCallback, QFileSystemFileGuideView.FileImportListener {

    /** The owner of the picker: hears what the user does in the window. */
    public interface Callback {
        void onFilesPicked(List<FileItem> files);

        void onPickCancelled();

        void onPreviewFile(FileItem item);

        void onWxImportClick();

        void onImageImportClick();

        void onFileFilterClick(String filter);

        void onSafFileImport(List<Uri> uris);
    }

    /** Must match the page size of BasePagingAlbumPickerWindow.setData. */
    private static final int PAGE_SIZE = 40;
    private static final String ROOT_LIST_PATH = File.separator;

    private final Context context;
    private final Callback callback;
    private final FileListAdapter adapter;
    private final String[] mimeTypes;
    private final Map<String, FolderNode<FileItem>> folderCache = new HashMap<>();
    private final FolderNode<FileItem> rootNode = new FolderNode<>(ROOT_LIST_PATH);
    private String guideTitle;
    private String guideDescription;
    private QFilePickerWindow window;
    private String currentPath;
    /** Raised by each fresh root load, so pages of an older load are dropped. */
    private int rootLoadId;

    /**
     * @param mimeTypes the MIME types the picker offers; PDF when none are given
     */
    public QFilePickManager(Context context, Callback callback, String... mimeTypes) {
        this.context = context;
        this.callback = callback;
        this.mimeTypes = mimeTypes == null || mimeTypes.length == 0 ? new String[]{"application/pdf"} : mimeTypes;
        this.adapter = new FileListAdapter(new PdfInfoHelper());
        rootNode.setFiles(new ArrayList<>());
    }

    /** Sets the texts of the storage-access guide; the guide's own texts stay where these are empty. */
    public void setGuideText(String title, String description) {
        this.guideTitle = title;
        this.guideDescription = description;
    }

    public String getGuideTitle() {
        return guideTitle;
    }

    public String getGuideDescription() {
        return guideDescription;
    }

    /** The picker window, created on the first call; it asks for the first page of the root list. */
    public QFilePickerWindow getWindow() {
        if (window == null) {
            window = new QFilePickerWindow(context, this);
            window.setOnLoadMoreListener((currentCount, pageSize) -> loadFileList(currentCount));
            loadFileList(0);
        }
        return window;
    }

    public FileListAdapter getFileListAdapter() {
        return adapter;
    }

    public void previewFile(FileItem item) {
        if (callback != null && item != null) {
            callback.onPreviewFile(item);
        }
    }

    /**
     * Loads the page of the root list that starts at {@code offset}; 0 starts the list over.
     */
    public void loadFileList(final int offset) {
        if (offset == 0) {
            rootLoadId++;
            rootNode.setFiles(new ArrayList<>());
        }
        final int loadId = rootLoadId;
        ThreadManager.execute(() -> {
            List<FileItem> page = queryFiles(offset);
            ThreadManager.post(ThreadManager.THREAD_UI, () -> onRootPageLoaded(loadId, offset, page));
        });
    }

    private void onRootPageLoaded(int loadId, int offset, List<FileItem> page) {
        if (window == null || loadId != rootLoadId || window.getMode() != 0) {
            return;
        }
        List<FileData> dataList = new ArrayList<>(page.size());
        for (FileItem item : page) {
            FileData data = new FileData();
            data.setFullPath(item.getPath());
            data.setSize(item.getSize());
            data.setModifyTime(item.getModifyTime());
            dataList.add(data);
        }
        // Keeps the window's paging state: a page shorter than 40 ends loading.
        window.setData(dataList);
        List<FileItem> files = rootNode.getFiles();
        int position = files.size();
        files.addAll(page);
        if (offset == 0) {
            window.showFolderNode(rootNode);
        } else {
            adapter.insertItems(position, page);
        }
    }

    /** One page of the phone's files of the picked types, newest first, from the media store. */
    private List<FileItem> queryFiles(int offset) {
        List<FileItem> result = new ArrayList<>();
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE).append(" IN (");
        for (int i = 0; i < mimeTypes.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(") AND ").append(MediaStore.Files.FileColumns.DATA).append(" != ''");
        String[] projection = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED};
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"), projection,
                selection.toString(), mimeTypes, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null || !cursor.moveToPosition(offset)) {
                return result;
            }
            do {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String name = cursor.getString(1);
                if (TextUtils.isEmpty(name)) {
                    name = new File(path).getName();
                }
                // DATE_MODIFIED is in seconds; FileItem keeps milliseconds.
                result.add(new FileItem(path, name, cursor.getLong(2), cursor.getLong(3) * 1000L, false));
            } while (result.size() < PAGE_SIZE && cursor.moveToNext());
        } catch (RuntimeException e) {
            // No media store access: the root list stays as it is.
        }
        return result;
    }

    /**
     * Shows the folder at {@code path} of the phone's storage. Returns false, with nothing
     * changed, when the path is not a readable folder; true once the folder is being shown (its
     * listing may arrive later).
     */
    public boolean loadPath(final String path) {
        if (TextUtils.isEmpty(path) || window == null) {
            return false;
        }
        final File dir = new File(path);
        if (!dir.isDirectory() || !dir.canRead()) {
            return false;
        }
        currentPath = path;
        FolderNode<FileItem> cached = folderCache.get(path);
        if (cached != null) {
            window.showFolderNode(cached);
            return true;
        }
        final FolderNode<FileItem> node = new FolderNode<>(path);
        node.setParent(folderCache.get(FilePathUtil.getParentPath(path)));
        folderCache.put(path, node);
        ThreadManager.execute(() -> {
            List<FileItem> files = listFolder(dir);
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                node.setFiles(files);
                if (window != null && window.getMode() == 1 && TextUtils.equals(currentPath, path)) {
                    window.showFolderNode(node);
                }
            });
        });
        return true;
    }

    /**
     * Goes up one folder. Returns false at the storage root (or with no folder shown), so the
     * window goes back to the root list.
     */
    public boolean navigateUp() {
        if (currentPath == null || FilePathUtil.isSamePath(currentPath, FilePathUtil.getRootPath())) {
            currentPath = null;
            return false;
        }
        String parent = FilePathUtil.getParentPath(currentPath);
        if (TextUtils.isEmpty(parent) || !loadPath(parent)) {
            currentPath = null;
            return false;
        }
        return true;
    }

    /**
     * The visible entries of {@code dir}: its folders (with their entry count as page count) and
     * its files of the picked types, folders first, each group by name.
     */
    private List<FileItem> listFolder(File dir) {
        List<FileItem> folders = new ArrayList<>();
        List<FileItem> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.getName().startsWith(".")) {
                    continue;
                }
                if (child.isDirectory()) {
                    FileItem folder = new FileItem(child.getAbsolutePath(), child.getName(), 0, child.lastModified(), true);
                    String[] entries = child.list();
                    folder.setPageCount(entries == null ? 0 : entries.length);
                    folders.add(folder);
                } else if (isPickedType(child.getName())) {
                    files.add(new FileItem(child.getAbsolutePath(), child.getName(), child.length(), child.lastModified(), false));
                }
            }
        }
        Collections.sort(folders, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        Collections.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        folders.addAll(files);
        return folders;
    }

    private boolean isPickedType(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        if (type == null) {
            return false;
        }
        for (String mimeType : mimeTypes) {
            if (mimeType.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** Selects every file (not folder) of the shown list, or clears the selection. */
    @Override
    public void onSelectAllClick(boolean selectAll) {
        adapter.clearSelectedItems();
        if (selectAll) {
            for (FileItem item : adapter.getItems()) {
                if (!item.isDirectory()) {
                    adapter.addSelectedItem(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (window != null) {
            window.updateCountText(adapter.getSelectedItems().size());
        }
    }

    @Override
    public void onCancelClick() {
        if (callback != null) {
            callback.onPickCancelled();
        }
    }

    @Override
    public void onNextStepClick() {
        if (callback != null) {
            callback.onFilesPicked(new ArrayList<>(adapter.getSelectedItems()));
        }
    }

    /** The file list has no preview sort window; the picked files go on with the next step. */
    @Override
    public void onEnterPreviewSortWindow() {
        onNextStepClick();
    }

    /** The window builds its own tool bar (QFileToolBar). */
    @Override
    public BaseToolBar getWindowToolBar() {
        return null;
    }

    @Override
    public void onWxImportClick() {
        if (callback != null) {
            callback.onWxImportClick();
        }
    }

    @Override
    public void onImageImportClick() {
        if (callback != null) {
            callback.onImageImportClick();
        }
    }

    @Override
    public void onFileFilterClick(String filter) {
        if (callback != null) {
            callback.onFileFilterClick(filter);
        }
    }

    @Override
    public void onSafFileImport(List<Uri> uris) {
        if (callback != null) {
            callback.onSafFileImport(uris);
        }
    }
}
