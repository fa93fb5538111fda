package com.talvovex.home;

/**
 * Which title layer the AI-studio home shows on top of its idea tab (see
 * {@link HomeLayoutState#getTitleLayer()}): the one for a home opened from the Qwen chat, or the
 * one for a home opened from the browser's own chat. A null title layer keeps the default title.
 */
public enum TitleLayerType {
    QwenChat,
    QuarkChat
}
