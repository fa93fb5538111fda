package com.alrivik.feature.player.clouddrvie;

import com.bririlin.kmp.base.kmp_base.mvi.Action;

import kotlin.jvm.functions.Function0;

/**
 * 空值判断查询
 * <p/>
 * 通过实现 {@link Function0} 接口来判断其持有的 Action 是否为 null。
 */
public final class NullStateQuery implements Function0 {
    public final Action<?> value;

    public NullStateQuery(final Action<?> value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Yields true only when no action was supplied, as a boxed Boolean.
        return this.value == null;
    }
}
