package multiselect;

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
 * The picker's album of local videos, for a picker opened to select videos only; the video
 * counterpart of ImagePickerStrings. It reads the phone's videos once (from the media store,
 * newest first), groups them by the folder they lie in under an "all videos" folder that holds
 * every one, and keeps the result so a picker opened again shows it at once. A load posts
 * N_NOTIFY_IMAGE_PICK_DATA_CHANGED with the folders when it ends; getFoldersObservable gives them
 * to one subscriber on the main thread.
 */
public final class MultiSelectSession {

    /** The name, and so the id, of the folder that holds every video. */
    public static final String MULTI_SELECT_FOLDER_ID = "所有视频";

    /** A cached album older than this is read again. */
    private static final long CACHE_EXPIRE_MS = 5 * 60 * 1000L;

    private static final MultiSelectSession INSTANCE = new MultiSelectSession();

    private final Object lock = new Object();
    private List<FileFolder> cachedFolders = Collections.emptyList();
    private long loadedAt;
    private boolean loading;
    private SingleSubject<List<FileFolder>> pending;

    private MultiSelectSession() {
    }

    @NonNull
    public static MultiSelectSession getInstance() {
        return INSTANCE;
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

    public void startLoad() {
        final SingleSubject<List<FileFolder>> subject;
        synchronized (lock) {
            if (loading) {
                return;
            }
            loading = true;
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
                pending = null;
            }
            subject.onSuccess(new ArrayList<>(folders));
            AccountChangeRegistry.getInstance().dispatch(NotificationDef.N_NOTIFY_IMAGE_PICK_DATA_CHANGED, new ArrayList<>(folders));
        });
    }

    /** The "all videos" folder first, then one folder per bucket in order of its newest video. */
    private static List<FileFolder> queryFolders(Context context) {
        List<FileFolder> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
        };
        FileFolder all = new FileFolder(MULTI_SELECT_FOLDER_ID);
        Map<String, FileFolder> buckets = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(uri, projection, MediaStore.Video.Media.SIZE + " > ?",
                new String[]{"0"}, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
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
                    data.setDuration(cursor.getLong(9));
                    data.setImageUri(ContentUris.withAppendedId(uri, id));
                    all.getFiles().add(data);
                    String bucket = cursor.getString(8);
                    if (!TextUtils.isEmpty(bucket) && !MULTI_SELECT_FOLDER_ID.equals(bucket)) {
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
