/*
 * Supplies the cipher SDK with what it asks of the app: signing of strings through UrlSigner,
 * URL-encoded account identifiers taken from AccountManager, a fresh callback object, and whether
 * the network layer runs in its release environment. SaveFormController passes an instance to
 * UCipherSDK.init.
 */
package com.alrivik.feature.saveform;

import com.bririlin.ucipher.AudioBinderInterface;
import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.base.unet.UNetConfigManager;
import com.alrivik.feature.account.AccountManager;

import codec.UrlEncoder;

import urlsign.UrlSigner;

class CipherConfigProvider extends AudioBinderInterface {
    @Override
    public String encrypt(String str) {
        return UrlSigner.sign(str, false, true);
    }

    @Override
    public String getUid() {
        // Logged-out users get null from both identifier methods, so the SDK receives no account
        // value then.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return null;
        } else {
            return UrlEncoder.encode(AccountManager.getInstance().getKpsWg());
        }
    }

    @Override
    public AudioBinderInterface.Callback createCallback() {
        return new CipherConfigCallback();
    }

    @Override
    public String getUidFor(String str) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return null;
        } else {
            return UrlEncoder.encode(AccountManager.getInstance().createSignWithTime(str));
        }
    }

    @Override
    public boolean isReleaseEnv() {
        return UNetConfigManager.getInstance().getEnvType() == UnetSettingValue.EnvType.RELEASE;
    }
}
