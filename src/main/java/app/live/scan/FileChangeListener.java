/*
 * On every file-scan notification, whatever its int argument, posts a new ScanFileChangedTask
 * through FileThreadManager, which then broadcasts the change event.
 */
package app.live.scan;

import com.alrivik.files.util.FileThreadManager;

import filetask.FileScanNotifier;

public final class FileChangeListener implements FileScanNotifier.FileScanListener {
    @Override
    public final void onFileChanged(int i) {
        FileThreadManager.post(0, new ScanFileChangedTask());
    }
}
