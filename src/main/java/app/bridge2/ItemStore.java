package app.bridge2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import storage.CacheEntry;

/**
 * 存储项的读取与删除接口
 */
public interface ItemStore {

    /**
     * 获取存储内容
     */
    @Nullable
    CacheEntry getItem(@NotNull String key);

    /**
     * 删除存储
     */
    void removeItem(@NotNull String key);
}
