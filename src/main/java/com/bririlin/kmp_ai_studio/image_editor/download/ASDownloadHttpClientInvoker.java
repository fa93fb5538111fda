/*
 * Adapts ASDownloadHttpClient.configure to Invocable, casting the untyped section argument to the
 * type that method expects.
 */
package com.bririlin.kmp_ai_studio.image_editor.download;

import io.ktor.util.b_2;

import functional.Invocable;

public final class ASDownloadHttpClientInvoker implements Invocable {
    @Override // functional.Invocable
    public final Object invoke(Object section) {
        return ASDownloadHttpClient.configure((b_2) section);
    }
}
