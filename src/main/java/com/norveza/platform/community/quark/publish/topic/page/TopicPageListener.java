/*
 * Toolbar click listener that NovelPublishTopicPageView implements; it adds no methods.
 */
package com.norveza.platform.community.quark.publish.topic.page;

import com.norveza.platform.community.quark.publish.view.ToolbarContainer;

public interface TopicPageListener extends ToolbarContainer.ToolbarClickListener {
}
