/*
 * Tests whether the lowest bit of an int flag set is on, unless $surgeonFlag dispatch id "1"
 * supplies the answer.
 */
package com.alrivik.chat_native.contentview.chatlist;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class ChatListFlagUtils {

    private static transient ISurgeon $surgeonFlag;

    public static final boolean isFlagSet(int flags) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1", new Object[]{Integer.valueOf(flags)})).booleanValue();
        }

        // Only bit 0 counts: flags 3 gives true and 2 gives false. Negative odd values such as -1
        // also give true.
        return (flags & 1) != 0;
    }
}
