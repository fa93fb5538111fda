/*
 * Ignores the received value. It sends the stored ImageEditorParams on the MessageBus as
 * MSG_OPEN_IMAGE_EDITOR, with both int arguments zero, each time it is called.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.ucweb.common.util.msg.MessageDef;

import imageedit.ImageEditorParams;

import messaging.MessageBus;

public final class ImageEditorOpenCallback implements ValueCallback2 {
    public final ImageEditorParams params;

    public ImageEditorOpenCallback(ImageEditorParams params) {
        this.params = params;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_IMAGE_EDITOR, 0, 0, this.params);
    }
}
