/*
 * Merges a list of Function0 callbacks into one: invoke runs each callback in list order, discards
 * their results and returns Unit.
 */
package com.alrivik.feature.player.clouddrvie;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 同时执行多个 {@link Function0} 动作的函数包装器
 * <p/>
 * 将多个动作打包为一个动作，通过 {@link #invoke()} 顺序执行所有动作。
 */
public final class InvokeAllAction implements Function0 {
    public final List actions;

    public InvokeAllAction(final List actions) {
        this.actions = actions;
    }

    @Override
    public final Object invoke() {
        // If one callback throws, the callbacks after it are not run.
        for (Function0 action : (List<Function0>) actions) {
            action.invoke();
        }
        return Unit.INSTANCE;
    }
}
