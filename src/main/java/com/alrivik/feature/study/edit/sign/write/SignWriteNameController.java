package com.alrivik.feature.study.edit.sign.write;

import android.app.Activity;
import android.os.Message;

import com.alrivik.main.OrientationHelper2;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import study.sign.PendingResult;
import study.sign.SignWriteNamePresenter;
import study.sign.StudyListHolder;

/**
 * Opens the signature writing window. MSG_OPEN_SIGN_WINDOW carries the PendingResult whose
 * callback gets the written signature (or null when the user backs out). The pad is written in
 * landscape; the presenter turns the screen back to portrait when the window closes.
 */
public class SignWriteNameController extends BaseController {

    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId != MessageDef.MSG_OPEN_SIGN_WINDOW) {
            return;
        }
        // Without a result holder there is no one to hand the signature to.
        if (msg == null || !(msg.obj instanceof PendingResult)) {
            return;
        }
        PendingResult pendingResult = (PendingResult) msg.obj;
        Activity activity = getActivity();
        SignWriteNamePresenter presenter = new SignWriteNamePresenter(activity, pendingResult,
                getWindowManager(), new StudyListHolder());
        presenter.onCreate();
        // The window's constructor registers itself with the presenter.
        SignWriteNameWindow window = new SignWriteNameWindow(activity, presenter);
        window.setWindowCallBacks(presenter);
        OrientationHelper2.lockSensorLandscape(activity);
        getWindowManager().pushWindow(window, false);
    }
}
