/*
 * Horizontal RecyclerView strip of text tabs whose text and selection state live in the caller's
 * data and are reached through a TabsConverter. setData picks the current tab. A click passes
 * through the interceptor, then selectTab, which rebinds every tab's selected flag and scrolls to
 * the position, and then the listener. Each item is a TextWidget styled either as a scrollable
 * wrap-content chip or as one of several equal-width segments filling the screen. Backgrounds are
 * built from four colours that setTabStyle or setTabColors fill in. The converter must be set
 * before setData, and style, padding and scroll mode take effect only on items created or bound
 * afterwards.
 */
package com.bravadex.android.templates.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TplColorConfig;
import com.bririlin.browser.R;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.recycler.CenterLayoutManager;

import resource.SkinContext;

import appcontext.AppContextHolder;

import locator.ServiceLocator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description Tab
 **/
public class TabsWidget<DATA> extends ListWidget<DATA> {

    /**
     * Source of each tab's text and selected state; setData, selectTab and every item callback
     * dereference it without a null check.
     */
    protected TabsConverter<DATA> tabsConverter;
    protected SelectChangeListener<DATA> selectChangeListener;
    protected ActionInterceptor actionInterceptor;
    /**
     * Last tab seen as selected, set by setData and again whenever a selected item is bound;
     * selectTab does not set it directly.
     */
    protected DATA currentTab;
    /**
     * Day and night text selectors passed to each TextWidget; if either is null, items fall back
     * to gray selectors chosen by context type.
     */
    protected ColorStateList nightTextColorList;
    protected ColorStateList textColorList;
    /**
     * Chooses the layout. True gives wrap-content chips with horizontal padding and right margins;
     * false gives equal-width segments with no horizontal padding. It is read in createView, so
     * change it before items exist.
     */
    private boolean scrollable = false;
    /**
     * When false, selectTab rebinds but does not scroll.
     */
    protected boolean rollingEnable = true;
    /**
     * In scrollable mode, picks 100dp capsule corners instead of itemRoundCornerDp corners.
     */
    private boolean round = false;
    private CenterLayoutManager layoutManager;

    /**
     * When true, the fixed-width layout uses the six supplied drawables as the first entry of each
     * edge or middle state list, while the second entry is still generated from colour.
     * setTabColors resets it to false.
     */
    private boolean customDrawablesEnabled = false;

    private Drawable leftEdgeNormalDrawable;
    private Drawable middleNormalDrawable;
    private Drawable rightEdgeNormalDrawable;

    private Drawable leftEdgeSelectedDrawable;
    private Drawable middleSelectedDrawable;
    private Drawable rightEdgeSelectedDrawable;

    /**
     * Each state list built by the item creator uses a start colour for the selected state and the
     * matching end colour otherwise. setTabStyle fills the normal pair from plain colour resources
     * and the selected pair from night_ resources.
     */
    private int normalStartColor;
    private int normalEndColor;
    private int selectedStartColor;
    private int selectedEndColor;

    /**
     * 水平padding
     */
    protected int tabPaddingHorizontal = DensityUtils.dpToPx(AppContextHolder.getApplication(), 11);
    /**
     * 垂直padding
     */
    protected int tabPaddingVertical = DensityUtils.dpToPx(AppContextHolder.getApplication(), 6);

    /**
     * When on, createView caps tab text at limitLength characters with a LengthFilter, default 5.
     */
    private boolean needLimitLength = true;
    private int limitLength = 5;

    /**
     * Left margin in dp applied only to the first scrollable tab; 0 leaves every left margin at 0.
     */
    private int itemLeftMargin = 0;
    /**
     * Corner radius in dp for non-round scrollable chips; it is converted each time a drawable is
     * created, so changes apply from the next bind.
     */
    private int itemRoundCornerDp = 8;

    public TabsWidget(@NonNull Context context) {
        super(context);
    }

    public TabsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Parses the account nickname as a JSON object and returns true only when its "status" field
     * is the string "2"; an empty nickname or unparsable JSON gives false.
     */
    private boolean isVipUser() {
        boolean isVip = false;
        AccountManagerApi nicknameLogic = ServiceLocator.getRequiredService(AccountManagerApi.class);
        String nickName = nicknameLogic.getNickname();
        if(!TextUtils.isEmpty(nickName)) {
            try {
                JSONObject jsonObject = new JSONObject(nickName);
                String vipStatus = jsonObject.optString("status");
                if(TextUtils.equals("2", vipStatus)) {
                    isVip = true;
                }
            } catch (JSONException e) {
                isVip = false;
            }
        }
        return isVip;
    }

