package filescan;

import java.util.List;

import filemodel.BackupDeviceModel;

/**
 * Told by the file scan of its progress: when it starts and finishes, of each batch of entries it
 * goes through, and of the files that changed.
 */
public interface FileScanListener {

    void onStart();

    /** A batch of scanned entries; returns whether the listener took it. */
    boolean onBatch(boolean contentChange, List list);

    void onFinish();

    void onFilesChanged(List<BackupDeviceModel> files);
}
