/*
 * Declares only a private static ISurgeon field and no methods.
 */
package com.alrivik.feature.aichat;

import com.alibaba.surgeon.bridge.ISurgeon;

public final class ChatPlaceholder {
    private static transient ISurgeon $surgeonFlag;
}
