package com.alrivik.util;

/** The sampling decision of {@link SamplingUtil} under the name some modules use. */
public final class ClickThrottle {

    private ClickThrottle() {
    }

    /** True for about {@code percent} of the calls. */
    public static boolean isAllowed(int percent) {
        return SamplingUtil.isSampled(percent);
    }
}
