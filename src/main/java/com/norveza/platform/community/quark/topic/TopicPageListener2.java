package com.norveza.platform.community.quark.topic;

/**
 * The window hosting a topic detail page, handed to the page and its linked-circle view; its
 * presence enables navigation from the topic page to the linked circle.
 */
public interface TopicPageListener2 {
}
