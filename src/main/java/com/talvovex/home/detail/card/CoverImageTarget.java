package com.talvovex.home.detail.card;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import appcontext.AppContextHolder;

/**
 * Puts a detail video's cover into the card: first the small cover (urls[0]); once it shows, the
 * full image (urls[1]) is loaded over it. A result for an item the card no longer shows is dropped.
 */
class CoverImageTarget extends SimpleTarget<Drawable> {
    private final ASDetailVideoCard card;
    private final ASHomeGalbeTixData data;
    private final String[] urls;

    CoverImageTarget(ASDetailVideoCard card, ASHomeGalbeTixData data, String[] urls) {
        this.card = card;
        this.data = data;
        this.urls = urls;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (card.templateData != data) {
            return;
        }
        ASDetailVideoCard.coverImageOf(card).setImageDrawable(resource);
        if (resource instanceof Animatable) {
            ((Animatable) resource).start();
        }
        if (urls.length > 1 && !TextUtils.isEmpty(urls[1]) && !TextUtils.equals(urls[0], urls[1])) {
            Glide.with(AppContextHolder.getAppContext())
                    .load(urls[1])
                    .into(new CoverImageTarget(card, data, new String[]{urls[1]}));
        }
    }
}
