/*
 * Stateless Kotlin Function0; each invoke returns a fresh LifeCycleDispatcher, so every call
 * yields a separate instance.
 */
package player.lifecycle;

import com.alrivik.feature.player.base.AbsLifecycleWindow;

import app.lifecycle3.LifeCycleDispatcher;

import kotlin.jvm.functions.Function0;

public final class WindowStateFactory implements Function0 {
    public WindowStateFactory() {
    }

    @Override
    public final Object invoke() {
        int unused = AbsLifecycleWindow.DEFAULT_FLAGS;
        return new LifeCycleDispatcher();
    }
}
