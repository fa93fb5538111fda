/*
 * Adapter between the web view's PrerenderHandler.PrerenderClient callbacks and a
 * PrerenderManager.PrerenderClient, holding one prerendered web view with its URL, parameters and
 * stats. Each lifecycle callback logs, records into PrerenderStats while stats exist, and forwards
 * to the client if one is set. JavaScript evaluated before onReady is queued and replayed on the
 * UI thread once onReady arrives; after that it runs directly. Once destroy succeeds, stats is set
 * to null, so every later stat call does nothing.
 */
package com.uc.compass.preheat;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.stat.PrerenderStats;
import com.uc.compass.webview.WebViewManager;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.extension.PrerenderHandler;

import java.util.ArrayList;

public class PrerenderWrapper extends PrerenderHandler.PrerenderClient {
    private Context context;
    private WebCompass.IContainer prerenderApp;
    private String prerenderUrl;
    private String prerenderReferrer;
    private ICompassWebView prerenderWebView;
    private int prerenderType;
    private int prerenderOption;
    /**
     * Bit flags: bit 2 is read by isPrefixMatch and bit 4 by isIgnoreQuery.
     */
    private int prerenderPolicy;
    private float prerenderDelayTime;
    /**
     * Set by onReady and never cleared in this class; it decides whether evaluateJS runs now or
     * queues.
     */
    private boolean prerenderReady;
    private Bundle bundle;
    private PrerenderManager.PrerenderClient prerenderClient;
    private PrerenderStats stats;
    /**
     * Created on first use by evaluateJS and emptied by the replay in onReady.
     */
    private ArrayList<PendingJS> pendingJs;

    public PrerenderWrapper(Context context, String prerenderUrl, ICompassWebView prerenderWebView) {
        this.context = context;
        this.prerenderUrl = prerenderUrl;
        this.prerenderWebView = prerenderWebView;
        this.prerenderReady = false;
        this.stats = new PrerenderStats();
    }

    public void commitStat() {
        if (stats != null) {
            stats.commit();
        }
    }

