package base

import android.content.Context
import component.BaseComponent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The parts an editor is built of (its components and plugins), registered with its context so
 * that any part finds another by type: a plugin registered directly, or a component anywhere in
 * the tree of a registered component.
 */
open class AddMorePageData(val context: Context) {

    private val parts = CopyOnWriteArrayList<Any>()

    fun addPlugin(part: Any) {
        if (!parts.contains(part)) {
            parts.add(part)
        }
    }

    fun removePlugin(part: Any) {
        parts.remove(part)
    }

    /** Lets go of every registered part; the editor's container calls it when it is destroyed. */
    fun register() {
        parts.clear()
    }

    /** The first registered part that is an instance of the class; null when there is none. */
    fun <T> getPlugin(cls: Class<T>): T? {
        return parts.firstOrNull { cls.isInstance(it) }?.let { cls.cast(it) }
    }

    /** A registered part of the class, or else a component of that class in a registered tree. */
    fun <T> findComponent(cls: Class<T>): T? {
        getPlugin(cls)?.let { return it }
        for (part in parts) {
            if (part is BaseComponent) {
                part.findComponent(cls)?.let { return it }
            }
        }
        return null
    }
}
