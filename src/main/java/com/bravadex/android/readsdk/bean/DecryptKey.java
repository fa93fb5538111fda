package com.bravadex.android.readsdk.bean;

/**
 * The key that decrypts a paid book's content: the key bytes and the initial vector.
 */
public class DecryptKey {

    private byte[] key;
    private byte[] iv;

    public DecryptKey() {
    }

    public DecryptKey(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] getIv() {
        return iv;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    /** True when a key is present. */
    public boolean isValid() {
        return key != null && key.length > 0;
    }
}
