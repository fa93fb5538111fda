/*
 * Stand-in for the web engine SDK's UCExtension (com.uc.webview.export.extension), which no public
 * registry serves: the engine's extra features of one WebView. It keeps the view's UCSettings,
 * clients and listeners; features that need the bundled engine (DevTools, saving the page) report
 * that they are not available.
 */
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.uc.webview.export.devtools.IDevToolsMessageListener;
import com.uc.webview.internal.interfaces.IImageInfoListener;
import com.uc.webview.internal.interfaces.IWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCExtension {
    /** Supplies the script to inject into a page at a point of its load (type) for its URL. */
    public interface InjectJSProvider {
        String getJS(int type, String url);
    }

    private final WebView mWebView;
    private final UCSettings mSettings = new UCSettings();
    private final PrerenderHandler mPrerenderHandler = new PrerenderHandler();
    private final List<IImageInfoListener> mImageInfoListeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, Map<String, String>> mStatOptions = new HashMap<>();
    private final IWebView mImpl;
    private UCClient mClient;
    private ISoftKeyboardListener mSoftKeyboardListener;
    private IDevToolsMessageListener mDevToolsMessageListener;
    private InjectJSProvider mInjectJSProvider;
    private boolean mIsPreRender;
    private final IWebViewBusinessExtension mBusinessExtension = callback -> {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    };

    public UCExtension(WebView webView) {
        mWebView = webView;
        mImpl = new IWebView() {
            @Override
            public void addImageInfoListener(IImageInfoListener listener) {
                if (listener != null && !mImageInfoListeners.contains(listener)) {
                    mImageInfoListeners.add(listener);
                }
            }

            @Override
            public void removeImageInfoListener(IImageInfoListener listener) {
                mImageInfoListeners.remove(listener);
            }

            @Override
            public String getBackUrl() {
                com.uc.webview.export.WebBackForwardList list = mWebView.copyBackForwardList();
                com.uc.webview.export.WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex() - 1);
                return item != null ? item.getUrl() : null;
            }
        };
    }

    public IWebView impl() {
        return mImpl;
    }

    public UCSettings getUCSettings() {
        return mSettings;
    }

    public PrerenderHandler getPrerenderHandler() {
        return mPrerenderHandler;
    }

    public void setClient(UCClient client) {
        mClient = client;
    }

    public UCClient getClient() {
        return mClient;
    }

    public void setSoftKeyboardListener(ISoftKeyboardListener listener) {
        mSoftKeyboardListener = listener;
    }

    public ISoftKeyboardListener getSoftKeyboardListener() {
        return mSoftKeyboardListener;
    }

    public void setInjectJSProvider(InjectJSProvider provider) {
        mInjectJSProvider = provider;
    }

    public InjectJSProvider getInjectJSProvider() {
        return mInjectJSProvider;
    }

    /** Options attached to the view's stats of one type; null clears them. */
    public void setStatOptions(int type, Map<String, String> options) {
        synchronized (mStatOptions) {
            if (options == null) {
                mStatOptions.remove(type);
            } else {
                mStatOptions.put(type, new HashMap<>(options));
            }
        }
    }

    public Map<String, String> getStatOptions(int type) {
        synchronized (mStatOptions) {
            return mStatOptions.get(type);
        }
    }

    public void setIsPreRender(boolean preRender) {
        mIsPreRender = preRender;
    }

    public boolean isPreRender() {
        return mIsPreRender;
    }

    /**
     * The page's business features. The page image comes from the bundled engine's cache; the host
     * engine keeps none, so the callback is answered with null.
     */
    public IWebViewBusinessExtension getWebBussinessExtension() {
        return mBusinessExtension;
    }

    public void setDevToolsMessageListener(IDevToolsMessageListener listener) {
        mDevToolsMessageListener = listener;
    }

    /** DevTools messages need the bundled engine; the host engine takes none, so false. */
    public boolean sendDevToolsMessage(String message) {
        return false;
    }

    /**
     * Saving the page (type 4: as PDF) needs the bundled engine; the host engine cannot, so false
     * is returned and the callback is not called.
     */
    public boolean saveWebPage(int type, boolean fullPage, int quality, int x, int y, int maxHeight,
                               ValueCallback<byte[]> callback) {
        return false;
    }
}
