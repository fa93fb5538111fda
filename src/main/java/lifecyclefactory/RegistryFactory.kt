package lifecyclefactory

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/** Builds the lifecycle registry of an owner (for a lazy property). */
class RegistryFactory(private val owner: LifecycleOwner) : () -> LifecycleRegistry {
    override fun invoke(): LifecycleRegistry = LifecycleRegistry(owner)
}
