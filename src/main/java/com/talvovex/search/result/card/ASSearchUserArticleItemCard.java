/*
 * Renders one work in a found user's horizontal work strip. It reuses the base idea card's layout
 * but hides the author row and loads the cover itself in bindData, because loadCover is left
 * empty. When the display size is landscape or square, a blurred copy of the same thumbnail fills
 * the card behind the cover. A click opens the detail window for the bound template and records
 * the click with SearchStatTracker.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cards.CardItem;
import app.cards.CardType2;
import appcontext.AppContextHolder;
import app.lookup.ActionHandler;
import com.brarelor.canvas.view.BlurTransformation;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailUtil;
import com.talvovex.home.tab.idea.card.ASHomeIdeaNormalBaseCard;
import com.talvovex.search.SearchStatTracker;
import com.talvovex.xchannel.ChannelConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.ui.blur.BlurFactory;

import util.DimenUtil;

public class ASSearchUserArticleItemCard extends ASHomeIdeaNormalBaseCard {
    /**
     * Blurred backdrop view, created in initViews and inserted at index 0 of coverLayout so it
     * draws beneath the real cover.
     */
    private ImageView coverImage2;
    /**
     * Kept so the next bind can cancel the previous request before starting a new one; otherwise a
     * slow earlier load could land on a recycled card.
     */
    private SimpleTarget<Drawable> coverTarget;

    public ASSearchUserArticleItemCard(@NonNull Context context,
                                       ActionHandler actionHandler, ChannelConfig config) {
        super(context, actionHandler, config);
    }

    @Override
    public int getCardType() {
        return CardType2.USER_ARTICLE_ITEM;
    }

    @Override
    public void bindData(int position, CardItem item) {
        super.bindData(position, item);
        authorLayout.setVisibility(View.GONE);

        // Index 0 is compared as width and index 1 as height: 1080x720 or 600x600 shows the
        // backdrop, while 720x1080 hides it.
        int[] imageSize = ASHomeUtil.getDisplaySize(templateData);

        // Landscape images get a blurred copy behind them to fill the card
        if (imageSize[0] >= imageSize[1]) {
            // Visibility is set in both branches because the card is recycled and may still hold
            // the previous item's state.
            coverImage2.setVisibility(View.VISIBLE);
            Glide.with(AppContextHolder.getAppContext())
                    .asBitmap()
                    .downsample(DownsampleStrategy.AT_LEAST)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(ASHomeUtil.buildHalfWidthImageUrl(ASHomeUtil.getThumbnailUrl(templateData)))
                    .transform(new BlurTransformation(20, 2, BlurFactory.Blur.FAST_BLUR_BOX, true))
                    .into(coverImage2);
        } else {
            coverImage2.setVisibility(View.GONE);
        }

        String imageUrl = ASHomeUtil.getThumbnailUrl(templateData);
        String displayUrl = ASHomeUtil.buildHalfWidthImageUrl(imageUrl);
        // Clears the earlier target on this recycled card so its late result cannot overwrite the
        // new cover.
        Glide.with(getContext().getApplicationContext()).clear(coverTarget);
        coverTarget = Glide.with(getContext().getApplicationContext())
                .load(displayUrl)
                .priority(Priority.IMMEDIATE)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        coverImage.setImageDrawable(resource);
                        if (resource instanceof Animatable) {
                            ((Animatable) resource).start();
                        }
                        // The choice uses the loaded drawable's own size. An 800x600 drawable gets
                        // FIT_CENTER and shows whole over the blurred backdrop, while a 600x800
                        // one gets CENTER_CROP and fills the card.
                        coverImage.setScaleType(
                                resource.getIntrinsicWidth() >= resource.getIntrinsicHeight() ? ImageView.ScaleType.FIT_CENTER
                                        : ImageView.ScaleType.CENTER_CROP);
                    }
                });
    }

    @Override
    protected void onCardClick() {
        // Clicks before any template is bound do nothing.
        if (templateData == null) {
            return;
        }
        ASDetailConfig asDetailConfig = ASDetailUtil.buildConfig(templateData.getId(), ASHomeUtil.getReferenceTemplates(this), null);
        // Source tag for a work opened from a user's profile row in search results.
        asDetailConfig.source = "search_result_profile";
        asDetailConfig.template = templateData;
        ASDetailUtil.openDetailWindow(asDetailConfig);
        SearchStatTracker.INSTANCE.onUserProfileWorkClick(cardData);
    }

    @Override
    public boolean isCardDisabled() {
        return false;
    }

    @Override
    protected int[] computeCardSize() {
        // 120 dp wide by 160 dp tall, the same size as the trailing placeholder card.
        return new int[]{DimenUtil.dpToPx(120), DimenUtil.dpToPx(160)};
    }

    @Override
    protected void initViews() {
        super.initViews();

        coverImage2 = new ImageView(getContext());
        coverImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        coverLayout.addView(coverImage2, 0);
    }

    /**
     * The cover is loaded in bindData through coverTarget, so the base loading is turned off here.
     */
    @Override
    protected void loadCover() {
        //nothing to do
    }

    @Override
    protected void requestLike(boolean liked) {

    }
}
