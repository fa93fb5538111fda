package com.alrivik.feature.study.edit.welsavio;

import android.os.Message;

import com.alrivik.ui.base.controller.AbstractController;

/**
 * Takes the topic crop message (PageEventIds.OPEN_TOPIC_CROP, sent with a WelsaVioConfig).
 */
public class WelsaVioController extends AbstractController {

    @Override
    public void onMessage(int what, Message msg) {
        // WelsaVioWindow needs window callbacks that hand it a ResultLifecycleOwner (getLifecycleOwner), which the window callbacks do not hold, so the message is taken and nothing opens.
    }
}
