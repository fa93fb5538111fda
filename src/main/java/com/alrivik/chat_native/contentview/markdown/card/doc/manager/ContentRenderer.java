/*
 * Declares the contract for theme-aware objects that draw card content into a given FrameLayout
 * from a CardConfig and report through a VisibilityListener.
 */
package com.alrivik.chat_native.contentview.markdown.card.doc.manager;

import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;

import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.chat_native.contentview.markdown.card.doc.config.CardConfig;
import app.events.VisibilityListener;

public interface ContentRenderer extends ThemeAware {
    void render(@NotNull FrameLayout frameLayout, @NotNull CardConfig cardConfig, @NotNull VisibilityListener visibilityListener);
}
