/*
 * A content block placed inside reader pages that shows a title and up to six recommended items as
 * a two-column grid of rounded tags, and reports exposure and click events for them. The reader
 * passes it an AppendElementData through setData, which stores the block, uses its height as the
 * minimum height and rebuilds the title and tags from the RecommendBlockData payload. When the
 * view becomes visible, it walks up its parents to find the enclosing page view and sends one
 * exposure event per item, but only if that page is showing the block's chapter. A click sends a
 * separate event carrying the item's position. Colours are read from the skin context, and
 * refreshTitleColor reads the title colour again.
 */
package com.norveza.novel.platform.reader.webnovel.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.service.api.TrackerService;
import app.skin2.SkinUtils;

import b60.SkinAware;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.AppendElementData;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.extension.appendelement.InsertContentBlockView;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.WebNovelItem;
import com.norveza.android.reader.bean.WebNovelRecommendInfo;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;
import java.util.List;

import locator.ServiceLocator;

import url.UrlUtils;

import webnovel.RecommendBlockData;

/**
 * WebNovel 完结推荐视图
 */
public class WebNovelRecommendTailView extends RelativeLayout implements InsertContentBlockView, SkinAware {

    private TextView titleView;
    private FlexboxLayout tagLayout;

    // title 和 tagLayout 数据数据
    private RecommendBlockData recommendData;
    /**
     * Items currently shown, already capped at six and in tag order, so exposure positions match
     * the positions sent on click.
     */
    private List<WebNovelItem> items;

    // 上报需要的数据
    private AbstractPageView pageView;
    private ReadBookInfo bookInfo;

    private AppendElementData contentBlock;

    public WebNovelRecommendTailView(@NonNull Context context, @NonNull Reader reader, ReadBookInfo bookInfo) {
        super(context);

        this.bookInfo = bookInfo;
        LayoutInflater.from(getContext()).inflate(R.layout.web_novel_recommend_tail_view, this);
        titleView = findViewById(R.id.tv_title);
        tagLayout = findViewById(R.id.recommend_layout);
        // Tags run left to right, wrap onto new rows, start at the left edge and are centred
        // vertically within each row.
        tagLayout.setFlexDirection(FlexDirection.ROW);
        tagLayout.setFlexWrap(FlexWrap.WRAP); // 允许 item 换行
        tagLayout.setJustifyContent(JustifyContent.FLEX_START); // 靠左
        tagLayout.setAlignItems(AlignItems.CENTER); // 垂直居中

        refreshTitleColor();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Nothing is reported until data has been set and at least one item is shown, and nothing
        // is reported on any non-visible state.
        if (visibility != VISIBLE || recommendData == null || items == null || items.isEmpty()) {
            return;
        }

        // The block's chapter index; exposure is reported only when it equals the chapter index
        // that the enclosing page reports.
        int offset = recommendData.getChapterIndex();
        if (pageView == null) {
            ViewParent parent = getParent();
            // Walks up to the first AbstractPageView ancestor; if there is none, pageView stays
            // null, no event is sent, and the search runs again on the next visibility change.
            while (parent != null) {
                if (parent instanceof AbstractPageView) {
                    pageView = (AbstractPageView) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }

        if (pageView != null) {
            ReadController readController = pageView.getMarkInfo();
            // onVisibilityChanged also fires when an ancestor changes, so this view's own
            // visibility is checked as well as the passed value.
            if (readController != null && offset == readController.getChapterIndex() && getVisibility() == VISIBLE) {
                for (int i = 0; i < items.size(); i++) {
                    WebNovelItem item = items.get(i);
                    HashMap<String, String> args = new HashMap<>();
                    // Each event carries the item's index, its title and the URL from getImageUrl;
                    // the host is added only when that URL is non-empty.
                    args.put("position", String.valueOf(i));
                    args.put("title", item.getTitle());
                    String itemUrl = item.getImageUrl();
                    args.put("item_url", itemUrl);

                    if (!TextUtils.isEmpty(itemUrl)) {
                        args.put("item_host", UrlUtils.getHost(itemUrl));
                    }
                    ReadReportHelper.addSpmParams(args, "recommend_item", "expo");
                    ReadReportHelper.reportEventWithBook("web_novel_recommend_item_expo", bookInfo, args);
                }
            }
        }
    }

    /**
     * Tag and title colours are resolved through the skin context on every call, so tags built
     * later pick up the current skin.
     */
    private int getTagBgColor() {
        return SkinUtils.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_30);
    }

    private Drawable getTagBgDrawable() {
        int color = getTagBgColor();
        int radius = DensityUtils.dip2px(getContext(), 10);
        return SkinHelper.createRoundRectDrawable(color, radius, radius, radius, radius);
    }

    private int getTagTextColor() {
        return SkinUtils.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_15);
    }

