/*
 * Callback that takes the message from a NetErrorInfo and returns an empty string in place of a
 * null message.
 */
package com.bririlin.qc.net;

public final class StringOrEmptyMapper implements functional.Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        String it = ((NetErrorInfo) obj).getMessage();
        return it != null ? it : "";
    }
}
