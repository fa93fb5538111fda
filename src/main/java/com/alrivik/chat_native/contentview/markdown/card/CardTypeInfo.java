package com.alrivik.chat_native.contentview.markdown.card;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only getDataType may return null, so callers must check it, not getType.
 */
public interface CardTypeInfo {

    /**
     * 获取卡片类型标识。
     *
     * @return 卡片类型字符串；不会为 null。
     */
    @NotNull String getType();

    /**
     * 获取当前卡片的数据类型标识。
     *
     * @return 数据类型标识字符串；可能为 null。
     */
    @Nullable
    String getDataType();
}
