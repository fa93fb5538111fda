/*
 * Declares a renderer that draws a card's data into a given FrameLayout under a view
 * configuration, on top of the base renderer contract.
 */
package com.alrivik.chat_native.contentview.markdown.card.doc.manager;

import android.widget.FrameLayout;

import cardconfig.ViewConfig;

import carddata.CardData;

import render.BaseRenderer;

import org.jetbrains.annotations.NotNull;

/**
 * @Description: doc渲染类，render进行渲染
 */
public interface MarkdownRenderer2 extends BaseRenderer {
    void render(@NotNull FrameLayout container, @NotNull CardData cardData, @NotNull ViewConfig viewConfig);
}
