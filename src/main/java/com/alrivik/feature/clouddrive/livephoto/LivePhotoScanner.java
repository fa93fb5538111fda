package com.alrivik.feature.clouddrive.livephoto;

import android.os.Environment;
import android.text.TextUtils;

import com.alrivik.livephotokit.LivePhotoConstant;
import com.alrivik.livephotokit.LivePhotoKit;
import com.ucweb.common.util.thread.ThreadManager;

import filemodel.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.live.scan.ScanFileChangedTask;

/**
 * Finds the live photos that the app made (files carrying its live-photo tag) in the photo
 * folders, keeps the list, and tells the file manager when it changes. Converted files are added
 * as soon as their conversion ends.
 */
public final class LivePhotoScanner {
    private static final int MAX_DEPTH = 4;

    private static final Set<String> sLivePhotos = ConcurrentHashMap.newKeySet();
    private static final AtomicBoolean sScanning = new AtomicBoolean(false);

    private LivePhotoScanner() {
    }

    /** The live photos found so far. */
    public static List<String> getLivePhotos() {
        return new ArrayList<>(sLivePhotos);
    }

    /** Starts a full scan in the background; a scan already running is not started twice. */
    public static void startScan() {
        ThreadManager.execute(LivePhotoScanner::scan);
    }

    /** Scans the photo folders on the calling thread. */
    public static void scan() {
        if (!sScanning.compareAndSet(false, true)) {
            return;
        }
        try {
            Set<String> found = ConcurrentHashMap.newKeySet();
            for (File root : photoRoots()) {
                walk(root, 0, found);
            }
            boolean changed = !found.equals(sLivePhotos);
            sLivePhotos.retainAll(found);
            sLivePhotos.addAll(found);
            if (changed) {
                notifyChanged();
            }
        } finally {
            sScanning.set(false);
        }
    }

    /** Forgets every live photo found. */
    public static void clear() {
        if (!sLivePhotos.isEmpty()) {
            sLivePhotos.clear();
            notifyChanged();
        }
    }

    /**
     * Checks the given files (File objects or paths) and adds the live photos among them; when an
     * item names no file, the folders are scanned in full. notifyAlways tells the file manager
     * even when nothing was added.
     */
    public static void scanFiles(Collection<?> files, boolean notifyAlways) {
        boolean added = false;
        boolean unknown = false;
        if (files != null) {
            for (Object item : files) {
                String path = pathOf(item);
                if (path == null) {
                    unknown = true;
                    continue;
                }
                if (isLivePhoto(new File(path)) && sLivePhotos.add(path)) {
                    added = true;
                }
            }
        }
        if (unknown) {
            scan();
        }
        if (added || notifyAlways) {
            notifyChanged();
        }
    }

    /** Same as {@link #scanFiles}, for the scan items of the file index. */
    public static void scanFileItems(Collection<?> items, boolean notifyAlways) {
        scanFiles(items, notifyAlways);
    }

    /** A live photo conversion ended: its result may be a new live photo. */
    public static void onConvertFinished() {
        startScan();
    }

    public static void onConvertTaskFinished() {
        onConvertFinished();
    }

    private static String pathOf(Object item) {
        if (item instanceof File) {
            return ((File) item).getAbsolutePath();
        }
        if (item instanceof CharSequence && !TextUtils.isEmpty((CharSequence) item)) {
            return item.toString();
        }
        if (item instanceof FileItem && !TextUtils.isEmpty(((FileItem) item).getPath())) {
            return ((FileItem) item).getPath();
        }
        return null;
    }

    private static List<File> photoRoots() {
        List<File> roots = new ArrayList<>();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcim != null) {
            roots.add(dcim);
        }
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (pictures != null) {
            roots.add(pictures);
        }
        return roots;
    }

    private static void walk(File dir, int depth, Set<String> found) {
        if (dir == null || depth > MAX_DEPTH || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) {
                    walk(child, depth + 1, found);
                }
            } else if (isLivePhoto(child)) {
                found.add(child.getAbsolutePath());
            }
        }
    }

    private static boolean isLivePhoto(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (!(name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".heic"))) {
            return false;
        }
        try {
            return LivePhotoKit.getInstance().isQuarkTagLivePhoto(file.getAbsolutePath(), LivePhotoConstant.JPEG)
                    == LivePhotoConstant.FILE_PARSE_SUCCESS;
        } catch (Throwable e) {
            return false;
        }
    }

    private static void notifyChanged() {
        ThreadManager.execute(new ScanFileChangedTask());
    }
}
