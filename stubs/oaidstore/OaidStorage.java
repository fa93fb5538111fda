/*
 * Stand-in for the OAID SDK's storage part (the folder the SDK keeps its cached id in), which no
 * public registry serves. With no id SDK in this build nothing is written there; the folder is
 * only remembered.
 */
package oaidstore;

public final class OaidStorage {

    private static volatile String sRootDir;

    private OaidStorage() {
    }

    /** The folder the id cache lives under; null when the app has no external files folder. */
    public static void setRootDir(String rootDir) {
        sRootDir = rootDir;
    }
}
