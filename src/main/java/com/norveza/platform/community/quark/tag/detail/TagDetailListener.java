package com.norveza.platform.community.quark.tag.detail;

/**
 * Listener that the host of a TagDetailPage registers for the page's events.
 */
public interface TagDetailListener {
}
