/*
 * Reports a SAVE_ASSET export result with an empty path list under the handler config's stat
 * source, then shows the save-success toast. ChatPaperExportStarter posts it to the UI thread at
 * the start of its run, before it touches the save task.
 */
package com.alrivik.feature.study.edit.export;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportReporter;
import com.alrivik.feature.study.shareexport.HandlerConfig;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;

public final class SaveFileSuccessRunnable implements Runnable {
    public final ChatCyleRioExportHandler.StartExportTask handlerWrapper;

    public SaveFileSuccessRunnable(ChatCyleRioExportHandler.StartExportTask handlerWrapper) {
        this.handlerWrapper = handlerWrapper;
    }

    @Override
    public void run() {
        ExportReporter.report(handlerWrapper.handler.getHandlerConfig().getStatSource(),
                IExportManager.ExportResultType.SAVE_ASSET, new ArrayList<>());
        ToastManager.getInstance().showToast(R.string.sk_eraser_chat_save_file_success, 1);
    }
}
