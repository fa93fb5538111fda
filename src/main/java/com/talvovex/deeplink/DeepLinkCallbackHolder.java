package com.talvovex.deeplink;

import org.jetbrains.annotations.NotNull;

/**
 * 通用深度链接结果回调接口
 * @param <T> 结果数据类型
 */
public interface DeepLinkCallbackHolder<T> {
    /**
     * 分发深度链接结果
     */
    void deliver(@NotNull DeepLinkResult<T> result);
}
