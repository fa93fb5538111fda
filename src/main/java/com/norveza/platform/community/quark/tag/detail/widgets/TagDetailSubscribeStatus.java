package com.norveza.platform.community.quark.tag.detail.widgets;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Whether the user subscribes to a tag: 1 subscribed, 0 not. */
@IntDef({TagDetailSubscribeStatus.UNSUBSCRIBED, TagDetailSubscribeStatus.SUBSCRIBED})
@Retention(RetentionPolicy.SOURCE)
public @interface TagDetailSubscribeStatus {
    int UNSUBSCRIBED = 0;
    int SUBSCRIBED = 1;
}
