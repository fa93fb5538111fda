package com.alrivik.business.channel;

/**
 * Receives the account notice channel ("uop_notice_common"); repeats are dropped as in
 * {@link PushChannelHandler}.
 */
public class IMAccountChannelRmbListener extends PushChannelHandler {

    private static final IMAccountChannelRmbListener INSTANCE = new IMAccountChannelRmbListener();

    protected IMAccountChannelRmbListener() {
    }

    public static IMAccountChannelRmbListener getInstance() {
        return INSTANCE;
    }
}
