/*
 * Builds a card with a header row (icon, bold one-line title, right-hand text) above a vertical
 * list, creating every child in code and linking them with ConstraintLayout constraints on fixed
 * numeric ids. setWeekHotPostInfo fills the header from the title bar, keeps at most the first
 * three posts, tags them with rank drawables and hands them to the list. Both the right text and
 * list items go through the stored titleBar field to open its scheme, then report a click event.
 * applySkin sets text colors, the arrow icon and a day or night background, and is not called from
 * inside this class, so the owner must invoke it.
 */
package com.norveza.platform.community.quark.home.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.templates.data.TitleBar;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.home.data.NativeCommunityWeekHotPostInfo;
import com.norveza.platform.community.quark.home.data.WeekHotPostInfo;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.TextWidget;

import locator.ServiceLocator;
import app.service.api.EventService;

import java.util.HashMap;
import java.util.List;

public class CommunityWeekHotPostView extends ConstraintLayout {
    private ImageWidget leftIconView;
    private TextWidget titleView;
    private TextWidget rightTextView;
    private final Context context;
    private ListWidget<WeekHotPostInfo> listWidget;
    private TitleBar titleBar;
    private GradientDrawable backgroundDrawable;
    /**
     * Both stops hold the same value, so the night gradient draws as one flat color.
     */
    private final int[] gradientColors = {Color.parseColor("#0C0C0C"), Color.parseColor("#0C0C0C")};

    public CommunityWeekHotPostView(@NonNull Context context) {
        this(context, null);
    }

    public CommunityWeekHotPostView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityWeekHotPostView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        leftIconView = new ImageWidget(context);
        // The ids 257 to 260 are referenced by number in the constraints below, so changing one id
        // means changing every constraint that points at it.
        leftIconView.setId(257);
        leftIconView.setNeedMask(false);
        LayoutParams iconViewLp = new LayoutParams(DensityUtils.dpToPx(context, 16),
                DensityUtils.dpToPx(context, 16));
        iconViewLp.leftToLeft = LayoutParams.PARENT_ID;
        // The icon is centered on the title's id before the title is added; constraints are
        // resolved by id at layout time, so the forward reference works.
        iconViewLp.topToTop = 258;
        iconViewLp.bottomToBottom = 258;
        iconViewLp.leftMargin = DensityUtils.dpToPx(context, 16);
        addView(leftIconView, iconViewLp);

