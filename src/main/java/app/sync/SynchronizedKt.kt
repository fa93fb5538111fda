/*
 * runLocked runs a block while holding a ReentrantLock. createLockedProperty builds a
 * LockedProperty delegate that reads and writes its value through runLocked on that lock.
 */
package app.sync

import java.util.concurrent.locks.ReentrantLock

fun <T> ReentrantLock.runLocked(block: () -> T): T {
    // lock() is called before the try, so if it fails, unlock() is never called on a lock this
    // thread does not hold.
    lock()
    try {
        return block()
    } finally {
        unlock()
    }
}

fun <T> ReentrantLock.createLockedProperty(initialValue: T): LockedProperty<T, ReentrantLock> {
    // The lambda hands every get and set of the property to runLocked on the same lock.
    return LockedProperty(this, initialValue) { lock, block -> lock.runLocked(block) }
}

/** The same property, with the lock passed as the first argument. */
@JvmName("createLockedPropertyWithLock")
fun <T> createLockedProperty(lock: ReentrantLock, initialValue: T): LockedProperty<T, ReentrantLock> =
    lock.createLockedProperty(initialValue)
