package com.alrivik.feature.filepicker.camera.file;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alrivik.filepicker.model.FileData;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;
import filebrowser.FileFilter;

/**
 * The documents of the phone for a file list's first page: the files of the shared storage whose
 * extension the filter shows, newest first, read from the media store off the main thread. They
 * come in pages of pageSize (0 for all at once); each page is added to the list and told to the
 * page listener. A folder, when given, limits the files to those under it.
 */
public class FileSourceLoader {

    /** Told of each page: whether more follow, how many files there are, and the page's files. */
    public interface OnPageLoadedListener {
        void onPageLoaded(boolean hasMore, int total, List<FileData> files);
    }

    private final String fileFormat;
    private final String folder;
    private final int pageSize;
    private final int loadMode;
    private final FileFilter filter;
    private final List<FileData> fileList = new ArrayList<>();
    private List<FileData> allFiles = new ArrayList<>();
    private volatile boolean hasMore;
    private volatile boolean released;
    private OnPageLoadedListener pageLoadedListener;

    public FileSourceLoader(String fileFormat, String folder, int pageSize, int loadMode, FileFilter filter) {
        this.fileFormat = fileFormat;
        this.folder = folder;
        this.pageSize = pageSize;
        this.loadMode = loadMode;
        this.filter = filter;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public void setOnPageLoadedListener(OnPageLoadedListener listener) {
        this.pageLoadedListener = listener;
    }

    /** Loads the first page, or the next one when a page was loaded already. */
    public ListenableFuture<Void> loadFiles() {
        SettableFuture<Void> future = SettableFuture.create();
        ThreadManager.execute(() -> {
            synchronized (fileList) {
                if (fileList.isEmpty()) {
                    allFiles = queryFiles();
                }
                loadNextPage();
            }
            future.set(null);
        });
        return future;
    }

    /** Drops what was loaded and loads the first page again. */
    public ListenableFuture<Void> reloadFiles() {
        synchronized (fileList) {
            fileList.clear();
        }
        return loadFiles();
    }

    /** The files loaded so far, in order. */
    public List<FileData> getFileList() {
        synchronized (fileList) {
            return new ArrayList<>(fileList);
        }
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Stops telling pages; a load under way finishes without telling. */
    public void release() {
        released = true;
        pageLoadedListener = null;
    }

    private void loadNextPage() {
        int start = fileList.size();
        int end = pageSize > 0 ? Math.min(allFiles.size(), start + pageSize) : allFiles.size();
        List<FileData> page = new ArrayList<>(allFiles.subList(Math.min(start, end), end));
        fileList.addAll(page);
        hasMore = end < allFiles.size();
        OnPageLoadedListener listener = pageLoadedListener;
        if (listener != null && !released) {
            listener.onPageLoaded(hasMore, allFiles.size(), page);
        }
    }

    private List<FileData> queryFiles() {
        List<FileData> files = new ArrayList<>();
        List<String> extensions = new ArrayList<>(filter != null ? filter.getIncludes() : new ArrayList<>());
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (String ext : extensions) {
            if (selection.length() > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args.add("%." + ext);
        }
        String where = selection.length() > 0 ? "(" + selection + ")" : null;
        if (!TextUtils.isEmpty(folder)) {
            where = (where == null ? "" : where + " AND ") + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            args.add(folder + "/%");
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED
        };
        ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
        try (Cursor cursor = resolver.query(uri, projection, where, args.toArray(new String[0]),
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return files;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String name = cursor.getString(1);
                if (TextUtils.isEmpty(name)) {
                    name = new File(path).getName();
                }
                if (filter != null && !filter.acceptName(name)) {
                    continue;
                }
                FileData data = new FileData();
                data.setFullPath(path);
                data.setDisplayName(name);
                data.setSize(cursor.getLong(2));
                data.setModifyTime(cursor.getLong(3) * 1000L);
                files.add(data);
            }
        } catch (Exception e) {
            // an unreadable media store gives an empty list
        }
        return files;
    }
}
