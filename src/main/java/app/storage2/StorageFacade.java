/*
 * Static front for one StorageBackend, set through setDelegate. While no backend is set, calls do
 * nothing, getters return null, and the level reads as 4.
 */
package app.storage2;

import com.uc.base.data.core.DataStore;

import storageentry.StorageEntry;

public class StorageFacade {
    /**
     * Each method copies this field into a local once, so a setDelegate call made at the same time
     * cannot change it partway through a call.
     */
    private static StorageBackend delegate;

    public static DataStore getStore() {
        StorageBackend d = delegate;
        return d != null ? d.store : null;
    }

    public static void log(String entry) {
        StorageBackend d = delegate;
        if (d != null) {
            d.log(entry);
        }
    }

    public static void writeBytes(String filename, byte[] blob) {
        StorageBackend d = delegate;
        if (d != null) {
            d.writeBytes(filename, blob);
        }
    }

    public static void reportError(Throwable ex) {
        StorageBackend d = delegate;
        if (d != null) {
            d.getClass();
        } else if (ex != null) {
            ex.getClass();
        }
    }

    public static boolean isLowLevel() {
        StorageBackend d = delegate;
        // Level 1 or lower counts as low. Without a backend the answer is false.
        return d != null && d.getLevel() <= 1;
    }

    public static int getLevel() {
        StorageBackend d = delegate;
        if (d != null) {
            return d.getLevel();
        }
        return 4;
    }

    public static StorageEntry lookup(byte group, byte key) {
        StorageBackend d = delegate;
        if (d != null) {
            // Requires setSettings to have been called on the backend first.
            return d.settings.find(group, key);
        }
        return null;
    }

    public static StorageBackend getDelegate() {
        return delegate;
    }

    public static void setDelegate(StorageBackend backend) {
        delegate = backend;
    }
}
