/*
 * Renders one card of the hot-recommendation strip: a header with a title, an optional right-hand
 * label with its own tap area, and a horizontally scrolling three-row grid of inner entries. The
 * parent calls setOutItemData with its card count and this card's width. Those values, kept in
 * fields, decide how many inner entries are shown and how wide InnerItemAdapter lays out each
 * inner cell. Colours and background depend on outInfo, so onSkinUpdate does nothing until data is
 * set. While attached, the card is registered with ListenerRegistry and, as a
 * CircleEnterStatusListener, patches the member count of a matching inner circle entry when
 * onCircleEnterStatusChanged is called.
 */
package com.norveza.platform.community.quark.home.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.home.data.CircleHotRecommendInnerInfo;
import com.norveza.platform.community.quark.home.data.CircleHotRecommendOutInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.NumberFormatUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.recycler.HorizontalPagerSnapHelper;

import java.util.HashMap;
import java.util.List;

import circle.CircleEnterStatusListener;

import listener.ListenerRegistry;

import locator.ServiceLocator;

import b60.SkinAware;

import app.service.api.EventService;

public class CircleHotRecommendOutItemView extends ConstraintLayout implements SkinAware, CircleEnterStatusListener {
    private final Context context;

    private ImageWidget topIcon;
    private TextWidget titleText;
    private TextWidget rightText;
    private View clickArea;
    private ListWidget<CircleHotRecommendInnerInfo> innerList;

    /**
     * Number of cards in the parent strip; a value of 2 or more cuts the inner list to one column
     * of three and makes every inner cell full width.
     */
    private int itemCount;
    private CircleHotRecommendOutInfo outInfo;
    /**
     * Card width in pixels as computed by the parent; inner cells subtract the 16dp left margin of
     * innerList from it.
     */
    private int availableWidth;
    /**
     * Entries actually shown, possibly a subList of outInfo's list; onCircleEnterStatusChanged
     * searches it, so its indices match adapter positions.
     */
    private List<CircleHotRecommendInnerInfo> innerItemList;
    /**
     * Index of the first entry in the last group of up to three, which is the last column of the
     * horizontal 3-span grid; entries from here on get full width. Example: 7 entries give
     * remainder 1 and a start of 6, while 6 entries give remainder 0 and a start of 3.
     */
    private int fullRowStart;

    public CircleHotRecommendOutItemView(@NonNull Context context) {
        this(context, null);
    }

    public CircleHotRecommendOutItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleHotRecommendOutItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 右上角图标
        topIcon = new ImageWidget(context);
        // The numeric ids double as constraint anchors: 257 for topIcon, 258 for the title, 259
        // for the right label and 260 for the list. Views below refer to them, so changing one
        // means changing its references too.
        topIcon.setId(257);
        topIcon.setNeedMask(false);
        // Zero width plus the 143:48 ratio lets ConstraintLayout derive the icon width from its
        // fixed 48dp height.
        LayoutParams topIconParams = new LayoutParams(0, DensityUtils.dip2px(context, 48f));
        topIconParams.dimensionRatio = "143:48";
        topIconParams.leftToLeft = LayoutParams.PARENT_ID;
        topIconParams.topToTop = LayoutParams.PARENT_ID;
        addView(topIcon, topIconParams);

        // 标题文案
        titleText = new TextWidget(context);
        titleText.setId(258);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setMaxLines(1);
        titleText.setGravity(Gravity.START);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
        titleParams.leftToLeft = LayoutParams.PARENT_ID;
        // The title's right edge is tied to the icon's right edge with a 40dp inset, not to the
        // right label, so title and icon share horizontal space.
        titleParams.rightToRight = 257;
        titleParams.topToTop = LayoutParams.PARENT_ID;
        titleParams.leftMargin = DensityUtils.dip2px(context, 16f);
        titleParams.rightMargin = DensityUtils.dip2px(context, 40f);
        titleParams.topMargin = DensityUtils.dip2px(context, 10f);
        addView(titleText, titleParams);

