/*
 * Account result callback that calls onFailure on the wrapped private-space callback only when the
 * result code is 0 and the callback is not null. Every other code is ignored, and onSuccess is
 * never called here.
 */
package novel.bookshelf.privacyspace;

import com.norveza.platform.framework.api.AccountManagerApi;

public final class AccountResultCallback implements AccountManagerApi.ResultCallback {
    public final PrivateSpaceManager.PrivateSpaceCallback callback;

    public AccountResultCallback(PrivateSpaceManager.PrivateSpaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(int result) {
        PrivateSpaceManager.PrivateSpaceCallback privateSpaceCallback = this.callback;
        if (result == 0) {
            if (privateSpaceCallback != null) {
                privateSpaceCallback.onFailure();
            }
        }
    }
}
