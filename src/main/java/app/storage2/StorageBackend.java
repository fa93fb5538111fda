/*
 * Base class for the backend that StorageFacade forwards to. Subclasses supply logging, a tag and
 * byte writes, while setters inject the store and settings.
 */
package app.storage2;

import com.uc.base.data.core.DataStore;

import storagesettings.StorageSettings;

public abstract class StorageBackend {
    protected DataStore store;
    /**
     * Static, so setLevel on any backend changes getLevel for all of them. It starts at 4.
     */
    private static int defaultLevel = 4;
    protected StorageSettings settings;

    public abstract void log(String entry);

    public abstract String getTag();

    public abstract void writeBytes(String filename, byte[] blob);

    public int getLevel() {
        return defaultLevel;
    }

    public void setLevel(int newLevel) {
        defaultLevel = newLevel;
    }

    public void setSettings(StorageSettings source) {
        settings = source;
    }

    public void setStore(DataStore value) {
        store = value;
    }
}
