package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

/**
 * A role of the book selection panel (SelectBookView implements it). No caller in the tree uses
 * the panel through this type or names a member of it, so it declares none.
 */
public interface ErrorHandler {
}
