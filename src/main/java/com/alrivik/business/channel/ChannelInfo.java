package com.alrivik.business.channel;

/**
 * How this start relates to the install: {@link #STATUS_UNKNOWN} until {@link ChannelInitTask}
 * has run, then a first start after install, a first start after an update, or a normal start.
 */
public final class ChannelInfo {

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_NEW_INSTALL = 1;
    public static final int STATUS_UPGRADE = 2;
    public static final int STATUS_NORMAL = 3;

    public static volatile int sStatus = STATUS_UNKNOWN;

    private ChannelInfo() {
    }
}
