/*
 * Behaves exactly like FileChangeListener: it ignores the int argument and posts a fresh
 * ScanFileChangedTask on each notification.
 */
package app.live.scan;

import com.alrivik.files.util.FileThreadManager;

import filetask.FileScanNotifier;

public final class FileChangeListenerSecond implements FileScanNotifier.FileScanListener {
    @Override
    public final void onFileChanged(int i) {
        FileThreadManager.post(0, new ScanFileChangedTask());
    }
}
