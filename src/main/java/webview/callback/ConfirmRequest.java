/*
 * Bridge message asking for a confirmation. It bundles an int code, a title, a message text and a
 * ValueCallback<Boolean> for the answer.
 */
package webview.callback;

import android.webkit.ValueCallback;

public class ConfirmRequest implements BridgeMessage {
    private int code;
    private ValueCallback<Boolean> callback;
    private String title;
    private String message;

    /**
     * The callback is taken as the last argument; the fields are set only here and have no
     * setters.
     */
    public ConfirmRequest(int code, String title, String message,ValueCallback<Boolean> callback) {
        this.code = code;
        this.callback = callback;
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public int getCode() {
        return code;
    }

    public ValueCallback<Boolean> getCallback() {
        return callback;
    }

    public String getMessage() {
        return message;
    }
}
