/*
 * Shows one editable row of circle information: a title or a rounded cover image, a description, a
 * review-status badge and an arrow. setState stores an InfoItemState, rebinds the children from it
 * and then calls onSkinUpdate. onSkinUpdate recolors the text, the arrow and the badge from the
 * skin palette. The view receives skin changes only between attach and detach, while it is
 * registered with SkinHelper. A click reaches the UiCallback only when a state and a callback are
 * both set and the state is editable; an uneditable state toasts its tip instead.
 */
package com.norveza.platform.community.quark.circle.manager.circleinfo.page.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.MaskCoverImageView;

import cz.CircleFundamentalInfoPage;
import gz.InfoItemState;
import app.service.api.AdService;
import locator.ServiceLocator;
import b60.SkinAware;

public class InfoItemView extends ConstraintLayout implements SkinAware, View.OnClickListener {

    private TextView descView;

    private TextView statusView;

    private TextView titleView;

    private ImageView arrowView;

    private MaskCoverImageView coverView;

    /**
     * Must be a CircleFundamentalInfoPage, because onClick casts it to that type before forwarding
     * the click.
     */
    private UiCallback uiCallback;

    /**
     * Holds the last value given to setState and stays null until then; onClick and onSkinUpdate
     * both read it.
     */
    private InfoItemState state;

    public InfoItemView(Context context) {
        this(context, null);
    }

    public InfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating attaches the layout's children to this view, so the findViewById calls below
        // work only after it.
        LayoutInflater.from(context).inflate(R.layout.qk_circle_info_manage_item_view, this);
        descView = findViewById(R.id.tv_desc);
        statusView = findViewById(R.id.tv_status);
        titleView = findViewById(R.id.tv_title);
        arrowView = findViewById(R.id.iv_arrow);
        coverView = findViewById(R.id.iv_cover);
        // Clipping to an 8dp rounded outline keeps loaded covers inside rounded corners; the
        // outline is recomputed from the view's current width and height.
        coverView.setClipToOutline(true);
        coverView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = DensityUtils.dip2px(getContext(), 8f);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setOnClickListener(this);
    }

    /**
     * 设置封面
     *
     * @param cover 封面地址
     */
    private void setCover(String cover) {
        // A null URL is loaded as an empty string, so the loader still runs and its callback still
        // resets the scale type and background.
        if (cover == null) {
            cover = "";
        }
        // CENTER while loading keeps the placeholder at its own size; the callback switches to
        // CENTER_CROP only once a drawable arrives.
        coverView.setScaleType(ImageView.ScaleType.CENTER);
        int radius = DensityUtils.dip2px(getContext(), 8f);
        ServiceLocator.getService(AdService.class).loadCached(getContext(), cover, coverView,
                getResources().getDrawable(R.drawable.topic_image_loading), new AdService.AdDrawableCallback() {
                    @Override
                    public void onDrawable(Drawable drawable, String url) {
                        // With no drawable the centered placeholder stays, over a rounded CO25
                        // background with the same 8dp radius as the outline; a loaded image
                        // clears the background instead.
                        if (drawable == null) {
                            coverView.setScaleType(ImageView.ScaleType.CENTER);
                            coverView.setBackgroundDrawable(DrawableUtils2.createCornerDrawable(radius, radius, radius, radius, getContext().getResources().getColor(R.color.CO25)));
                        } else {
                            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            coverView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                });
    }

    public InfoItemState getInfoItemState() {
        return state;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with unregisterSkinListener in onDetachedFromWindow, so only attached views get
        // skin updates.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View view) {
        // The click continues only when ClickUtils.isFastClickView returns true for this view.
        if (!ClickUtils.isFastClickView(view)) {
            return;
        }
        if (state == null || uiCallback == null) {
            return;
        }
        if (!state.isEditable()) {
            AdService iTopicService = ServiceLocator.getService(AdService.class);
            iTopicService.showToast(state.getUneditableTip());
            return;
        }
        ((CircleFundamentalInfoPage) uiCallback).onItemClick(InfoItemView.this, state);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setState(InfoItemState state) {
        this.state = state;
        // A null state clears the field but leaves the children showing their previous text;
        // onSkinUpdate still runs below.
        if (state != null) {
            descView.setText(state.getDesc());
            boolean emptyTitle = TextUtils.isEmpty(this.state.getTitle());
            // The cover replaces the title only when the title is empty and the state asks for a
            // cover; an empty title without a cover still shows the empty title view.
            if (emptyTitle && this.state.isShowCover()) {
                setCover(this.state.getCoverUrl());
                coverView.setVisibility(VISIBLE);
                titleView.setVisibility(GONE);
            } else {
                titleView.setText(this.state.getTitle());
                titleView.setVisibility(VISIBLE);
                coverView.setVisibility(GONE);
            }
            // Status 1 and 3 each get a visible badge with its own text, and any other value hides
            // it. onSkinUpdate picks the badge colors with the same two cases.
            if (this.state.getStatus() == 1) {
                statusView.setText("审核中");
                statusView.setVisibility(View.VISIBLE);
            } else if (this.state.getStatus() == 3) {
                statusView.setText("审核未通过");
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setText("");
                statusView.setVisibility(View.GONE);
            }
        }
        // Recolors after binding, since the badge colors depend on the new state.
        onSkinUpdate();
    }

    public void setUiCallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public void onSkinUpdate() {
        int descColor = getResources().getColor(R.color.CO2);
        descView.setTextColor(descColor);
        int titleColor = getResources().getColor(R.color.CO1);
        titleView.setTextColor(titleColor);

        ColorFilter arrowColorFilter = SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1));
        arrowView.setColorFilter(arrowColorFilter);

        // Zero means no badge color. For any status other than 1 or 3 the badge keeps its previous
        // colors while setState has hidden it.
        int statusColor = 0;
        if (state != null) {
            if (state.getStatus() == 1) {
                statusColor = getResources().getColor(R.color.CO12);
            } else if (state.getStatus() == 3) {
                statusColor = getResources().getColor(R.color.CO13);
            }
        }
        if (statusColor != 0) {
            statusView.setTextColor(statusColor);
            // The badge background is the status color passed through SkinHelper.applyAlpha with
            // 0.1f, drawn as a rectangle with 4dp rounded corners.
            int bg = SkinHelper.applyAlpha(statusColor, 0.1f);
            int radius = DensityUtils.dip2px(getContext(), 4);
            statusView.setBackground(SkinHelper.createRoundRectDrawable(bg, radius, radius, radius, radius));
        }
    }

    /**
     * Declares no methods; the only call made through it goes through the cast in onClick.
     */
    public interface UiCallback {

    }
}
