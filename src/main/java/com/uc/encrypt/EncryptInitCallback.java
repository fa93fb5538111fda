package com.uc.encrypt;

/** Told once when the security layer has been initialised, or has failed to. */
public interface EncryptInitCallback {
    void onSuccess();

    void onError();
}
