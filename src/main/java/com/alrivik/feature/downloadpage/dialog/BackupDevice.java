package com.alrivik.feature.downloadpage.dialog;

import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.widget.TextView;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Fills the line below the normal-download row: the normal download goes to the phone, so the
 * line shows the phone's free space (the tree gives no text around it). The space is read off the main thread (run through
 * ThreadManager.execute) and the text is set on the main thread; when it cannot be read the line
 * stays empty.
 */
public final class BackupDevice implements Runnable {
    public final TextView descView;

    public BackupDevice(TextView descView) {
        this.descView = descView;
    }

    @Override
    public void run() {
        long freeBytes;
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            freeBytes = statFs.getAvailableBytes();
        } catch (Exception e) {
            return;
        }
        String free = Formatter.formatFileSize(descView.getContext(), freeBytes);
        ThreadManager.post(ThreadManager.THREAD_UI, () -> descView.setText(free));
    }
}
