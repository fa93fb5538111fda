package database;

/**
 * Settings of the reader database that must be made before it is first opened: its schema
 * version.
 */
public final class DatabaseConfig {

    private static volatile int version = 1;

    private DatabaseConfig() {
    }

    public static void setVersion(int newVersion) {
        version = newVersion;
    }

    public static int getVersion() {
        return version;
    }
}
