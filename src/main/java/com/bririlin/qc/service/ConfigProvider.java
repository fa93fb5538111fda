/*
 * Wraps QcGlobal's config in a new QcServices object on every invoke.
 */
package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

public final class ConfigProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new QcServices(QcGlobal.INSTANCE.getConfig());
    }
}
