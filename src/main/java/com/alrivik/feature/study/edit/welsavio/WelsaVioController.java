package com.alrivik.feature.study.edit.welsavio;

import android.os.Message;

import com.alrivik.ui.base.controller.AbstractController;

import welsavio.WelsaVioPresenter;

/**
 * Takes the topic crop message (PageEventIds.OPEN_TOPIC_CROP, sent with a WelsaVioConfig) and opens
 * the topic crop window on the config's page.
 */
public class WelsaVioController extends AbstractController {

    @Override
    public void onMessage(int what, Message msg) {
        if (!(msg.obj instanceof WelsaVioConfig)) {
            return;
        }
        WelsaVioConfig config = (WelsaVioConfig) msg.obj;
        welsavio.WelsaVioWindow callbacks = new welsavio.WelsaVioWindow(getWindowManager());
        callbacks.onCreate();
        WelsaVioWindow window = new WelsaVioWindow(getContext(), config, callbacks);
        window.bindModel(new WelsaVioPresenter(config, callbacks));
        getWindowManager().pushWindow(window, true);
    }
}
