/*
 * Shows one chosen topic tag as "# name" on a rounded background, with a remove icon that is
 * hidden for fixed tags. Every constructor inflates the same layout and looks up both child views,
 * so setTagInfo can be called right after construction. While the view is attached, it is
 * registered with SkinHelper so that applySkin repaints its background; it unregisters on detach.
 * The remove icon is exposed through getRemoveView so the container can handle clicks on it.
 */
package com.norveza.platform.community.quark.publish.post.publish.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class PublishTagView extends ConstraintLayout implements SkinAware {

    /**
     * 话题名称
     */
    private TextView nameView;

    /**
     * 移除图标
     */
    private ImageView removeIconView;

    /**
     * 话题信息
     */
    private TagInfo tagInfo;

    public PublishTagView(Context context) {
        super(context);
        initViews();
    }

    public PublishTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PublishTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root adds the layout's children to it, which is why
        // findViewById below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.qk_post_publish_tag_item, this);

        nameView = findViewById(R.id.name);
        removeIconView = findViewById(R.id.remove_icon);
    }

    public ImageView getRemoveView() {
        return removeIconView;
    }

    public TagInfo getTagInfo() {
        return tagInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // Called once right after registering so the background matches the current skin before
        // any skin change arrives.
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setTagInfo(TagInfo tagInfo) {
        this.tagInfo = tagInfo;
        // tagInfo must not be null; for example, a tag named travel shows as "# travel".
        nameView.setText("# " + tagInfo.getTagName());

        if (tagInfo.isFixed()) {
            removeIconView.setVisibility(GONE);
        } else {
            removeIconView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void applySkin() {
        final int bgColor = getContext().getResources().getColor(R.color.CO30);
        final int radius = (int) getContext().getResources().getDimension(R.dimen.dp_13);
        // The same radius is passed for all four corners, giving an evenly rounded chip.
        setBackground(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius));
    }

}
