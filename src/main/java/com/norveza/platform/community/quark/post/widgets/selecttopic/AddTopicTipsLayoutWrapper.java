/*
 * Wraps a view so its height can be changed through one setter that rewrites its layout params and
 * requests a new layout.
 */
package com.norveza.platform.community.quark.post.widgets.selecttopic;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

@Keep
public class AddTopicTipsLayoutWrapper {

    private final View targetView;

    public AddTopicTipsLayoutWrapper(View targetView) {
        this.targetView = targetView;
    }

    public void setHeight(int height) {
        // The view must already have layout params, such as those it gets when added to a parent.
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        lp.height = height;
        targetView.requestLayout();
    }
}
