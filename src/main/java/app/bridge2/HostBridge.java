/*
 * Contract through which web pages reach host app abilities: toolbar and title, navigation to
 * native pages, web windows and schemes, event and log reporting, environment queries such as
 * locale, network, login and night mode, file picking, upload, permissions, dialogs, toasts and
 * script evaluation. Several results come back through ValueCallback, Function1 or a coroutine
 * Continuation rather than as return values. The nested HostBridgeDefaults class supplies default
 * arguments: each helper reads a bitmask of omitted parameters, substitutes defaults for the
 * flagged ones and then calls the instance method.
 */
package app.bridge2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alrivik.chat.upload.CameraCaptureResult;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

import app.function.Function1;
import jsapi.JsApiCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.coroutines.Continuation;

/**
 * 宿主能力桥接接口
 */
public interface HostBridge {

    void setToolbarState(@Nullable Boolean isBack, @Nullable Boolean isClose, @Nullable Boolean isShare);

    /**
     * 设置title
     */
    void setTitle(@NotNull String title);

    /**
     * 当前页面内是否夜晚
     */
    boolean isNightMode();

    /**
     * 初始化方法
     */
    void init(@NotNull Context ctx);

    /**
     * 配置
     */
    void updateConfig(@NotNull JSONObject param);

    /**
     * 发送消息
     */
    void sendMessage(@NotNull JSONObject param);

    /**
     * 是否在前台
     */
    boolean isForeground();

    /**
     * 取出活动页面
     */
    @NotNull
    Class<? extends Activity> getHomeActivity();

    /**
     * 打开页面
     *
     * @param businessUrl url
     * @param args        参数包
     */
    void navigateToTY(@NotNull String businessUrl, @NotNull Bundle args);

    /**
     * 使用webview打开页面
     */
    void openWebPageUrl(@NotNull String url, @Nullable Map<String, String> kwArgs, boolean removePage);

    /**
     * 打开webview窗口
     */
    void openWebPage(@NotNull String url, @Nullable JSONObject param, @Nullable String windowName, boolean cleanHistory, @Nullable Function1<? super Integer, Unit> callback);

    /**
     * 使用schema协议打开地址
     */
    void openScheme(@NotNull String url);

    /**
     * 处理js返回数据
     *
     * @return 是否处理了
     */
    boolean handleCallback(@NotNull JSONObject data, @Nullable JsApiCallback jsApiCallback);

    /**
     * 上报数据
     */
    void reportEvent(@NotNull JSONObject param);

    /**
     * 数据分析上报
     */
    void reportLog(@NotNull JSONObject param);

    /**
     * 关闭窗口
     */
    void finishActivity(@NotNull Activity activity);

    /**
     * 绑定活动页面
     */
    void attachActivity(@NotNull Activity activity);

    boolean isValid();

    /**
     * 当前页面tag
     */
    @NotNull
    String getPageTag();

    /**
     * app是否已经完成就绪
     */
    boolean isReady();

    /**
     * 检查页面是否有权限
     */
    boolean hasPermission(@NotNull String origin);

    /**
     * 获取cookie
     */
    @Nullable
    String getCookie();

    /**
     * 获取名称
     */
    @NotNull
    String getAppName();

    /**
     * 查询是否是debug
     */
    boolean isDebug();

    /**
     * 是否已登录
     */
    boolean isLoggedIn();

    /**
     * 获取语言
     */
    @NotNull
    String getLocale();

    /**
     * 编码参数
     */
    @Nullable
    String encodeParams(@NotNull JSONObject param) throws JSONException;

    /**
     * 查询是否网络可用
     */
    boolean isNetworkAvailable();

    /**
     * 当前加载url
     */
    @Nullable
    String getCurrentUrl();

    /**
     * The picked result arrives through callback as a CameraCaptureResult rather than being
     * returned; checkPermission reports through the same callback type.
     */
    void pickFile(int requestCode, @NotNull String mode, @NotNull ValueCallback<CameraCaptureResult> callback);

    void startUpload(
            @Nullable List<String> cropPaths,
            @Nullable List<String> originPaths,
            int cropType,
            @NotNull Map<Integer, int[]> cropRectMap,
            @NotNull String scene,
            int maxWidth,
            int maxHeight,
            @Nullable List<? extends JSONObject> jsonArray
    );

    /**
     * 检查权限
     */
    void checkPermission(int requestCode, boolean useDefaultCamera, @NotNull ValueCallback<CameraCaptureResult> callback);

    /**
     * 获取是否vip
     */
    @Nullable
    Object queryVipStatus(@NotNull Continuation<? super Boolean> sub);

    /**
     * 分享内容
     */
    void shareContent(@NotNull JSONObject params);

    void refresh();

    /**
     * 在原生层展示dialog
     */
    void showDialog(@NotNull JSONObject params, @Nullable Integer index);

    /**
     * 显示toast
     */
    void showToast9(@NotNull JSONObject params);

    @Nullable
    String getConfigValue(@NotNull String category, @Nullable String key);

    void dispatchEvent(@NotNull String name, @Nullable JSONObject data);

    /**
     * The script result comes back as a string through callback instead of a return value.
     */
    void evaluateScript(@NotNull String module, @NotNull ValueCallback<String> callback);

    /**
     * 是否是支持的scheme
     */
    boolean isSupportedScheme(@NotNull String scheme);

    /**
     * 是否允许url打开
     */
    boolean isAllowedUrl(@NotNull String url);

    @NotNull
    String getBid();

    @NotNull
    String getSubVersion();

    @NotNull
    String getUserId();

    @NotNull
    String getUtdid();

    @NotNull
    String getVersion();

    /**
     * In each helper's mask, the bit worth 2 to the power k minus 1 marks the k-th parameter after
     * the receiver as omitted, so bit 2 is the second parameter and bit 16 the fifth.
     */
    final class HostBridgeDefaults {
        private static transient ISurgeon $surgeonFlag;

        public static void navigateToTY(HostBridge $this, String businessUrl, Bundle args, int i, Object obj) {
            // A non-null trailing argument is rejected with UnsupportedOperationException before
            // any default is applied, so callers must pass null.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: navigateToTY");
            }
            // Bit 2 means args was omitted, so an empty Bundle replaces whatever was passed.
            if ((i & 2) != 0) {
                args = new Bundle();
            }
            $this.navigateToTY(businessUrl, args);
        }

        public static void openWebPage(HostBridge $this, String url, JSONObject param, String windowName, boolean cleanHistory,
                Function1 callback, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openWebPage");
            }
            // Bits 2, 8 and 16 default param to null, cleanHistory to true and callback to null;
            // windowName has no bit check and is always forwarded. Mask 26 calls openWebPage(url,
            // null, windowName, true, null).
            $this.openWebPage(
                    url,
                    (i & 2) != 0 ? null : param,
                    windowName,
                    (i & 8) != 0 ? true : cleanHistory,
                    (i & 16) != 0 ? null : callback
            );
        }

        public static void openWebPageUrl(HostBridge $this, String url, Map kwArgs, boolean removePage, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openWebPageUrl");
            }
            // Bit 2 nulls kwArgs and bit 4 forces removePage to true, so mask 6 gives
            // openWebPageUrl(url, null, true).
            $this.openWebPageUrl(url, (i & 2) != 0 ? null : kwArgs, (i & 4) != 0 ? true : removePage);
        }
    }
}
