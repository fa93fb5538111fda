package app.bridge2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 链路追踪接口
 */
public interface TraceFactory {

    /**
     * 创建trace
     */
    @NotNull com.efs.tracing.l_2 createTrace(@NotNull String id, @NotNull String useId, @NotNull String spanName, double method);

    /**
     * 创建链路
     */
    @Nullable com.efs.tracing.k_2 startSpan(@NotNull String id, @NotNull String useId, @NotNull String spanName, double method);
}
