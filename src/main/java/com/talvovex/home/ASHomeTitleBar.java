/*
 * Builds the home screen's horizontal title bar below the status bar. From left to right it holds
 * a stretching container, in which a logo and a title text share one spot, then search, tutorial,
 * credit and close buttons. updateCategory switches which of these show, based on the category
 * type. While attached, the bar listens for "as_home_category_changed" and records the tab name in
 * currentTitle. The click listeners read that title, the current category, the theme provider and
 * the close listener through package-level static accessors. Call setCloseListener before the
 * close button is tapped.
 */
package com.talvovex.home;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.BarHeightUtils;
import app.event.EventBus;
import app.event.EventListener;
import com.talvovex.home.credit.ASHomeCreditView;
import com.talvovex.home.tab.HomeCategory;
import com.talvovex.home.tab.idea.IdeaTabItem;
import com.talvovex.search.SearchWidgetFactory;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.lookup.ActionHandler;
import util.StringUtils2;
import m4.EditorDataManager;
import util.DimenUtil;
import cms.CmsConfig;

public class ASHomeTitleBar extends LinearLayout implements EventListener {
    /**
     * Fixed content height, computed once when the class loads. The status bar height is added
     * separately in getWholeHeight.
     */
    private static final int TITLE_BAR_HEIGHT = DimenUtil.dpToPx(60);

    /**
     * Not used inside this class. It is only passed on to the click listeners through
     * getThemeProvider.
     */
    private final ActionHandler themeProvider;
    
    private FrameLayout titleContainer;
    private TextView titleView;
    private ImageView logoView;
    private ImageView searchButton;
    private TextView tutorialButton;
    private ASHomeCreditView creditView;
    private ImageView closeButton;
    
    /**
     * Null until updateCategory first runs.
     */
    private HomeCategory currentCategory;
    /**
     * Read at click time through getCloseListener, so a listener set after construction still
     * takes effect.
     */
    private View.OnClickListener closeListener;

    /**
     * Only written by onEvent. It stays null until an "as_home_category_changed" event arrives
     * with data.
     */
    private String currentTitle;
    
