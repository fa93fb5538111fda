/*
 * Shows a small rounded badge holding one 16dp-high icon that Glide loads from a tag's icon URL.
 * The view stays hidden until an image actually arrives, so an absent, invalid or failed URL
 * leaves no empty badge. Each bindTag call cancels the previous load before it starts a new one.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.kmp_ai_studio.search.bean.TagBean;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.ui.resource.ResourceUtil;

import util.StringUtils2;
import util.DimenUtil;

public class ASSearchUserTagView extends RoundedFrameLayout {

    private ImageView icon;

    private SimpleTarget<Drawable> iconTarget;

    public ASSearchUserTagView(@NonNull Context context) {
        super(context);
        this.icon = new ImageView(getContext());
        // Keeps the image's aspect ratio, so the fixed 16dp height sets the icon's width.
        this.icon.setAdjustViewBounds(true);
        // Read but not used.
        int cachedValue = ResourceUtil.sCachedValue;
        int iconHeight = DimenUtil.dpToPx(16);
        addView(this.icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, iconHeight));
    }

    public void bindTag(TagBean tagBean) {
        // Hiding first means a rebind with no valid URL, or a load that never completes, leaves
        // the badge invisible.
        setVisibility(GONE);
        if (iconTarget != null) {
            // Clearing the old request stops a late image from an earlier binding from overwriting
            // the current tag's icon.
            Glide.with(getContext()).clear(iconTarget);
            iconTarget = null;
        }
        if (tagBean != null && StringUtils2.isValidUrl(tagBean.getIconUrl())) {
            iconTarget = Glide.with(getContext()).load(tagBean.getIconUrl()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    setVisibility(VISIBLE);
                    icon.setImageDrawable(resource);
                }
            });
        }
    }
}
