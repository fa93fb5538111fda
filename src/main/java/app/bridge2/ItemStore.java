package app.bridge2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import framestat.CacheEntry;

/**
 * 存储项的读取与删除接口
 */
public interface ItemStore {

    /**
     * 开始按 key 收集帧统计，之后由 getItem 读取
     */
    void trackEvent(@NotNull String key);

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
