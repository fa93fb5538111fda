/*
 * Encryption hook handed to Pars by ParsEnvDelegateImpl.getNetEncry. Each call passes the bytes
 * straight to EncryptHelper's optimized encrypt or decrypt and returns that result unchanged.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.encrypt.EncryptHelper;
import com.uc.pars.upgrade.adapter.ParsEnvDelegate;

/**
 * 调用统一的安全加密接口
 * @see ParsEnvDelegate.IEncry
 * @see EncryptHelper
 */
class EncryptionDelegate implements ParsEnvDelegate.IEncry {

    @Override
    public byte[] decrypt(byte[] data) {
        return EncryptHelper.decryptWithOptimize(data);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return EncryptHelper.encryptWithOptimize(data);
    }
}
