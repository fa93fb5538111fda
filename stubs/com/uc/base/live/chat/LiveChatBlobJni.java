/*
 * Stand-in for the live chat SDK (com.uc.base.live.chat), a native voice-chat engine that no
 * public registry serves. This build has no native engine.
 */
package com.uc.base.live.chat;

import java.nio.ByteBuffer;

/** A binary payload of an engine event (audio, mostly), with its type. */
public class LiveChatBlobJni {
    private final String type;
    private final ByteBuffer buffer;

    public LiveChatBlobJni(String type, ByteBuffer buffer) {
        this.type = type;
        this.buffer = buffer;
    }

    public String getType() {
        return type;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }
}
