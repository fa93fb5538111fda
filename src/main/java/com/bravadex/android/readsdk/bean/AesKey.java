package com.bravadex.android.readsdk.bean;

/**
 * An AES key for a paid book's content.
 */
public class AesKey extends DecryptKey {

    public AesKey() {
    }

    public AesKey(byte[] key, byte[] iv) {
        super(key, iv);
    }
}
