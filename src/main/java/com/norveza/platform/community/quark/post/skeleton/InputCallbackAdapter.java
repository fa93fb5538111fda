package com.norveza.platform.community.quark.post.skeleton;

/**
 * The input callback of a reply tapped in a reply tab: once the keyboard shows, the skeleton
 * scrolls so that the reply (whose bottom edge is at {@link #anchorY} in the content) stays above
 * the keyboard (see ScrollToReplyRunnable).
 */
final class InputCallbackAdapter implements CommunicationSkeletonView.InputMethodCallback {

    final CommunicationSkeletonView.ReplyTab tab;
    final int anchorY;

    InputCallbackAdapter(CommunicationSkeletonView.ReplyTab tab, int anchorY) {
        this.tab = tab;
        this.anchorY = anchorY;
    }
}
