/*
 * One row of the tag square list. It inflates a layout and binds a tag's name and locale-formatted
 * page-view count. It then shows either an update count with a check label or a subscribe button,
 * depending on a flag set before binding. TagItemViewFactory builds each row at full width and
 * 66dp high with a 20dp left margin, and TagItemViewHolder feeds it TagInfo. Each bind colors the
 * views and registers the row as a skin listener, and recycle unregisters it. Clicks on the row or
 * on the check label open tag detail and log the click event.
 */
package com.norveza.platform.community.quark.tag.square.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.service.api.EventService;
import locator.ServiceLocator;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.CircleItemConfig;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget.CircleListItem;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget.CircleViewHolder;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget.ViewHolderFactory;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.NumberFormatUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import java.util.HashMap;

public class TagSquareTagItemView extends ConstraintLayout implements SkinAware {

    private final Context context;
    private TextWidget nameView;
    private TextWidget pvView;
    private TextWidget placeholderView;
    private TextWidget checkView;
    private View lineView;
    private View dividerView;
    private TextView updateNumView;
    private TagSquareContentSubscribeBtn subscribeBtn;
    /**
     * Read only in setData, so it must be set before binding to take effect; the default false
     * selects the subscribe-button mode.
     */
    private boolean showUpdateNum;

    public TagSquareTagItemView(@NonNull Context context) {
        this(context, null);
    }

    public TagSquareTagItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagSquareTagItemView(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated with this view as parent, so the layout's children are attached here and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.qk_layout_tag_square_tag_item, this);
        nameView = findViewById(R.id.tag_name);
        pvView = findViewById(R.id.tv_tag_pv);
        placeholderView = findViewById(R.id.tv_placeholder);
        checkView = findViewById(R.id.tv_tag_check);
        lineView = findViewById(R.id.v_line);
        dividerView = findViewById(R.id.divider);
        updateNumView = findViewById(R.id.update_num);
        subscribeBtn = findViewById(R.id.bt_tag_subscribe);
    }

    public TextWidget getTagCheck() {
        return checkView;
    }

    public void setData(TagInfo tag) {
        if (tag == null) {
            return;
        }
        nameView.setText(tag.getTagName());

        // The page-view count is drawn fake-bold and formatted for the current locale.
        pvView.getPaint().setFakeBoldText(true);
        String format = NumberFormatUtils.formatCountByLocale(tag.getTagPv());
        pvView.setText(format);

        if (showUpdateNum) {
            // In update mode the divider and update text appear only for a positive updated count,
            // with the formatted count placed inside fixed Chinese text; zero or less hides both.
            if (tag.getUpdatedNum() > 0) {
                dividerView.setVisibility(View.VISIBLE);
                updateNumView.setVisibility(View.VISIBLE);
                String update = NumberFormatUtils.formatCountByLocale(tag.getUpdatedNum());
                updateNumView.setText("更新了" + update + "条内容");
            } else {
                dividerView.setVisibility(View.GONE);
                updateNumView.setVisibility(View.GONE);
            }
            checkView.setVisibility(View.VISIBLE);
            subscribeBtn.setVisibility(View.GONE);
        } else {
            // Subscribe mode hides the update views and the check label and binds the tag to the
            // subscribe button.
            dividerView.setVisibility(View.GONE);
            updateNumView.setVisibility(View.GONE);
            checkView.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.VISIBLE);
            subscribeBtn.setTagInfo(tag);
        }

        // The lambda captures this bind's tag, so rebinding replaces both listeners with ones for
        // the new tag; it opens detail first and logs afterwards, the reverse of trackAndOpenTag's
        // order.
        OnClickListener listener = v -> {
            CommunityUtils.openTagDetail(tag.getTagId(), tag.getTagName());
            String tagName = tag.getTagName();
            EventService eventService = ServiceLocator.get(EventService.class);
            HashMap<String, String> map = new HashMap<>();
            map.put("tag_name", tagName);
            eventService.trackClick("page_tag_list", "page_tag_list", "page_tag_list_tag_clk", map);
        };
        checkView.setOnClickListener(listener);
        setOnClickListener(listener);

        applyTheme();
        // Paired with the unregister in TagItemViewHolder.recycle.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    public void setShowUpdateNum(boolean showUpdateNum) {
        this.showUpdateNum = showUpdateNum;
    }

    @Override
    public void applyTheme() {
        // Each view is null-checked before recoloring; the check label gets an 8dp radius on all
        // four corners, and the line gets its color at half alpha.
        if (nameView != null) {
            nameView.setTextColor(getContext().getResources().getColor(R.color.CO1));
        }
        if (pvView != null) {
            pvView.setTextColor(getContext().getResources().getColor(R.color.CO4));
        }
        if (placeholderView != null) {
            placeholderView.setTextColor(getContext().getResources().getColor(R.color.CO4));
        }
        if (checkView != null) {
            checkView.setTextColor(getContext().getResources().getColor(R.color.CO10));
            Context context = getContext();
            checkView.setBackground(SkinHelper.createRoundRectDrawable(
                    context.getResources().getColor(R.color.CO10_35),
                    DensityUtils.dpToPx(context, 8.0F),
                    DensityUtils.dpToPx(context, 8.0F),
                    DensityUtils.dpToPx(context, 8.0F),
                    DensityUtils.dpToPx(context, 8.0F)
            ));
        }
        if (lineView != null) {
            lineView.setBackgroundColor(
                    SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO5), 0.5F));
        }
    }

    /**
     * Binds list items to a row by passing the item's TagInfo to setData, which ignores null.
     */
    public static class TagItemViewHolder extends CircleViewHolder<TagInfo> {

        private final TagSquareTagItemView itemView;

        public TagItemViewHolder(@NonNull TagSquareTagItemView view) {
            super(view);
            this.itemView = view;
        }


        @Override
        protected void bind(@NonNull CircleListItem<TagInfo> item, int position) {
            TagInfo tag = item.data;
            itemView.setData(tag);
        }

        @Override
        protected void recycle() {
            // Undoes the skin listener registration made in setData when the holder is recycled.
            SkinHelper.unregisterSkinListener(itemView.getContext(), itemView);
        }
    }

    public static class TagItemViewFactory implements ViewHolderFactory {

        @Override
        public CircleViewHolder createViewHolder(@NonNull ViewGroup parent, @Nullable CircleItemConfig config) {
            TagSquareTagItemView itemView = new TagSquareTagItemView(parent.getContext());
            // Rows match the parent width at 66dp high, with a 20dp left margin and no right
            // margin.
            MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(parent.getContext(), 66.0F));
            int leftMargin = DensityUtils.dpToPx(parent.getContext(), 20.0F);
            int rightMargin = DensityUtils.dpToPx(parent.getContext(), 0.0F);
            layoutParams.leftMargin = leftMargin;
            layoutParams.rightMargin = rightMargin;
            itemView.setLayoutParams(layoutParams);
            return new TagItemViewHolder(itemView);
        }
    }
}
