/*
 * Signs and encrypts strings for the app through a process-wide singleton that gets its instance
 * from a lazy holder. Signing asks the security component from SecurityComponentManager. Numbered
 * signing first tries the network engine's crypto and falls back to the component, putting the key
 * id in front of the component's signature. Failures reach callers as AliSecurityException with a
 * numeric code: the component's own code where it gives one, 2 for other errors, 6 for null input,
 * 7 for a missing component.
 */
package com.uc.encrypt;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.security.open.SecException;
import com.uc.base.net.unet.impl.UnetEngineFactory;

import java.nio.ByteBuffer;

import codec.BytesEncoder;
import appcontext.AppContextHolder;
import logging.Logger2;
import app.security2.Component;
import app.security2.SecurityComponentManager;

public class SecurityHelper {

    public static SecurityHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Logs the code under the AntiSpamHelper tag. With rethrow it wraps the cause in
     * AliSecurityException, which must be unchecked because this method declares no exceptions;
     * without rethrow it only logs the cause.
     */
    private void handleError(Throwable error, int errorCode, boolean rethrow) {
        Log.e("AntiSpamHelper", "signature failed, error code:" + errorCode);
        if (rethrow) {
            throw new AliSecurityException(errorCode, error);
        }
        Logger2.e(error.toString());
    }

    /**
     * extra is not used. Every caller here passes rethrow true, so both catch branches leave by
     * exception and no empty string is returned.
     */
    public String sign(String input, String key, String extra) throws AliSecurityException {
        String result = "";
        Component component = SecurityComponentManager.getInstance().getComponent();
        if (component != null) {
            try {
                Context context = AppContextHolder.getContext();
                return component.sign(context, input, key);
            } catch (SecException e) {
                handleError(e, e.getErrorCode(), true);
                return result;
            } catch (Throwable th) {
                handleError(th, 2, true);
                return result;
            }
        } else {
            throw new AliSecurityException(7);
        }
    }

    /**
     * A missing component raises NullPointerException here, which the Exception branch turns into
     * code 2 rather than the 7 that sign uses.
     */
    public String getSecurityToken(Context context) throws AliSecurityException {
        try {
            return SecurityComponentManager.getInstance().getComponent().getSecurityToken(context);
        } catch (SecException e) {
            throw new AliSecurityException(e.getErrorCode());
        } catch (Exception e) {
            throw new AliSecurityException(2);
        }
    }

    private static class InstanceHolder {
        private static SecurityHelper instance = new SecurityHelper();

        static SecurityHelper getInstance() {
            return instance;
        }
    }

    /**
     * Null input is rejected with code 6 before either signer is tried.
     */
    public String signWithNumber(String keyId, String input) throws AliSecurityException {
        if (input == null) {
            throw new AliSecurityException(6);
        }
        try {
            // Any Throwable here, including NumberFormatException when keyId is not a short, sends
            // control to the component fallback.
            return UnetEngineFactory.getInstance().getCrypt().signWithNumber(Short.parseShort(keyId), input);
        } catch (Throwable unetError) {
            // Fall back to the security component when the network crypto is unavailable
            Component component = SecurityComponentManager.getInstance().getComponent();
            if (component != null) {
                try {
                    String signature = component.signWithNumber(keyId, input);
                    int flags = EncryptModel.sFlags;
                    EncryptModel.Holder.getInstance();
                    // keyId is parsed again after the component has signed, so a non-numeric keyId
                    // fails here and surfaces as code 2.
                    short number = Short.parseShort(keyId);
                    // The key id goes in front of the signature as two big-endian bytes, e.g. 258
                    // becomes 0x01 0x02, encoded by BytesEncoder.
                    return BytesEncoder.encode(ByteBuffer.allocate(2).putShort(number).array()) + signature;
                } catch (SecException e) {
                    handleError(e, e.getErrorCode(), true);
                    return null;
                } catch (Throwable th) {
                    handleError(th, 2, true);
                    return null;
                }
            } else {
                throw new AliSecurityException(7);
            }
        }
    }

    /**
     * The key id comes from the EncryptModel holder instance and is boxed into a Short for
     * EncryptHelper.
     */
    public String encrypt(String input) throws AliSecurityException {
        int flags = EncryptModel.sFlags;
        return EncryptHelper.encryptByKeyWithException(input, Short.valueOf(EncryptModel.Holder.getInstance().getKeyId()));
    }
}