    @Deprecated
    private StateListDrawable createStateListDrawable(Drawable selectedDrawable, Drawable normalDrawable) {
        // Order matters: the state list uses the first entry whose states match, and the empty
        // state set matches anything, so the selected entry has to come first.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    @Deprecated
    private Drawable createAllCornerDrawable(int color) {
        // Rounds all four corners by itemRoundCornerDp, read at call time.
        return DrawableUtils2.createCornerDrawable(
                DensityUtils.dpToPx(getContext(), itemRoundCornerDp),
                DensityUtils.dpToPx(getContext(), itemRoundCornerDp),
                DensityUtils.dpToPx(getContext(), itemRoundCornerDp),
                DensityUtils.dpToPx(getContext(), itemRoundCornerDp),
                color);
    }

    @Deprecated
    private Drawable createLeftRoundDrawable(int color) {
        // Fixed 8dp radius in the first and fourth corner slots only, used for the first segment
        // of the fixed layout; it ignores itemRoundCornerDp.
        return DrawableUtils2.createCornerDrawable(
                DensityUtils.dpToPx(getContext(), 8),
                0, 0,
                DensityUtils.dpToPx(getContext(), 8),
                color);
    }

    @Deprecated
    private Drawable createRightRoundDrawable(int color) {
        // Counterpart for the last segment, rounding the second and third corner slots.
        return DrawableUtils2.createCornerDrawable(
                0,
                DensityUtils.dpToPx(getContext(), 8),
                DensityUtils.dpToPx(getContext(), 8),
                0,
                color);
    }

    @Deprecated
    private Drawable createCapsuleDrawable(int color) {
        // A 100dp radius on every corner, used for round chips in scrollable mode.
        return DrawableUtils2.createCornerDrawable(
                DensityUtils.dpToPx(getContext(), 100),
                DensityUtils.dpToPx(getContext(), 100),
                DensityUtils.dpToPx(getContext(), 100),
                DensityUtils.dpToPx(getContext(), 100),
                color);
    }

    @Override
    protected void initView() {
        super.initView();
        // Kept in a field because selectTab calls it directly to scroll.
        layoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // Items come from TabItemViewCreator, which styles each tab from this widget's fields.
        setItemViewCreator(new TabItemViewCreator());
    }

    @Nullable
    public DATA getCurrentTab() {
        return currentTab;
    }

    /**
     * Does nothing before an adapter exists.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void selectTab(int position) {
        if (adapter == null) {
            return;
        }
        List<?> dataList = adapter.getDataList();
        if (dataList != null) {
            // Every tab is rebound so only the one at position is flagged selected; a position
            // outside the list leaves none selected in the converter.
            for (int i = 0; i < dataList.size(); i++) {
                DATA tab = (DATA) dataList.get(i);
                tabsConverter.bindTab(tab, i, position == i);
            }
            // Full refresh so bindItem rereads selection, typeface and currentTab for the tabs
            // being bound.
            adapter.notifyDataSetChanged();
            if (rollingEnable) {
                if (layoutManager == null) {
                    return;
                }
                // Passes a fresh RecyclerView.State; scrolling is skipped if initView has not
                // created the layout manager.
                layoutManager.smoothScrollToPosition(this, new State(), position);
            }
        }
    }

    @Deprecated
    public void setTabColors(int defaultStartColor, int defaultEndColor, int customStartColor, int customEndColor) {
        customDrawablesEnabled = false;
        normalStartColor = defaultStartColor;
        normalEndColor = defaultEndColor;
        selectedStartColor = customStartColor;
        selectedEndColor = customEndColor;
    }

    @Deprecated
    public void setTabDrawables(Drawable leftEdgeNormal, Drawable middleNormal, Drawable rightEdgeNormal,
                                Drawable leftEdgeSelected, Drawable middleSelected, Drawable rightEdgeSelected) {
        // All six drawables are required; if any is null the call is ignored and earlier settings
        // stay.
        if ((leftEdgeNormal == null) || (middleNormal == null) || (rightEdgeNormal == null)
                || (leftEdgeSelected == null) || (middleSelected == null) || (rightEdgeSelected == null)) {
            return;
        }

        customDrawablesEnabled = true;
        leftEdgeNormalDrawable = leftEdgeNormal;
        middleNormalDrawable = middleNormal;
        rightEdgeNormalDrawable = rightEdgeNormal;
        leftEdgeSelectedDrawable = leftEdgeSelected;
        middleSelectedDrawable = middleSelected;
        rightEdgeSelectedDrawable = rightEdgeSelected;
    }

    /**
     * 设置tab数据，必须实现 {@link #setTabsConverter(TabsConverter)} ，实现tab的文字转换
     * 必须设置默认选中的 tab 数据，如果没有，则默认选中第一个
     */
    @Override
    public void setData(@NonNull List<DATA> dataList) {
        // Null or empty lists are ignored and the previous tabs stay displayed.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        currentTab = null;
        // The first tab the converter reports as selected wins; later selected ones are not looked
        // at here.
        for (DATA tab : dataList) {
            if (tabsConverter.isTabSelected(tab)) {
                currentTab = tab;
                break;
            }
        }
        // With none selected, the first tab becomes current and the converter is told to mark it
        // selected, so binding shows it as selected.
        if (currentTab == null) {
            currentTab = dataList.get(0);
            tabsConverter.bindTab(dataList.get(0), 0, true);
        }
        super.setData(dataList);
    }

    public void setItemLeftMargin(int itemLeftMargin) {
        this.itemLeftMargin = itemLeftMargin;
    }

    public void setItemRoundCornerDp(int roundCornerDp) {
        this.itemRoundCornerDp = roundCornerDp;
    }

    public void setLimitLength(int limitLength) {
        // Zero or negative values are ignored; the limit applies to item views created afterwards.
        if (limitLength > 0) {
            this.limitLength = limitLength;
        }
    }

    public void setNeedLimitLength(boolean needLimitLength) {
        this.needLimitLength = needLimitLength;
    }

    public void setOnActionInterceptListener(ActionInterceptor actionInterceptor) {
        this.actionInterceptor = actionInterceptor;
    }

    public void setOnSelectChangeListener(SelectChangeListener<DATA> selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public void setRollingEnable(boolean rollingEnable) {
        this.rollingEnable = rollingEnable;
    }

    public void setRound(boolean round) {
        this.round = round;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        // Also sets the inherited forceHorizontalScroll flag so list scrolling matches the tab
        // layout.
        forceHorizontalScroll = scrollable;
    }

    public void setTabStyle(int tabStyle) {
        // With the switch off every style is treated as 0, the default colour scheme.
        if (!FeatureSwitch.isEnabled()) {
            tabStyle = 0;
        }
        // Style 6 is handled before the context check, so it uses the same colours with or without
        // a skin context.
        if (tabStyle == 6) {
            // Colours are read from the unwrapped skin context's resources, while text selectors
            // come from this view's resources.
            setTabColors(
                    SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO26),
                    SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO7),
                    SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO26),
                    SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO7));

