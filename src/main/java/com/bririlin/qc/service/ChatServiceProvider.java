/*
 * Returns the result of QcGlobal.createChatSessionService on every invoke and holds no state of
 * its own.
 */
package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

public final class ChatServiceProvider implements Function0 {
    @Override
    public final Object invoke() {
        return QcGlobal.INSTANCE.createChatSessionService();
    }
}
