/*
 * Reacts to an archive extraction for one downloaded path by logging a status and showing
 * clickable toasts that open a file-manager view through the message bus. onFileDone logs a
 * success status and offers a toast linking to the first extracted file. On its first call,
 * onFinish logs a non-success status and offers a toast that opens the compressed-files view,
 * reporting the error only when that toast is tapped. Later calls to onFinish report the error at
 * once, and the finished flag tells the first call from later ones.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import archive.ExtractCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import messaging.MessageBus;

class DecompressTaskListener implements ExtractCallback {
    final DownloadDialogManager manager;
    final String path;
    /**
     * This flag is set by the first onFinish and never cleared, while onFileDone leaves it alone.
     */
    boolean finished = false;

    DecompressTaskListener(DownloadDialogManager downloadDialogManager, String path) {
        this.manager = downloadDialogManager;
        this.path = path;
    }

    @Override // archive.ExtractCallback
    public void onFileDone(int successCount, final List<String> fileList, int failCount) {
        DownloadDialogManager manager = this.manager;
        // The final true marks a completed extraction, in contrast to the false sent from
        // onFinish.
        DownloadDialogManager.statStatus(manager, manager.task.fileName, DownloadDialogManager.callGetFileName(manager), this.path, true);
        ToastManager.getInstance().showClickableToast("已解压完成", "去查看", 1, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                DecompressTaskListener listener = DecompressTaskListener.this;
                DownloadDialogManager manager = listener.manager;
                // A tap logs the button press with the same file name, name without extension and
                // path as the status entry above.
                DownloadDialogManager.statSimpleButton(manager, manager.task.fileName, DownloadDialogManager.callGetFileName(manager), listener.path, " 去查看");
                try {
                    // fileList must hold at least one path, because get(0) throws on an empty list.
                    // The JSON is URL-encoded so it travels as one query parameter.
                    String params = URLEncoder.encode(String.format("{\"params\":{},\"statParams\":{\"entry\":\"download_board\"},\"path\":\"%s\",\"flutter_view_mode\":{\"immerse\":true}}",
                            fileList.get(0)), "UTF-8");
                    // The encoded JSON becomes the last query value of the view address, which is
                    // sent as the message payload with both int arguments zero.
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
                            "https://www.app.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=decompress_history&qk_params="
                            + params);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported
                }
            }
        });
    }

    @Override // archive.ExtractCallback
    public void onFinish(int i, final int i11) {
        // On the first call the error report is deferred until the user taps the toast.
        if (!this.finished) {
            DownloadDialogManager manager = this.manager;
            DownloadDialogManager.statStatus(manager, manager.task.fileName, DownloadDialogManager.callGetFileName(manager), this.path, false);
            ToastManager.getInstance().showClickableToast("已完成下载", "去解压", 1, new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    DecompressTaskListener listener = DecompressTaskListener.this;
                    DownloadDialogManager manager = listener.manager;
                    DownloadDialogManager.statSimpleButton(manager, manager.task.fileName, DownloadDialogManager.callGetFileName(manager), listener.path, "去解压");
                    try {
                        // Unlike the payload in onFileDone, this JSON carries no path field.
                        String params = URLEncoder.encode("{\"params\":{},\"statParams\":{\"entry\":\"download_board\"},\"flutter_view_mode\":{\"immerse\":true}}",
                                "UTF-8");
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
                                "https://www.app.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=compress_files&qk_params="
                                + params);
                        // i11 is final, so the click handler can still pass it on after onFinish
                        // has returned.
                        DownloadDialogManager.showDecompressError(listener.manager, i11);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always supported
                    }
                }
            });
        } else {
            // Every call after the first skips the toast and reports the error straight away.
            DownloadDialogManager.showDecompressError(this.manager, i11);
        }
        // The flag is set after either branch, so every later call takes the else path.
        this.finished = true;
    }

    /**
     * Start events are ignored, so nothing is logged or shown until files are done or the run
     * finishes.
     */
    @Override // archive.ExtractCallback
    public void onStart(int totalFiles, int taskId) {
    }
}
