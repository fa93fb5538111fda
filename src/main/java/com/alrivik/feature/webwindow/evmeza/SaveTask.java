package com.alrivik.feature.webwindow.evmeza;

import android.graphics.Bitmap;

import com.uc.webview.export.extension.UCExtension;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * Exports the page of a save session: as PDF through the web engine (one long page, or split into
 * pages), or as a picture of the page. The result goes to the session's PDF or image callback,
 * which writes the file and starts the upload.
 */
final class SaveTask implements Runnable {

    /** The web engine's save type for PDF. */
    private static final int SAVE_TYPE_PDF = 4;
    private static final int PDF_QUALITY = 50;
    private static final int PDF_MAX_HEIGHT = 19200;

    private final EvmeZaSession session;
    private final WebViewWrapper webView;

    SaveTask(EvmeZaSession session, WebViewWrapper webView) {
        this.session = session;
        this.webView = webView;
    }

    @Override
    public void run() {
        if (EvmeZaSession.isCanceled(session)) {
            return;
        }
        if (webView == null || webView.isDestroyed()) {
            session.fail(EvmeZaSession.Stage.WEBCORE, "webview destoried", EvmeZaSession.ErrorReason.EXPORT_ERR, 0);
            return;
        }
        if (session.isPdf) {
            UCExtension extension = webView.getUCExtentsion();
            boolean started = extension != null && extension.saveWebPage(SAVE_TYPE_PDF, !session.isSplit,
                    PDF_QUALITY, 0, 0, PDF_MAX_HEIGHT, EvmeZaSession.getPdfCallback(session));
            if (!started) {
                session.fail(EvmeZaSession.Stage.WEBCORE, "savePdf not started", EvmeZaSession.ErrorReason.EXPORT_ERR, 0);
            }
        } else {
            webView.captureSnapshot(Bitmap.Config.ARGB_8888, bitmap -> {
                if (bitmap == null) {
                    session.fail(EvmeZaSession.Stage.WEBCORE, "saveImage no picture", EvmeZaSession.ErrorReason.EXPORT_ERR, 0);
                    return;
                }
                EvmeZaSession.getImageCallback(session).onReceiveValue(bitmap);
            });
        }
    }
}
