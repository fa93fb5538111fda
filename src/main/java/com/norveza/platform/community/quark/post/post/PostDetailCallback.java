package com.norveza.platform.community.quark.post.post;

/**
 * The event callback a post detail page is given by the window that hosts it
 * (PostDetailPage.setEventCallback). The page asks nothing of it through this type: it casts it to
 * the host's own callback (NovelPostDetailCallback) to reach the window.
 */
public interface PostDetailCallback {
}
