/*
 * Keeps static environment flags shared by the whole process and picks the gateway host from them;
 * the setters change the result of every later getHostUrl call.
 */
package access;

public class AccessConfig {
    private static boolean secondaryEnv = false;
    private static boolean nEnv = false;
    private static boolean openEnv = true; // 默认走开平环境

    public static String getHostUrl() {
        // nEnv is checked first, so it overrides secondaryEnv; openEnv never affects the host
        // chosen here.
        if (nEnv) {
            return "https://n-access.open-gateway.example";
        }
        return secondaryEnv ? "https://access-open.gateway-b.example" : "https://access.open-gateway.example";
    }

    public static boolean isSecondaryEnv() {
        return secondaryEnv;
    }

    public static boolean isOpenEnv() {
        return openEnv;
    }

    public static void setNEnv(boolean nEnv) {
        AccessConfig.nEnv = nEnv;
    }

    public static void setSecondaryEnv(boolean secondaryEnv) {
        AccessConfig.secondaryEnv = secondaryEnv;
    }

    public static void setOpenEnv(boolean openEnv) {
        AccessConfig.openEnv = openEnv;
    }
}
