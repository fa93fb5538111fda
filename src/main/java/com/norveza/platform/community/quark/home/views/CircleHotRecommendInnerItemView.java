/*
 * Renders one hot recommendation entry from an inflated layout with a small image, a big image, a
 * title and a subtitle. setInnerItemData stores the info, picks the visible image from the inner
 * item type, and for "circleList" items schedules an exposure event 500 ms later. Colors and
 * images are applied only in onSkinChanged, which runs on attach and on each skin change while
 * attached. Images therefore load only once the view is attached after data is set, or on a later
 * skin change.
 */
package com.norveza.platform.community.quark.home.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.widgets.CoverOutlineProvider;
import com.norveza.platform.community.quark.home.data.CircleHotRecommendInnerInfo;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.MaskCoverImageView;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.expose.ExposeHelper;

import java.util.HashMap;

import p60.ItemCallbacks;
import locator.ServiceLocator;
import b60.SkinAware;
import app.service.api.EventService;

public class CircleHotRecommendInnerItemView extends ConstraintLayout implements SkinAware, ItemCallbacks {

    private final Context context;
    private MaskCoverImageView smallImage;
    private MaskCoverImageView bigImage;
    private TextWidget title;
    private TextWidget subtitle;
    private ExposeHelper exposeHelper;


    public CircleHotRecommendInnerItemView(@NonNull Context context) {
        this(context, null);
    }

    public CircleHotRecommendInnerItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleHotRecommendInnerItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.qk_circle_recommend_inner_item, this, true);
        smallImage = view.findViewById(R.id.circle_recommend_item_small_image);
        bigImage = view.findViewById(R.id.circle_recommend_item_big_image);
        title = view.findViewById(R.id.circle_recommend_item_title);
        subtitle = view.findViewById(R.id.circle_recommend_item_subtitle);
        // Marking the helper active here lets setInnerItemData schedule exposure whenever item
        // exposure is also enabled.
        exposeHelper = new ExposeHelper(this);
        exposeHelper.setItemExposeActive(true);
    }

    /**
     * Last bound item; it stays null until setInnerItemData runs, and exposure and skin handling
     * both return early while it is null.
     */
    private CircleHotRecommendInnerInfo innerInfo;

    public void setInnerItemData(CircleHotRecommendInnerInfo innerInfo) {
        this.innerInfo = innerInfo;
        // Only "topicList" shows the small image; every other type, "circleList" included, shows
        // the big image.
        if (TextUtils.equals("topicList", innerInfo.getInnerItemType())) {
            smallImage.setVisibility(VISIBLE);
            bigImage.setVisibility(GONE);
        } else {
            smallImage.setVisibility(GONE);
            bigImage.setVisibility(VISIBLE);
        }
        title.setText(innerInfo.getTitle());
        subtitle.setText(innerInfo.getSubTitle());
        // Both helper checks must pass. Because the delayed call reads innerInfo when it runs,
        // rebinding within 500 ms reports the newer item's id, and each bind schedules its own
        // call.
        if (TextUtils.equals("circleList", innerInfo.getInnerItemType()) && exposeHelper.isItemExposeEnabled()) {
            if (exposeHelper.isItemExposeActive()) {
                postDelayed(this::exposeVisibleItems, 500);
            }
        }
    }

    @Override
    public void exposeVisibleItems() {
        if (innerInfo == null) {
            return;
        }
        // The current item's id goes out as circle_id under fixed page and event names.
        String id = innerInfo.getInnerItemId();
        EventService eventService = ServiceLocator.get(EventService.class);
        HashMap<String, String> args = new HashMap<>();
        args.put("circle_id", id);
        eventService.trackExposure("page_community", "page_community", "page_community_circle_expose", args);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applying the skin right after registering styles any data bound before attachment.
        SkinHelper.registerSkinListener(getContext(), this);
        onSkinChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistered on detach, so skin changes stop reaching a view that has left the window.
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onSkinChanged() {
        // Without data there is no item type to choose an image by, so nothing is applied, not
        // even text colors.
        if (innerInfo == null) {
            return;
        }
        title.setTextColor(getContext().getResources().getColor(R.color.CO1));
        subtitle.setTextColor(getContext().getResources().getColor(R.color.CO3));
        if (TextUtils.equals("topicList", innerInfo.getInnerItemType())) {
            // Topic items show a fixed icon centered without scaling, instead of a remote image.
            smallImage.setScaleType(ImageView.ScaleType.CENTER);
            smallImage.setDefaultDrawable(R.drawable.hot_circle_topic_item_icon);
            smallImage.setImageUrl("");
        } else {
            bigImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Clipping to the outline lets CoverOutlineProvider round the big image's corners.
            bigImage.setClipToOutline(true);
            bigImage.setOutlineProvider(new CoverOutlineProvider(this));
            String url = innerInfo.getImageUrl();
            // A null or empty URL falls back to the default logo drawable; otherwise that URL is
            // loaded.
            if (TextUtils.isEmpty(url)) {
                bigImage.setDefaultDrawable(R.drawable.quark_defualt_logo_img);
                bigImage.setImageUrl("");
            } else {
                bigImage.setImageUrl(url);
            }
        }
    }

    @Override
    public void checkExposure() {

    }

    public void onExposeStateChanged(boolean isExpose, int viewCenterY) {

    }
}
