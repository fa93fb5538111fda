package com.uc.encrypt;

/**
 * The ciphers that EncryptHelper offers. SECURE_AES128 is AES-128 in CBC mode with a random IV that
 * travels in front of the data; M8 and M9 are the older fixed modes (AES-128 ECB, and AES-128 CBC
 * with a zero IV) that stored data of earlier versions still uses.
 */
public enum EncryptMethod {
    SECURE_AES128("AES/CBC/PKCS5Padding", true),
    M8("AES/ECB/PKCS5Padding", false),
    M9("AES/CBC/PKCS5Padding", false);

    private final String mTransformation;
    private final boolean mRandomIv;

    EncryptMethod(String transformation, boolean randomIv) {
        mTransformation = transformation;
        mRandomIv = randomIv;
    }

    String getTransformation() {
        return mTransformation;
    }

    boolean usesRandomIv() {
        return mRandomIv;
    }

    boolean usesIv() {
        return mTransformation.startsWith("AES/CBC");
    }
}
