package com.ucweb.common.util.stat;

/**
 * What ends the "time to interactive" (T2) measurement of a page: its first frame, the end of the
 * network request that fills it, or an explicit call by the page's code.
 */
public enum NativeT2Trigger {
    FIRST_FRAME,
    REQUEST_INTERNET_END,
    MANUAL
}
