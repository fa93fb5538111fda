package com.alrivik.feature.study.edit.crop;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * Opens the paper crop window on a crop context (its pages and the page to show first).
 */
public class CropEditor {

    public void open(CropContext context) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_CROP_WINDOW, 0, 0, context);
    }
}
