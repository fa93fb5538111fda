package com.alrivik.feature.webwindow.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Puts the remote background image of a toolbar pop banner behind its card once Glide has loaded
 * it. The banner is the owner of the card; the card alone is changed.
 */
class BannerBackgroundTarget extends CustomTarget<Drawable> {

    private final View cardView;

    BannerBackgroundTarget(BasePopupBanner banner, View cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        cardView.setBackground(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        cardView.setBackground(placeholder);
    }
}
