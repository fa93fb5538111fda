/*
 * Answers one message by building a pose photo edit window, pairing it with a manager over the
 * holder's engine, and pushing the window. The controller is the window's callbacks, so the back
 * key and exit events come back here to remove or pop it. The photo goes to the manager only after
 * the push.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import android.os.Message;

import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * Opens the pose photo edit window on {@link MessageDef#MSG_OPEN_POSE_PHOTO_EDIT_WINDOW}: the
 * window is made with a manager over the holder's photo engine and pushed, and the holder's
 * photo is handed to the manager.
 */
public class PosePhotoEditWindowController extends BaseController implements WindowCallBacks {

    @Override
    public void onMessage(int what, Message msg) {
        // Any other message, a null message, or an object that is not a CertificateHolder is
        // ignored.
        if (what != MessageDef.MSG_OPEN_POSE_PHOTO_EDIT_WINDOW || msg == null
                || !(msg.obj instanceof CertificateHolder)) {
            return;
        }
        CertificateHolder holder = (CertificateHolder) msg.obj;
        // Without an engine there is nothing to edit with, so no window is built.
        if (holder.getEngine() == null) {
            return;
        }
        PosePhotoEditWindow window = new PosePhotoEditWindow(getContext());
        PosePhotoEditWindowManager manager = new PosePhotoEditWindowManager(getWindowManager(), window, holder.getEngine());
        window.setWindowCallBacks(this);
        getWindowManager().pushWindow(window, true);
        // A holder without a bitmap still opens the window, but no photo is passed to the manager
        // here.
        if (holder.getBitmap() != null) {
            manager.onBitmapLoaded(holder.getBitmap());
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Back is consumed on both down and up so nothing else handles it, but the window is
        // removed only on the up event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                getWindowManager().removeWindow(window, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // Pops with animation unless the exit must be immediate.
        getWindowManager().popWindow(!immediately);
    }
}
