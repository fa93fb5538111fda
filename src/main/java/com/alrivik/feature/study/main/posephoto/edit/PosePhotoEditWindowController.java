package com.alrivik.feature.study.main.posephoto.edit;

import android.os.Message;

import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

/**
 * Opens the pose photo edit window on {@link MessageDef#MSG_OPEN_POSE_PHOTO_EDIT_WINDOW}: the
 * window is made with a manager over the holder's photo engine and pushed, and the holder's
 * photo is handed to the manager.
 */
public class PosePhotoEditWindowController extends BaseController {

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_OPEN_POSE_PHOTO_EDIT_WINDOW || msg == null
                || !(msg.obj instanceof CertificateHolder)) {
            return;
        }
        CertificateHolder holder = (CertificateHolder) msg.obj;
        if (holder.getEngine() == null) {
            return;
        }
        PosePhotoEditWindow window = new PosePhotoEditWindow(getContext());
        PosePhotoEditWindowManager manager = new PosePhotoEditWindowManager(getWindowManager(), window, holder.getEngine());
        getWindowManager().pushWindow(window, true);
        if (holder.getBitmap() != null) {
            manager.onBitmapLoaded(holder.getBitmap());
        }
    }
}
