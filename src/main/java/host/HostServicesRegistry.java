/*
 * Static slot for the one HostServices implementation. getInstance returns null until setInstance
 * runs, and isInitialized reports exactly that.
 */
package host;

public class HostServicesRegistry {

    private static HostServices instance;

    public static HostServices getInstance() {
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void setInstance(HostServices services) {
        instance = services;
    }
}
