/*
 * Callback that posts the open-paper-crop-window message on the message bus, passing the
 * multi-crop context given at construction. The value passed to onReceiveValue is not read.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.crop.DefaultMultiCropContext;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class CropWindowOpener implements ValueCallback2 {

    public final DefaultMultiCropContext context;

    public CropWindowOpener(DefaultMultiCropContext context) {
        this.context = context;
    }

    @Override
    public final void onReceiveValue(Object data) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_CROP_WINDOW, 0, 0, context);
    }
}
