package com.alrivik.feature.personal.mianpage.model;

/**
 * Whether editing the nickname (and avatar) is blocked for now, and the message shown then.
 * The tree names no remote key for this switch, so it stays at its default (not blocked, empty
 * message): no caller sets it.
 */
public final class NickNameEditGuard {

    private static final NickNameEditGuard INSTANCE = new NickNameEditGuard();

    private volatile boolean blocked;
    private volatile String blockMessage = "";

    private NickNameEditGuard() {
    }

    public static NickNameEditGuard getInstance() {
        return INSTANCE;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public String getBlockMessage() {
        return blockMessage;
    }
}
