package com.norveza.platform.community.quark.tag.detail.widgets;

import com.norveza.platform.community.quark.post.bean.TagInfo;

import callback.BaseCallback;

public interface TagInfoListener extends BaseCallback {

    void onTagInfoUpdated(TagInfo tagInfo);
}
