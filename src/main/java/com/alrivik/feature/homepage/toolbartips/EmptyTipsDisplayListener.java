/*
 * Implements both TipsDisplayListener callbacks with empty bodies, so events and error codes
 * passed to it cause no effect.
 */
package com.alrivik.feature.homepage.toolbartips;

import tipsdata.TipsData;

/** Listener that ignores all tips events. */
class EmptyTipsDisplayListener implements TipsDisplayListener {

    @Override
    public void onTipsEvent(TipsData config, String eventType) {

    }

    @Override
    public void onTipsError(TipsData config, int errorCode) {

    }
}
