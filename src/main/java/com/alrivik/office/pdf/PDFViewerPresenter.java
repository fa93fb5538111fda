package com.alrivik.office.pdf;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.DownloadListener;

/**
 * The presenter PDFViewerController gives each PDF viewer window: closing takes the window off
 * its stack; the embedded viewer page starts no downloads of its own (no download listener).
 */
final class PDFViewerPresenter implements AddSubtitleCallback {

    private final WindowManager2 windowManager;
    private final PDFViewerWindow window;

    PDFViewerPresenter(WindowManager2 windowManager, PDFViewerWindow window) {
        this.windowManager = windowManager;
        this.window = window;
    }

    @Override
    public void closeWindow(boolean animated) {
        windowManager.popWindowFromCurrentStack(window, animated);
    }

    @Override
    public void onDocLoaded(boolean success) {
        ULog.i("PDFViewer", "onDocLoaded success=" + success);
    }

    @Override
    public DownloadListener getDownloadListener() {
        return null;
    }
}
