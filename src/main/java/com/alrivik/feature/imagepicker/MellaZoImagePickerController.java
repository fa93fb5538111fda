package com.alrivik.feature.imagepicker;

import android.os.Message;

import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import app.search.feature.SearchAiEntryHelper;
import picker.ImagePickerOptions;

/**
 * Keeps the picker window it opened; the window's detach (state 13) hands itself back through
 * ControllerDetachCallback and the controller lets go of it.
 */
public class MellaZoImagePickerController extends AbstractController {
    private MellaZoImagePickerWindow window;

    /**
     * MSG_OPEN_AI_PIC_IMAGE_PICKER carries the picker's options, or only the validator that takes
     * the picked items (then one picture, as the deep-link editor picker asks for). The window
     * hands the selection to the options' validator.
     */
    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER) {
            return;
        }
        ImagePickerOptions options;
        if (msg.obj instanceof ImagePickerOptions) {
            options = (ImagePickerOptions) msg.obj;
        } else if (msg.obj instanceof SelectionValidator) {
            options = new ImagePickerOptions(!SearchAiEntryHelper.isMellaZoReferCloudDriveEnabled(), 1, (SelectionValidator) msg.obj);
        } else {
            return;
        }
        MellaZoImagePickerWindow picker = new MellaZoImagePickerWindow(getContext(), getWindowManager(), options);
        picker.setListener(options.getValidator());
        attachWindow(picker);
        getWindowManager().pushWindow(picker, true);
    }

    /** The picker's notifications (the cloud drive page's picks) go to the open window. */
    @Override
    public void onNotification(int what, Message msg) {
        if (window != null) {
            window.onNotification(what, msg);
        }
    }

    public void attachWindow(MellaZoImagePickerWindow window) {
        this.window = window;
        window.setDetachCallback(new ControllerDetachCallback(this));
    }

    static void handleWindowDetach(MellaZoImagePickerController controller, AbsWindow window) {
        if (controller != null && controller.window == window) {
            controller.window = null;
        }
    }
}
