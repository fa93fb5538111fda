package app.bridge2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * 延迟执行接口
 */
public interface DeferredAction {

    /**
     * 提交执行
     *
     * @param flag   标记
     * @param action 执行
     */
    void runDeferred(@NotNull String flag, boolean flag2, @NotNull Function0<Unit> action);
}
