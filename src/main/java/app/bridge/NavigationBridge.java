/*
 * Declares the host-side operations that a web page bridge relies on. These cover binding to an
 * Activity or Context, page control such as title, fullscreen and finishing, and opening URLs, web
 * pages, cameras and photo pickers. The bridge also sends events, notifications, statuses and
 * scripts to the page, and reports identity values such as session token, user id and version. The
 * nested Defaults helpers fill in omitted arguments from a bit mask and then forward to the
 * matching interface method, so callers that skip optional arguments go through them.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alrivik.chat.upload.UploadResult;

import functional.Callback2;
import jsapi.JsApiCallback;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public interface NavigationBridge {
    void attachActivity(@NotNull Activity activity);

    void attachContext(@NotNull Context context);

    void bindActivity(@NotNull Activity activity);

    void finishPage();

    @NotNull
    String getSessionToken();

    void handleMessage(@NotNull JSONObject message);

    boolean hasFeature(@NotNull String feature);

    boolean isFullscreen();

    boolean isReady();

    boolean isRunning();

    void notifyResult(@NotNull JSONObject result);

    /**
     * The upload result arrives later through the ValueCallback as an UploadResult, not as a
     * return value.
     */
    void openCamera(int type, boolean multiple, @NotNull ValueCallback<UploadResult> callback);

    /**
     * paths, names and extras may be null, while sizes and source may not; sizes maps an Integer
     * key to an int array.
     */
    void openPhotoPicker(@Nullable List<String> paths, @Nullable List<String> names, int count, @NotNull Map<Integer, int[]> sizes, @NotNull String source, int width, int height, @Nullable List<? extends JSONObject> extras);

    @Nullable
    String resolveUrl(@NotNull String url, @Nullable String base);

    void setFlags(@Nullable Boolean first, @Nullable Boolean second, @Nullable Boolean third);

    void setPageTitle(@NotNull String title);

    void sendNotification(@NotNull JSONObject notification);

    void setUserAgent(@NotNull String userAgent);

    boolean isAllowedUrl(@NotNull String url);

    @NotNull
    Class<? extends Activity> getActivityClass();

    void requestUpload(int type, @NotNull String path, @NotNull ValueCallback<UploadResult> callback);

    void handleResponse(@NotNull JSONObject response);

    /**
     * May throw JSONException while reading the message, and may return null instead of a string.
     */
    @Nullable
    String buildMessage(@NotNull JSONObject message) throws JSONException;

    @NotNull
    String getUtdid();

    @NotNull
    String getBid();

    @NotNull
    String getUserId();

    boolean isDebugMode();

    void sendEvent(@NotNull String name, @Nullable JSONObject params);

    void sendStatus(@NotNull JSONObject status);

    /**
     * The script's result is delivered as a String to the callback rather than returned.
     */
    void evaluateScript(@NotNull String script, @NotNull ValueCallback<String> callback);

    void dispatchEvent(@NotNull JSONObject event, @Nullable Integer target);

    @Nullable
    String getCurrentUrl();

    boolean isNightMode();

    boolean isSchemeAllowed(@NotNull String scheme);

    boolean isOnline();

    /**
     * Takes a Kotlin Continuation for a Boolean and returns Object, so the login answer may come
     * back through the continuation instead of the return value.
     */
    @Nullable
    Object checkLogin(@NotNull Continuation<? super Boolean> continuation);

    @NotNull
    String getScheme();

    void navigateToTy(@NotNull String url, @NotNull Bundle extras);

    void reportError(@NotNull JSONObject error);

    @Nullable
    String getTitle();

    @NotNull
    String getVersion();

    void openUrl(@NotNull String url, @Nullable Map<String, String> headers, boolean newWindow);

    boolean dispatchJson(@NotNull JSONObject json, @Nullable JsApiCallback callback);

    /**
     * The callback, when given, receives an Integer; Defaults.openWebPage can supply null params,
     * a true newWindow and a null callback.
     */
    void openWebPage(@NotNull String url, @Nullable JSONObject params, @Nullable String title, boolean newWindow, @Nullable Callback2<? super Integer, Unit> callback);

    @NotNull
    String getAppName();

    @NotNull
    String getSubVersion();

    /**
     * Each helper tests mask bits for omitted arguments, substitutes the default value, then calls
     * the instance method; a non-null superCall is rejected with UnsupportedOperationException.
     */
    public final class Defaults {
        private static transient ISurgeon $surgeonFlag = null;

        /**
         * Bit 2 clears params, bit 8 forces newWindow to true and bit 16 clears callback, while
         * url and title always pass through unchanged. For example, mask 26 (2+8+16) opens the
         * page with null params, in a new window, with no callback.
         */
        public static void openWebPage(NavigationBridge navigationBridge, String url, JSONObject params, String title, boolean newWindow, Callback2<? super Integer, Unit> callback, int mask, Object superCall) {
            if (superCall == null) {
                if ((mask & 2) != 0) {
                    params = null;
                }
                if ((mask & 8) != 0) {
                    newWindow = true;
                }
                if ((mask & 16) != 0) {
                    callback = null;
                }
                navigationBridge.openWebPage(url, params, title, newWindow, callback);
                return;
            }
            // Reached only when superCall is non-null, and no default substitution is done in that
            // case.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openWebPage");
        }

        /**
         * Forwards to openUrl, not openWebPage: bit 2 clears headers and bit 4 sets newWindow to
         * true, so mask 6 opens url with no headers in a new window.
         */
        public static void openWebPageUrl(NavigationBridge navigationBridge, String url, Map headers, boolean newWindow, int mask, Object superCall) {
            if (superCall == null) {
                if ((mask & 2) != 0) {
                    headers = null;
                }
                if ((mask & 4) != 0) {
                    newWindow = true;
                }
                navigationBridge.openUrl(url, headers, newWindow);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openWebPageUrl");
        }

        public static void navigateToTy(NavigationBridge navigationBridge, String url, Bundle extras, int mask, Object superCall) {
            if (superCall == null) {
                if ((mask & 2) != 0) {
                    // The omitted extras default to a fresh empty Bundle rather than null, which
                    // matches the NotNull parameter of navigateToTy.
                    extras = new Bundle();
                }
                navigationBridge.navigateToTy(url, extras);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: navigateToTY");
        }
    }

    boolean isVisible();
}
