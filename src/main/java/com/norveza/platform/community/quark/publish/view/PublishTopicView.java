/*
 * Chip that shows the topic chosen for a post. It has a title, an icon, a remove icon and a corner
 * mark. setTopicInfo stores the topic, hides the chip when the topic is null, and otherwise shows
 * the title and shows the remove icon only for editable topics; the corner mark is loaded in both
 * cases. isTopicEditable treats having no topic as editable. While the chip is attached, applySkin
 * builds a stroked rounded background, tints the icon, and dims the corner mark on a dark skin.
 */
package com.norveza.platform.community.quark.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;

import colorfilter.ConfigHelper;

import b60.SkinAware;

public class PublishTopicView extends ConstraintLayout implements SkinAware {

    private TextView toolbarText;
    private ImageView toolbarIcon;
    private ImageView toolbarRemoveIcon;
    private ImageView cornerMark;
    private TopicInfo topicInfo;

    public PublishTopicView(Context context) {
        super(context);
        initView();
    }

    public PublishTopicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PublishTopicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qk_post_publish_topic_item, this);
        toolbarText = view.findViewById(R.id.toolbar_item_text);
        toolbarIcon = view.findViewById(R.id.toolbar_item_icon);
        toolbarRemoveIcon = view.findViewById(R.id.toolbar_item_remove_icon);
        cornerMark = view.findViewById(R.id.topic_corner_mark);
    }

    /**
     * The icon getters let a caller attach listeners. The remove icon's visibility is still
     * controlled by setTopicInfo.
     */
    public ImageView getToolbarIcon() {
        return toolbarIcon;
    }

    public ImageView getToolbarRemoveIcon() {
        return toolbarRemoveIcon;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    /**
     * With no topic stored this returns true. Otherwise it returns the topic's own editable flag.
     */
    public boolean isTopicEditable() {
        return topicInfo == null || topicInfo.isEditable();
    }

    /**
     * applySkin runs right after registering, so the background and tints are present on first
     * display. Reattaching applies them again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * A color filter is kept apart from the image, so the tint from applySkin still applies to a
     * new icon resource.
     */
    public void setTopicIcon(int resId) {
        toolbarIcon.setImageResource(resId);
    }

    /**
     * The field is assigned before the null check, so after clearing, getTopicInfo returns null
     * and isTopicEditable returns true.
     */
    public void setTopicInfo(TopicInfo topic) {
        this.topicInfo = topic;
        if (topic == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            toolbarText.setText(topic.getTopicTitle());
            toolbarRemoveIcon.setVisibility(topic.isEditable() ? VISIBLE : GONE);
        }
        // This runs for a null topic too, after the visibility change, with 24dp in pixels as the
        // size argument.
        CommunityUtils.loadCornerMark(cornerMark, topic, DensityUtils.dpToPx(getContext(), 24), null);
    }

    @Override
    public void applySkin() {
        // The background is built from two color resources, a 0.5dp stroke width and a corner
        // radius. The radius comes from the dp_12 dimension and is cast to int, which truncates
        // any fraction.
        setBackground(DrawableUtils2.createStrokeBackground(getContext().getResources().getColor(R.color.CO5),
                DensityUtils.dpToPx(getContext(), 0.5f), getResources().getColor(R.color.CO30_1),
                (int) getContext().getResources().getDimension(R.dimen.dp_12)));
        toolbarIcon.setColorFilter(SkinHelper.createTintColorFilter(getContext().getResources().getColor(R.color.CO1)));
        // The corner mark gets a dim factor of 0.1 on a dark skin and 0 otherwise.
        cornerMark.setColorFilter(ConfigHelper.createDimFilter(SkinHelper.isDarkSkin(getContext()) ? 0.1f : 0));
    }
}
