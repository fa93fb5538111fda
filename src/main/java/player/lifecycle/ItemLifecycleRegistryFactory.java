/*
 * Kotlin Function0 that, on each invoke, creates a new LifecycleRegistry whose owner is the view
 * passed to the constructor; that view is held in a public field.
 */
package player.lifecycle;

import androidx.lifecycle.LifecycleRegistry;

import com.alrivik.feature.player.base.BaseItemLifeCycleView;

import kotlin.jvm.functions.Function0;

public final class ItemLifecycleRegistryFactory implements Function0 {
    public final BaseItemLifeCycleView view;

    public ItemLifecycleRegistryFactory(BaseItemLifeCycleView view2) {
        this.view = view2;
    }

    @Override
    public final Object invoke() {
        int unused = BaseItemLifeCycleView.DEFAULT_FLAGS;
        return new LifecycleRegistry(this.view);
    }
}
