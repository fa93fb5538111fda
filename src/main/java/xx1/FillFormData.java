package xx1;

import android.webkit.ValueCallback;

import java.util.List;
import java.util.Map;

/**
 * A request to fill a page's login form: the page, the saved logins that match it (each as the
 * form-data store gives it, with "username_value" and "password_value") and the callback that
 * takes the login picked, or null when none is.
 */
public class FillFormData {

    private final String url;
    private final List<Map<String, String>> logins;
    private final ValueCallback<Map<String, String>> callback;

    public FillFormData(String url, List<Map<String, String>> logins, ValueCallback<Map<String, String>> callback) {
        this.url = url;
        this.logins = logins;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public List<Map<String, String>> getLogins() {
        return logins;
    }

    public ValueCallback<Map<String, String>> getCallback() {
        return callback;
    }
}
