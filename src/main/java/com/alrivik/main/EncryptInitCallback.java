/*
 * When encryption setup succeeds, this hands ChannelRegisterCallback to
 * UnetEngineFactory.callAfterInit for the push-channel registration. An error does nothing.
 */
package com.alrivik.main;

import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.encrypt.EncryptInitListener;

class EncryptInitCallback implements EncryptInitListener {
    public EncryptInitCallback(){}

    @Override
    public void onSuccess() {
        UnetEngineFactory.getInstance().callAfterInit(new ChannelRegisterCallback());
    }

    @Override
    public void onError() {

    }
}
