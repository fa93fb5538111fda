/*
 * Stand-in for the pay SDK's environment check (whether the pay account is signed in and a pay
 * channel can be used on this device), a billing service that no public registry serves. This
 * build has no pay channel: neither holds.
 */
package payenv;

import android.content.Context;

public final class PayEnvChecker {

    private PayEnvChecker() {
    }

    public static boolean isLoggedIn(Context context) {
        return false;
    }

    public static boolean isPayAvailable(Context context) {
        return false;
    }
}
