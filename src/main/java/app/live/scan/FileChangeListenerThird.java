/*
 * Identical to the other two listeners: each change notification posts a new ScanFileChangedTask
 * through FileThreadManager, ignoring its argument.
 */
package app.live.scan;

import com.alrivik.files.util.FileThreadManager;

import filetask.FileScanNotifier;

public final class FileChangeListenerThird implements FileScanNotifier.FileScanListener {
    @Override
    public final void onFileChanged(int i) {
        FileThreadManager.post(0, new ScanFileChangedTask());
    }
}
