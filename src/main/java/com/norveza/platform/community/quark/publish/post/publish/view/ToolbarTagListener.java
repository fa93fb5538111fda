package com.norveza.platform.community.quark.publish.post.publish.view;

import com.norveza.platform.community.quark.publish.post.publish.tag.SelectTagView;

/**
 * The tag picker's result listener for the publish toolbar: the picker hands the chosen tags to
 * {@link ToolbarView#applyTagList} of this toolbar.
 */
public final class ToolbarTagListener implements SelectTagView.TagResultListener {

    public final ToolbarView toolbarView;

    public ToolbarTagListener(ToolbarView toolbarView) {
        this.toolbarView = toolbarView;
    }
}
