package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Layer over the AI tool row where operation animations of single tools are shown, each keyed by
 * the tool's biz id.
 */
public class NaviOpsLayer extends FrameLayout {

    private final Map<String, View> opsViews = new HashMap<>();

    public NaviOpsLayer(Context context) {
        super(context);
        setClipChildren(false);
    }

    /** Shows opsView over the tool with bizId, replacing any the tool had. */
    public void showOps(String bizId, View opsView, LayoutParams lp) {
        hideOps(bizId);
        if (bizId == null || opsView == null) {
            return;
        }
        opsViews.put(bizId, opsView);
        addView(opsView, lp);
        setVisibility(VISIBLE);
    }

    public void hideOps(String bizId) {
        View old = opsViews.remove(bizId);
        if (old != null) {
            removeView(old);
        }
        if (opsViews.isEmpty()) {
            setVisibility(GONE);
        }
    }

    public boolean isShowingOps(String bizId) {
        return bizId != null && opsViews.containsKey(bizId);
    }

    public void clearOps() {
        opsViews.clear();
        removeAllViews();
        setVisibility(GONE);
    }
}
