package lifecyclefactory

import lifecyclestate.LifecycleStateHolder

/** Builds a window's lifecycle holder (for a lazy property). */
class StateHolderFactory : () -> LifecycleStateHolder {
    override fun invoke(): LifecycleStateHolder = LifecycleStateHolder()
}
