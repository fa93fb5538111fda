/*
 * Shows a horizontal strip of tabs on top of ListWidget, with each tab drawn as a single-line
 * TextWidget. Every item is cast to BookMixRankList.Rank, and its default-checked flag is the
 * selection state. setData makes sure a tab is checked before passing the list to the parent.
 * selectTab rewrites every flag, rebinds all items and can smooth-scroll to the chosen position.
 * Layout and colour fields (scrollable, round, limit length, the colours from setTabStyle) are
 * read only when the item creator builds or binds a view, so they must be set before data is bound
 * to take effect. A click runs the interceptor check, then selectTab, then the selection listener.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TplColorConfig;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.bookstore.BookMixRankList;
import com.bravadex.android.templates.qk.ui.QuarkBookRankTabListener;
import com.bravadex.android.templates.qk.ui.TabInterceptChecker;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.recycler.CenterLayoutManager;

import java.util.List;

import appcontext.AppContextHolder;
import resource.SkinContext;
import locator.ServiceLocator;

/**
 * 分类标签栏中的标签View
 *
 */
public class QuarkTabsWidget<DATA> extends ListWidget<DATA> {

    /**
     * Checked item: chosen in setData, then overwritten by bindItem each time a checked item is
     * bound, so after selectTab it follows the new choice only once the rows rebind; null before
     * any data.
     */
    protected DATA currentTab;
    private CenterLayoutManager layoutManager;
    /**
     * True gives 44dp tabs with right margins and horizontal padding in a scrolling row; false
     * splits the screen width evenly among the tabs.
     */
    private boolean scrollable = false;
    /**
     * Gates only the smooth scroll at the end of selectTab; the flags and the adapter refresh
     * happen either way.
     */
    protected boolean rollingEnable = true;
    private boolean roundCorners = false;
    /**
     * Horizontal padding is applied only in scrollable mode; vertical padding is always applied.
     */
    protected int horizontalPadding = DensityUtils.dp2px(AppContextHolder.getAppContext(), 10);;
    protected int verticalPadding =  DensityUtils.dp2px(AppContextHolder.getAppContext(), 4);;
    /**
     * With this on, createView installs a LengthFilter of limitLength characters, so a
     * seven-character rank name shows only its first five at the default limit.
     */
    private boolean needLimitLength = true;
    private int limitLength = 5;
    /**
     * Left margin in dp for position 0 only, used only in scrollable mode; 0 leaves the margin
     * unset.
     */
    private int itemLeftMargin = 0;
    /**
     * Corner radius used by createRoundDrawable for all four corners; createSmallRoundDrawable
     * ignores it.
     */
    private int itemRoundCornerDp = 6;
    
    protected TabsConverter<DATA> tabsConverter;
    protected SelectChangeListener<DATA> selectChangeListener;

    /**
     * The normal pair builds the first background passed to setDayNightBackground and the selected
     * pair builds the second; in each pair, Start fills the state_selected drawable and End the
     * default one. setTabStyle fills the normal pair with day resources and the selected pair with
     * night_ resources.
     */
    private int normalStartColor;
    private int normalEndColor;
    private int selectedStartColor;
    private int selectedEndColor;

    /**
     * Both must be non-null to be used; otherwise each view falls back to a gray selector chosen
     * by whether the context is a SkinContext.
     */
    protected ColorStateList textColor;
    protected ColorStateList nightTextColor;

    /**
     * onItemClick casts this to TabInterceptChecker, so any interceptor set here must implement
     * that type.
     */
    protected ActionInterceptor actionInterceptListener;

