/*
 * Holds the owning TagDetailPage so that post-list callbacks can reach it.
 */
package com.norveza.platform.community.quark.tag.detail;

class TagDetailContainerListener implements TagDetailPostContainer.TagDetailPostContainerCallback {
    final TagDetailPage page;

    TagDetailContainerListener(TagDetailPage page) {
        this.page = page;
    }
}
