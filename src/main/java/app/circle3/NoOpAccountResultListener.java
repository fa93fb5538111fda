/*
 * Account result callback that ignores the result, used when only the sign-in prompt matters.
 */
package app.circle3;

import com.norveza.platform.framework.api.AccountManagerApi;

public final class NoOpAccountResultListener implements AccountManagerApi.ResultCallback {
    @Override
    public final void onResult(int result) {
        // No operation
    }
}
