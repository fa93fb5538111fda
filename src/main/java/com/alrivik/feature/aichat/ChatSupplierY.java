/*
 * Function0 that returns ChatResourceManager2.obtainDownloadManager() anew on each invocation.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class ChatSupplierY implements Function0 {
    @Override
    public final Object invoke() {
        return ChatResourceManager2.obtainDownloadManager();
    }
}