    private int getTitleTextColor() {
        return SkinUtils.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_15);
    }

    private void setRecommendData(RecommendBlockData recommendData) {
        if (recommendData == null) {
            return;
        }

        // Horizontal padding in dp comes from the block and falls back to 20 when it is zero or
        // negative; for example, 20dp at density 3 gives 60px on each side.
        int parentPadding = recommendData.getPadding();
        if (parentPadding <= 0) {
            parentPadding = 20;
        }
        int padding = DensityUtils.dip2px(getContext(), parentPadding);
        setPadding(padding, 0, padding, 0);

        WebNovelRecommendInfo recommendInfo = recommendData.getRecommendInfo();
        if (recommendInfo == null) {
            // Padding has already been applied at this point, so a block without recommendation
            // info keeps the title and tags it showed before.
            return;
        }

        if (titleView != null) {
            titleView.setText(recommendInfo.getTitle());
        }
        if (tagLayout != null) {
            // Old tags are removed first so that repeated setData calls don't stack duplicate
            // tags.
            tagLayout.removeAllViews();
            // 获取 item
            List<WebNovelItem> items = recommendInfo.getItems();
            // At most six items are shown, which is three rows of two.
            if (items.size() > 6) {
                items = items.subList(0, 6);
            }

            this.items = items;
            // Row index of the last row: with five items, (5-1)/2 = 2, so item 4 sits alone in row
            // 2; with six items, row 2 holds items 4 and 5.
            int lastLineIndex = (items.size() - 1) / 2;
            // Each tag takes half the row left after side padding and a 10dp gap; for example, a
            // 1080px screen with 60px padding and a 30px gap gives (1080-120-30)/2 = 465px.
            float width = (DensityUtils.getScreenWidth(getContext()) - padding * 2 - DensityUtils.dip2px(getContext(), 10)) / 2f;
            for (int i = 0; i < items.size(); i++) {
                WebNovelItem item = items.get(i);
                boolean isLast = lastLineIndex == i / 2;
                TextView textView = new TextView(getContext());
                textView.setText(item.getTitle());

                // 设置左右内边距
                int tagPadding = DensityUtils.dip2px(getContext(), 16);
                textView.setPadding(tagPadding, 0, tagPadding, 0);
                // 设置背景
                textView.setBackground(getTagBgDrawable());
                textView.setTextColor(getTagTextColor());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                // 设置宽高
                int height = DensityUtils.dip2px(getContext(), 44);
                FlexboxLayout.LayoutParams layoutParams =
                        new FlexboxLayout.LayoutParams((int) width, height);
                // Tags are not allowed to shrink, so two fixed-width tags exactly fill a row
                // (2×465+30 = 960px) and the third wraps.
                layoutParams.setFlexShrink(0f); // 不压缩

                int margin = DensityUtils.dip2px(getContext(), 10);
                // 设置 item 间的间距
                layoutParams.setMargins(0, 0, i % 2 == 0 ? margin : 0, isLast ? 0 : margin);

                textView.setLayoutParams(layoutParams);

                // Copied into an effectively final local so the lambda can report the tag's
                // position.
                int index = i;
                textView.setOnClickListener(v -> {
                    // A click does nothing unless ClickUtils.canClick allows it and the item has a
                    // non-empty URL; the URL is then passed to TrackerService.setFlag before the
                    // click event is sent with the same fields as an exposure.
                    if (ClickUtils.canClick() && item != null
                            && !TextUtils.isEmpty(item.getImageUrl())) {
                        TrackerService service = ServiceLocator.get(TrackerService.class);
                        service.setFlag(item.getImageUrl(), true);
                        HashMap<String, String> args = new HashMap<>();
                        args.put("position", String.valueOf(index));
                        args.put("title", item.getTitle());
                        String itemUrl = item.getImageUrl();
                        args.put("item_url", itemUrl);
                        if (!TextUtils.isEmpty(itemUrl)) {
                            args.put("item_host", UrlUtils.getHost(itemUrl));
                        }
                        ReadReportHelper.addSpmParams(args, "recommend_item","clk");
                        ReadReportHelper
                                .reportEventWithBook("web_novel_recommend_item_clk", bookInfo, args);
                    }
                });
                tagLayout.addView(textView);
            }
        }
    }

    @Override
    public void setData(AppendElementData contentBlock) {
        if (contentBlock == null) {
            return;
        }

        this.contentBlock = contentBlock;
        // The block height from the reader becomes the minimum height, so the view never measures
        // shorter than that height.
        setMinimumHeight(this.contentBlock.getHeight());
        Object data = this.contentBlock.getData();

        // A payload of another type keeps any earlier recommendData, which is then rebuilt; if
        // there is none, setRecommendData returns at once.
        if (data instanceof RecommendBlockData) {
            recommendData = (RecommendBlockData) data;
        }

        setRecommendData(recommendData);
    }

    @Override
    public void refreshTitleColor() {
        if (titleView != null) {
            titleView.setTextColor(getTitleTextColor());
        }
    }
}
