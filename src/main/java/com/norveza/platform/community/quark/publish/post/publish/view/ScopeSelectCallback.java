/*
 * Handles a pick from the scope popup. When the chosen scope id differs from the post's current
 * one, it stores the id, applies the option to the toolbar and notifies the UI callback.
 */
package com.norveza.platform.community.quark.publish.post.publish.view;

import android.widget.PopupWindow;

import app.post.scope.ScopeOption;

class ScopeSelectCallback implements kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
    final ToolbarView toolbar;
    final PopupWindow popupWindow;

    ScopeSelectCallback(ToolbarView view, PopupWindow popupWindow) {
        toolbar = view;
        this.popupWindow = popupWindow;
    }

    @Override
    public kotlin.Unit invoke(Object o) {
        ScopeOption item = (ScopeOption) o;
        if (toolbar.postInfo.getAvailableScope() != item.getScope().getScopeId()) {
            toolbar.postInfo.setAvailableScope(item.getScope().getScopeId());
            toolbar.applyAvailableScope(item);
            if (toolbar.uiCallback != null) {
                toolbar.uiCallback.onScopeChanged();
            }
        }
        // The popup closes in either case, so picking the current scope only closes it.
        popupWindow.dismiss();
        // Function1 requires a return value, so Unit is returned.
        return kotlin.Unit.INSTANCE;
    }
}
