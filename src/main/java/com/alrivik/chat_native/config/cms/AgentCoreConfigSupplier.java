/*
 * Function0 adapter that returns whatever AgentCoreConfigs.createCoreConfig produces on each
 * invoke.
 */
package com.alrivik.chat_native.config.cms;

import kotlin.jvm.functions.Function0;

public final class AgentCoreConfigSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return AgentCoreConfigs.createCoreConfig();
    }
}
