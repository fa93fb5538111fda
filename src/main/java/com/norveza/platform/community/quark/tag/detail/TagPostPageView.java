package com.norveza.platform.community.quark.tag.detail;

/**
 * A page showing a tag's post list; the list template keeps it to pass the sort options of the
 * loaded list back to it.
 */
public interface TagPostPageView {
}
