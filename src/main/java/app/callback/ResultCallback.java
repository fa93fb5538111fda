package app.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 自定义回调接口
 * @param <T> 结果类型
 */
public interface ResultCallback<T> {
    /**
     * 结果回调
     * @param result 结果数据
     */
    void onResult(@Nullable T result);
}
