/*
 * Sealed base for tasks whose work runs through a single no-argument execute call.
 */
package app.videopreview2

sealed class Task2<T> {
    abstract fun execute()
}
