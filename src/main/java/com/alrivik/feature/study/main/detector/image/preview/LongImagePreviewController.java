/*
 * Opens the long image preview when it receives the matching message, whose object must be a
 * LongImagePreviewContext. It builds the model from the context's image path, then the callbacks,
 * then the window, which gets the callbacks' lifecycle owner. It then wires them together, runs
 * the callbacks' onCreate, and pushes the window.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.os.Message;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

/**
 * 长图拼接预览的controller
 */
public class LongImagePreviewController extends BaseController {

    /**
     * These are values for arg2; only WINDOW_ANIM_ENABLE animates, and any other value pushes
     * without animation.
     */
    public static final int WINDOW_ANIM_DISABLE = 0;
    public static final int WINDOW_ANIM_ENABLE = 1;
    public static final int POP_WINDOW_FIRST = 1;

    @Override
    public void onMessage(int msgId, Message message) {
        if (msgId == MessageDef.MSG_OPEN_COMBINE_IMAGE_PREVIEW) {
            LongImagePreviewContext previewContext = (LongImagePreviewContext) message.obj;
            LongImagePreviewModel model = new LongImagePreviewModel(previewContext.getImagePath());
            CyleRioWindow2 cyleRioWindow2 = new LongImagePreviewCallbacks(getWindowManager(), model, previewContext);
            AbsWindow window = new LongImagePreviewWindow(getContext(), model, previewContext, cyleRioWindow2.getPelteZaOwner());
            window.setWindowCallBacks(cyleRioWindow2);
            cyleRioWindow2.onCreate();
            // With arg1 equal to 1, the current top window is popped without animation before the
            // preview is pushed, so the preview takes its place rather than stacking on it.
            if (message.arg1 == POP_WINDOW_FIRST) {
                getWindowManager().popWindow(false);
            }
            if (message.arg2 == WINDOW_ANIM_ENABLE) {
                getWindowManager().pushWindow(window, true);
            } else {
                getWindowManager().pushWindow(window, false);
            }
        }
    }

    @Override
    public void onNotification(int type, Message message) {

    }
}
