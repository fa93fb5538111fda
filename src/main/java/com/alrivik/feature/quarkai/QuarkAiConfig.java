package com.alrivik.feature.quarkai;

/**
 * The request that opens the AI home window (the message's object). Its senders pass no options
 * yet, so a request without one opens the window the same way.
 */
public class QuarkAiConfig {
}
