package com.norveza.platform.community.quark.tag.detail.widgets;

import com.norveza.platform.community.quark.post.bean.TagInfo;

import locator.BaseCallback;

public interface TagSubscribeStatusListener extends BaseCallback{

    void onStatusChanged(TagInfo subscribeTagInfo, @TagDetailSubscribeStatus int status, @TagDetailSubscribeFrom int from);
}
