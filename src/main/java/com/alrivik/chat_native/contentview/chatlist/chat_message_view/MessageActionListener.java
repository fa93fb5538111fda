/*
 * Single-method callback through which a message action hands over its non-null PaaQueryBase
 * query.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view;

import paa.PaaQueryBase;

import org.jetbrains.annotations.NotNull;

public interface MessageActionListener {

    public abstract void onAction(@NotNull PaaQueryBase query);
}
