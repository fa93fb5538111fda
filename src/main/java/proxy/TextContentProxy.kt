/*
 * Reads and writes content straight through to the registered ContentStore.
 */
package proxy

object TextContentProxy : ContentStore {
    private val delegate = ContentStoreFactory.get()

    override var content: String
        get() = delegate.content
        set(value) {
            delegate.content = value
        }
}
