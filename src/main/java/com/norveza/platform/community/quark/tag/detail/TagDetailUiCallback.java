package com.norveza.platform.community.quark.tag.detail;

/**
 * The window that hosts a TagDetailPage, handed to the page for its UI needs; the page reaches
 * the hosting window's own methods through it.
 */
public interface TagDetailUiCallback {
}
