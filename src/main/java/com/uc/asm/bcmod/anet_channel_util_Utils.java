/*
 * Returns the empty string for any pid without looking up a process.
 */
package com.uc.asm.bcmod;

public class anet_channel_util_Utils {
    public static String getProcessNameNew(int pid) {
        return "";
    }
}
