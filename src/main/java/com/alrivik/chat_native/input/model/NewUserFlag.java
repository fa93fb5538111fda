/*
 * Keeps a persistent "new chat user" flag in KeyValueStore under "is_chat_new_user". isNewUser
 * reads it and clearNewUserFlag writes 0, each unless $surgeonFlag takes its key.
 */
package com.alrivik.chat_native.input.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import fv2.KeyValueStore;

import org.jetbrains.annotations.NotNull;

public final class NewUserFlag {

    @NotNull
    public static final NewUserFlag INSTANCE = new NewUserFlag();

    public final boolean isNewUser() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        }
        // A missing key reads as 1, so a user counts as new until the flag is cleared, and any
        // stored value other than 1 counts as not new.
        return KeyValueStore.getInt("is_chat_new_user", 1) == 1;
    }

    public final void clearNewUserFlag() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        } else {
            KeyValueStore.putInt("is_chat_new_user", 0);
        }
    }

    private static transient ISurgeon $surgeonFlag;
}
