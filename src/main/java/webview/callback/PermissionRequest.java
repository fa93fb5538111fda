/*
 * Bridge message pairing an array of permission names with a ValueCallback<Integer> for the
 * result.
 */
package webview.callback;

import android.webkit.ValueCallback;

public class PermissionRequest implements BridgeMessage {
    private ValueCallback<Integer> callback;
    private String[] permissions;

    public PermissionRequest(String[] permissions, ValueCallback<Integer> callback) {
        this.permissions = permissions;
        this.callback = callback;
    }

    public ValueCallback<Integer> getCallback() {
        return callback;
    }

    /**
     * Returns the stored array itself, so changes made to it by a caller are visible through this
     * request.
     */
    public String[] getPermissions() {
        return permissions;
    }
}
