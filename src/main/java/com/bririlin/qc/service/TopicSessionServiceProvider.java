/*
 * Returns the result of QcGlobal.createTopicSessionService on every invoke and keeps no state of
 * its own.
 */
package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

public final class TopicSessionServiceProvider implements Function0 {
    @Override
    public final Object invoke() {
        return QcGlobal.INSTANCE.createTopicSessionService();
    }
}
