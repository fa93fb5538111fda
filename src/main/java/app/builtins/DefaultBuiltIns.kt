/*
 * Builds a KotlinBuiltIns backed by a lock-based storage manager and creates its built-ins module
 * at construction unless createNative is false. instance lazily holds one shared,
 * default-constructed object.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

class DefaultBuiltIns (createNative: Boolean = true) : KotlinBuiltIns(LockBasedStorageManager("DefaultBuiltIns")) {

    init {
        if (createNative) {
            createBuiltInsModule(false)
        }
    }
    companion object {
        private val instanceLazy: Lazy<DefaultBuiltIns> = lazy {
            DefaultBuiltIns() }
        val instance: DefaultBuiltIns
            get() = instanceLazy.value
        @JvmField
        val version: Int = (0)
    }
}
