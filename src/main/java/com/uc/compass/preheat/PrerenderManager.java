package com.uc.compass.preheat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.compass.export.WebCompass;
import com.uc.compass.export.perf.CompassPrerenderHandler;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.uc.webview.export.WebResourceError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the prerendered pages of the containers: each prerender is a web view that loads a page
 * before it is shown. A container may hold a limited number; a prerender not taken within its
 * timeout is destroyed. Once a page takes (attaches) the prerendered web view, the page owns it.
 */
public class PrerenderManager {

    /** The callbacks a prerender's owner gets; the same as the container's prerender client. */
    public interface PrerenderClient extends CompassPrerenderHandler.Client {
    }

    private static final PrerenderManager INSTANCE = new PrerenderManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<WebCompass.IContainer, List<PrerenderWrapper>> mByContainer = new HashMap<>();
    private final List<PrerenderWrapper> mAll = new ArrayList<>();

    private PrerenderManager() {
    }

    public static PrerenderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts prerendering the URL for the container. maxCount limits the container's prerenders
     * (the oldest goes first); a positive timeout (ms) destroys the prerender if nobody took it.
     * False when no web view that can prerender could be made.
     */
    public boolean addPrerenderInContainer(WebCompass.IContainer container, int mode, float scale,
            CompassPrerenderHandler.Client client, Context context, String url, String pageName,
            int maxCount, int timeout, Bundle bundle) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (findByUrl(url) != null) {
            return true;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("prerender", Boolean.TRUE);
        if (pageName != null) {
            params.put("pageName", pageName);
        }
        ICompassWebView webView = WebViewManager.getInstance().createWebView(context, null, url, params);
        if (!(webView instanceof ICompassWebView.IPrerenderProvider)) {
            if (webView != null) {
                WebViewManager.getInstance().remove(webView);
                webView.destroy();
            }
            return false;
        }
        final PrerenderWrapper wrapper = new PrerenderWrapper(context, url, webView);
        wrapper.setParams(container, null, mode, 0, 0, scale, bundle);
        if (client != null) {
            wrapper.setClient(client instanceof PrerenderClient ? (PrerenderClient) client : new ClientAdapter(client));
        }
        synchronized (this) {
            List<PrerenderWrapper> list = mByContainer.get(container);
            if (list == null) {
                list = new ArrayList<>();
                mByContainer.put(container, list);
            }
            while (maxCount > 0 && list.size() >= maxCount) {
                PrerenderWrapper oldest = list.remove(0);
                mAll.remove(oldest);
                oldest.destroy();
            }
            list.add(wrapper);
            mAll.add(wrapper);
        }
        ((ICompassWebView.IPrerenderProvider) webView).addPrerender(url, null, 0, mode, wrapper);
        if (timeout > 0) {
            mHandler.postDelayed(() -> {
                if (remove(wrapper)) {
                    wrapper.destroy();
                }
            }, timeout);
        }
        return true;
    }

    /** The prerender whose web view this is, or null. */
    public synchronized PrerenderWrapper getPrerender(ICompassWebView webView) {
        if (webView == null) {
            return null;
        }
        for (PrerenderWrapper wrapper : mAll) {
            if (wrapper.getPrerenderWebView() == webView) {
                return wrapper;
            }
        }
        return null;
    }

    /** A page took the prerendered web view: the manager lets go of it and no longer destroys it. */
    public void releaseAttachedPrerender(ICompassWebView webView) {
        PrerenderWrapper wrapper = getPrerender(webView);
        if (wrapper != null) {
            remove(wrapper);
        }
    }

    /** The prerendered page was committed (shown). */
    public void onPrerenderCommitted(PrerenderWrapper wrapper, String url) {
        if (wrapper != null) {
            wrapper.markCommitSuccess();
        }
    }

    /** Destroys the prerender of the URL; false when there is none or its view is still shown. */
    public boolean destroyPrerender(Context context, String url) {
        PrerenderWrapper wrapper = findByUrl(url);
        if (wrapper == null) {
            return false;
        }
        if (wrapper.destroy()) {
            remove(wrapper);
            return true;
        }
        return false;
    }

    /** Destroys the container's prerenders, after delayMillis when that is not negative. */
    public void destroyAllPrerenderInContainer(WebCompass.IContainer container, long delayMillis) {
        final List<PrerenderWrapper> list;
        synchronized (this) {
            list = mByContainer.remove(container);
            if (list == null) {
                return;
            }
            mAll.removeAll(list);
        }
        Runnable destroy = () -> {
            for (PrerenderWrapper wrapper : list) {
                wrapper.destroy();
            }
        };
        if (delayMillis > 0) {
            mHandler.postDelayed(destroy, delayMillis);
        } else {
            destroy.run();
        }
    }

    private synchronized PrerenderWrapper findByUrl(String url) {
        if (url == null) {
            return null;
        }
        for (PrerenderWrapper wrapper : mAll) {
            if (url.equals(wrapper.getPrerenderUrl())) {
                return wrapper;
            }
        }
        return null;
    }

    private synchronized boolean remove(PrerenderWrapper wrapper) {
        boolean removed = mAll.remove(wrapper);
        Iterator<Map.Entry<WebCompass.IContainer, List<PrerenderWrapper>>> it = mByContainer.entrySet().iterator();
        while (it.hasNext()) {
            List<PrerenderWrapper> list = it.next().getValue();
            list.remove(wrapper);
            if (list.isEmpty()) {
                it.remove();
            }
        }
        return removed;
    }

    /** Passes a container client's callbacks through as a prerender client. */
    private static final class ClientAdapter implements PrerenderClient {
        private final CompassPrerenderHandler.Client mClient;

        ClientAdapter(CompassPrerenderHandler.Client client) {
            mClient = client;
        }

        @Override
        public void onStart(String url) {
            mClient.onStart(url);
        }

        @Override
        public void onReady(String url) {
            mClient.onReady(url);
        }

        @Override
        public void onCommit(String url) {
            mClient.onCommit(url);
        }

        @Override
        public void onError(String url, WebResourceError error) {
            mClient.onError(url, error);
        }

        @Override
        public void onAttach() {
            mClient.onAttach();
        }

        @Override
        public void onDetach() {
            mClient.onDetach();
        }

        @Override
        public boolean shouldBlock(String url, Bundle info) {
            return mClient.shouldBlock(url, info);
        }
    }
}
