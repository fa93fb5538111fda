/*
 * Holds a final reference to a PostBlockView so ReasonLoadCallback can reach it when reasons load.
 */
package com.norveza.platform.community.quark.post.post.block;

public final class PostBlockViewRef {

    public final PostBlockView view;

    public PostBlockViewRef(PostBlockView view) {
        this.view = view;
    }
}
