package com.alrivik.chat_native.input.tools.aiwrite;

/**
 * Abstract and has no members, so it serves only as a common supertype.
 */
public abstract class AiWriteBase {
}
