/*
 * Turns link events from the post content into search navigation and tracking calls against the
 * adapter's current post. Every callback reads adapter.post each time and does nothing while it is
 * null. Expose and show events are reported only when their flag is true.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import app.service.api.TrackerService
import locator.ServiceLocator
import app.community.style.PostTrackUtils
import com.norveza.platform.community.quark.post.post.widget.PostContentListener
import com.norveza.platform.community.quark.utils.CommunityUtils

class PostLinkCallback(private val adapter: PostDetailAdapter) : PostContentListener {
    /**
     * Opens search with bookName and searchAppend joined with no separator. The source string
     * follows "f_<postId>_<topicId>_contentlink"; with postId "p1" and no topic it is
     * "f_p1__contentlink". The click is then tracked.
     */
    override fun onSearchClick(bookName: String, searchAppend: String) {
        adapter.post?.let { post ->
            var fans = "f_${post.postId}_${post.firstTopic?.topicId ?: ""}_contentlink"
            CommunityUtils.openBigSearch(
                "${bookName}${searchAppend}",
                fans,
                ""
            );
            PostTrackUtils.trackBookNameClick(
                "page_post",
                "link_clk",
                post, post.firstTopic,
                bookName, "user", "content", null
            )
        }
    }

    /**
     * The TrackerService is looked up before the post check.
     */
    override fun onLinkClick(text: String, link: String) {
        val trackerService = ServiceLocator.getService(TrackerService::class.java)
        trackerService.hasKey(link)
        adapter.post?.let {
            PostTrackUtils.trackActivityLinkClick(
                it,
                "page_post",
                null,
                text,
                link,
                true
            )
        }
    }

    override fun onLinkExpose(exposed: Boolean, bookName: String) {
        // A false flag means not exposed, and nothing is tracked.
        if (!exposed) {
            return
        }

        adapter.post?.let {
            PostTrackUtils.trackBookNameExpose(
                "page_post",
                "link_expose", it,
                it.firstTopic, bookName, "content", null
            )
        }

    }

    override fun onLinkShow(exposed: Boolean, text: String, link: String) {
        // Same early return as onLinkExpose: only shown links are tracked.
        if (!exposed) {
            return
        }

        adapter.post?.let {
            PostTrackUtils.trackActivityLinkExpose(
                it,
                "page_post",
                null,
                text,
                link,
                true
            )
        }
    }

    override fun onBookLinkAdded() {
        // Forwards to the post's addBookLinkCount; nothing happens when there is no post.
        adapter.post?.addBookLinkCount()
    }
}
