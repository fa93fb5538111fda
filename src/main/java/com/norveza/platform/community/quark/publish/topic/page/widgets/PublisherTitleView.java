/*
 * Header bar for the topic publishing page. It inflates a layout holding a close icon and a
 * publish text, and forwards taps on them to the listener given through setUICallback. bindData
 * stores a TitleStyle, shows or hides the whole bar by its visible flag, and styles the publish
 * text by its dark flag with a text color and an 8dp rounded background. While the bar is attached
 * to a window it is registered with SkinHelper, and applySkin runs bindData again with the stored
 * style so the colors are read afresh.
 */
package com.norveza.platform.community.quark.publish.topic.page.widgets;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.publish.topic.page.NovelPublishTopicPageView;
import com.norveza.platform.community.quark.publish.topic.page.TopicPageListener;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import publish.PublishStyles.TitleStyle;

import b60.SkinAware;

public class PublisherTitleView extends ConstraintLayout implements SkinAware {

    private ImageView closeIcon;
    private TextView publishText;
    private TitleStyle styleData;
    private TopicPageListener uiCallback;

    public PublisherTitleView(Context context) {
        super(context);
        initView();
    }

    public PublisherTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PublisherTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the child views exist before bindData or any tap. Passing
     * this as the inflate root adds the layout's views as children of this bar.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qk_novel_publisher_header, this);
        closeIcon = view.findViewById(R.id.iv_close);
        publishText = view.findViewById(R.id.tv_publish);
        // The listener is read when the tap happens, not when the click handler is set. A tap
        // before setUICallback, or after it is set to null, does nothing.
        closeIcon.setOnClickListener(v -> {
            if (uiCallback != null) {
                ((NovelPublishTopicPageView) uiCallback).closePage();
            }
        });
        // The publish text's tap calls saveDraft on the listener, under the same null guard as the
        // close icon.
        publishText.setOnClickListener(v -> {
            if (uiCallback != null) {
                ((NovelPublishTopicPageView) uiCallback).saveDraft();
            }
        });
    }

    /**
     * A null style returns at once and keeps the previous style and look. applySkin passes the
     * stored field, which stays null until the first non-null bind, so a skin change before that
     * has no effect.
     */
    public void bindData(TitleStyle titleStyle) {
        if (titleStyle == null) {
            return;
        }
        this.styleData = titleStyle;
        setVisibility(titleStyle.visible ? View.VISIBLE : GONE);

        // Every corner radius is 8dp converted to pixels. The only difference between the dark and
        // light branches is the fill color resource.
        ShapeDrawable drawable;
        if (titleStyle.dark) {
            drawable = SkinHelper.createRoundRectDrawable(getContext().getResources().getColor(R.color.CO10),
                    DensityUtils.dpToPx(getContext(), 8),
                    DensityUtils.dpToPx(getContext(), 8),
                    DensityUtils.dpToPx(getContext(), 8),
                    DensityUtils.dpToPx(getContext(), 8));
        } else {
            drawable = SkinHelper.createRoundRectDrawable(getContext().getResources().getColor(R.color.CO9_1),
                    DensityUtils.dpToPx(getContext(), 8),
                    DensityUtils.dpToPx(getContext(), 8),
                    DensityUtils.dpToPx(getContext(), 8),
                    DensityUtils.dpToPx(getContext(), 8));
        }

        // Colors are looked up from resources on each call rather than cached, so a later call
        // through applySkin uses whatever the resources give at that moment.
        int textColor;
        if (titleStyle.dark) {
            textColor = getContext().getResources().getColor(R.color.CO25);
        } else {
            textColor = getContext().getResources().getColor(R.color.CO3);
        }

        publishText.setTextColor(textColor);
        publishText.setBackground(drawable);
    }

    /**
     * Registration is tied to the window lifecycle, and onDetachedFromWindow undoes it.
     * Reattaching registers the bar again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Replacing the listener takes effect on the next tap. Passing null turns off both the close
     * and the publish actions.
     */
    public void setUICallback(TopicPageListener uiCallback) {
        this.uiCallback = uiCallback;
    }

    /**
     * This runs only through the skin listener. It restyles from the last non-null TitleStyle.
     */
    @Override
    public void applySkin() {
        bindData(styleData);
    }
}
