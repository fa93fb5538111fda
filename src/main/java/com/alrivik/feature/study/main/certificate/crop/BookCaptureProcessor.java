package com.alrivik.feature.study.main.certificate.crop;

import messaging.MessageBus;

import app.notification.PageEventIds;

/**
 * The selfie crop window's answer to its bottom panel: mirroring is applied to the window (panel
 * and photo); cancel and confirm close the page, whose presenter has kept the chosen crop.
 */
public class BookCaptureProcessor implements SelfieCropBottomPanel.Callback {

    final SelfieCropWindow window;

    BookCaptureProcessor(SelfieCropWindow window) {
        this.window = window;
    }

    @Override
    public void onCancelClick() {
        MessageBus.getInstance().sendMessage(PageEventIds.MSG_CLOSE_SELFIE_CROP);
    }

    @Override
    public void onMirrorClick(boolean mirror) {
        window.setMirrored(mirror);
    }

    @Override
    public void onConfirmClick() {
        MessageBus.getInstance().sendMessage(PageEventIds.MSG_CLOSE_SELFIE_CROP);
    }
}
