/*
 * Hosts a full-screen web view as a window on the app's window manager, with JavaScript on and the
 * package's web and chrome clients attached, loading one URL. The window acts as its own callbacks
 * object. A back key release or an exit event pops it through the manager passed in, and the
 * navigation client reads that manager through the static accessor.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.nezha.adapter.impl.WebViewAdapterImpl;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.camera.contract.PageInfo;

@SuppressLint("ViewConstructor")
public class SystemWebWindow extends AbsWindow implements WindowCallbacks, PageInfo {
    private WindowManager2 windowCallback;
    private WebViewAdapterImpl webCore;

    private Context context;


    public SystemWebWindow(Context context, WindowManager2 windowCallback, String urlStr) {
        super(context);
        this.context = context;
        // May be null, in which case exit events do nothing, though the back key is still
        // consumed.
        this.windowCallback = windowCallback;
        setWindowCallBacks(this);

        //不支持滑动
        setEnableSwipeGesture(false);


        //创建并配置构建WebView对象
        webCore = new WebViewAdapterImpl(context, null, true);
        webCore.onWebCoreLoadSuccess();
        webCore.getSettings().setJavaScriptEnabled(true);
        webCore.setWebViewClient(new SystemWebViewUrlClient(this));
        webCore.setWebChromeClient(new SystemWebChromeClient(this));
        webCore.setWebViewClient(new SystemWebViewNavClient(this));

        //加入窗口中
        addLayer(webCore.getWebView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Loading comes last, after the clients are set and the view is attached, so the first
        // navigation already passes through them.
        webCore.loadUrl(urlStr);
    }

    /**
     * Package-level accessor that lets the web view clients close this window.
     */
    static WindowManager2 getWindowCallback(SystemWebWindow window) {
        return window.windowCallback;
    }

    @Override
    public void onWindowExitEvent(boolean b) {
        if (this.windowCallback != null) {
            this.windowCallback.popWindow(b);
        }
    }

    @Override
    public View onGetViewBehind(View view) {
        return null;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        // Only the release of the back key acts, so one press pops the window once, not on both
        // down and up.
        if (absWindow instanceof AbsWindow && keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            this.onWindowExitEvent(false);
            return true;
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public String getPageName() {
        return "Page_syswindow";
    }

    @Override
    public String getSpm() {
        return "syswindow";
    }
}
