/*
 * Implements Crypto.CipherCodec by passing each byte array straight to EncryptHelper's decrypt or
 * encrypt and returning whatever it produces.
 */
package com.alrivik.feature.ucache.adapter;

import com.uc.encrypt.EncryptHelper;

import app.net.Crypto;

class EncryptCodec implements Crypto.CipherCodec {
    @Override
    public byte[] decrypt(byte[] encrypted) {
        return EncryptHelper.decrypt(encrypted);
    }

    @Override
    public byte[] encrypt(byte[] plain) {
        return EncryptHelper.encrypt(plain);
    }

    public EncryptCodec() {}
}