    @Deprecated
    private StateListDrawable createSelectorDrawable(Drawable selectedDrawable, Drawable normalDrawable) {
        // The selected state is added first because StateListDrawable picks the first matching
        // state set, and the empty set matches every state.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    @Deprecated
    private Drawable createRoundDrawable(int color) {
        // Uses the same itemRoundCornerDp radius, converted to pixels, for all four corner
        // arguments.
        return DrawableUtils2.createRadiusDrawable(DensityUtils.dp2px(getContext(), itemRoundCornerDp), DensityUtils.dp2px(getContext(), itemRoundCornerDp), DensityUtils.dp2px(getContext(), itemRoundCornerDp), DensityUtils.dp2px(getContext(), itemRoundCornerDp),
                color);
    }

    @Deprecated
    private Drawable createLeftRoundDrawable(int color) {
        // Rounds only the first and fourth corner arguments by 8dp; used for the first tab of the
        // non-scrollable row.
        return DrawableUtils2.createRadiusDrawable(DensityUtils.dp2px(getContext(), 8), 0, 0, DensityUtils.dp2px(getContext(), 8), color);
    }

    @Deprecated
    private Drawable createRightRoundDrawable(int color) {
        // Rounds only the second and third corner arguments by 8dp; used for the last tab of the
        // non-scrollable row.
        return DrawableUtils2.createRadiusDrawable(0, DensityUtils.dp2px(getContext(), 8), DensityUtils.dp2px(getContext(), 8), 0, color);
    }

    @Deprecated
    private Drawable createSmallRoundDrawable(int color) {
        // Fixed 6dp on all corners, used instead of createRoundDrawable when setRound(true) was
        // called.
        return DrawableUtils2.createRadiusDrawable(DensityUtils.dp2px(getContext(), 6), DensityUtils.dp2px(getContext(), 6), DensityUtils.dp2px(getContext(), 6), DensityUtils.dp2px(getContext(), 6), color);
    }

    public QuarkTabsWidget(@NonNull Context context) {
        super(context);
    }

    public QuarkTabsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuarkTabsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();

        // selectTab scrolls through this manager, and TabViewCreator supplies every item view.
        layoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setItemViewCreator(new TabViewCreator());
    }

    @Nullable
    public DATA getCurrentTab() {
        return currentTab;
    }

    /**
     * Sets the flag true only at pos and false on every other item, then rebinds all rows so the
     * selected state, the bold typeface and currentTab follow the flags. With three tabs and pos 1
     * the flags become false, true, false. A pos outside the list leaves no tab checked. The
     * selection listener is not called here.
     */
    public void selectTab(int pos) {
        if (adapter == null) {
            return;
        }

        final List<DATA> dataList = adapter.getDataList();
        if (dataList == null) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            DATA data = dataList.get(i);
            ((BookMixRankList.Rank) data).setDefaultChecked(pos == i);
        }

        adapter.notifyDataSetChanged();

