package filescan;

import java.util.List;

import filetask.FileItem;

/**
 * Told by the media file scanner of a scan's progress: when it starts and finishes, when content
 * it watches changes (with the changed entries), and of the files the scan found.
 */
public interface ScanListener {

    void onScanStart();

    void onScanFinish();

    /**
     * Existing content changed; the list holds the changed entries. Returns whether the listener
     * took the change.
     */
    boolean onContentChange(boolean isContentChange, List list);

    void onDataChanged(List<FileItem> list);
}
