/*
 * Callbacks for a long-press menu action on an image, a link or text. All three take the same
 * arguments: the non-null menu, a flag, a nullable url, linkUrl and title, and two booleans
 * telling whether the target is an image and whether it is a link.
 */
package com.alrivik.feature.webwindow.longclickmenu.model;

import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LongClickActionHandler {
    void onImageAction(@NotNull LongClickWebMenu menu, boolean from, @Nullable String url, @Nullable String linkUrl, @Nullable String title, boolean isImage, boolean isLink);

    void onLinkAction(@NotNull LongClickWebMenu menu, boolean from, @Nullable String url, @Nullable String linkUrl, @Nullable String title, boolean isImage, boolean isLink);

    void onTextAction(@NotNull LongClickWebMenu menu, boolean from, @Nullable String url, @Nullable String linkUrl, @Nullable String title, boolean isImage, boolean isLink);
}
