/*
 * Stand-in for the account SDK's environment switch (release or pre-release account server), part
 * of a sign-in service that no public registry serves. Only the flag is kept: this build talks to
 * no account server of either kind.
 */
package accountenv;

public final class AccountEnv {
    private static volatile boolean preEnv;

    private AccountEnv() {
    }

    public static void setPreEnv(boolean isPreEnv) {
        preEnv = isPreEnv;
    }

    public static boolean isPreEnv() {
        return preEnv;
    }
}
