/*
 * Builds the topic header's book section as a vertical stack: a divider row with a gap icon, a
 * fixed heading, and a horizontal, shadow-edged list of book items. setData stores the topic,
 * shows or hides the divider row and the whole section, feeds the list, and replaces the list's
 * edge-shadow colors with ones based on the topic. BookItemHolder reads that stored topic when
 * binding and clicking items. Title color follows the same night/day rule as the items and is
 * re-applied on theme change once a topic is set. BookItemViewCreator and BookSpacingDecoration
 * reach back into this view for its holder class, dp conversion and list.
 */
package com.norveza.platform.community.quark.topic.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.post.widget.PostBookToolMenu;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.TextWidget;

import java.util.List;

import color.ShadowColor;
import color.ShadowColorItem;
import b60.SkinAware;

public class TopicTitleBookView extends LinearLayout implements SkinAware {

    /**
     * Shared with BookSpacingDecoration, which reads its item count to find the last position.
     */
    protected ListWidget<Books> bookList;
    protected TextWidget titleView;

    private TopicInfo topicInfo;
    private View dividerView;
    private ImageView gapIcon;
    private LinearLayout gapLayout;

    public TopicTitleBookView(@NonNull Context context) {
        this(context, null);
    }

    public TopicTitleBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        gapLayout = new LinearLayout(getContext());
        gapLayout.setOrientation(HORIZONTAL);
        gapLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(gapLayout);
        // 线
        dividerView = new View(getContext());
        dividerView.setBackgroundColor(SkinHelper.applyAlpha(
                getContext().getResources().getColor(R.color.CO1), 0.04f
        ));
        // Zero width with weight 1 lets the divider take all the row width left after the
        // fixed-size gap icon.
        LayoutParams params = new LayoutParams(
                0, DensityUtils.dip2px(context, 1f)
        );
        params.weight = 1;
        params.leftMargin = dpToPx(20);
        params.rightMargin = dpToPx(13);
        gapLayout.addView(dividerView, params);

        gapIcon = new ImageView(getContext());
        gapIcon.setImageResource(R.drawable.ic_topic_title_book_gap);
        params = new LayoutParams(
                DensityUtils.dip2px(context, 27f),
                DensityUtils.dip2px(context, 22f)
        );
        params.rightMargin = dpToPx(20);
        params.topMargin = dpToPx(3);
        gapLayout.addView(gapIcon, params);

