package com.norveza.platform.community.quark.post.scope;

import androidx.annotation.DrawableRes;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;

/**
 * The visibility scopes a post can have (PostInfo.availableScope: 0 公开, 1 互关, 2 仅自己可见). The
 * same label is used in the option list (scopeName), on the publish toolbar (frontName) and after
 * the post time (behindName); unselectedDrawable is the scope's icon.
 */
public enum AvailableScope {
    SCOPE_PUBLIC(PostInfo.PostAvailableScope.SCOPE_PUBLIC, "公开", R.drawable.icon_scope_public),
    SCOPE_MUTUAL_FOLLOW(PostInfo.PostAvailableScope.SCOPE_MUTUAL_FOLLOW, "互关", R.drawable.icon_scope_mutual_follow),
    SCOPE_ONLY_SELF(PostInfo.PostAvailableScope.SCOPE_ONLY_SELF, "仅自己可见", R.drawable.icon_scope_only_self);

    private final int scopeId;
    private final String label;
    @DrawableRes
    private final int unselectedDrawable;

    AvailableScope(int scopeId, String label, @DrawableRes int unselectedDrawable) {
        this.scopeId = scopeId;
        this.label = label;
        this.unselectedDrawable = unselectedDrawable;
    }

    public int getScopeId() {
        return scopeId;
    }

    /** The label in the scope option list. */
    public String getScopeName() {
        return label;
    }

    /** The label on the publish toolbar's scope button. */
    public String getFrontName() {
        return label;
    }

    /** The label shown after the post time. */
    public String getBehindName() {
        return label;
    }

    @DrawableRes
    public int getUnselectedDrawable() {
        return unselectedDrawable;
    }
}
