/*
 * Shows one weekly hot post row: a rank image, an optional round avatar, and a single text built
 * from the post title and body. The layout is inflated once in the constructor and its three views
 * are looked up by id. setWeekHotPostItemData fills those views, and the text colour is applied on
 * attach and on every skin change.
 */
package com.norveza.platform.community.quark.home.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.home.data.WeekHotPostInfo;
import com.norveza.platform.community.quark.post.content.ContentAttr;
import com.norveza.platform.community.quark.post.content.ContentLinkResolver;
import com.norveza.platform.community.quark.post.content.ContentParser;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

import b60.SkinAware;

// 一周精彩帖子item view
public class CommunityWeekHotPostItemView extends ConstraintLayout implements SkinAware {
    private final Context context;
    private ImageWidget rankIcon;
    private ImageWidget userAvatar;
    private TextView contentView;

    public CommunityWeekHotPostItemView(@NonNull Context context) {
        this(context, null);
    }

    public CommunityWeekHotPostItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityWeekHotPostItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.qk_week_hot_post_item_view, this, true);
        rankIcon = (ImageWidget) view.findViewById(R.id.iv_rank);
        userAvatar = (ImageWidget) view.findViewById(R.id.iv_user_avatar);
        contentView = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        onSkinUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Returns without touching the views for null data, so a reused row keeps its previous
     * content.
     */
    public void setWeekHotPostItemData (WeekHotPostInfo postInfo) {
        if (postInfo == null) {
            return;
        }

        int resId = postInfo.getWeekHotPostRankResourceId();
        rankIcon.setDefaultDrawable(resId);

        String userPhoto = postInfo.getUserPhoto();
        // An empty photo hides the avatar; a non-empty one makes it visible again, which matters
        // when the view is reused.
        if (TextUtils.isEmpty(userPhoto)) {
            userAvatar.setVisibility(View.GONE);
        } else {
            userAvatar.setImageUrl(userPhoto);
            userAvatar.setCircular(true);
            userAvatar.setVisibility(View.VISIBLE);
        }
        // The title gets a trailing space only when present, so a missing title adds no leading
        // gap. Example: title "A" and content "B" give "A B", and no title gives "B".
        String titleText = TextUtils.isEmpty(postInfo.getTitle()) ? "" : postInfo.getTitle() + " ";
        String contentText = TextUtils.isEmpty(postInfo.getContent()) ? "" : postInfo.getContent();

        // The combined text goes through ContentParser with a link resolver and styling attributes
        // from this context; the parsed result is a String, set as plain text.
        ContentParser parser = new ContentParser(titleText + contentText, new ContentLinkResolver());
        ContentAttr attr = new ContentAttr(getContext());
        String parserContent = parser.parse(attr);
        contentView.setText(parserContent);
    }

    @Override
    public void onSkinUpdate() {
        // Only the text colour depends on the skin; the rank and avatar images are left as set.
        int colorcoo = getContext().getResources().getColor(R.color.CO1);
        contentView.setTextColor(colorcoo);
    }

}
