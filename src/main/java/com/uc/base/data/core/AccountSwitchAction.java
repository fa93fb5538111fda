package com.uc.base.data.core;

/** Raw message bytes as the data service stores them; a message parses itself from it. */
public class AccountSwitchAction {
    private final byte[] mBytes;

    public AccountSwitchAction(byte[] bytes) {
        mBytes = bytes != null ? bytes : new byte[0];
    }

    public byte[] getBytes() {
        return mBytes.clone();
    }

    public int size() {
        return mBytes.length;
    }
}
