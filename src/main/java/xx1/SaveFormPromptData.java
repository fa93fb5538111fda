package xx1;

import android.webkit.ValueCallback;

/**
 * A page's request to save (type 0) or update (type 1) the form data the user entered: the page
 * url, the user name shown in the prompt, and the callback that gets the user's answer (true to
 * save / update).
 */
public class SaveFormPromptData {

    private final String url;
    private final String userName;
    private final int promptType;
    private final ValueCallback<Boolean> callback;

    public SaveFormPromptData(String url, String userName, int promptType, ValueCallback<Boolean> callback) {
        this.url = url;
        this.userName = userName;
        this.promptType = promptType;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    /** 0 asks to save new form data, 1 to update saved data. */
    public int getPromptType() {
        return promptType;
    }

    /** The callback of the page, or null when it wants no answer. */
    public ValueCallback<Boolean> getCallback() {
        return callback;
    }
}
