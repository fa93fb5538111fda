/*
 * Turns link and book-name events from post content into tracking calls, plus a search launch for
 * book names, all keyed to the post the adapter currently holds. Every handler reads
 * adapter.postInfo when it is called and skips its post-based work when that is null, so events
 * that arrive before a post is set are not tracked. Both exposure handlers return at once when
 * visible is false, so only exposures that are shown are reported.
 */
package com.norveza.platform.community.quark.post.detail

import app.service.api.TrackerService
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.PostContentListener
import com.norveza.platform.community.quark.utils.CommunityUtils
import locator.ServiceLocator
import app.community.style.PostTrackUtils

class MainPostLinkHandler(
    private val adapter: MainPostAdapter
) : PostContentListener {

    override fun onLinkShow(visible: Boolean, text: String, link: String) {
        if (!visible) return

        val post = adapter.postInfo
        if (post != null) {
            PostTrackUtils.trackActivityLinkExpose(post, "page_post", null, text, link, true)
        }
    }

    override fun onSearchClick(bookName: String, searchAppend: String) {
        val post = adapter.postInfo
        if (post != null) {
            val sb = StringBuilder()
            // Builds a source tag of the form f_<postId>_<topicId>_contentlink; with no first
            // topic the topic part is empty, so post 123 gives f_123__contentlink.
            sb.append("f_").append(post.postId).append('_')
            val topic = post.firstTopic
            sb.append(topic?.topicId ?: "")
            sb.append("_contentlink")
            // The query is the book name with searchAppend joined directly, with no separator, and
            // the last argument is always empty.
            CommunityUtils.openBigSearch(bookName + searchAppend, sb.toString(), "")
            PostTrackUtils.trackBookNameClick(
                "page_post", "link_clk", post, post.firstTopic, bookName, "user", "content", null
            )
        }
    }

    override fun onLinkClick(text: String, link: String) {
        ServiceLocator.get(TrackerService::class.java).hasKey(link)
        val post = adapter.postInfo
        if (post != null) {
            PostTrackUtils.trackActivityLinkClick(post, "page_post", null, text, link, true)
        }
    }

    override fun onBookLinkAdded() {
        adapter.postInfo?.addBookLinkCount()
    }

    override fun onLinkExpose(visible: Boolean, bookName: String) {
        if (!visible) return

        val post = adapter.postInfo
        if (post != null) {
            val topic = post.firstTopic
            PostTrackUtils.trackBookNameExpose("page_post", "link_expose", post, topic, bookName, "content", null)
        }
    }
}
