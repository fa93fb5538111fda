// Stand-in for the live interaction SDK (business.interact): the room's interaction layer, which
// shows the app's web view and hands the page's commands to the room's action handler.
package com.evvevel.interact.business.interact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.adapter.web.IULiveWebView;

public class EvveVelH5InteractView extends FrameLayout {

    private final IULiveWebView webView;
    private IULiveAction action;
    private String url;

    public EvveVelH5InteractView(Context context, IULiveWebView webView) {
        super(context);
        this.webView = webView;
        if (webView instanceof View) {
            View view = (View) webView;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public IULiveWebView getWebView() {
        return webView;
    }

    /** The handler of the room's actions that the page asks for. */
    public void setAction(IULiveAction action) {
        this.action = action;
    }

    public IULiveAction getAction() {
        return action;
    }

    /** Loads the interaction page; null reloads the page set before, if any. */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        if (webView != null && !TextUtils.isEmpty(this.url)) {
            webView.loadUrl(this.url);
        }
    }
}
