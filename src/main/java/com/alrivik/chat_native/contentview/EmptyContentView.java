/*
 * A ContentViewBase with no state, reached through its single INSTANCE.
 */
package com.alrivik.chat_native.contentview;

import org.jetbrains.annotations.NotNull;

public final class EmptyContentView extends ContentViewBase {
    @NotNull
    public static final EmptyContentView INSTANCE = new EmptyContentView();
}
