/*
 * Takes one database reference and drops it at once. When no other reference is held, this opens
 * the database and then closes it.
 */
package app.cloud.store;

public final class ReleaseDatabaseTask implements Runnable {

    public ReleaseDatabaseTask() {
    }

    @Override
    public void run() {
        DatabaseManager.accessor.getInstance().acquire();
        DatabaseManager.accessor.getInstance().release();
    }
}
