/*
 * Adapts Callback2 by casting its argument to CaptureCallback and returning
 * AddSubtitleCallback.handle of it.
 */
package com.alrivik.chat.input.instruction;

import functional.Callback2;

public final class InstructionInvoker implements Callback2 {
    @Override
    public final Object invoke(Object callback) {
        return AddSubtitleCallback.handle((CaptureCallback) callback);
    }
}