        // 右侧更多文案
        rightText = new TextWidget(context);
        rightText.setId(259);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        rightText.setMaxLines(1);
        rightText.setGravity(Gravity.END);
        LayoutParams rightTextParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
        // The label fills the space between the title's end and the parent's end and is vertically
        // aligned to the title row.
        rightTextParams.leftToRight = 258;
        rightTextParams.rightToRight = LayoutParams.PARENT_ID;
        rightTextParams.topToTop = 258;
        rightTextParams.bottomToBottom = 258;
        rightTextParams.topMargin = DensityUtils.dip2px(context, 1f);
        rightTextParams.leftMargin = DensityUtils.dip2px(context, 20f);
        rightTextParams.rightMargin = DensityUtils.dip2px(context, 12f);
        addView(rightText, rightTextParams);

        // 右侧更多的点击区域
        clickArea = new View(context);
        LayoutParams clickParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        // The tap area spans the right label's width but the icon's height, less 12dp at the
        // bottom, giving a taller target than the text alone.
        clickParams.rightToRight = 259;
        clickParams.leftToLeft = 259;
        clickParams.topToTop = 257;
        clickParams.bottomToBottom = 257;
        clickParams.bottomMargin = DensityUtils.dip2px(context, 12f);
        addView(clickArea, clickParams);

