package com.alrivik.business.channel;

/**
 * The push channel handler as registered once the network engine is up.
 */
public class ChannelProvider extends PushChannelHandler {

    private static final ChannelProvider INSTANCE = new ChannelProvider();

    protected ChannelProvider() {
    }

    public static ChannelProvider getInstance() {
        return INSTANCE;
    }
}
