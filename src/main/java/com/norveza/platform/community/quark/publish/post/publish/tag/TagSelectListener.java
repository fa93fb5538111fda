package com.norveza.platform.community.quark.publish.post.publish.tag;

import com.norveza.platform.community.quark.post.bean.TagInfo;

/** Tag lists report a tag picked or a chosen tag removed. */
public interface TagSelectListener {

    void onTagChosen(TagInfo tagInfo);

    void onTagRemoved(TagInfo tagInfo);
}
