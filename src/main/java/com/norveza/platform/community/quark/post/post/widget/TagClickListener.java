/*
 * On click, reads the tag from the tag view at that moment, opens the tag detail page by the tag's
 * id and name, and then logs the tag click.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.view.View;

import app.community.style.PostTrackUtils;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;

public final class TagClickListener implements View.OnClickListener {

    public final PostTagListView.TagView tagView;

    public TagClickListener(PostTagListView.TagView tagView) {
        this.tagView = tagView;
    }

    @Override
    public final void onClick(View view) {
        TagInfo tagInfo = tagView.getTagInfo();
        CommunityUtils.openTagDetail(tagInfo.getTagId(), tagInfo.getTagName());
        PostTrackUtils.trackTagClick(tagInfo);
    }
}
