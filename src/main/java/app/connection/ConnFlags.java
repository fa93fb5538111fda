/*
 * Holds the default connection flag mask, with the two lowest bits set (value 3).
 */
package app.connection;

public final class ConnFlags {

    public static int DEFAULT_FLAGS = 1 | 2;

}