    public ASHomeTitleBar(Context context, ActionHandler themeProvider) {
        super(context);
        this.themeProvider = themeProvider;
        
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The top padding equals the status bar height, which is the same amount getWholeHeight
        // adds.
        setPadding(0, BarHeightUtils.getStatusBarHeight(), 0, 0);
        
        // 标题容器（在LinearLayout中占满剩余宽度）
        titleContainer = new FrameLayout(getContext());
        // Width 0 with weight 1 gives the container all the width left over after the fixed-size
        // buttons on its right.
        LayoutParams titleContainerParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        titleContainerParams.leftMargin = DimenUtil.dpToPx(20);
        addView(titleContainer, titleContainerParams);
        
        // 标题文本
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        titleContainer.addView(titleView, textParams);
        
        // Logo（根据配置显示/隐藏）
        logoView = new ImageView(getContext());
        logoView.setAdjustViewBounds(true);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24));
        logoParams.gravity = Gravity.CENTER_VERTICAL;
        // The logo sits in the same frame as the title, vertically centred in the same place.
        // updateCategory keeps at most one of them visible.
        titleContainer.addView(logoView, logoParams);
        
        // 搜索按钮
        searchButton = new ImageView(getContext());
        // Stays hidden until a type-0 category arrives while search is enabled.
        searchButton.setVisibility(View.GONE);
        searchButton.setPadding(
            DimenUtil.dpToPx(4), 
            DimenUtil.dpToPx(4), 
            DimenUtil.dpToPx(4), 
            DimenUtil.dpToPx(4)
        );
        LayoutParams searchParams = new LayoutParams(
            DimenUtil.dpToPx(32), 
            DimenUtil.dpToPx(32)
        );
        searchParams.rightMargin = DimenUtil.dpToPx(12);
        addView(searchButton, searchParams);
        
        // 教程按钮（有背景色，加粗，带教程图标，显示文案"教程"）
        tutorialButton = new TextView(getContext());
        tutorialButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tutorialButton.setGravity(Gravity.CENTER);
        tutorialButton.setTypeface(Typeface.DEFAULT_BOLD);
        tutorialButton.setPadding(
            DimenUtil.dpToPx(10), 
            0, 
            DimenUtil.dpToPx(10), 
            0
        );
        tutorialButton.setCompoundDrawablePadding(DimenUtil.dpToPx(4));
        tutorialButton.setMinHeight(DimenUtil.dpToPx(32));
        tutorialButton.setText("教程");
        tutorialButton.setVisibility(View.GONE); // 默认隐藏，根据配置显示
        LayoutParams tutorialParams = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, 
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tutorialParams.rightMargin = DimenUtil.dpToPx(12);
        addView(tutorialButton, tutorialParams);
        
        // 积分UI
        creditView = new ASHomeCreditView(getContext());
        LayoutParams creditParams = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, 
            DimenUtil.dpToPx(32)
        );
        creditParams.rightMargin = DimenUtil.dpToPx(12);
        addView(creditView, creditParams);
        // Seeds the credit view with the current total when the bar is built.
        creditView.setCount(ASCreditManager.instance.getCurrentTotalAmount(), false);
        
        // 关闭按钮
        closeButton = new ImageView(getContext());
        closeButton.setPadding(
                DimenUtil.dpToPx(6), 
            DimenUtil.dpToPx(4), 
                DimenUtil.dpToPx(6), 
            DimenUtil.dpToPx(4)
        );
        // updateCategory never changes this, so the close button is shown for every category.
        closeButton.setVisibility(View.VISIBLE);
        LayoutParams closeParams = new LayoutParams(
            DimenUtil.dpToPx(36), 
            DimenUtil.dpToPx(32)
        );
        closeParams.rightMargin = DimenUtil.dpToPx(20);
        addView(closeButton, closeParams);
        
        // 设置点击事件
        searchButton.setOnClickListener(new MuseSearchClickListener());
        tutorialButton.setOnClickListener(new MuseStudyClickListener(this));
        creditView.setOnClickListener(new TokenClickListener(this));
        closeButton.setOnClickListener(new HomeTitleBarClickListener(this));
        
        // 应用主题样式
        // 标题文字颜色
        titleView.setTextColor(ResourceUtil.getColor("Icon_Black"));
        
        // Logo图标
        logoView.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_home_logo_zao, "Icon_Black"));
        
        // 搜索按钮图标
        searchButton.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_search_search_24, "Icon_Black"));
        
        // 积分UI颜色应该由组件自己处理，这里不需要设置

        // 教程按钮样式（有背景色，带教程图标）
        tutorialButton.setTextColor(ResourceUtil.getColor("Text_Black"));
        Drawable chartIcon = ResourceUtil.getTintedDrawableByName("icon_tutorial_24.png", "Text_Black");
        // The lookup may return null. setCompoundDrawables uses a drawable's bounds as they are,
        // so bounds are set only when an icon was found. A null leaves no left icon.
        if (chartIcon != null) {
            chartIcon.setBounds(0, 0, DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        }
        tutorialButton.setCompoundDrawables(chartIcon, null, null, null);
        // All four corners use an 8dp radius, filled with the theme colour "Button_Grey".
        tutorialButton.setBackground(ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(8),
            DimenUtil.dpToPx(8),
            DimenUtil.dpToPx(8),
            DimenUtil.dpToPx(8),
                ResourceUtil.getColor("Button_Grey")
        ));

        // 关闭按钮图标和背景
        closeButton.setImageDrawable(ResourceUtil.getTintedDrawableByName("icon_close_24.png", "Icon_Black"));
        closeButton.setBackground(ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(8),
            DimenUtil.dpToPx(8),
            DimenUtil.dpToPx(8),
            DimenUtil.dpToPx(8),
            ResourceUtil.getColor("Button_Grey")
                ));
    }

    // 供点击监听器读取标题栏内部状态
    static View.OnClickListener getCloseListener(ASHomeTitleBar bar) {
        return bar.closeListener;
    }

    static ActionHandler getThemeProvider(ASHomeTitleBar bar) {
        return bar.themeProvider;
    }

    static HomeCategory getCurrentCategory(ASHomeTitleBar bar) {
        return bar.currentCategory;
    }

    static String getCurrentTitle(ASHomeTitleBar bar) {
        return bar.currentTitle;
    }
    
    /**
     * The config is read on every call, so a config change shows up on the next updateCategory.
     * The value defaults to true.
     */
    private boolean shouldShowLogo() {
        // 根据配置决定显示logo还是标题文本
        return CmsConfig.getBoolean("cms_zone_top_show_icon", true);
    }
    
    /**
     * 获取整个标题栏的高度，包括状态栏高度和自身高度
     */
    public static int getWholeHeight() {
        // Equals the bar's top padding plus its fixed 60dp content height. It does not measure the
        // view.
        return TITLE_BAR_HEIGHT + BarHeightUtils.getStatusBarHeight();
    }
    
    /**
     * 更新标题栏内容，根据标签类型显示不同的UI组件
     * @param position 位置
     * @param category 新的标签类型
     */
    public void updateCategory(int position, HomeCategory category) {
        // Stored before the switch, so an unknown type still updates currentCategory. A null
        // category throws at getType.
        this.currentCategory = category;
        
        // Visibility is only ever set here. Each case sets every element it touches, so the result
        // does not depend on the previous category, except in the default case.
        switch (category.getType()) {
            case 0:
                // 根据配置显示logo/标题，根据是否支持搜索显示搜索按钮或教程按钮
                logoView.setVisibility(shouldShowLogo() ? View.VISIBLE : View.GONE);
                // shouldShowLogo is read twice, so logo and title are always opposite to each
                // other, barring a config change between the two calls.
                titleView.setVisibility(shouldShowLogo() ? View.GONE : View.VISIBLE);
                // 设置标题文字（始终设置，以便后续切换时可以看到）
                titleView.setText(category.getName());
                // 根据是否支持搜索决定搜索按钮显示
                searchButton.setVisibility(SearchWidgetFactory.isSearchEnabled() ? View.VISIBLE : View.GONE);
                // 教程按钮：只有在配置开启且不支持搜索时才显示
                tutorialButton.setVisibility(ASHomeUtil.isTutorialEnabled() && !SearchWidgetFactory.isSearchEnabled() ? View.VISIBLE : View.GONE);
                break;

            case 1:
            case 3:
                // 根据配置显示logo/标题，隐藏搜索和教程按钮
                logoView.setVisibility(shouldShowLogo() ? View.VISIBLE : View.GONE);
                titleView.setVisibility(shouldShowLogo() ? View.GONE : View.VISIBLE);
                // 设置标题文字（始终设置，以便后续切换时可以看到）
                // 优先使用 EditorDataManager 提供的非空标题，否则使用category的名字
                titleView.setText(StringUtils2.isNotEmpty(EditorDataManager.getInstance().getTabTitle()) ? EditorDataManager.getInstance().getTabTitle() : category.getName());
                searchButton.setVisibility(View.GONE);
                tutorialButton.setVisibility(View.GONE);
                break;

            case 2:
            case 4:
                // 隐藏logo和标题，只更新标题文字
                logoView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                titleView.setText(category.getName());
                // 隐藏其他元素
                searchButton.setVisibility(View.GONE);
                tutorialButton.setVisibility(View.GONE);
                break;

            // Other types leave every element as the previous category set it.
            default:
                break;
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 监听标签切换事件
        EventBus.INSTANCE.register("as_home_category_changed", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 取消事件监听
        EventBus.INSTANCE.unregister("as_home_category_changed", this);
    }


    @Override
    public void onEvent(@NonNull String eventName, @Nullable Object data) {
        if ("as_home_category_changed".equals(eventName)) {
            // 监听标签切换事件
            if (data != null) {
                // The data is assumed to be an IdeaTabItem. Any other type throws
                // ClassCastException.
                IdeaTabItem category = (IdeaTabItem) data;
                // 更新标题
                currentTitle = category.getTabName();
            }
        }
    }


    public void setCloseListener(OnClickListener listener) {
        // Replaces any earlier listener. Because the close button's listener reads this field on
        // each click, passing null leaves it with no listener to run.
        closeListener = listener;
    }
}
