/*
 * Declares what a web page host offers: back navigation, the wrapped web view, the url, and the
 * loading and fullscreen state. It also covers title and orientation changes, confirm and prompt
 * dialogs that answer through a Boolean callback, reload, and forwarding of activity and
 * permission results.
 */
package webbridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

public interface WebBridge {

    boolean canGoBack();

    com.alrivik.feature.webwindow.webview.WebViewWrapper getWebView();

    int getState(boolean flag);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    boolean isFullScreen();

    boolean isLoading();

    void confirm(String title, String message, String extra, ValueCallback<Boolean> callback);

    void setTitle(String title, int flags);

    String getUrl();

    void prompt(String title, String message, String extra, ValueCallback<Boolean> callback);

    void setOrientation(Activity activity, boolean enable, boolean animate);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void reload();
}
