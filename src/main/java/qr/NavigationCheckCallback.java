package qr;

import android.webkit.ValueCallback;

/**
 * Answer of MSG_CHECK_IF_URL_AND_TITLE_IN_NAVIGATION (0 = not in navigation, 1 = url matched,
 * 2 = title matched) turned into whether the page is already in navigation.
 */
public final class NavigationCheckCallback implements ValueCallback<Integer> {

    private final ValueCallback<Boolean> callback;

    public NavigationCheckCallback(ValueCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Integer result) {
        if (callback != null) {
            callback.onReceiveValue(result != null && result != 0);
        }
    }
}
