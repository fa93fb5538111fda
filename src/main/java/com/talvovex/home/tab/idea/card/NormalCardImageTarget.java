/*
 * Glide target that swaps the card's cover drawable for the loaded one. If that drawable is
 * Animatable it starts it, so an animated cover plays as soon as it arrives. It writes straight
 * into the card's coverImage field.
 */
package com.talvovex.home.tab.idea.card;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Puts a card's dynamic (animated) cover over its static one once loaded, and starts it.
 */
class NormalCardImageTarget extends SimpleTarget<Drawable> {
    private final ASHomeIdeaNormalBaseCard card;

    NormalCardImageTarget(ASHomeIdeaNormalBaseCard card) {
        this.card = card;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        card.coverImage.setImageDrawable(resource);
        // Only animated drawables need starting; any other drawable is just shown.
        if (resource instanceof Animatable) {
            ((Animatable) resource).start();
        }
    }
}
