package app.config;

/**
 * Where {@link ConfigAccessor} keeps a value: in memory for the life of the process, or on disk.
 */
public enum CacheStorageType {
    MEMORY,
    DISK
}
