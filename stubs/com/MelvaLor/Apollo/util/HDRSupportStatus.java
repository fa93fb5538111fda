// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
package com.MelvaLor.Apollo.util;

/** Whether an HDR kind can be shown. */
public final class HDRSupportStatus {
    public static final int UNKNOWN = -1;
    public static final int UNSUPPORTED = 0;
    public static final int SUPPORTED = 1;

    private HDRSupportStatus() {
    }
}
