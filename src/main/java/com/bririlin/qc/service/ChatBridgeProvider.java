/*
 * Creates a fresh ChatBridge on every invoke, so no two calls share one.
 */
package com.bririlin.qc.service;

import bridge.ChatBridge;

import kotlin.jvm.functions.Function0;

public final class ChatBridgeProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new ChatBridge();
    }
}
