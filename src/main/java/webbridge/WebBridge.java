package webbridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.ucweb.share.inter.SharePlatform;

import java.util.Map;

/**
 * Contract for a hosted web page: navigation and loading state, dialogs, title, orientation, and
 * activity and permission results forwarded from the host.
 */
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

    /**
     * Opens the host's share panel for a shared record (title, subtitle, image, share id, author id
     * and extra stat params); the callback gets the name of the platform the user picked.
     */
    void shareContent(String title, String subtitle, String imageUrl, String shareId, String authorId,
                      Map<String, Object> params, ValueCallback<String> callback);

    /** Shares the given content to the picked platform. */
    void shareToPlatform(Object content, SharePlatform platform);
}
