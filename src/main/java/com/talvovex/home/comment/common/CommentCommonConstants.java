/*
 * Declares a final class whose only member is the static hook field.
 */
package com.talvovex.home.comment.common;

import com.alibaba.surgeon.bridge.ISurgeon;

public final class CommentCommonConstants {
    private static transient ISurgeon $surgeonFlag;
}
