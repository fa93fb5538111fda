/*
 * Embeds a single CompassPage as a host-controlled web widget and gives callers access to its
 * WebView. Code passed to webInvoke runs at once when a WebView is known; otherwise it waits in
 * pendingInvokers until the page's onAfterLoadUrl fires. loadUrl resets the page, fills in a
 * missing context and injects the pageUrl env value as T0 JS before loading. Host lifecycle calls
 * reach the page through CompassLifecycle, commands fan out to the registered commands, and events
 * go to the callback given to the constructor.
 */
package com.uc.compass.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.InjectJSHelper;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.CompassPage;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.singlepage.UIMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * UC WebCompass Widget 控件。
 * <p>
 * 通过{@link #getView()}方法可以获取到当前控件的{@code Android View}、通过{@link #loadUrl(LoadUrlParams)}方法加载页面。
 */
public class CompassWidget extends AbstractCompassContainer implements WebCompass.Widget,
        UIMsg.Event, UIMsg.CommandRegistry {

    private final Context context;
    // 承载的图层
    private View view;
    // 单Page
    private CompassPage page;
    // WebView
    private ICompassWebView webView;
    // 事件回调
    private final UIMsg.Event event;
    // LoadUrlParams
    private LoadUrlParams params;
    // 当前对象的生命周期处理
    @NonNull
    private final CompassLifecycle lifecycle = new CompassLifecycle();
    // 等待WebView可用时响应使用者的Invoker集合
    private final List<WebCompass.WebInvoker> pendingInvokers = new ArrayList<>();
    // WebView可用时的回调
    private WebCompass.WebViewAvailableListener availableListener;
    // Command列表
    private final List<UIMsg.Command> commands = new ArrayList<>();

    public CompassWidget(@NonNull Context context, Map<String, Object> initParams, boolean prerender, UIMsg.Event event) {
        try (TraceEvent ignored = TraceEvent.scoped("WebCompass.Container.<init> name=")) {
            this.context = context;
            // event may be null, in which case handleEvent drops every event.
            this.event = event;
            // 初始化
            initPage(initParams, prerender);
        }
    }

    /**
     * 初始化对应page
     */
    private void initPage(Map<String, Object> initParams, boolean prerender) {
        try (TraceEvent ignored = TraceEvent.scoped("WebCompass.Container.init ")) {
            // 单唯一Page
            this.page = new CompassPage(context, this);
            // 设置WebView初始化参数
            page.setWebViewCreateParams(initParams);
            // 监听加载完成事件
            this.page.setWebViewListener(new CompassPage.IWebViewListener() {
                // Invokers run in the order they were added, and the list is then cleared, so each
                // one runs once.
                @Override
                public void onAfterLoadUrl(@NonNull ICompassWebView webView) {
                    // onAfterLoadUrl发生在loadUrl之后，在这里对webInvoke设置的响应事件进行触发
                    CompassWidget.this.webView = webView;
                    // 回调预设的Invoker
                    if (pendingInvokers.size() > 0) {
                        for (WebCompass.WebInvoker invoker : pendingInvokers) {
                            if (invoker != null) {
                                invoker.invoke(webView);
                            }
                        }
                        pendingInvokers.clear();
                    }
                }

                @Override
                public void onWebViewAvailable(@NonNull Manifest manifest, @NonNull ICompassWebView webView) {
                    // The field is set here too, so a webInvoke after availability runs directly,
                    // even before onAfterLoadUrl.
                    CompassWidget.this.webView = webView;
                    if (availableListener != null) {
                        availableListener.onWebViewAvailable(manifest, webView);
                    }
                }
            });
            lifecycle.addLifecycleListener(this.page);
            // 产出承载view
            this.view = this.page;

            // 需要预渲染，则加载空白页、抽离WebView
            if (prerender) {
                // Loading about:blank makes the page create its WebView. When that WebView's view
                // sits in a ViewGroup, it is detached and becomes the widget's view, and then the
                // page is reset. webView is kept, so later webInvoke calls run directly.
                loadUrl("about:blank");
                webView = page.getWebView();
                View v = webView.getView();
                if (v != null && v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                    this.view = v;
                }
                page.reset();
            }
        }

    }

    @Override
    public void addCommand(UIMsg.Command command) {
        if (command != null) {
            commands.add(command);
        }
    }

    @Override
    public IAppWorkerService.IAppWorker appWorker() {
        return appWorker;
    }

    /**
     * Deprecated，改为通过{@link WebCompass.Widget#webInvoke(WebCompass.WebInvoker)}使用。
     *
     * @see WebCompass.Widget#webInvoke(WebCompass.WebInvoker)
     */
    @Deprecated
    @Override
    public ICompassPage currentPage() {
        return page;
    }

    @Override
    public Manifest getManifest() {
        return page != null ? page.getManifest() : null;
    }

    @Override
    public String getUrl() {
        // Reflects the params of the last loadUrl; loadUrl(null) makes this null.
        return params != null ? params.url : null;
    }

    @Override
    @NonNull
    public View getView() {
        return view;
    }

    @Override
    @Nullable
    public ICompassWebView getWebView() {
        // Reads from the page rather than the webView field, so it can differ from the WebView
        // that webInvoke uses.
        return page.getWebView();
    }

    @Override
    public void handleCommand(int msg, UIMsg.Params result, UIMsg.Params extra) {
        for (UIMsg.Command command : commands) {
            if (command != null) {
                command.handleCommand(msg, result, extra);
            }
        }
    }

    @Override
    public void handleEvent(int msg, UIMsg.Params result, UIMsg.Params extra) {
        if (event != null) {
            event.handleEvent(msg, result, extra);
        }
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(new LoadUrlParams(url));
    }

    @Override
    public void onCreate() {
        lifecycle.update(CompassLifecycle.State.CREATE);
    }

    @Override
    public void onDestroy() {
        // Only the lifecycle hears DESTROY; pendingInvokers and commands are kept.
        lifecycle.update(CompassLifecycle.State.DESTROY);
    }

    @Override
    public void onPause() {
        lifecycle.update(CompassLifecycle.State.PAUSE);
    }

    @Override
    public void onResume() {
        lifecycle.update(CompassLifecycle.State.RESUME);
    }

    @Override
    public void removeCommand(UIMsg.Command command) {
        if (command != null) {
            commands.remove(command);
        }
    }

    @Override
    public void setWebViewAvailableListener(WebCompass.WebViewAvailableListener listener) {
        availableListener = listener;
    }

    @MainThread
    @Override
    public void webInvoke(WebCompass.WebInvoker invoker) {
        // pendingInvokers is a plain list, so calls belong on the main thread as annotated.
        if (invoker == null) {
            return;
        }
        if (webView != null) {
            // 不用pendingInvokers异步保存，直接使用
            invoker.invoke(webView);
        } else {
            // WebView未就绪，保存Invoker等待回调
            pendingInvokers.add(invoker);
        }
    }

    @Override
    public void loadUrl(LoadUrlParams params) {
        // params is stored before the null check, so a null load changes getUrl but leaves the
        // page untouched.
        this.params = params;
        if (params == null) {
            return;
        }

        // 重置，准备加载
        page.reset();
        // 设置context（如果没有自定义的话）
        if (params.context == null) {
            // The context is written into the caller's params object itself.
            params.context = page.getContext();
        }
        // 设置pageUrl环境
        String s = InjectJSHelper.getDefineEnvJS("pageUrl", params.url);
        // The pageUrl env JS is queued after the reset and before loading, so it is in place for
        // the new page.
        page.injectT0JS(s, false);
        // 加载Url
        page.loadUrl(params);
    }
}
