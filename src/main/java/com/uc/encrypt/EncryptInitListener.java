package com.uc.encrypt;

/** A listener for the end of the security layer's initialisation. */
public interface EncryptInitListener {
    void onSuccess();

    void onError();
}
