/*
 * Shows a rounded "hot topics" banner: a title row with an optional "more" link, and a carousel
 * whose pages each hold up to five topics in a one-row grid. setTopicInfo caps the incoming list
 * at 15 topics and passes a copy to TopicPagerAdapter.setTopics, which splits it into the shared
 * topicsByPage map keyed by page index. The adapter, the slide listener and onVisible/onHidden all
 * read that map and the currentPage/visible fields, so topic exposure events fire only while the
 * banner is marked visible. Each TopicInfo sends its exposure once, because its hasExposed flag is
 * set on the first report. Clicks on topics and on the "more" link send click events, then route
 * to topic detail or open a scheme.
 */
package com.norveza.platform.community.quark.home.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.api.EventService;
import com.bravadex.android.templates.data.TitleBar;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.home.data.NativeCommunityHotTopicInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.viewpager.AutoScrollViewPager;
import com.norveza.platform.widgets.viewpager.CircularPagerAdapter;
import com.norveza.platform.widgets.viewpager.PointPageIndicator;
import locator.ServiceLocator;
import color.ShadowColor;
import color.ShadowColorItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotTopicBannerView extends ConstraintLayout {

    private final Context context;

    private ImageWidget leftIcon;
    private TextWidget leftText;
    private TextWidget rightText;
    private AutoScrollViewPager viewPager;
    private PointPageIndicator indicator;

    private NativeCommunityHotTopicInfo topicInfo;
    private TopicPagerAdapter adapter;

    /**
     * Set by onVisible and cleared by onHidden; page changes report topic exposure only while this
     * is true.
     */
    private boolean visible = false;

    /**
     * Default module label sent with every event; setTopicInfo replaces it with the title bar's
     * title whenever a title bar is present.
     */
    private String moduleName = "热门话题";

    private String pageName;

    /**
     * Page index to the topics on that page, filled by TopicPagerAdapter.setTopics. It lives on
     * the banner rather than the adapter so that a new adapter made by refreshAdapter can rebuild
     * from it.
     */
    private Map<Integer, List<TopicInfo>> topicsByPage = new HashMap<>();

    /**
     * Last page reported by the slide listener; onVisible uses it to expose the page already on
     * screen.
     */
    private int currentPage = 0;

    /**
     * Makes exposeModule report at most once for the life of this view.
     */
    private boolean moduleExposed = false;

    public HotTopicBannerView(@NonNull Context context) {
        this(context, null);
    }

    public HotTopicBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotTopicBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below find them.
        inflate(context, R.layout.qk_hot_topic_banner_view, this);

        leftIcon = findViewById(R.id.iv_left_icon);
        leftIcon.setNeedMask(false);
        leftText = findViewById(R.id.tv_left_text);
        rightText = findViewById(R.id.tv_right_text);
        viewPager = findViewById(R.id.topic_banner_viewpager);
        indicator = findViewById(R.id.topic_banner_indicator);

        adapter = new TopicPagerAdapter(context);
        // Circular paging lets the banner wrap from the last page back to the first; only one
        // neighbouring page is kept alive on each side.
        viewPager.setCircularEnabled(true);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setOnSlideListener(new BannerSlideListener(this));
        indicator.setViewPager(viewPager);
        indicator.setItemSpacing(DensityUtils.dip2px(context, 6f));
    }

    /**
     * Sends one exposure event for each topic on the given page that has not been reported yet. A
     * missing or empty page and null entries are skipped. Marking the TopicInfo before sending
     * means it is not reported again by later visits to the page or by onVisible.
     */
    private void exposeTopics(int index) {
        List<TopicInfo> topicInfos = topicsByPage.get(index);
        if (topicInfos == null || topicInfos.isEmpty()) {
            return;
        }
        for (int i = 0; i < topicInfos.size(); i++) {
            TopicInfo info = topicInfos.get(i);
            if (info == null) {
                continue;
            }
            if (!info.hasExposed()) {
                info.setHasExposed(true);
                // 曝光卡片埋点
                String topicId = info.getTopicId();
                String moduleName = this.moduleName;
                String pageName = this.pageName;
                HashMap<String, String> args = new HashMap<>();
                args.put("module_name", moduleName);
                args.put("topic_id", topicId);
                EventService eventService = ServiceLocator.find(EventService.class);
                if (eventService != null) {
                    eventService.trackExposure(pageName, pageName, pageName + "_topic_expose", args);
                }
            }
        }
    }

    /**
     * Sends the module exposure event carrying only the module name. The page name doubles as the
     * first two event arguments and as the prefix of the event name.
     */
    public void exposeModule() {
        if (moduleExposed) {
            return;
        }
        moduleExposed = true;
        // 曝光模块埋点
        String moduleName = this.moduleName;
        String pageName = this.pageName;
        HashMap<String, String> args = new HashMap<>();
        args.put("module_name", moduleName);
        EventService eventService = ServiceLocator.find(EventService.class);
        if (eventService != null) {
            eventService.trackExposure(pageName, pageName, pageName + "_module_expose", args);
        }
    }

    /**
     * Starts auto scroll and exposes the current page at once, because pageSelected does not fire
     * for a page that was already showing.
     */
    public void onVisible() {
        visible = true;
        // 自动轮播
        viewPager.startAutoScroll();
        // 曝光当前页所有话题卡片
        exposeTopics(currentPage);
    }

    public void onHidden() {
        visible = false;
        // 停止自动轮播
        viewPager.stopAutoScroll();
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Replaces the adapter with a fresh one whose topic list is still null, then flattens the
     * shared topicsByPage map back into one list and re-splits it. This repopulates the new
     * adapter without the original list, and the pager then jumps to page 0 without animation.
     */
    public void refreshAdapter() {
        if (viewPager != null && adapter != null && indicator != null) {
            adapter = new TopicPagerAdapter(context);
            viewPager.setAdapter(adapter);
            adapter.flattenTopics();
            viewPager.setCurrentPage(0, false);
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    class TopicPagerAdapter extends CircularPagerAdapter {

        /**
         * Last list given to setTopics; compared by reference so that passing the same list again
         * does nothing.
         */
        private List<TopicInfo> topics;

        private final Context context;

        private int pageCount = 0;

        public TopicPagerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Splits the list into pages of five by copying the first five, storing the copy, then
         * clearing those five from the list itself. The caller's list is therefore consumed. For
         * example, 12 topics give pages 0 and 1 of five each, and page 2 holds the remaining 2 as
         * the original list object. Exactly 10 topics give two pages, because the loop stops once
         * five remain.
         */
        public void setTopics(List<TopicInfo> topics) {
            if (this.topics == topics) {
                return;
            }

            this.topics = topics;
            topicsByPage.clear();
            pageCount = 0;
            while (topics.size() > 5) {
                List<TopicInfo> pageTopics = new ArrayList<>(topics.subList(0, 5));
                topicsByPage.put(pageCount, pageTopics);
                pageCount++;
                topics.subList(0, 5).clear();
            }
            if (topics.size() > 0) {
                topicsByPage.put(pageCount, topics);
            }
            notifyDataSetChanged();
        }

        @Override
        protected void bindView(View convertView, int position) {
            // Positions beyond the page map, or an empty map, leave the page view unchanged.
            if (topicsByPage.size() <=0 || position >= topicsByPage.size()) {
                return;
            }
            List<TopicInfo> topicInfos = topicsByPage.get(position);
            if (topicInfos == null) {
                return;
            }
            // Safe cast because createView always returns a ListWidget.
            ListWidget<TopicInfo> listWidget = (ListWidget<TopicInfo>) convertView;
            listWidget.setData(topicInfos);
        }

        /**
         * Builds one page as a non-scrolling ListWidget with a horizontal five-span grid. The same
         * shadow colour resource is registered for both the default and night skins. Topics are
         * not set here; bindView supplies them.
         */
        @Override
        protected View createView(ViewGroup container, int position) {
            List<TopicInfo> topicInfos = topicsByPage.get(position);
            ListWidget<TopicInfo> listWidget = new ListWidget<>(context);
            listWidget.setShadowsEnable(true);
            listWidget.setShadowsWidthDip(33f);
            listWidget.setScrollEnabled(false);
            listWidget.setItemViewCreator(new BannerItemCreatorFactory(this));

            ShadowColor shadowColor = new ShadowColor();
            ShadowColorItem colorItem1 = new ShadowColorItem();
            colorItem1.setSkinName("default");
            colorItem1.setColorResId(R.color.CO9_1);
            shadowColor.addItem(colorItem1);

            ShadowColorItem colorItem2 = new ShadowColorItem();
            colorItem2.setSkinName("night");
            colorItem2.setColorResId(R.color.CO9_1);
            shadowColor.addItem(colorItem2);
            listWidget.setShadowColor(shadowColor);

            listWidget.setLayoutManager(new GridLayoutManager(HotTopicBannerView.this.context, 5, RecyclerView.HORIZONTAL,
                    false));
            return listWidget;
        }

        @Override
        public int getRealCount() {
            // The page count comes from the map size, so it always matches what bindView can
            // serve.
            return topicsByPage.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Collects every page back into a single list in the map's key iteration order, clears the
         * map, and re-splits the result through setTopics. Because the list is new, the reference
         * check in setTopics does not skip it.
         */
        public void flattenTopics() {
            List<TopicInfo> list = new ArrayList<>();
            for (Integer pageIndex : topicsByPage.keySet()) {
                List<TopicInfo> topicInfos = topicsByPage.get(pageIndex);
                if (topicInfos != null) {
                    list.addAll(topicInfos);
                }
            }
            topicsByPage.clear();
            pageCount = 0;
            setTopics(list);
        }
    }

    class TopicItemCreator extends ListWidget.ItemCreator {

        /**
         * The single item view built by this creator; bindItem updates this view rather than the
         * convertView argument.
         */
        private HotTopicBannerItemView itemView;

        @Override
        public View createView(Context context) {
            itemView = new HotTopicBannerItemView(context);
            // Module and page names are copied when the item view is built; later changes on the
            // banner do not reach item views that already exist.
            itemView.setModuleName(moduleName);
            itemView.setPageName(pageName);
            return itemView;
        }

        @Override
        public void bindItem(@NonNull View convertView, @NonNull Object data, int position) {
            TopicInfo topicInfo = (TopicInfo) data;
            // Reuses the item's existing layout params, or falls back to full width and
            // wrap-content height when none are set yet.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            itemView.setLayoutParams(layoutParams);
            itemView.setItemTopicInfo(topicInfo);
        }

        @Override
        public void onItemClick(@NonNull View v, @NonNull Object data, int position) {
            TopicInfo topicInfo = (TopicInfo) data;
            // The event and the navigation run only when ClickUtils.isFastClick() returns true;
            // otherwise the tap is ignored.
            if (ClickUtils.isFastClick()) {
                // 话题点击埋点
                String topicId = topicInfo.getTopicId();
                String moduleName = HotTopicBannerView.this.moduleName;
                String pageName = HotTopicBannerView.this.pageName;
                HashMap<String, String> args = new HashMap<>();
                args.put("module_name", moduleName);
                args.put("topic_id", topicId);
                EventService eventService = ServiceLocator.find(EventService.class);
                if (eventService != null) {
                    eventService.trackClick(pageName, pageName, pageName + "_topic_clk", args);
                }

                HashMap<String, Object> urlParamMap = new HashMap<>();
                urlParamMap.put("topicId", topicId);
                urlParamMap.put("topicName", topicInfo.getTopicTitle());
                // Routes to the "topic_detail" page with the topic's id and title as parameters;
                // get is used here, while event tracking uses find and checks for null.
                ServiceLocator.get(RouterApi.class).route("topic_detail", urlParamMap);
            }
        }
    }

    class BannerItemCreatorFactory implements ListWidget.ItemCreatorFactory {

        private final TopicPagerAdapter pagerAdapter;

        public BannerItemCreatorFactory(TopicPagerAdapter pagerAdapter) {
            this.pagerAdapter = pagerAdapter;
        }

        @Override
        public ListWidget.ItemCreator createItemCreator() {
            return new TopicItemCreator();
        }
    }

    class BannerSlideListener implements AutoScrollViewPager.PageSelectListener {
        private final HotTopicBannerView bannerView;
        public BannerSlideListener(HotTopicBannerView bannerView) {
            this.bannerView = bannerView;
        }

        @Override
        public void pageSelected(int position, boolean fromUser) {
            // currentPage is recorded even while hidden, so onVisible can later expose the right
            // page.
            currentPage = position;
            if (visible) {
                exposeTopics(position);
            }
        }
    }

    /**
     * Applies new banner data, ignoring a repeat of the same object. A missing title bar hides
     * both texts and keeps the current module name. The "more" link is shown and wired only when
     * the title bar has right text. A null topic list hides the pager and indicator; otherwise at
     * most the first 15 topics are paged.
     */
    public void setTopicInfo(NativeCommunityHotTopicInfo info) {
        if (topicInfo == info) {
            return;
        }
        topicInfo = info;

        TitleBar titlebar = info.getTitlebar();
        if (titlebar == null) {
            leftText.setVisibility(GONE);
            rightText.setVisibility(GONE);
        } else {
            moduleName = titlebar.getTitle();
            String leftText = titlebar.getTitle();
            String rightText = titlebar.getRightText();
            if (TextUtils.isEmpty(leftText)) {
                this.leftText.setVisibility(GONE);
            } else {
                this.leftText.setVisibility(VISIBLE);
                this.leftText.setText(titlebar.getTitle());
            }
            if (TextUtils.isEmpty(rightText)) {
                this.rightText.setVisibility(GONE);
            } else {
                this.rightText.setVisibility(VISIBLE);
                this.rightText.setText(rightText);
                // The listener reads the title bar captured at this call, so its scheme is the one
                // from this data.
                this.rightText.setOnClickListener(v -> {
                    if (!ClickUtils.isFastClick()) {
                        return;
                    }
                    // 更多按钮埋点
                    String moduleName = this.moduleName;
                    String pageName = this.pageName;
                    HashMap<String, String> args = new HashMap<>();
                    args.put("module_name", moduleName);
                    EventService eventService = ServiceLocator.find(EventService.class);
                    if (eventService != null) {
                        eventService.trackClick(pageName, pageName, pageName + "_module_more_clk", args);
                    }
                    // 点击更多按钮 跳转scheme
                    String scheme = titlebar.getScheme();
                    if (!TextUtils.isEmpty(scheme)) {
                        SchemeNavigator.open(scheme);
                    }
                });
            }
        }

        // Clears pages left from earlier data before the adapter is given the new topics.
        viewPager.removeAllViews();
        List<TopicInfo> topicInfos;
        List<TopicInfo> list = info.getList();
        if (list != null) {
            viewPager.setVisibility(View.VISIBLE);
            if (list.size() > 15) {
                // At most 15 topics are kept, which at five per page gives at most three pages.
                topicInfos = new ArrayList<>(list.subList(0, 15));
            } else {
                topicInfos = new ArrayList<>(list);
            }

            final ViewGroup.MarginLayoutParams layoutParams = (LayoutParams) viewPager.getLayoutParams();
            // Five or fewer topics fill a single page, so auto scroll is turned off, the indicator
            // is hidden, and the bottom margin shrinks to 2dp. With more topics the margin is 14dp
            // while the indicator is shown.
            if (topicInfos.size() <= 5) {
                viewPager.setAutoScrollEnabled(false);
                indicator.setVisibility(GONE);
                if (layoutParams != null) {
                    layoutParams.bottomMargin = DensityUtils.dip2px(context, 2f);
                }
            } else {
                viewPager.setAutoScrollEnabled(true);
                indicator.setVisibility(VISIBLE);
                if (layoutParams != null) {
                    layoutParams.bottomMargin = DensityUtils.dip2px(context, 14f);
                }
            }
            viewPager.setLayoutParams(layoutParams);

            // setTopics receives this copy and empties it while paging, so info's own list is left
            // untouched.
            adapter.setTopics(topicInfos);
            viewPager.setCurrentPage(0, false);
        } else {
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Restyles the banner for the current skin. Night mode uses a flat dark vertical fill and the
     * night unselected dot; day mode uses a top-left to bottom-right gradient from a fixed light
     * tone to CO9. Both modes tint the selected dot CO10, draw a 1dp CO9 border with 8dp corners,
     * and colour the title texts. Call again after a skin change, because nothing here reacts to
     * one on its own.
     */
    public void applyTheme() {
        GradientDrawable bg;
        if (SkinHelper.isNightMode(getContext())) {
            Drawable unselected = getResources().getDrawable(R.drawable.icon_topic_banner_unsel_night);
            Drawable selected = getResources().getDrawable(R.drawable.icon_topic_banner_sel);
            SkinHelper.tintDrawable(selected, getResources().getColor(R.color.CO10));
            indicator.setDrawables(unselected, selected);
            leftIcon.setImageUrl("https://images.example/s/uae/g/62/novel/topic_banner_left_icon_night.png");
            int[] colors = new int[]{Color.parseColor("#0C0C0C"), Color.parseColor("#0C0C0C")};
            bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        } else {
            Drawable unselected = getResources().getDrawable(R.drawable.icon_topic_banner_unsel_day);
            Drawable selected = getResources().getDrawable(R.drawable.icon_topic_banner_sel);
            SkinHelper.tintDrawable(selected, getResources().getColor(R.color.CO10));
            indicator.setDrawables(unselected, selected);
            leftIcon.setImageUrl("https://images.example/s/uae/g/62/novel/topic_banner_left_icon_day.png");
            int[] colors = new int[]{Color.parseColor("#FFF8F2"),
                    getContext().getResources().getColor(R.color.CO9)};
            bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        }
        bg.setStroke(DensityUtils.dip2px(context, 1f), getContext().getResources().getColor(R.color.CO9));
        bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        bg.setCornerRadius(DensityUtils.dip2px(context, 8f));
        setBackgroundDrawable(bg);

        leftText.setTextColor(getContext().getResources().getColor(R.color.CO1));
        rightText.setTextColor(getContext().getResources().getColor(R.color.CO3));
        Drawable rightArrow = getResources().getDrawable(R.drawable.circle_recomend_right_arrow);
        if (SkinHelper.isNightMode(getContext())) {
            // A LightingColorFilter computes colour times multiply plus add. Multiplying by black
            // zeroes the arrow's own RGB, so the arrow becomes a flat night_CO3 while keeping its
            // alpha.
            rightArrow.setColorFilter(new LightingColorFilter(Color.BLACK, getResources().getColor(
                    R.color.night_CO3)));
        }
        // setCompoundDrawables draws nothing without bounds, so the arrow is sized to 12dp square
        // here.
        rightArrow.setBounds(0, 0, DensityUtils.dip2px(context, 12f), DensityUtils.dip2px(context, 12f));
        rightText.setCompoundDrawables(null, null, rightArrow, null);
    }
}
