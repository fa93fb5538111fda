/*
 * Handles the message that opens the image folder picker. It logs the click on a background
 * thread, builds a dark or light FolderSelectWindow from the FolderParams in msg.obj, wires a
 * CyleRioWindow2 to it and pushes it onto the window manager. Other message ids and all
 * notifications are ignored.
 */
package com.alrivik.feature.study.imagepicker.folder;

import android.os.Message;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.imagepicker.CameraStatTracker;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import picker.FolderParams;

public class FolderSelectController extends BaseController {

    @Override
    public void onMessage(int msgId, Message msg) {
        if (msg.what == MessageDef.MSG_OPEN_IAMGE_FOLDER_PICKER) {
            FolderParams params = (FolderParams) msg.obj;
            ThreadManager.execute(() -> CameraStatTracker.trackPictureClassifyClick(params.getPickerOptions()));
            CyleRioWindow2 windowCallbacks = new CyleRioWindow2( getWindowManager());
            AbsWindow folderWindow;
            if (params.isDarkMode()) {
                folderWindow = new DarkFolderSelectWindow(getContext(), params, windowCallbacks);
            } else {
                folderWindow = new FolderSelectWindow(getContext(), params, windowCallbacks);
            }
            // The same CyleRioWindow2 goes to the window's constructor, which keeps it for the
            // back and title taps, and is also set as the AbsWindow callbacks. onCreate is called
            // on it before the push.
            folderWindow.setWindowCallBacks(windowCallbacks);
            windowCallbacks.onCreate();
            getWindowManager().pushWindow(folderWindow, true);
        }
    }

    @Override
    public void onNotification(int notifyId, Message msg) {

    }
}