        titleView = new TextWidget(context);
        TextPaint paint = titleView.getPaint();
        paint.setFakeBoldText(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setText("书友热推");
        params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dip2px(context, 12f);
        params.bottomMargin = DensityUtils.dip2px(context, 8f);
        params.leftMargin = dpToPx(20);
        params.rightMargin = dpToPx(20);
        addView(titleView, params);

        // The default shadow colors are skin resources; setData swaps in topic-based colors.
        bookList = new ListWidget<>(getContext());
        bookList.setItemExposeEnabled(true);
        bookList.setShadowsEnable(true);
        bookList.setShadowsWidthDip(20);
        ShadowColor shadowColor = new ShadowColor();
        ShadowColorItem colorItem = new ShadowColorItem();
        colorItem.setSkinName("default");
        colorItem.setColorRes(R.color.CO9);
        shadowColor.addItem(colorItem);

        ShadowColorItem nightColorItem = new ShadowColorItem();
        nightColorItem.setSkinName("night");
        nightColorItem.setColorRes(R.color.CO7);
        shadowColor.addItem(nightColorItem);
        bookList.setShadowColor(shadowColor);
        bookList.setPadding(0, DensityUtils.dip2px(getContext(), 1f),0,
                DensityUtils.dip2px(getContext(), 1f));
        bookList.setItemViewCreator(new BookItemViewCreator(this));
        bookList.setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL,
                false));
        bookList.addSpacing(0, 9, false);
        // Spacing between items comes from addSpacing; this decoration adds only the outer insets
        // on the first and last item.
        bookList.addItemDecoration(new BookSpacingDecoration(this));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(bookList, lp);

        // topicInfo is still null here, so this call returns at once; the title color is first set
        // in setData.
        onThemeUpdate();
    }

    /**
     * Truncates rather than rounds: 13dp at density 2.75 is 35.75, which gives 35px.
     */
    final int dpToPx(int dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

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

    public void setData(@NonNull TopicInfo topicInfo) {
        this.topicInfo = topicInfo;

        // 当前存在活动时不展示分割线
        gapLayout.setVisibility(topicInfo.getActivityInfo() == null ? VISIBLE : GONE);

        List<Books> dataList = topicInfo.getBookList();
        // A null or empty list hides the whole section without updating bookList, and the shadow
        // colors below are still replaced.
        if (dataList != null && !dataList.isEmpty()) {
            setVisibility(VISIBLE);
            bookList.setData(dataList);
            int textColor;
            if (SkinHelper.isNightMode(getContext())) {
                textColor = getResources().getColor(R.color.CO2);
            } else {
                textColor = topicInfo.getTopicHeaderDynamicTextColor();
            }
            titleView.setTextColor(textColor);
        } else {
            setVisibility(GONE);
        }

        // In the day skin the shadows use the topic's header background color at 0.8 alpha; at
        // night they use a resource color at the same alpha.
        ShadowColor shadowColor = new ShadowColor();
        ShadowColorItem colorItem = new ShadowColorItem();
        colorItem.setSkinName("default");
        colorItem.setAlpha(0.8f);
        colorItem.setColor(topicInfo.getTopicHeaderDynamicBgColor());
        shadowColor.addItem(colorItem);

        ShadowColorItem nightColorItem = new ShadowColorItem();
        nightColorItem.setAlpha(0.8f);
        nightColorItem.setSkinName("night");
        nightColorItem.setColorRes(R.color.CO8);
        shadowColor.addItem(nightColorItem);
        bookList.setShadowColor(shadowColor);
    }

    @Override
    public void onThemeUpdate() {
        // Skipped until setData has run, which leaves the divider color set in the constructor in
        // place.
        if (topicInfo == null) {
            return;
        }
        int textColor;
        if (SkinHelper.isNightMode(getContext())) {
            textColor = getResources().getColor(R.color.CO2);
        } else {
            textColor = topicInfo.getTopicHeaderDynamicTextColor();
        }
        titleView.setTextColor(textColor);

        dividerView.setBackgroundColor(SkinHelper.applyAlpha(
                getContext().getResources().getColor(R.color.CO1), 0.04f
        ));
        // The icon tint and the divider share CO1 at 4% alpha, recomputed here so a skin change
        // updates both.
        gapIcon.setColorFilter(SkinHelper.applyAlpha(
                getContext().getResources().getColor(R.color.CO1), 0.04f
        ));
    }

    /**
     * This is an inner class, so bindItem and onItemClick read the outer topicInfo when they run
     * and pick up the latest setData.
     */
    class BookItemHolder extends ListWidget.ItemCreator<Books> {

        TopicTitleBookItemView itemView;

        @Override
        public View createView(Context context) {
            TopicTitleBookItemView itemView = new TopicTitleBookItemView(context);
            // Item width is the cover width plus the cover's 7dp left margin from
            // TopicTitleBookItemView.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    TopicTitleBookItemView.getCoverWidth(context) + DensityUtils.dip2px(context, 7f), ViewGroup.MarginLayoutParams.WRAP_CONTENT
            );
            itemView.setLayoutParams(params);
            // Kept so bindItem and onItemClick can reach the typed item view.
            this.itemView = itemView;
            return itemView;
        }

        @Override
        public void bindItem(@NonNull View itemView, @NonNull Books data, int position) {
            // Binds through the stored view rather than the itemView argument; if createView has
            // not run, the stored view is null and the bind is skipped.
            TopicTitleBookItemView view = this.itemView;
            if (view != null) {
                view.bindData(topicInfo, data);
            }
        }

        @Override
        public void onBindCompleted() {

        }

        @Override
        public void onItemClick(@NonNull View itemView, @NonNull Books data, int position) {
            // The menu opens first; click tracking then goes through the item view, which reports
            // nothing if the item was never bound.
            PostBookToolMenu.showBookMenu(itemView, data, null, topicInfo, "page_topic",
                    1, null, null);

            TopicTitleBookItemView view = this.itemView;
            if (view != null) {
                view.trackClickEvent();
            }
        }
    }
}
