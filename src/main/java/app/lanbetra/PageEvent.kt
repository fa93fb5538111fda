/*
 * Base for named page events with kind, priority and creation time; url is null unless overridden.
 */
package app.lanbetra

/**
 * timestamp defaults to the clock at construction, since subclasses pass only name, kind and
 * priority.
 */
abstract class PageEvent(val name: String, val kind: Int, val priority: Int = -1, open val timestamp: Long = System.currentTimeMillis()) {
    open val url: String?
        get() = null
}
