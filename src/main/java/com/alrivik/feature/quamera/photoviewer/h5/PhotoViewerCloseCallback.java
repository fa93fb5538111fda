/*
 * Tears the viewer down when its photo container reports exit. Clearing and detaching the views is
 * handed to SuspendHelper.runInMain. The showing flag reset, the close message and the exit
 * callback run in onExit itself. The views and list are captured at construction and cleared in
 * place.
 */
package com.alrivik.feature.quamera.photoviewer.h5;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.feature.quamera.dialog.SuspendHelper;
import com.ucweb.common.util.msg.MessageDef;

import java.util.List;

import kotlin.Unit;
import message.MessageBus;

// Provides close callback for PhotoViewContainer.ExitListener
// Used to clear containers and notify the photo viewer
public final class PhotoViewerCloseCallback implements PhotoViewContainer.ExitListener {
    final CommonPhotoViewer photoViewer;
    final LinearLayout containerLayout;
    final FrameLayout frameLayout;
    final ViewGroup viewGroup;
    final List<PhotoViewContainer> photoList;

    PhotoViewerCloseCallback(CommonPhotoViewer viewer, LinearLayout container, FrameLayout frame,
                      ViewGroup viewGroup, List<PhotoViewContainer> photoList) {
        this.photoViewer = viewer;
        this.containerLayout = container;
        this.frameLayout = frame;
        this.viewGroup = viewGroup;
        this.photoList = photoList;
    }

    /**
     * Static, taking its targets as arguments, so the lambda in onExit can pass in the captured
     * fields; a null container or frame is skipped, but viewGroup and photoList must be non-null.
     */
    public static Unit clearContainers(LinearLayout container, FrameLayout frame, ViewGroup viewGroup, List photoList) {
        if (container != null) {
            container.removeAllViews();
        }
        if (frame != null) {
            frame.removeAllViews();
        }
        // Detaches the frame from its parent only after it has been emptied.
        viewGroup.removeView(frame);
        // Clears the caller's list in place, so any other holder of the same list also sees it
        // empty.
        photoList.clear();
        return Unit.INSTANCE;
    }

    @Override
    public void onExit() {
        // Clearing goes through runInMain because it changes view hierarchies.
        SuspendHelper.INSTANCE.runInMain(() ->
                clearContainers(this.containerLayout, this.frameLayout, this.viewGroup, this.photoList));
        // The flag is cleared before the close message is sent, so code handling that message sees
        // the viewer as no longer showing.
        CommonPhotoViewer.getShowingFlag(this.photoViewer).set(false);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CLOSE_QUARK_PHOTO_VIEWER);
        ((DefaultExitCallback) CommonPhotoViewer.getExitCallback(this.photoViewer)).invoke();
    }
}