        titleView = new TextWidget(context);
        titleView.setId(258);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.START);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // A width of 0 with both horizontal constraints stretches the title between icon and right
        // text, and constrainedWidth with end ellipsizing truncates a long title instead of
        // pushing the right text off screen.
        LayoutParams titleViewLp = new LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT);
        titleViewLp.leftToRight = 257;
        titleViewLp.rightToLeft = 259;
        titleViewLp.topToTop = LayoutParams.PARENT_ID;
        titleViewLp.leftMargin = DensityUtils.dpToPx(context, 3);
        titleViewLp.rightMargin = DensityUtils.dpToPx(context, 6);
        // When the icon is GONE the title falls back to a 16dp left inset, matching the list's
        // 16dp margin.
        titleViewLp.goneLeftMargin = DensityUtils.dpToPx(context, 16);
        titleViewLp.topMargin = DensityUtils.dpToPx(context, 15);
        titleViewLp.constrainedWidth = true;
        addView(titleView, titleViewLp);

        rightTextView = new TextWidget(context);
        rightTextView.setId(259);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        rightTextView.setMaxLines(1);
        rightTextView.setGravity(Gravity.END);
        LayoutParams rightViewLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightViewLp.leftToRight = 258;
        rightViewLp.rightToRight = LayoutParams.PARENT_ID;
        rightViewLp.topToTop = 258;
        rightViewLp.bottomToBottom = 258;
        rightViewLp.topMargin = DensityUtils.dpToPx(context, 1);
        rightViewLp.leftMargin = DensityUtils.dpToPx(context, 4);
        rightViewLp.rightMargin = DensityUtils.dpToPx(context, 12);
        addView(rightTextView, rightViewLp);

        listWidget = new ListWidget<>(context);
        listWidget.setId(260);
        LayoutParams listWidgetLp = new LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        listWidgetLp.leftMargin = DensityUtils.dpToPx(context, 16);
        listWidgetLp.rightMargin = DensityUtils.dpToPx(context, 16);
        listWidgetLp.leftToLeft = LayoutParams.PARENT_ID;
        listWidgetLp.rightToRight = LayoutParams.PARENT_ID;
        // The list hangs from the title's bottom, so the title's measured height decides where the
        // list starts.
        listWidgetLp.topToBottom = 258;
        listWidgetLp.topMargin = DensityUtils.dpToPx(context, 6);
        listWidgetLp.bottomToBottom = LayoutParams.PARENT_ID;
        listWidgetLp.bottomMargin = DensityUtils.dpToPx(context, 12);
        addView(listWidget, listWidgetLp);
    }

    /**
     * bindItem writes to the view this creator made, not to the view passed in, so it relies on
     * each creator instance being paired with one view; the supplier at setItemViewCreator returns
     * a new creator on every call.
     */
    private class WeekHotItemCreator extends ListWidget.ItemCreator {

        private CommunityWeekHotPostItemView itemView;

        @Override
        public View createView(Context context) {
            itemView = new CommunityWeekHotPostItemView(context);
            return itemView;
        }

        @Override
        public void bindItem(@NonNull View itemView, @NonNull Object item, int position) {
            final WeekHotPostInfo weekHotPostInfo = (WeekHotPostInfo) item;
            this.itemView.setWeekHotPostItemData(weekHotPostInfo);
        }

        @Override
        public void onItemClick(@NonNull View itemView, @NonNull Object item, int position) {
            WeekHotPostInfo weekHotPostInfo = (WeekHotPostInfo) item;
            onWeekHotPostItemClick(weekHotPostInfo);
        }

    }

    /**
     * A null argument returns early and leaves whatever the view showed before.
     */
    public void setWeekHotPostInfo(NativeCommunityWeekHotPostInfo weekHotPostInfo) {
        if (weekHotPostInfo == null) {
            return;
        }
        //标题栏
        titleBar = weekHotPostInfo.getTitlebar();
        // Without a title bar the whole header row is hidden and only the list is filled.
        if (titleBar == null) {
            leftIconView.setVisibility(GONE);
            titleView.setVisibility(GONE);
            rightTextView.setVisibility(GONE);
        } else {
            //左icon
            if (TextUtils.isEmpty(titleBar.getLeftIcon())) {
                leftIconView.setVisibility(GONE);
            } else {
                leftIconView.setVisibility(VISIBLE);
                leftIconView.setImageUrl(titleBar.getLeftIcon());
            }

            //标题
            if (TextUtils.isEmpty(titleBar.getTitle())) {
                // An empty title is made INVISIBLE, not GONE, so it keeps its height and the list
                // and right text anchored to it stay in place.
                titleView.setVisibility(INVISIBLE);
            } else {
                titleView.setVisibility(VISIBLE);
                titleView.setText(titleBar.getTitle());
            }

            //右文案
            if (TextUtils.isEmpty(titleBar.getRightText())) {
                rightTextView.setVisibility(GONE);
            } else {
                rightTextView.setVisibility(VISIBLE);
                rightTextView.setText(titleBar.getRightText());
            }
        }

        // The list is not null-checked; for five posts subList(0, 3) keeps posts 0 to 2, which get
        // rank images 1, 2 and 3, and subList is a view backed by the caller's list.
        List<WeekHotPostInfo> datas = weekHotPostInfo.getList();
        if (datas.size() > 3) {
            datas = datas.subList(0, 3);
        }
        for (int i = 0; i < datas.size(); i++) {
            WeekHotPostInfo postInfo = datas.get(i);
            if (i == 0) {
                // The rank id is stored on the shared post objects, so the ranking persists in the
                // caller's data.
                postInfo.setWeekHotPostRankResourceId(R.drawable.community_week_hot_post_rank_1);
            } else if (i == 1) {
                postInfo.setWeekHotPostRankResourceId(R.drawable.community_week_hot_post_rank_2);
            } else if (i == 2) {
                postInfo.setWeekHotPostRankResourceId(R.drawable.community_week_hot_post_rank_3);
            }
        }
        // The layout manager and creator are set again on each call, so repeated calls rebuild the
        // list setup rather than appending to it.
        listWidget.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listWidget.setItemViewCreator(() -> new WeekHotItemCreator());
        listWidget.setData(datas);

        // The listener is replaced on each call and reads the titleBar field at click time, so it
        // always uses the most recent title bar.
        rightTextView.setOnClickListener(v -> {
            // Navigation runs only when isFastClick returns true, while the click event below is
            // reported either way.
            if (ClickUtils.isFastClick()) {
                if (titleBar != null && !TextUtils.isEmpty(titleBar.getScheme())) {
                    SchemeNavigator.open(titleBar.getScheme());
                }
            }
            //埋点
            EventService eventService =
                    ServiceLocator.getService(EventService.class);
            if (eventService != null) {
                HashMap<String, String> extraParams = new HashMap<>();
                eventService.trackClick("page_community",
                        "page_community",
                        "page_community_hot_module_more_clk",
                        extraParams);
            }
        });
    }

    /**
     * Item clicks navigate with the title bar's scheme stored by setWeekHotPostInfo, and report
     * the clicked post's id with the module name.
     */
    private void onWeekHotPostItemClick(WeekHotPostInfo weekHotPostInfo) {
        if (ClickUtils.isFastClick()) {
            if (titleBar != null && !TextUtils.isEmpty(titleBar.getScheme())) {
                SchemeNavigator.open(titleBar.getScheme());
            }
        }
        //埋点
        String postId = weekHotPostInfo.getPostId();
        EventService eventService =
                ServiceLocator.getService(EventService.class);
        if (eventService != null) {
            HashMap<String, String> extraParams = new HashMap<>();
            extraParams.put("module_name", "本周热榜");
            extraParams.put("item_id", postId);
            eventService.trackClick("page_community",
                    "page_community",
                    "page_community_hot_module_item_clk",
                    extraParams);
        }
    }

    public void applySkin() {
        titleView.setTextColor(getContext().getResources().getColor(R.color.CO1));
        rightTextView.setTextColor(getContext().getResources().getColor(R.color.CO3));
        Drawable drawable = getResources()
                .getDrawable(R.drawable.circle_recomend_right_arrow);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to 12dp
        // square.
        drawable.setBounds(0, 0,
                DensityUtils.dpToPx(context, 12),
                DensityUtils.dpToPx(context, 12));
        boolean isNight = SkinHelper.isNightMode(getContext());
        if (isNight) {
            // LightingColorFilter computes color times multiply plus add; multiplying by black
            // zeroes every channel, so the arrow becomes solid night_CO1 while keeping its alpha.
            drawable.setColorFilter(new LightingColorFilter(
                    Color.BLACK, getResources().getColor(R.color.night_CO1)));
        }
        rightTextView.setCompoundDrawables(null,
                null, drawable, null);

        if (!isNight) {
            setBackgroundResource(R.drawable.home_community_week_hot_post_bg);
        } else {
            // The night drawable is built once and reused, so its stroke color is read from
            // resources only on the first night-mode call.
            if (backgroundDrawable == null) {
                // 从上到下的线性渐变
                backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        gradientColors);
                backgroundDrawable.setStroke(DensityUtils.dpToPx(context, 1),
                        getContext().getResources().getColor(R.color.CO9));
                backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                // 设置圆角半径
                backgroundDrawable.setCornerRadius(DensityUtils.dpToPx(context, 8));
            }
            setBackgroundDrawable(backgroundDrawable);
        }
    }
}
