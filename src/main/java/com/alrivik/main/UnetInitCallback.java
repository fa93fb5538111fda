/*
 * When encryption setup succeeds, queues a channel initializer to run after the network engine's
 * own init. Errors are ignored.
 */
package com.alrivik.main;

import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.encrypt.EncryptInitCallback;

class UnetInitCallback implements EncryptInitCallback {
    @Override
    public void onSuccess() {
        UnetEngineFactory.getInstance().callAfterInit(new RmbChannelInitializer());
    }

    @Override
    public void onError() {
    }
}
