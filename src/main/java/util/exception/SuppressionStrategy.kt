/*
 * Calls Throwable.addSuppressed and getSuppressed through reflection, with each Method looked up
 * once and cached in a private object. If a lookup finds nothing, adding a suppressed exception
 * does nothing and the list comes back empty.
 */
package util.exception

import java.lang.reflect.Method
import kotlin.jvm.JvmField
import kotlin.random.Random

/**
 * Provides the strategy to access platform-specific features, such as `[Throwable.addSuppressed]` or random.
 */
internal open class SuppressionStrategy {
    open fun addSuppressedSafe(cause: Throwable, exception: Throwable) {
        ReflectionCache.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun getSuppressedList(exception: Throwable): List<Throwable> {
        @Suppress("UNCHECKED_CAST")
        return (ReflectionCache.getSuppressedMethod?.invoke(exception) as Array<Throwable>?)?.asList() ?: emptyList()
    }

    open fun getRandom(): Random {
        throw NullPointerException()
    }

    /**
     * A Kotlin object is set up on first access, so each reflective lookup runs once and is then
     * reused.
     */
    private object ReflectionCache {
        /**
         * Matches only the overload whose single parameter is exactly Throwable.
         */
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods.find { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }

        /**
         * Takes the first public method named getSuppressed, whose result is cast to an Array of
         * Throwable.
         */
        @JvmField
        val getSuppressedMethod: Method? = Throwable::class.java.methods.find { it.name == "getSuppressed" }
    }
}
