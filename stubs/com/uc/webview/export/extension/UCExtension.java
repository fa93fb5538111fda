/*
 * Stand-in for the web engine SDK's UCExtension (com.uc.webview.export.extension), which no public
 * registry serves: the engine's extra features of one WebView. It keeps the view's UCSettings,
 * clients and listeners; features that need the bundled engine (DevTools, saving the page) report
 * that they are not available. An image-info listener is told at once of the images of the page
 * loaded: the img elements of its HTML when the page was loaded as data, else those that the
 * page's script reports.
 */
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.uc.webview.export.devtools.IDevToolsMessageListener;
import com.uc.webview.internal.interfaces.IImageInfoListener;
import com.uc.webview.internal.interfaces.IWebView;

import org.json.JSONArray;
import org.json.JSONTokener;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
                    reportPageImages(listener);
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

    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final String IMAGES_SCRIPT = "JSON.stringify(Array.prototype.map.call(document.images,"
            + "function(i){return [i.src,i.naturalWidth,i.naturalHeight];}))";

    /** Tells the listener of each image of the loaded page (its address and size in CSS pixels). */
    private void reportPageImages(IImageInfoListener listener) {
        String pageUrl = mWebView.getUrl();
        String html = mWebView.getLoadedHtml();
        if (html != null) {
            Matcher img = IMG.matcher(html);
            while (img.find()) {
                String src = attribute(img.group(), "src");
                if (src != null) {
                    listener.onImageAdded(resolve(pageUrl, src), pageUrl, number(attribute(img.group(), "width")),
                            number(attribute(img.group(), "height")), 0);
                }
            }
            return;
        }
        mWebView.evaluateJavascript(IMAGES_SCRIPT, value -> {
            try {
                JSONArray images = new JSONArray((String) new JSONTokener(value).nextValue());
                for (int i = 0; i < images.length(); i++) {
                    JSONArray image = images.getJSONArray(i);
                    listener.onImageAdded(image.getString(0), pageUrl, image.optInt(1), image.optInt(2), 0);
                }
            } catch (Exception e) {
                // No script result: the page reports no images.
            }
        });
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                Pattern.CASE_INSENSITIVE).matcher(tag);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4)) : null;
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String resolve(String base, String src) {
        try {
            return base == null ? src : new URL(new URL(base), src).toString();
        } catch (Exception e) {
            return src;
        }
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
