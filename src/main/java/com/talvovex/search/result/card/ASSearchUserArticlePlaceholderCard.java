/*
 * Draws the trailing card of a user's work strip: a rounded, blurred copy of the user's image
 * under a dark overlay with an icon and a label. The whole view tree is built once in the
 * constructor. bindData only reloads the image and reports exposure when a different
 * SearchUserInfo object is bound. A click opens that user's author space and records a guidance
 * click.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.cards.CardItem;
import app.cards.CardType2;
import app.lookup.ActionHandler;
import com.brarelor.canvas.view.BlurTransformation;
import com.talvovex.home.detail.ASDetailCommonUtils;
import com.talvovex.search.SearchStatTracker;
import com.talvovex.xchannel.ChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.search.bean.SearchUserInfo;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.ui.blur.BlurFactory;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class ASSearchUserArticlePlaceholderCard extends XChannelAbsCard {
    private ImageView coverImage;
    /**
     * Corners are rounded at 12 dp; its size is set from computeCardSize on each new bind.
     */
    private RoundedFrameLayout roundedContainer;
    /**
     * Last bound user info, compared by reference in bindData to skip repeated work and checked
     * for null before handling a click.
     */
    private SearchUserInfo itemData;

    public ASSearchUserArticlePlaceholderCard(@NonNull Context context, ActionHandler actionHandler, ChannelConfig config) {
        super(context, actionHandler, config);

        roundedContainer = new RoundedFrameLayout(getContext());
        roundedContainer.setRadius(DimenUtil.dpToPx(12));
        addView(roundedContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        roundedContainer.addView(coverImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout container = new LinearLayout(getContext());
        // Half-transparent black (alpha 0x80) laid over the blurred image so the white icon and
        // label stay readable.
        container.setBackgroundColor(0x80000000);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerLp.gravity = Gravity.CENTER;
        roundedContainer.addView(container, containerLp);

        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.as_search_article_more));
        container.addView(icon, new LinearLayout.LayoutParams(DimenUtil.dpToPx(48), DimenUtil.dpToPx(48)));

        TextView label = new TextView(getContext());
        label.setText("更多Ta的作品");
        label.setTextColor(0xffffffff);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLp.topMargin = DimenUtil.dpToPx(12);
        container.addView(label, labelLp);
    }

    /**
     * Returns 120 by 160 dp, matching the work cards so the strip keeps one height. bindData
     * applies it to roundedContainer.
     */
    protected int[] computeCardSize() {
        return new int[]{DimenUtil.dpToPx(120), DimenUtil.dpToPx(160)};
    }

    @Override
    public int getCardType() {
        return CardType2.USER_ARTICLE_PLACEHOLDER;
    }

    @Override
    public void bindData(int position, CardItem element) {
        super.bindData(position, element);
        // A null element still reaches the base class first; after that the card keeps showing
        // whatever it showed before.
        if (element == null) {
            return;
        }
        SearchUserInfo elementData = element.getTypedData();
        this.position = position;

        // Reference comparison: binding the same object again skips both the image reload and the
        // exposure event. A new object with equal contents still triggers both.
        if (itemData != elementData) {
            itemData = elementData;
            int[] size = computeCardSize();
            // The existing layout params are changed in place rather than replaced.
            roundedContainer.getLayoutParams().width = size[0];
            roundedContainer.getLayoutParams().height = size[1];
            Glide.with(getContext().getApplicationContext())
                    .asBitmap()
                    .load(elementData != null ? elementData.getImageUrl() : "")
                    .downsample(DownsampleStrategy.AT_LEAST)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transform(new BlurTransformation(20, 2, BlurFactory.Blur.FAST_BLUR_BOX, true))
                    .into(coverImage);

            // Fires once per distinct data object bound to this card, not on every scroll-driven
            // rebind.
            SearchStatTracker.INSTANCE.onGuidanceCardExpose(cardData);
        }
    }

    @Override
    public boolean isFullSpan() {
        return false;
    }

    @Override
    protected void onCardClick() {
        if (itemData == null) {
            return;
        }
        // Source tag marking author space visits opened from this guidance card.
        ASDetailCommonUtils.openAuthorSpace(itemData.getUserId(), itemData.getUserName(), itemData.getImageUrl(), "user_profile_guidance");
        SearchStatTracker.INSTANCE.onGuidanceCardClick(cardData);
    }
}
