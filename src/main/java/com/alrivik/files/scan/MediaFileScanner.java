package com.alrivik.files.scan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import filescan.ScanListener;
import filetask.FileItem;

/**
 * The hub of the media file scan: the detectors that want scan results register here and hear
 * when a scan starts and ends, which files it found or changed, and when content changed. The
 * scanner is ready once a full scan has finished since the last reset.
 */
public class MediaFileScanner {

    /** Holds the one scanner. */
    public static final class Holder {
        private static final MediaFileScanner INSTANCE = new MediaFileScanner();

        private Holder() {
        }

        public static MediaFileScanner getInstance() {
            return INSTANCE;
        }
    }

    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean ready;

    public static MediaFileScanner getInstance() {
        return Holder.getInstance();
    }

    public void register(ScanListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ScanListener listener) {
        listeners.remove(listener);
    }

    /** Same as unregister, for detectors that are done. */
    public void removeDetector(ScanListener listener) {
        unregister(listener);
    }

    /** Whether a full scan has finished since the last reset. */
    public boolean isReady() {
        return ready;
    }

    /** A new full scan starts: results so far no longer count as complete. */
    public void resetScanState() {
        ready = false;
        for (ScanListener listener : listeners) {
            listener.onScanStart();
        }
    }

    /** The full scan finished. */
    public void onScanFinished() {
        ready = true;
        for (ScanListener listener : listeners) {
            listener.onScanFinish();
        }
    }

    /** A file operation changed target (a file or its record): detectors re-check their content. */
    public void onFileChanged(Object target) {
        List<Object> changed = target == null ? Collections.emptyList() : Collections.singletonList(target);
        for (ScanListener listener : listeners) {
            listener.onContentChange(true, changed);
        }
    }

    /**
     * Hands scanned files to the detectors; contentChange tells whether they come from a change
     * of existing content rather than from a scan.
     */
    @SuppressWarnings("unchecked")
    public static void scanList(MediaFileScanner scanner, boolean contentChange, List list) {
        if (scanner == null || list == null || list.isEmpty()) {
            return;
        }
        List<FileItem> files = new ArrayList<>();
        for (Object item : list) {
            if (item instanceof FileItem) {
                files.add((FileItem) item);
            }
        }
        for (ScanListener listener : scanner.listeners) {
            if (contentChange) {
                listener.onContentChange(true, list);
            }
            if (!files.isEmpty()) {
                listener.onDataChanged(files);
            }
        }
    }
}
