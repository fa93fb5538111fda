/*
 * Produces the snapshot stream for saveWebSnapshot. On subscribe it posts a snapshot request for
 * the given element id and mode on the message bus, and the BitmapResultCallback it creates emits
 * the bitmap and completes once the controller answers.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import com.alrivik.feature.deliprint.WebSnapShotController;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class WebSnapshotSource implements io.reactivex.ObservableOnSubscribe {
    /**
     * Holds the element id passed to the constructor.
     */
    public final String url;
    public final int mode;

    public WebSnapshotSource(String id, int mode) {
        this.url = id;
        this.mode = mode;

    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        BitmapResultCallback callback = new BitmapResultCallback(emitter);
        String id = this.url;
        int mode = this.mode;
        WebSnapShotController.SnapshotRequest message = new WebSnapShotController.SnapshotRequest(id, mode, callback::onResult);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEB_SNAPSHOT, 0, 0, message);
    }
}