    /**
     * Returns false without destroying anything when there is no web view or its view still has a
     * ViewGroup parent, so callers must detach it first. On success the view is removed from
     * WebViewManager before it is destroyed, and the stashed stats are popped and dropped.
     */
    public boolean destroy() {
        if (prerenderWebView != null) {
            if (prerenderWebView.getView() != null) {
                ViewParent viewParent = prerenderWebView.getView().getParent();
                if (viewParent instanceof ViewGroup) {
                    Log.e("PrerenderWrapper", "detach webView before destroying");
                    return false;
                }
            }
            WebViewManager.getInstance().remove(prerenderWebView);
            prerenderWebView.destroy();
            if (stats != null) {
                stats.popStash();
                stats = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Before onReady the script and its callback are queued, so the callback fires only after the
     * replay. When ready but with no web view, the script is dropped and the callback never fires.
     */
    public void evaluateJS(final String js, final ValueCallback<String> resultCallback) {

        if (isPrerenderReady()) {
            if (prerenderWebView != null) {
                prerenderWebView.evaluateJavascript(js, resultCallback);
            }
        } else {
            if (pendingJs == null) {
                pendingJs = new ArrayList<>();
            }
            pendingJs.add(new PendingJS(js, resultCallback));
        }
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Context getContext() {
        return context;
    }

    public WebCompass.IContainer getPrerenderApp() {
        return prerenderApp;
    }

    public PrerenderManager.PrerenderClient getPrerenderClient() {
        return prerenderClient;
    }

    public float getPrerenderDelayTime() {
        return prerenderDelayTime;
    }

    public int getPrerenderOption() {
        return prerenderOption;
    }

    public int getPrerenderPolicy() {
        return prerenderPolicy;
    }

    public String getPrerenderReferrer() {
        return prerenderReferrer;
    }

    public int getPrerenderType() {
        return prerenderType;
    }

    public String getPrerenderUrl() {
        return prerenderUrl;
    }

    public ICompassWebView getPrerenderWebView() {
        return prerenderWebView;
    }

    /**
     * Example: policy 6 sets both bits, so isIgnoreQuery and isPrefixMatch are both true; policy 4
     * makes only isIgnoreQuery true.
     */
    public boolean isIgnoreQuery() {
        return (prerenderPolicy & 4) != 0;
    }

    public boolean isPrefixMatch() {
        return (prerenderPolicy & 2) != 0;
    }

    public boolean isPrerenderReady() {
        return prerenderReady;
    }

    public void markCommitEventSuccess() {
        Log.w("PrerenderWrapper", "markCommitEventSuccess");
        if (stats != null) {
            stats.markPrerenderCommitEventSuccess();
        }
    }

    public void markCommitSuccess() {
        Log.w("PrerenderWrapper", "markCommitSuccess");
        if (stats != null) {
            stats.markPrerenderCommitSuccess();
        }
    }

    public void onAttach() {
        if (prerenderClient == null) return;
        prerenderClient.onAttach();
    }

    @Override
    public void onCommit(String s) {
        Log.w("PrerenderWrapper", "onCommit, url=" + s);
        if (stats != null) {
            stats.recordPrerenderCommit();
        }
        // These notifications run even when no client is set.
        PrerenderHelper.notifyPrerenderAttach(this, s);
        PrerenderManager.getInstance().onPrerenderCommitted(this, s);
        if (prerenderClient == null) return;
        prerenderClient.onCommit(s);
    }

    /**
     * Stats are committed before the client check, so a detach without a client is still reported.
     */
    public void onDetach() {
        if (stats != null) {
            stats.commit();
        }
        if (prerenderClient == null) return;
        prerenderClient.onDetach();
    }

    @Override
    public void onError(String s, WebResourceError webResourceError) {
        // The error must be non-null, since its description is read for the log.
        Log.w("PrerenderWrapper", "onError, url=" + s + ", error=" + webResourceError.getDescription());
        if (stats != null) {
            stats.commitError(webResourceError);
        }
        if (prerenderClient == null) return;
        prerenderClient.onError(s, webResourceError);
    }

    @Override
    public void onReady(String s, int i) {
        Log.w("PrerenderWrapper", "onReady, url=" + s + ", httpStatusCode=" + i);
        // Only the first onReady replays the queue, because prerenderReady is set right after this
        // block. The replay itself is posted to the UI thread and is not awaited here.
        if (!isPrerenderReady() && pendingJs != null && !pendingJs.isEmpty()) {
            if (prerenderWebView != null) {
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < pendingJs.size(); i++) {
                            PendingJS pj = pendingJs.get(i);
                            String js = pj.getJs();
                            ValueCallback<String> callback = pj.getCallback();
                            prerenderWebView.evaluateJavascript(js, callback);
                        }
                        // Clearing after the loop means each queued script is evaluated once and
                        // its entry is not kept.
                        pendingJs.clear();
                    }
                });
            }
        }
        prerenderReady = true;
        if (stats != null) {
            stats.recordPrerenderReady();
        }
        if (prerenderClient == null) return;
        prerenderClient.onReady(s);
    }

    @Override
    public void onStart(String s) {
        Log.w("PrerenderWrapper", "onStart, url=" + s);
        if (stats != null) {
            stats.recordUrl(s);
        }
        if (prerenderClient == null) return;
        prerenderClient.onStart(s);
    }

    public void setClient(PrerenderManager.PrerenderClient prerenderClient) {
        this.prerenderClient = prerenderClient;
    }

    /**
     * All values are stored as given; only policy and option are also recorded into stats.
     */
    public void setParams(WebCompass.IContainer app, String referrer, int type, int option, int policy, float delayTime, Bundle bundle) {
        this.prerenderApp = app;
        this.prerenderReferrer = referrer;
        this.prerenderType = type;
        this.prerenderOption = option;
        this.prerenderPolicy = policy;
        this.prerenderDelayTime = delayTime;
        this.bundle = bundle;
        if (stats != null) {
            this.stats.record("policy", policy);
            this.stats.record("option", option);
        }
    }

    @Override
    public boolean shouldBlock(String s, Bundle mimeType) {
        if (prerenderClient == null) return false;
        return prerenderClient.shouldBlock(s, mimeType);
    }

    public void stashStat() {
        if (stats != null) {
            stats.stash();
        }
    }

    /**
     * A queued script with its result callback, held until onReady replays it.
     */
    class PendingJS {
        private String js;
        private ValueCallback<String> callback;

        public PendingJS(String js, ValueCallback<String> callback) {
            this.js = js;
            this.callback = callback;
        }

        public ValueCallback<String> getCallback() {
            return callback;
        }

        public String getJs() {
            return js;
        }
    }
}
