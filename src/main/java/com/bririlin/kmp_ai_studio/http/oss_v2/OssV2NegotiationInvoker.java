/*
 * Adapts OssV2UploadManager.configureNegotiation to Invocable, casting the untyped setup argument
 * to the type that method takes.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2;

import functional.Invocable;

import io.ktor.client.plugins.contentnegotiation.a_2;

public final class OssV2NegotiationInvoker implements Invocable {
    @Override // functional.Invocable
    public final Object invoke(Object setup) {
        return OssV2UploadManager.configureNegotiation((a_2) setup);
    }
}
