package com.norveza.platform.community.quark.comment;

import com.norveza.platform.community.quark.post.bean.ReplyInfo;

/** Told when publishing a comment (or a reply) finished. */
public interface CallBack {

    /** The comment input panel was shown, taking this height (px) at the bottom of the screen. */
    default void show(int height) {
    }

    /** The comment input panel was hidden. */
    default void hide() {
    }

    /**
     * @param success         whether the comment was published
     * @param subjectId       the post (or subject) commented on
     * @param rootMid         the comment replied to; null for a top-level comment
     * @param reply           the published comment; null on failure
     * @param statPage        the page (entrance) it was published from, for statistics
     * @param hasQuickComment whether it was a quick comment (or carries a picture)
     * @param fromGuidance    whether the user came from a publish guide
     * @param haveMentionUser whether it mentions users
     * @param emojiType       the emoji/vote kind it carries
     */
    void onCommentPublishResult(boolean success, String subjectId, String rootMid, ReplyInfo reply,
                                String statPage, boolean hasQuickComment, boolean fromGuidance,
                                boolean haveMentionUser, String emojiType);
}
