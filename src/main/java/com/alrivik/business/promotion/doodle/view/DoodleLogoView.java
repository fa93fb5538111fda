package com.alrivik.business.promotion.doodle.view;

import android.content.Context;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

/**
 * Base of the views that stand in for the home logo during a doodle. It tells a visibility
 * listener (a ValueCallback of Boolean, or a Runnable) when it is shown or hidden, and keeps how
 * far the content below must move down (insetBottom).
 */
public class DoodleLogoView extends FrameLayout {

    private int insetBottom;
    private Object visibilityListener;

    public DoodleLogoView(Context context) {
        super(context);
    }

    public int getInsetBottom() {
        return insetBottom;
    }

    public void setInsetBottom(int insetBottom) {
        this.insetBottom = insetBottom;
    }

    public void setDoodleVisibilityChangedListener(Object listener) {
        this.visibilityListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void notifyVisibility(boolean visible) {
        Object listener = visibilityListener;
        if (listener instanceof ValueCallback) {
            ((ValueCallback<Boolean>) listener).onReceiveValue(visible);
        } else if (listener instanceof Runnable) {
            ((Runnable) listener).run();
        }
    }

    public void onShow() {
        notifyVisibility(true);
    }

    public void onHide() {
        notifyVisibility(false);
    }
}
