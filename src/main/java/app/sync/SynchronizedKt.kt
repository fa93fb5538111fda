package app.sync

import java.util.concurrent.locks.ReentrantLock

fun <T> ReentrantLock.runLocked(block: () -> T): T {
    lock()
    try {
        return block()
    } finally {
        // Runs even when block throws, so the lock is never left held.
        unlock()
    }
}

fun <T> ReentrantLock.createLockedProperty(value: T): LockedProperty<T, ReentrantLock> {
    return LockedProperty(this, value) { lock, block -> lock.runLocked(block) }
}
