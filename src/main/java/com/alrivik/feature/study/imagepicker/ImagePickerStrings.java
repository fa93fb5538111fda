package com.alrivik.feature.study.imagepicker;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.model.FileFolder;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.SingleSubject;
import notification.AccountChangeRegistry;

/**
 * The picker's album of local pictures, with the texts its views show for it. It reads the
 * phone's images once (from the media store, newest first), groups them by the folder they lie
 * in under an "all pictures" folder that holds every image, and keeps the result so a picker
 * opened again shows it at once. A load posts N_NOTIFY_IMAGE_PICK_DATA_CHANGED with the folders
 * when it ends; getFoldersObservable gives them to one subscriber on the main thread.
 */
public final class ImagePickerStrings {

    /** The name, and so the id, of the folder that holds every picture. */
    public static final String DEFAULT_FOLDER_NAME = "所有图片";
    public static final String DEFAULT_FOLDER_ID = DEFAULT_FOLDER_NAME;
    public static final String DEFAULT_FOLDER_TITLE = DEFAULT_FOLDER_NAME;
    public static final String DEFAULT_FOLDER_TEXT = DEFAULT_FOLDER_NAME;
    public static final String FILTER_TITLE = "筛选";
    public static final String DEFAULT_FILTER_TEXT = FILTER_TITLE;

    /** A cached album older than this is read again. */
    private static final long CACHE_EXPIRE_MS = 5 * 60 * 1000L;

    private static final ImagePickerStrings INSTANCE = new ImagePickerStrings();

    private final Object lock = new Object();
    private List<FileFolder> cachedFolders = Collections.emptyList();
    private long loadedAt;
    private boolean loading;
    private boolean refreshing;
    private SingleSubject<List<FileFolder>> pending;

    private ImagePickerStrings() {
    }

    @NonNull
    public static ImagePickerStrings getInstance() {
        return INSTANCE;
    }

    /** Reads the album ahead of the picker when nothing is cached yet. */
    public void preload() {
        if (getCachedFolders().isEmpty() && !isLoading()) {
            startLoad();
        }
    }

    /** The folders of the last load; empty before the first one ends. */
    @NonNull
    public List<FileFolder> getCachedFolders() {
        synchronized (lock) {
            return new ArrayList<>(cachedFolders);
        }
    }

    public boolean isCacheExpired() {
        synchronized (lock) {
            return loadedAt == 0 || SystemClock.elapsedRealtime() - loadedAt > CACHE_EXPIRE_MS;
        }
    }

    public boolean isLoading() {
        synchronized (lock) {
            return loading;
        }
    }

    /** Whether a load runs while older folders are already cached. */
    public boolean isRefreshing() {
        synchronized (lock) {
            return refreshing;
        }
    }

    public void startLoad() {
        load(false);
    }

    /** Loads and has ImagePickTracker report how long it took. */
    public void startLoadWithTracking() {
        load(true);
    }

    /**
     * The folders of the running load, or of the cache when nothing runs, delivered on the main
     * thread.
     */
    @NonNull
    public Single<List<FileFolder>> getFoldersObservable() {
        synchronized (lock) {
            if (loading && pending != null) {
                return pending.observeOn(AndroidSchedulers.mainThread());
            }
            return Single.just((List<FileFolder>) new ArrayList<>(cachedFolders)).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /** The folder of the given id in the list; an empty one of that id when none has it. */
    @NonNull
    public FileFolder getFolder(String folderId, List<FileFolder> folders) {
        if (folders != null) {
            for (FileFolder folder : folders) {
                if (folder != null && TextUtils.equals(folder.getFolderId(), folderId)) {
                    return folder;
                }
            }
        }
        return new FileFolder(folderId);
    }

    private void load(boolean tracking) {
        final SingleSubject<List<FileFolder>> subject;
        synchronized (lock) {
            if (loading) {
                return;
            }
            loading = true;
            refreshing = !cachedFolders.isEmpty();
            subject = SingleSubject.create();
            pending = subject;
        }
        Schedulers.io().scheduleDirect(() -> {
            List<FileFolder> folders = null;
            try {
                folders = queryFolders(AppContextHolder.getContext());
            } catch (RuntimeException e) {
                // keep the folders of the last load
            }
            synchronized (lock) {
                if (folders != null) {
                    cachedFolders = folders;
                    loadedAt = SystemClock.elapsedRealtime();
                } else {
                    folders = new ArrayList<>(cachedFolders);
                }
                loading = false;
                refreshing = false;
                pending = null;
            }
            if (tracking) {
                ImagePickTracker.getInstance().commit();
            }
            subject.onSuccess(new ArrayList<>(folders));
            AccountChangeRegistry.getInstance().dispatch(NotificationDef.N_NOTIFY_IMAGE_PICK_DATA_CHANGED, new ArrayList<>(folders));
        });
    }

    /** The "all pictures" folder first, then one folder per bucket in order of its newest image. */
    private static List<FileFolder> queryFolders(Context context) {
        List<FileFolder> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        };
        FileFolder all = new FileFolder(DEFAULT_FOLDER_NAME);
        Map<String, FileFolder> buckets = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(uri, projection, MediaStore.Images.Media.SIZE + " > ?",
                new String[]{"0"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    FileData data = new FileData();
                    data.setId((int) id);
                    data.setFullPath(cursor.getString(1));
                    data.setDisplayName(cursor.getString(2));
                    data.setType(cursor.getString(3));
                    data.setSize(cursor.getLong(4));
                    data.setModifyTime(cursor.getLong(5) * 1000L);
                    data.setWidth(cursor.getInt(6));
                    data.setHeight(cursor.getInt(7));
                    data.setImageUri(ContentUris.withAppendedId(uri, id));
                    all.getFiles().add(data);
                    String bucket = cursor.getString(8);
                    if (!TextUtils.isEmpty(bucket) && !DEFAULT_FOLDER_NAME.equals(bucket)) {
                        FileFolder folder = buckets.get(bucket);
                        if (folder == null) {
                            folder = new FileFolder(bucket);
                            buckets.put(bucket, folder);
                        }
                        folder.getFiles().add(data);
                    }
                }
            }
        }
        result.add(all);
        result.addAll(buckets.values());
        return result;
    }
}
