/*
 * Read-only string configuration lookup: hasValue accepts a null key, and getValue may return
 * null.
 */
package video.cloud;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 配置存储抽象。
 */
public interface ConfigStore {
    boolean hasValue(@Nullable String key);

    @Nullable
    String getValue(@NotNull String key);
}