            ColorStateList textListColorStateList = getResources().getColorStateList(R.color.tpl_sub_text_lightgreen_selector);
            ColorStateList textListNightColorStateList = getResources().getColorStateList(R.color.tpl_sub_text_lightgreen_selector_night);
            this.textColorList = textListColorStateList;
            this.nightTextColorList = textListNightColorStateList;
            return;
        }
        // Inside a skin context, style 1 gets the yellow selectors and any other style gets the
        // new gray ones.
        if (getContext() instanceof SkinContext) {
            if (tabStyle == 1) {
                setTabColors(
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO20),
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO22),
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO20),
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO22));

                ColorStateList textListColorStateList = getResources().getColorStateList(R.color.tpl_sub_text_yellow_selector);
                ColorStateList textListNightColorStateList = getResources().getColorStateList(R.color.tpl_sub_text_yellow_selector_night);
                this.textColorList = textListColorStateList;
                this.nightTextColorList = textListNightColorStateList;
            } else {
                setTabColors(
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO10),
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.CO7),
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO10),
                        SkinHelper.unwrapSkinContext(getContext()).getResources().getColor(R.color.night_CO7));
                ColorStateList textListColorStateList = getResources().getColorStateList(R.color.new_tpl_sub_text_gray_selector);
                ColorStateList textListNightColorStateList = getResources().getColorStateList(R.color.new_tpl_sub_text_gray_selector_night);
                this.textColorList = textListColorStateList;
                this.nightTextColorList = textListNightColorStateList;
            }
        } else {
            // Outside a skin context the colours come from TplColorConfig; if none is registered
            // nothing changes. Style 1 uses the VIP colours only for a VIP account; otherwise the
            // default colours and gray selectors apply.
            TplColorConfig colorConfig = ServiceLocator.getService(TplColorConfig.class);
            if (colorConfig != null) {
                if (tabStyle == 1 && isVipUser()) {
                    setTabColors(colorConfig.getVipDayColors()[0], colorConfig.getVipNightStartColors()[0],
                            colorConfig.getVipDayColors()[1], colorConfig.getVipNightEndColors()[1]);
                    ColorStateList textListColorStateList = getResources().getColorStateList(R.color.tpl_sub_text_yellow_selector);
                    ColorStateList textListNightColorStateList = getResources().getColorStateList(R.color.tpl_sub_text_yellow_selector_night);
                    this.textColorList = textListColorStateList;
                    this.nightTextColorList = textListNightColorStateList;
                } else {
                    setTabColors(colorConfig.getDayColors()[0], colorConfig.getNightColors()[0],
                            colorConfig.getDayColors()[1], colorConfig.getNightColors()[1]);
                    ColorStateList textListColorStateList = getResources().getColorStateList(R.color.tpl_sub_text_gray_selector);
                    ColorStateList textListNightColorStateList = getResources().getColorStateList(R.color.tpl_sub_text_gray_selector_night);
                    this.textColorList = textListColorStateList;
                    this.nightTextColorList = textListNightColorStateList;
                }
            }
        }
    }

    public void setTabsConverter(TabsConverter<DATA> tabsConverter) {
        this.tabsConverter = tabsConverter;
    }

    public void setTabsWithDrawableConverter(TabsWithDrawableConverter<DATA> tabsWithDrawableConverter) {
    }

    /**
     * Values are pixels; horizontal padding is used only in scrollable mode, and both are read in
     * createView.
     */
    public void setTabPadding(int tabPaddingHorizontal, int tabPaddingVertical) {
        this.tabPaddingHorizontal = tabPaddingHorizontal;
        this.tabPaddingVertical = tabPaddingVertical;
    }

    @Deprecated
    public void setTabTextColors(ColorStateList textListColorStateList, ColorStateList textListNightColorStateList) {
        this.textColorList = textListColorStateList;
        this.nightTextColorList = textListNightColorStateList;
    }

    /**
     * Factory handed to ListWidget. Each ItemCreator it returns holds its own TextWidget, and
     * bindItem styles that widget instead of the view argument.
     */
    public class TabItemViewCreator implements ItemCreatorFactory<DATA> {

        @Override
        public ItemCreator<DATA> createItemCreator() {
            return new ItemCreator<DATA>() {

                private TextWidget textWidget;

                @Override
                public View createView(Context context) {
                    // Stored in the creator so bindItem can reach it; bindItem relies on
                    // createView having run on this same creator.
                    textWidget = new TextWidget(context);
                    textWidget.setAdaptiveTextSize(14);
                    textWidget.setMaxLines(1);
                    // Length cap, padding and scrollable backgrounds are fixed here from the
                    // widget's current fields and are not revisited by later setters.
                    if (getOuter().needLimitLength) {
                        textWidget.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getOuter().limitLength)});
                    }
                    textWidget.setSingleLine(true);
                    // Fixed-width segments get no horizontal padding; their width is set in
                    // bindItem.
                    int paddingHorizontal = getOuter().scrollable ? getOuter().tabPaddingHorizontal : 0;
                    int paddingVertical = getOuter().tabPaddingVertical;
                    textWidget.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    textWidget.setGravity(Gravity.CENTER);
                    if (getOuter().scrollable) {
                        if (getOuter().round) {
                            textWidget.setStateDrawables(createStateListDrawable(createCapsuleDrawable(normalStartColor), createCapsuleDrawable(normalEndColor)), createStateListDrawable(createCapsuleDrawable(selectedStartColor), createCapsuleDrawable(selectedEndColor)));
                        } else {
                            textWidget.setStateDrawables(createStateListDrawable(createAllCornerDrawable(normalStartColor), createAllCornerDrawable(normalEndColor)), createStateListDrawable(createAllCornerDrawable(selectedStartColor), createAllCornerDrawable(selectedEndColor)));
                        }
                    }
                    ColorStateList textListColorStateList = getOuter().textColorList;
                    ColorStateList textListNightColorStateList = getOuter().nightTextColorList;
                    // Both custom selectors must be present; otherwise the gray pair for the
                    // context type is used.
                    if ((textListColorStateList != null) && (textListNightColorStateList != null)) {
                        textWidget.setTextColors(textListColorStateList, textListNightColorStateList);
                    } else {
                        if (getContext() instanceof SkinContext) {
                            textListColorStateList = getResources().getColorStateList(R.color.new_tpl_sub_text_gray_selector);
                            textListNightColorStateList = getResources().getColorStateList(R.color.new_tpl_sub_text_gray_selector_night);
                        } else {
                            textListColorStateList = getResources().getColorStateList(R.color.tpl_sub_text_gray_selector);
                            textListNightColorStateList = getResources().getColorStateList(R.color.tpl_sub_text_gray_selector_night);
                        }
                        textWidget.setTextColors(textListColorStateList, textListNightColorStateList);
                    }
                    return textWidget;
                }

                @Override
                public void bindItem(@NonNull View view, @NonNull DATA data, int position) {
                    textWidget.setText(getOuter().tabsConverter.getTabText(data));
                    textWidget.setAdaptiveTextSize(14);
                    // New params on each bind, so margins from a previous position on a reused
                    // view do not carry over.
                    MarginLayoutParams marginLayout = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (!getOuter().scrollable) {
                        // Screen width, less 56dp and 2dp for each gap between tabs, is split
                        // evenly. Example: 1080px screen, 56dp = 168px, 2dp = 6px, 4 tabs gives
                        // (1080 - 168 - 6*3) / 4 = 223.5, cast down to 223px.
                        marginLayout.width = (int) ((DensityUtils.getScreenWidth(getOuter().getContext()) - DensityUtils.dpToPx(getOuter().getContext(), 56) - DensityUtils.dpToPx(getOuter().getContext(), 2) * (getOuter().getItemCount() - 1)) * 1.0f / getOuter().getItemCount());
                        // Every segment but the first gets the 2dp gap on its left.
                        marginLayout.leftMargin = position == 0 ? 0 : DensityUtils.dpToPx(getOuter().getContext(), 2);
                        // The first segment gets left-rounded corners and the last gets
                        // right-rounded ones; a single tab matches position 0 and gets only left
                        // rounding.
                        if (position == 0) {
                            textWidget.setStateDrawables(createStateListDrawable(getOuter().customDrawablesEnabled ? getOuter().leftEdgeNormalDrawable : createLeftRoundDrawable(normalStartColor), createLeftRoundDrawable(normalEndColor)),
                                    createStateListDrawable(getOuter().customDrawablesEnabled ? getOuter().leftEdgeSelectedDrawable : createLeftRoundDrawable(selectedStartColor), createLeftRoundDrawable(selectedEndColor)));
                        } else if (position == getOuter().getItemCount() - 1) {
                            textWidget.setStateDrawables(createStateListDrawable(getOuter().customDrawablesEnabled ? getOuter().rightEdgeNormalDrawable : createRightRoundDrawable(normalStartColor), createRightRoundDrawable(normalEndColor)),
                                    createStateListDrawable(getOuter().customDrawablesEnabled ? getOuter().rightEdgeSelectedDrawable : createRightRoundDrawable(selectedStartColor), createRightRoundDrawable(selectedEndColor)));
                        } else {
                            // Middle segments have square corners.
                            textWidget.setStateDrawables(
                                    createStateListDrawable(getOuter().customDrawablesEnabled ? getOuter().middleNormalDrawable : DrawableUtils2.createCornerDrawable(0, 0, 0, 0, normalStartColor), DrawableUtils2.createCornerDrawable(0, 0, 0, 0, normalEndColor)),
                                    createStateListDrawable(getOuter().customDrawablesEnabled ? getOuter().middleSelectedDrawable : DrawableUtils2.createCornerDrawable(0, 0, 0, 0, selectedStartColor), DrawableUtils2.createCornerDrawable(0, 0, 0, 0, selectedEndColor)));
                        }
                    } else {
                        // Scrollable chips get 16dp after the last tab and 10dp after the others.
                        marginLayout.rightMargin =
                                position == getOuter().getItemCount() - 1 ? DensityUtils.dpToPx(getOuter().getContext(), 16) : DensityUtils.dpToPx(getOuter().getContext(), 10);
                        if (getOuter().itemLeftMargin != 0) {
                            // Later positions keep a left margin of 0; itemLeftMargin is treated
                            // as dp.
                            marginLayout.leftMargin = position == 0 ? DensityUtils.dpToPx(getOuter().getContext(), getOuter().itemLeftMargin) : 0;
                        }
                        if (getOuter().round) {
                            textWidget.setStateDrawables(createStateListDrawable(createCapsuleDrawable(normalStartColor), createCapsuleDrawable(normalEndColor)),
                                    createStateListDrawable(createCapsuleDrawable(selectedStartColor), createCapsuleDrawable(selectedEndColor)));
                        } else {
                            textWidget.setStateDrawables(createStateListDrawable(createAllCornerDrawable(normalStartColor), createAllCornerDrawable(normalEndColor)),
                                    createStateListDrawable(createAllCornerDrawable(selectedStartColor), createAllCornerDrawable(selectedEndColor)));
                        }
                    }
                    ColorStateList textListColorStateList = getOuter().textColorList;
                    ColorStateList textListNightColorStateList = getOuter().nightTextColorList;
                    if ((textListColorStateList != null) && (textListNightColorStateList != null)) {
                        textWidget.setTextColors(textListColorStateList, textListNightColorStateList);
                    } else {
                        if (getContext() instanceof SkinContext) {
                            textListColorStateList = getResources().getColorStateList(R.color.new_tpl_sub_text_gray_selector);
                            textListNightColorStateList = getResources().getColorStateList(R.color.new_tpl_sub_text_gray_selector_night);
                        } else {
                            textListColorStateList = getResources().getColorStateList(R.color.tpl_sub_text_gray_selector);
                            textListNightColorStateList = getResources().getColorStateList(R.color.tpl_sub_text_gray_selector_night);
                        }
                        textWidget.setTextColors(textListColorStateList, textListNightColorStateList);
                    }
                    // setSelected drives the state lists set above, and the typeface turns bold
                    // for the selected tab.
                    textWidget.setLayoutParams(marginLayout);
                    textWidget.setSelected(getOuter().tabsConverter.isTabSelected(data));
                    textWidget.setTypeface(getOuter().tabsConverter.isTabSelected(data) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    // Keeps currentTab in step with the converter after selectTab's refresh.
                    if (getOuter().tabsConverter.isTabSelected(data)) {
                        currentTab = data;
                    }
                }

                @Override
                public void onItemClick(@NonNull View view, @NonNull DATA data, int position) {
                    // Clicking the already selected tab does nothing, and the listener is not
                    // called.
                    if (getOuter().tabsConverter.isTabSelected(data)) {
                        return;
                    }

                    // A vetoing interceptor blocks both the change and the listener.
                    if (actionInterceptor != null && !actionInterceptor.allowTabChange()) {
                        return;
                    }

                    // The listener runs after the converter is updated and a refresh is requested,
                    // so it sees the new selection through the converter.
                    selectTab(position);
                    if (selectChangeListener != null) {
                        selectChangeListener.onTabSelected(data, position);
                    }
                }

            };
        }

        final TabsWidget<DATA> getOuter() {
            return TabsWidget.this;
        }

    }

    public interface ActionInterceptor {

        /**
         * 是否允许切换，返回true允许，返回false，拦截tab切换事件
         */
        boolean allowTabChange();
    }

    public interface TabsWithDrawableConverter<T> {
    }

    /**
     * Selection is owned by the caller: the widget keeps no per-tab flags of its own, asks
     * isTabSelected, and changes selection through bindTab.
     */
    public interface TabsConverter<T> {

        /**
         * 更新tab的选中状态
         */
        void bindTab(T tab, int position, boolean isSelected);

        /**
         * 自定义的tab数据，是否是选中的。
         */
        boolean isTabSelected(T data);

        /**
         * 根据自定义的tab数据，获取tab展示的文字内容。
         */
        String getTabText(T data);
    }

    public interface SelectChangeListener<DATA> {

        /**
         * Tab选中回调
         */
        void onTabSelected(DATA tab, int position);
    }
}
