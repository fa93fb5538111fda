package com.alrivik.brivanix.alinnkit.image;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import paint.OpenWindowParams;

/**
 * The scan module's paint (handwriting) remover as the host service hands it out
 * ({@code HostServices.getPaintRemoverHelper()}): it opens the paint-remove window on an image
 * and holds the callback that hears the window's result (a {@code ScanState}) for a caller that
 * waits on it.
 */
public final class PaintRemoverHelper implements hostapi.PaintRemoverHelper {

    /** The one instance the host hands out. */
    public static final PaintRemoverHelper instance = new PaintRemoverHelper();

    private static volatile ValueCallback2 callback;

    private PaintRemoverHelper() {
    }

    /** Sets (or, with null, clears) the callback the paint window's result goes to. */
    public static void setCallback(ValueCallback2 resultCallback) {
        callback = resultCallback;
    }

    /** The callback the paint window's result goes to, or null. */
    public static ValueCallback2 getCallback() {
        return callback;
    }

    /**
     * Opens the paint-remove window on the image at {@code imagePath}, as a general remover
     * task; {@code fromCamera} tells whether the image comes straight from the camera.
     */
    public void openWithImage(String imagePath, boolean fromCamera) {
        OpenWindowParams params = new OpenWindowParams()
                .setTaskType("eraser")
                .setFromCamera(fromCamera)
                .setImagePath(imagePath)
                .setEditable(true)
                .setToolType("general_remover")
                .setTaskId(PaperNodeTask.generateTaskId());
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAINT_WINDOW, 0, 0, params);
    }
}
