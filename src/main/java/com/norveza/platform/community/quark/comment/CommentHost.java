/*
 * Page-level UI callback for the comment view that exposes its state view and hears when the page
 * is shown or hidden.
 */
package com.norveza.platform.community.quark.comment;

import org.jetbrains.annotations.NotNull;

import lifecycle.LifecycleViewHolder;
import stateview.StateView;

public interface CommentHost extends LifecycleViewHolder.UiCallback {

    @NotNull
    StateView getPageHelper();

    void onPageShown();

    void onPageHidden();
}
