/*
 * Finishes an image save: when the Bundle reports success it records the saved file as a completed
 * download on a background thread and broadcasts its path, then shows a toast for success or
 * failure. The file name comes from the Bundle, while the image URL and target directory are
 * captured when the callback is created. Both the download record and the broadcast join them into
 * one path, e.g. "/sdcard/Pictures" and "a.jpg" give "/sdcard/Pictures/a.jpg".
 */
package com.alrivik.feature.airship.widget.webview.features;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import appcontext.AppContextHolder;
import mediatype.MediaTypeUtil;

import java.io.File;

class ContextMenuHelper$1 implements ValueCallback<Bundle> {
    final ContextMenuHelper this$0;
    final String val$imgUrl;
    final String val$path;

    ContextMenuHelper$1(ContextMenuHelper contextMenuHelper, String imgUrl, String path) {
        this.this$0 = contextMenuHelper;
        this.val$imgUrl = imgUrl;
        this.val$path = path;
    }

    @Override
    public void onReceiveValue(Bundle bundle) {
        // A Bundle without a "succeed" key yields false, so it is handled as a failed save.
        boolean isSucceed = bundle.getBoolean("succeed");
        if (isSucceed) {
            final String savedFileName = bundle.getString("saved_file_name");
            // The broadcast and toast below do not wait for this task, so the toast can appear
            // before the download record exists.
            ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new Runnable() {
                @Override
                public void run() {
                    DownloadTaskParams.DownloadTaskParamsBuilder taskParaBuilder = new DownloadTaskParams.DownloadTaskParamsBuilder();
                    taskParaBuilder.setUrl(ContextMenuHelper$1.this.val$imgUrl);
                    taskParaBuilder.setFileName(savedFileName);
                    taskParaBuilder.setFilePath(ContextMenuHelper$1.this.val$path + File.separator + savedFileName);
                    // The MIME type is looked up from ".jpg" whatever extension the saved name
                    // has.
                    taskParaBuilder.setMimeType(MediaTypeUtil.getMimeType(".jpg"));
                    DownloadTaskParams taskParams = taskParaBuilder.build();
                    // The size is read when the task runs; File.length() gives 0 if no file is at
                    // that path.
                    QuarkDownloader.getInstance().addCompletedTask(taskParams, new File(ContextMenuHelper$1.this.val$path + File.separator + savedFileName).length());
                }
            });
            String filePath = this.val$path + File.separator + savedFileName;
            DeviceInfo3.INSTANCE.sendBroadcast(AppContextHolder.getAppContext(), filePath);
        }
        // This runs on both branches, so every callback ends with exactly one toast.
        int msg = isSucceed ? R.string.pic_save_sucess : R.string.pic_save_fail;
        ToastManager.getInstance().showToast(AppContextHolder.getAppContext().getString(msg), 0);
    }
}