        // 区域内容
        innerList = new ListWidget<>(context);
        innerList.setId(260);
        innerList.setItemExposeEnabled(true);
        LayoutParams innerListParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
        innerListParams.leftMargin = DensityUtils.dip2px(context, 16f);
        innerListParams.leftToLeft = LayoutParams.PARENT_ID;
        innerListParams.rightToRight = LayoutParams.PARENT_ID;
        innerListParams.topToBottom = 257;
        innerListParams.bottomToBottom = LayoutParams.PARENT_ID;
        innerListParams.bottomMargin = DensityUtils.dip2px(context, 14f);
        // The snap helper is attached once here, at construction, not on each bind.
        new HorizontalPagerSnapHelper().attachToRecyclerView(innerList);
        addView(innerList, innerListParams);
    }

    @Override
    public void onCircleEnterStatusChanged(String groupId, int joinStatus) {
        // Finds the first circleList entry whose id equals groupId, changes its count in place and
        // refreshes only that position. joinStatus 0 subtracts one and 1 adds one; any other value
        // keeps the count but still rewrites the subtitle and refreshes. Example: 1200 members
        // with joinStatus 1 store 1201 and rebuild the subtitle from the compact form of 1201 plus
        // a fixed suffix. No entries or no match leaves everything untouched.
        Pair<Integer, String> updatedMemberNum = null;
        if (innerItemList != null && !innerItemList.isEmpty()) {
            for (int i = 0; i < innerItemList.size(); i++) {
                CircleHotRecommendInnerInfo curInfo = innerItemList.get(i);
                if (curInfo != null && TextUtils.equals("circleList", curInfo.getInnerItemType())) {
                    if (TextUtils.equals(curInfo.getInnerItemId(), groupId)) {
                        int memberNum = curInfo.getMemberNum();
                        if (joinStatus == 0) {
                            memberNum--;
                        } else if (joinStatus == 1) {
                            memberNum++;
                        }
                        curInfo.setMemberNum(memberNum);
                        curInfo.setSubTitle(NumberFormatUtils.formatCompact(memberNum) + "圈友");
                        updatedMemberNum = new Pair<>(i, curInfo.getSubTitle());
                        break;
                    }
                }
            }
        }
        if (updatedMemberNum != null) {
            // Guards against an update arriving before any adapter has been attached to the inner
            // list.
            if (innerList != null && innerList.getAdapter() != null) {
                innerList.getAdapter().notifyItemChanged(updatedMemberNum.first);
            }
        }
    }

    /**
     * CircleHotRecommendView calls this when it shows a single card and enableScroll otherwise;
     * both only forward to innerList's scroll-forcing switches.
     */
    public void disableScroll() {
        if (innerList != null) {
            innerList.enableForceScroll();
        }
    }

    public void enableScroll() {
        if (innerList != null) {
            innerList.setForceHorizontalScroll(false);
        }
    }

    /**
     * 外层item的数量 itemCount、外层元素可用宽度 availableWidth、实际数据 outInfo 三者出发元素后 才能执行绘制
     * @param itemCount 外层item的数量
     * @param availableWidth 元素可用宽度
     * @param outInfo 实际数据
     */
    public void setOutItemData(int itemCount, int availableWidth, CircleHotRecommendOutInfo outInfo) {
        // Count, width and outInfo are stored before the null check; a null outInfo therefore also
        // turns onSkinUpdate into a no-op for this card.
        this.itemCount = itemCount;
        this.availableWidth = availableWidth;
        this.outInfo = outInfo;
        if (outInfo == null) {
            return;
        }
        titleText.setText(outInfo.getOutLeftText());
        // An empty right text sets the label to GONE, so ConstraintLayout treats it as zero-size
        // and the tap area tied to its horizontal bounds shrinks with it.
        if (TextUtils.isEmpty(outInfo.getOutRightText())) {
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(outInfo.getOutRightText());
        }
        // The listener is replaced on every bind and reads the outInfo passed in this call.
        // circleList cards open the circle tab with their recommendation params, and all other
        // types open outRightDeeplink. The click event's module_name is chosen from the type and
        // stays empty for an unknown type.
        clickArea.setOnClickListener(v -> {
            // Returns early unless ClickUtils.isFastClick() is true; that one check gates both
            // navigation and the click event.
            if (!ClickUtils.isFastClick()) {
                return;
            }
            String outRightDeeplink = outInfo.getOutRightDeeplink();
            RouterApi routerApi = ServiceLocator.get(RouterApi.class);
            if (TextUtils.equals(outInfo.getOutItemType(), "circleList")) {
                CommunityUtils.openCircleTab(outInfo.getOutItemCircleRecoParams());
            } else {
                routerApi.openDeeplink(outRightDeeplink);
            }

            String outItemType = outInfo.getOutItemType();
            String moduleName = "";
            if (TextUtils.equals("circleList", outItemType)) {
                moduleName = "热门圈子";
            } else if (TextUtils.equals("topicList", outItemType)) {
                moduleName = "热门话题";
            } else if (TextUtils.equals("activityList", outItemType)) {
                moduleName = "热门活动";
            }
            EventService eventService = ServiceLocator.get(EventService.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("page_name", "发现");
            params.put("module_name", moduleName);
            eventService.trackClick("page_community", "page_community", "page_community_module_more_clk", params);
        });

        // A new 3-span horizontal grid is set on each bind. Entries fill a column of three from
        // top to bottom before starting the next column, which is what fullRowStart relies on.
        innerList.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false));

        // The spacing decoration is added only on the first bind; without this check, every rebind
        // of a reused card would stack another gap of 12.
        if (innerList.getItemDecorationCount() == 0) {
            innerList.addSpacing(0, 12, false);
        }
        innerItemList = outInfo.getInnerItemList();
        if (innerItemList != null) {
            // With two or more cards, only the first three entries are kept, which fill a single
            // column. subList returns a view backed by the original list, so later member-count
            // changes land in outInfo's entries too.
            if (itemCount >= 2 && innerItemList.size() > 3) {
                innerItemList = innerItemList.subList(0, 3);
            }
            int size = innerItemList.size();
            int remainder = size % 3;
            // Example: 5 entries give remainder 2 and a start of 3, so positions 3 and 4 form the
            // last, partly filled column. 0 entries give -3, which is harmless since there is
            // nothing to bind.
            fullRowStart = size - (remainder == 0 ? 3 : remainder);
            // Each call of the creator yields a fresh InnerItemAdapter, and every instance reads
            // itemCount, availableWidth and fullRowStart from this card.
            innerList.setItemViewCreator(() -> new InnerItemAdapter());
            innerList.setData(innerItemList);
        }
    }

    /**
     * Builds and binds one inner cell. Sizing depends on the enclosing card's fields, so
     * setOutItemData sets them before handing data to the list.
     */
    private class InnerItemAdapter extends ListWidget.ItemCreator {
        /**
         * Holds only the view most recently created by this creator; onBindCompleted re-skins that
         * view.
         */
        private CircleHotRecommendInnerItemView innerItemView;

        @Override
        public View createView(Context context) {
            innerItemView = new CircleHotRecommendInnerItemView(context);
            return innerItemView;
        }

        @Override
        public void bindItem(@NonNull View itemView, @NonNull Object itemData, int position) {
            CircleHotRecommendInnerInfo curInfo = (CircleHotRecommendInnerInfo) itemData;
            // New params are built on every bind, so size choices from an earlier bind of a reused
            // view never carry over. Height is always 46dp and the left margin is always zero.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Width rules: with two or more cards every cell is full width, meaning card width
            // minus 16dp. With a single card, the last column is full width and earlier columns
            // are fixed at 191dp with a 12dp gap. Example: a card width of 1008px at density 3
            // gives last-column cells of 960px and earlier cells of 573px.
            if (itemCount >= 2) {
                params.width = availableWidth - DensityUtils.dip2px(context, 16f);
                params.rightMargin = DensityUtils.dip2px(itemView.getContext(), 0f);
            } else {
                if (position >= fullRowStart) {
                    params.width = availableWidth - DensityUtils.dip2px(context, 16f);
                    params.rightMargin = DensityUtils.dip2px(itemView.getContext(), 0f);
                } else {
                    params.width = DensityUtils.dip2px(itemView.getContext(), 191f);
                    params.rightMargin = DensityUtils.dip2px(itemView.getContext(), 12f);
                }
            }
            params.height = DensityUtils.dip2px(context, 46f);
            params.leftMargin = DensityUtils.dip2px(itemView.getContext(), 0f);
            itemView.setLayoutParams(params);

            if (itemView instanceof CircleHotRecommendInnerItemView) {
                CircleHotRecommendInnerItemView tarInnerItemView = ((CircleHotRecommendInnerItemView) itemView);
                tarInnerItemView.setInnerItemData(curInfo);
            }
        }

        @Override
        public void onItemClick(@NonNull View itemView, @NonNull Object itemData, int position) {
            CircleHotRecommendInnerInfo curInfo = (CircleHotRecommendInnerInfo) itemData;
            if (!ClickUtils.isFastClick()) {
                return;
            }
            // Routing by entry type: circleList opens the circle detail by id; topicList opens the
            // topic_detail page with the id and title as topicId and topicName; activityList opens
            // the entry's deeplink. An unknown type navigates nowhere but still sends the click
            // event, with an empty module_name and the entry id as item_id.
            String innerItemType = curInfo.getInnerItemType();
            String moduleName = "";
            if (TextUtils.equals("circleList", innerItemType)) {
                String innerItemId = curInfo.getInnerItemId();
                CommunityUtils.openCircleDetailById(innerItemId);
                moduleName = "热门圈子";
            } else if (TextUtils.equals("topicList", innerItemType)) {
                String topicId = curInfo.getInnerItemId();
                String topicName = curInfo.getTitle();
                HashMap<String, Object> map = new HashMap<>();
                map.put("topicId", topicId);
                map.put("topicName", topicName);
                ServiceLocator.get(RouterApi.class).openPage("topic_detail", map);
                moduleName = "热门话题";
            } else if (TextUtils.equals("activityList", innerItemType)) {
                String deepLink = curInfo.getDeepLink();
                RouterApi routerApi = ServiceLocator.get(RouterApi.class);
                routerApi.openDeeplink(deepLink);
                moduleName = "热门活动";
            }
            String innerId = curInfo.getInnerItemId();
            EventService eventService = ServiceLocator.get(EventService.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("page_name", "发现");
            params.put("module_name", moduleName);
            params.put("item_id", innerId);
            eventService.trackClick("page_community", "page_community", "page_community_module_item_clk", params);
        }

        @Override
        public void onBindCompleted() {
            // Applies current skin colours to the most recently created cell after a bind pass.
            if (innerItemView != null) {
                innerItemView.onSkinUpdate();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Both registrations are undone in onDetachedFromWindow, so join updates and skin changes
        // reach only attached cards. The immediate onSkinUpdate lets a card reattached after a
        // skin change pick up the current colours.
        super.onAttachedToWindow();
        ListenerRegistry.register(this);
        SkinHelper.registerSkinListener(getContext(), this);
        onSkinUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ListenerRegistry.unregister(this);
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onSkinUpdate() {
        // Returns when no data is bound, because the icon URL and background tint come from
        // outInfo. setOutItemData does not call this itself, so colours appear on attach, on a
        // skin change, or through the parent's onBindCompleted.
        if (outInfo == null) {
            return;
        }
        titleText.setTextColor(getContext().getResources().getColor(R.color.CO1));
        rightText.setTextColor(getContext().getResources().getColor(R.color.CO3));
        Drawable rightDrawable = getResources().getDrawable(R.drawable.circle_recomend_right_arrow);
        rightDrawable.setBounds(0, 0, DensityUtils.dip2px(context, 12f), DensityUtils.dip2px(context, 12f));
        if (SkinHelper.isNightMode(getContext())) {
            // A multiply of 0xFF000000 zeroes the arrow's RGB, and the add colour then supplies
            // night_CO3. The arrow becomes that flat colour while its alpha shape is kept.
            ColorFilter filter = new LightingColorFilter(0xFF000000, getResources().getColor(R.color.night_CO3));
            rightDrawable.setColorFilter(filter);
        }
        rightText.setCompoundDrawables(null, null, rightDrawable, null);
        // In night mode, the top icon is replaced with a transparent resource instead of the
        // remote image.
        if (!SkinHelper.isNightMode(getContext())) {
            topIcon.setImageUrl(outInfo.getOutRightTopIcon());
        } else {
            topIcon.setImageResource(android.R.color.transparent);
        }

        GradientDrawable gradientDrawable;
        String outItemType = outInfo.getOutItemType();
        // In day mode, the three known card types get a top-left to bottom-right gradient from a
        // type-specific tint into CO9. An unknown type gets a top-to-bottom fade from fully
        // transparent into CO9. All get a 1dp CO9 stroke.
        if (!SkinHelper.isNightMode(getContext())) {
            int color1 = getResources().getColor(R.color.CO9);
            int color2 = color1;
            if (TextUtils.equals("circleList", outItemType)) {
                color1 = Color.parseColor("#E6ECFF");
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {color1, color2});
            } else if (TextUtils.equals("topicList", outItemType)) {
                color1 = Color.parseColor("#FFF6EC");
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {color1, color2});
            } else if (TextUtils.equals("activityList", outItemType)) {
                color1 = Color.parseColor("#FDEEFF");
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {color1, color2});
            } else {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                        0x00000000, getContext().getResources().getColor(R.color.CO9)});
            }
            gradientDrawable.setStroke(DensityUtils.dip2px(context, 1f), getContext().getResources().getColor(R.color.CO9));
        } else {
            // Night mode ignores the type: both gradient stops are equal, giving a solid fill,
            // with a 1dp night_CO9 stroke.
            int color = Color.parseColor("#0C0C0C");
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {color, color});
            gradientDrawable.setStroke(DensityUtils.dip2px(context, 1f), getContext().getResources().getColor(R.color.night_CO9));
        }
        // The 8dp corner radius applies in every case; a new drawable is built on each skin update
        // rather than mutating the old one.
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DensityUtils.dip2px(context, 8f));
        setBackgroundDrawable(gradientDrawable);
    }

}
