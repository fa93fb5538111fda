package com.norveza.platform.community.quark.tag.detail.widgets;

import com.norveza.platform.community.quark.post.bean.TagInfo;

import locator.BaseCallback;

public interface TagInfoListener extends BaseCallback {

    void onTagInfoUpdated(TagInfo tagInfo);
}
