/*
 * Reuses MessagePool objects through a singly linked free list guarded by a static lock. obtain
 * pops the head or allocates a new object, and recycle pushes the instance back after clearing its
 * payload.
 */
package app.novel.controller;

public class MessagePool {
    private static final Object poolLock = new Object();
    private static MessagePool pool;
    private static int poolSize;
    public Object payload;
    MessagePool next;

    private MessagePool() {
    }

    public static MessagePool obtain() {
        synchronized (poolLock) {
            MessagePool messagePool = pool;
            if (messagePool != null) {
                pool = messagePool.next;
                // Unlinking the popped node stops the returned instance from still pointing at the
                // rest of the list.
                messagePool.next = null;
                poolSize--;
                return messagePool;
            }
        }
        return new MessagePool();
    }

    // Keeps at most one recycled instance.
    public void recycle() {
        synchronized (poolLock) {
            int i = poolSize;
            // When the pool already holds one instance, this one is just dropped and its payload
            // is left as it was.
            if (i < 1) {
                this.payload = null;
                this.next = pool;
                pool = this;
                poolSize = i + 1;
            }
        }
    }
}
