package com.norveza.platform.community.quark.tag.detail.widgets;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Where a tag subscription change came from: the tag detail page's own button, its action bar
 * button, or the tag square.
 */
@IntDef({TagDetailSubscribeFrom.DETAIL, TagDetailSubscribeFrom.ACTION_BAR, TagDetailSubscribeFrom.SQUARE})
@Retention(RetentionPolicy.SOURCE)
public @interface TagDetailSubscribeFrom {
    int DETAIL = 0;
    int ACTION_BAR = 1;
    int SQUARE = 2;
}
