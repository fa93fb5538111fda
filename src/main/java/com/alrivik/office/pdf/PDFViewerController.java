/*
 * Turns controller messages into PDF viewer windows and closes them again. MSG_OPEN_PDF_VIEWER is
 * first made into a view intent. A new window then gets its own presenter and this controller as
 * its callbacks, is pushed, and only then starts its viewer. Closing and the clickable notice act
 * only on the current window of the window manager, and only when that window is a PDF viewer. The
 * back key and the window's exit event take the same close path as N_PDF_VIEWER_CLOSE_EVENT.
 */
package com.alrivik.office.pdf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.io.File;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * Opens PDF documents in the PDF viewer window (MSG_OPEN_PDF_VIEWER with the document's intent or
 * its path), shows the viewer's clickable notices (MSG_DOCUMENT_PDF_CLICKABLE_PANEL with a bundle
 * of title, action_text, deeplink, output_from, duration) and closes the viewer when it asks to
 * (N_PDF_VIEWER_CLOSE_EVENT).
 */
public class PDFViewerController extends AbstractController implements WindowCallBacks {

    /**
     * Used when the bundle has no "duration" int, since getInt falls back to this default.
     */
    private static final int DEFAULT_TOAST_DURATION_MS = 3000;

    @Override
    public void onMessage(int what, Message msg) {
        if (msg == null) {
            return;
        }
        if (what == MessageDef.MSG_OPEN_PDF_VIEWER) {
            // msg.obj may be an Intent or a path string; any other object, or a path that is not
            // an existing file, gives null and no window opens.
            Intent intent = toIntent(msg.obj);
            if (intent != null) {
                openViewer(intent);
            }
        } else if (what == MessageDef.MSG_DOCUMENT_PDF_CLICKABLE_PANEL && msg.obj instanceof Bundle) {
            // The notice goes only to a viewer that is on top; when another window is current the
            // message is dropped.
            PDFViewerWindow window = currentViewer();
            if (window != null) {
                Bundle bundle = (Bundle) msg.obj;
                window.showClickableToast(bundle.getString("title"), bundle.getString("action_text"),
                        bundle.getString("deeplink"), bundle.getString("output_from"),
                        bundle.getInt("duration", DEFAULT_TOAST_DURATION_MS));
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_PDF_VIEWER_CLOSE_EVENT) {
            PDFViewerWindow window = currentViewer();
            WindowManager2 windowManager = getWindowManager();
            // If either is missing, or the current window is not a viewer, the close request does
            // nothing.
            if (window != null && windowManager != null) {
                // The window closes its reader first and then leaves the stack with animation.
                window.closeReader();
                windowManager.popWindowFromCurrentStack(window, true);
            }
        }
    }

    private static Intent toIntent(Object obj) {
        if (obj instanceof Intent) {
            return (Intent) obj;
        }
        if (obj instanceof String) {
            File file = new File((String) obj);
            // isFile is false for a directory or a missing path, so neither opens a viewer.
            if (!file.isFile()) {
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The type is always application/pdf, whatever the extension: "/sdcard/a.bin" is still
            // opened as a PDF.
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            return intent;
        }
        return null;
    }

    private void openViewer(Intent intent) {
        Activity activity = getActivity();
        WindowManager2 windowManager = getWindowManager();
        // initPDFViewer takes an AppCompatActivity, so with a plain Activity or no window manager
        // no viewer opens at all.
        if (!(activity instanceof AppCompatActivity) || windowManager == null) {
            return;
        }
        PDFViewerWindow window = new PDFViewerWindow(activity);
        window.setPresenter(new PDFViewerPresenter(windowManager, window));
        window.setWindowCallBacks(this);
        // The presenter and callbacks are set before the push, and initPDFViewer runs after it, so
        // the window is already on the stack when its viewer starts.
        windowManager.pushWindow(window, true);
        window.initPDFViewer((AppCompatActivity) activity, intent);
    }

    private PDFViewerWindow currentViewer() {
        WindowManager2 windowManager = getWindowManager();
        if (windowManager == null) {
            return null;
        }
        AbsWindow window = windowManager.getCurrentWindow();
        return window instanceof PDFViewerWindow ? (PDFViewerWindow) window : null;
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Back is consumed on both down and up, so no other handler sees it; the close runs once,
        // on ACTION_UP, with a null message that onNotification never reads.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onNotification(NotificationDef.N_PDF_VIEWER_CLOSE_EVENT, null);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // The exit event reuses the close notification, so it too closes only a viewer that is
        // current.
        onNotification(NotificationDef.N_PDF_VIEWER_CLOSE_EVENT, null);
    }
}
