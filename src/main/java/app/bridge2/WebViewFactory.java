package app.bridge2;

import android.content.Context;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ISoftKeyboardListener;

import kotlin.Unit;

import app.function.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 页面工厂
 */
public interface WebViewFactory {

    /**
     * 创建自定义Webview
     *
     * @param appCtx           应用上下文
     * @param windowId         id
     * @param keyboardListener 软键盘监听
     * @return 自定义Webview
     */
    @NotNull
    ICompassWebView createWebView(@NotNull Context appCtx, int windowId, @NotNull WebViewConfig windowConfig, @NotNull String creationUrl, @NotNull Function1<? super WebView, Unit> viewConsumer, @Nullable ISoftKeyboardListener keyboardListener);

}
