package prefs;

/** A named group of stored preferences that the novel reader writes to. */
public interface PrefStore {

    void putLong(String key, long value);
}