        if (!rollingEnable) {
            return;
        }
        if (layoutManager == null) {
            return;
        }
        // A new RecyclerView.State is built because none is kept; the scroll runs only when
        // rolling is enabled.
        layoutManager.smoothScrollToPosition(this, new RecyclerView.State(), pos);
    }


    /**
     * 设置标签栏的Color，必须为可兼容夜间模式的color
     */
    @Deprecated
    public void setTabColors(@ColorInt int normalStartColor,
                             @ColorInt int normalEndColor,
                             @ColorInt int selectedStartColor,
                             @ColorInt int selectedEndColor) {
        this.normalStartColor = normalStartColor;
        this.normalEndColor = normalEndColor;
        this.selectedStartColor = selectedStartColor;
        this.selectedEndColor = selectedEndColor;
    }

    @Override
    public void setData(@NonNull List<DATA> data) {
        // Null or empty input is ignored, so the current tabs stay as they are.
        if (data == null || data.isEmpty()) {
            return;
        }

        // The first checked rank wins; later checked items stay checked but are not chosen here.
        currentTab = null;
        for (DATA dataItem : data) {
            if (((BookMixRankList.Rank) dataItem).isDefaultChecked()) {
                currentTab = dataItem;
                break;
            }
        }
        // With no checked rank, the first item is checked and chosen, so a non-empty list always
        // shows a selection.
        if (currentTab == null) {
            currentTab = data.get(0);
            ((BookMixRankList.Rank) data.get(0)).setDefaultChecked(true);
        }

        // The flags are settled before the parent binds the rows, so the first bind already shows
        // the selection.
        super.setData(data);
    }

    public void setItemLeftMargin(int itemLeftMargin) {
        this.itemLeftMargin = itemLeftMargin;
    }
    
    public void setItemRoundCornerDp(int itemRoundCornerDp) {
        this.itemRoundCornerDp = itemRoundCornerDp;
    }

    public void setLimitLength(int limitLength) {
        // Zero or negative values are ignored and the previous limit is kept.
        if (limitLength > 0) {
            this.limitLength = limitLength;
        }
    }

    public void setNeedLimitLength(boolean needLimitLength) {
        this.needLimitLength = needLimitLength;
    }

    public void setOnActionInterceptListener(ActionInterceptor actionInterceptListener) {
        this.actionInterceptListener = actionInterceptListener;
    }

    public void setOnSelectChangeListener(SelectChangeListener<DATA> selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public void setRollingEnable(boolean rollingEnable) {
        this.rollingEnable = rollingEnable;
    }

    public void setRound(boolean roundCorners) {
        this.roundCorners = roundCorners;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        // Also sets the parent's forceHorizontalScroll field to the same value.
        forceHorizontalScroll = scrollable;
    }

    /**
     * 设置标签的style
     *
     */
    public void setTabStyle(int tabStyle) {
        // With the feature switch off, every style is treated as style 0.
        if (!FeatureSwitch.isEnabled()) {
            tabStyle = 0;
        }
        // Style 6 reads its colours from the unwrapped skin context whatever type the context is.
        if (tabStyle == 6) {
            setTabColors(SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO26),
                SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO7),
                SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO26),
                SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO7));
            textColor = getResources().getColorStateList(R.color.tpl_sub_text_lightgreen_selector);
            nightTextColor = getResources().getColorStateList(R.color.tpl_sub_text_lightgreen_selector_night);
        } else {
            // Other styles use skin resources when the context is a SkinContext; style 1 has its
            // own colour set, and every other value uses the CO10/CO7 set.
            if (getContext() instanceof SkinContext) {
                if (tabStyle == 1) {
                    setTabColors(SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO20),
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO22),
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO20),
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO22));
                    textColor = getResources().getColorStateList(R.color.tpl_sub_text_yellow_selector);
                    nightTextColor = getResources().getColorStateList(R.color.tpl_sub_text_yellow_selector_night);
                } else {
                    setTabColors(SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO10),
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO7),
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO10),
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO7));
                    textColor = getResources().getColorStateList(R.color.new_tpl_sub_text_gray_selector);
                    nightTextColor = getResources().getColorStateList(R.color.new_tpl_sub_text_gray_selector_night);
                }
            } else {
                TplColorConfig tplColorConfig = ServiceLocator.get(TplColorConfig.class);
                // Without a registered TplColorConfig, the colours and text colours keep their
                // previous values.
                if (tplColorConfig != null) {
                    if (tabStyle == 1) {
                        // Index 0 of the selected and selected-night arrays fills the first
                        // background and index 1 the second, so each array needs at least two
                        // entries.
                        setTabColors(
                                tplColorConfig.getSelectedColors()[0],
                                tplColorConfig.getSelectedNightColors()[0],
                                tplColorConfig.getSelectedColors()[1],
                                tplColorConfig.getSelectedNightColors()[1]
                        );
                        textColor = getResources().getColorStateList(R.color.tpl_sub_text_yellow_selector);
                        nightTextColor = getResources().getColorStateList(R.color.tpl_sub_text_yellow_selector_night);
                    } else {
                        setTabColors(
                                tplColorConfig.getNormalColors()[0],
                                tplColorConfig.getNormalNightColors()[0],
                                tplColorConfig.getNormalColors()[1],
                                tplColorConfig.getNormalNightColors()[1]
                        );
                        textColor = getResources().getColorStateList(R.color.tpl_sub_text_gray_selector);
                        nightTextColor = getResources().getColorStateList(R.color.tpl_sub_text_gray_selector_night);
                    }
                }

            }
        }
    }


    public void setTabsConverter(TabsConverter<DATA> converter) {
        tabsConverter = converter;
    }

    public void setTabsWithDrawableConverter(TabsWithDrawableConverter<DATA> converter) {
    }


    public class TabViewCreator implements ItemCreatorFactory<DATA> {
        @Override
        public ItemCreator<DATA> createItemCreator() {
            return new ItemCreator<DATA>() {

                // bindItem writes to this field instead of its view argument, so createView must
                // have run on this creator before bindItem is called.
                private TextWidget textWidget;

                @Override
                public View createView(Context context) {
                    textWidget = new TextWidget(context);
                    textWidget.setAdaptiveTextSize(12);
                    textWidget.setMaxLines(1);
                    if (needLimitLength) {
                        textWidget.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitLength)});
                    }
                    textWidget.setSingleLine(true);
                    // Even-width tabs in the non-scrollable row get no horizontal padding, so
                    // their text uses the full computed width.
                    final int realHorizontalPadding = scrollable ? horizontalPadding : 0;
                    final int realVerticalPadding = verticalPadding;
                    textWidget.setPadding(realHorizontalPadding, realVerticalPadding, realHorizontalPadding, realVerticalPadding);
                    textWidget.setGravity(Gravity.CENTER);
                    // Only the scrollable mode sets a background here; bindItem sets the
                    // background again for both modes.
                    if (scrollable) {
                        if (roundCorners) {
                            textWidget.setDayNightBackground(createSelectorDrawable(createSmallRoundDrawable(normalStartColor), createSmallRoundDrawable(normalEndColor)), createSelectorDrawable(createSmallRoundDrawable(selectedStartColor), createSmallRoundDrawable(selectedEndColor)));
                        } else {
                            textWidget.setDayNightBackground(createSelectorDrawable(createRoundDrawable(normalStartColor), createRoundDrawable(normalEndColor)), createSelectorDrawable(createRoundDrawable(selectedStartColor), createRoundDrawable(selectedEndColor)));
                        }
                    }
                    if (textColor != null && nightTextColor != null) {
                        textWidget.setDayNightTextColorList(textColor, nightTextColor);
                    } else {
                        if (getContext() instanceof SkinContext) {
                            textWidget.setDayNightTextColorList(getResources().getColorStateList(R.color.new_tpl_sub_text_gray_selector),
                                getResources().getColorStateList(R.color.new_tpl_sub_text_gray_selector_night));
                        } else {
                            textWidget.setDayNightTextColorList(getResources().getColorStateList(R.color.tpl_sub_text_gray_selector),
                                getResources().getColorStateList(R.color.tpl_sub_text_gray_selector_night));
                        }
                    }
                    return textWidget;
                }

                @Override
                public void bindItem(@NonNull View view, @NonNull DATA data, final int pos) {
                    textWidget.setText(((BookMixRankList.Rank) data).getRankName());
                    textWidget.setAdaptiveTextSize(12);
                    // Starts at 44×24dp; the non-scrollable branch replaces the width.
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams((int) DimenUtils.dp2px(getContext(), 44), (int) DimenUtils.dp2px(getContext(), 24));
                    if (scrollable) {
                        // The last item gets 16dp on the right and every other item 10dp.
                        int rightMargin = pos == getItemCount() - 1 ? (int) DimenUtils.dp2px(getContext(), 16) : (int) DimenUtils.dp2px(getContext(), 10);
                        layoutParams.rightMargin = rightMargin;
                        if (itemLeftMargin != 0) {
                            layoutParams.leftMargin = pos == 0 ? (int) DimenUtils.dp2px(getContext(), itemLeftMargin) : 0;
                        }
                        if (roundCorners) {
                            textWidget.setDayNightBackground(createSelectorDrawable(createSmallRoundDrawable(normalStartColor), createSmallRoundDrawable(normalEndColor)), createSelectorDrawable(createSmallRoundDrawable(selectedStartColor), createSmallRoundDrawable(selectedEndColor)));
                        } else {
                            textWidget.setDayNightBackground(createSelectorDrawable(createRoundDrawable(normalStartColor), createRoundDrawable(normalEndColor)), createSelectorDrawable(createRoundDrawable(selectedStartColor), createRoundDrawable(selectedEndColor)));
                        }
                    } else {
                        // tabs share the screen width minus side insets and 2dp gaps between them
                        layoutParams.width = (int) ((DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 44)
                                - DensityUtils.dp2px(getContext(), 2) * (getItemCount() - 1)) * 1.0f / getItemCount());
                        // With density 1, a 360px screen and four tabs, each tab is (360 − 44 −
                        // 2·3) / 4 = 77.5, truncated to 77px; every tab but the first gets a 2dp
                        // left margin.
                        layoutParams.leftMargin = pos == 0 ? 0 : DensityUtils.dp2px(getContext(), 2);

                        // The first tab is rounded on one side, the last on the other and middle
                        // tabs are square. A single tab is both first and last and takes the first
                        // branch.
                        if (pos == 0) {
                            textWidget.setDayNightBackground(createSelectorDrawable(createLeftRoundDrawable(normalStartColor), createLeftRoundDrawable(normalEndColor)), createSelectorDrawable(createLeftRoundDrawable(selectedStartColor), createLeftRoundDrawable(selectedEndColor)));
                        } else if (pos == getItemCount() - 1) {
                            textWidget.setDayNightBackground(createSelectorDrawable(createRightRoundDrawable(normalStartColor), createRightRoundDrawable(normalEndColor)), createSelectorDrawable(createRightRoundDrawable(selectedStartColor), createRightRoundDrawable(selectedEndColor)));
                        } else {
                            textWidget.setDayNightBackground(createSelectorDrawable(DrawableUtils2.createRadiusDrawable(0, 0, 0, 0, normalStartColor), DrawableUtils2.createRadiusDrawable(0, 0, 0, 0, normalEndColor)),
                                createSelectorDrawable(DrawableUtils2.createRadiusDrawable(0, 0, 0, 0, selectedStartColor),
                                    DrawableUtils2.createRadiusDrawable(0, 0, 0, 0, selectedEndColor)));
                        }
                    }
                    if (textColor != null && nightTextColor != null) {
                        textWidget.setDayNightTextColorList(textColor, nightTextColor);
                    } else {
                        if (getContext() instanceof SkinContext) {
                            textWidget.setDayNightTextColorList(getResources().getColorStateList(R.color.new_tpl_sub_text_gray_selector),
                                getResources().getColorStateList(R.color.new_tpl_sub_text_gray_selector_night));
                        } else {
                            textWidget.setDayNightTextColorList(getResources().getColorStateList(R.color.tpl_sub_text_gray_selector),
                                getResources().getColorStateList(R.color.tpl_sub_text_gray_selector_night));
                        }
                    }
                    textWidget.setLayoutParams(layoutParams);
                    // The selected state switches the selector drawables and the text colour list,
                    // and a checked tab is drawn bold.
                    textWidget.setSelected(((BookMixRankList.Rank) data).isDefaultChecked());
                    textWidget.setTypeface(((BookMixRankList.Rank) data).isDefaultChecked() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                    // Keeps currentTab in step with the flags after selectTab triggers a rebind.
                    if (((BookMixRankList.Rank) data).isDefaultChecked()) {
                        currentTab = data;
                    }
                }

                @Override
                public void onItemClick(@NonNull View view, @NonNull DATA data, final int pos) {
                    // A click on the tab that is already checked does nothing.
                    if (((BookMixRankList.Rank) data).isDefaultChecked()) {
                        return;
                    }
                    // An interceptor whose canProceed() returns false blocks both the selection
                    // and the callback.
                    if (actionInterceptListener != null && !((TabInterceptChecker) actionInterceptListener).canProceed()) {
                        return;
                    }
                    // The selection listener is cast to QuarkBookRankTabListener and is told only
                    // after the flags change.
                    selectTab(pos);

                    if (selectChangeListener != null) {
                        ((QuarkBookRankTabListener) selectChangeListener).onTabSelected(data, pos);
                    }
                }
            };
        }
    }

    /**
     * 多个Tab场景，由外部触发的一些行为监听器
     */
    public interface ActionInterceptor {

    }

    /**
     * 多个Tab场景，Tab选中变更监听器
     *
     * @param <DATA>
     */
    public interface SelectChangeListener<DATA> {

    }

    public interface TabsConverter<T> {
    }

    public interface TabsWithDrawableConverter<T> {
    }
}
