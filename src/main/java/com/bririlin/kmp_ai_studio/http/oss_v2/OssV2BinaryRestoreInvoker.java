/*
 * Adapts OssV2UploadManager$requestBinaryRestoreByKtor$deferredResponse$1.applyUnetFlags to
 * Invocable, casting the argument to the request builder type that this method takes.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2;

import functional.Invocable;

import io.ktor.util.b_2;

public final class OssV2BinaryRestoreInvoker implements Invocable {
    @Override // functional.Invocable
    public final Object invoke(Object requestBuilder) {
        return OssV2UploadManager$requestBinaryRestoreByKtor$deferredResponse$1.applyUnetFlags((b_2) requestBuilder);
    }
}
