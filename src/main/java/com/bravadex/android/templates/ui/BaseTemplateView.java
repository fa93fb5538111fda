/*
 * Base card for the template list, built from nested views: the card itself, a wrapper FrameLayout
 * (or the card, when selfCanvas), an optional background image and a vertical LinearLayout holding
 * the title bar and the content. The hierarchy is only assembled in setContainer. That method
 * attaches the wrapper and content layout, builds day and night backgrounds from the container's
 * TemplateViewConfig or the TplColorConfig service, applies margins by container style, and
 * finally calls onCreate so subclasses add their own views. The setBackgroundDrawable override
 * sends background calls to the wrapper. updateBackground runs again on data binding, skin and
 * theme changes, and isDayMode decides which drawable is used and whether the background image
 * shows. A title bar click either reports a change click and calls onTitleBarSwitch, or opens the
 * title bar's scheme.
 */
package com.bravadex.android.templates.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import b60.SkinAware;

import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.template.core.TemplateViewConfig;
import com.bravadex.android.template.core.TplColorConfig;
import com.bravadex.android.templates.components.TitleBarWidget;
import com.bravadex.android.templates.data.BottomBar;
import com.bravadex.android.templates.data.TitleBar;
import com.bravadex.android.templates.utils.ClickReporter;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TopCropImageWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.ConfigHelper;

import app.layout.grid.SizeTracker;

import attach.ViewAttachRegistry;

import app.service.api.AdService;
import app.service.api.EventService;
import app.service.api.TrackerService;

import locator.ServiceLocator;

/**
 * 内容结构：
 * <p>TemplateView（FrameLayout，本身是一个itemView）</p>
 * <p>----wrapperView（FrameLayout，可用作设置外margin，可设置背景）</p>
 * <p>--------bgImageWidget（ImageWidget，可选）</p>
 * <p>--------contentLayout（LinearLayout，可用于设置内padding）</p>
 * <p>------------titleBarWidget（TitleBarWidget，可选）</p>
 * <p>------------contentView（View，可选）</p>
 *
 * <b>注意：</b>外部直接调用setBackgroundDrawable设置背景时，会对wrapperView直接生效，而非TemplateView
 */
public abstract class BaseTemplateView<DATA> extends TemplateView<DATA> implements SkinAware {

    /**
     * 负责内容padding设置的layout
     */
    protected final LinearLayout contentLayout;
    /**
     * 负责设置外margin、背景的view，对wrapperView操作即等同于对卡片操作
     */
    protected final FrameLayout wrapperView;
    /**
     * nullable, 卡片背景图
     */
    protected ImageWidget bgImageWidget;
    /**
     * nullable, 卡片头
     */
    protected TitleBarWidget titleBarWidget;

    /**
     * Filled by setBackgrounds. updateBackground picks one of the two by isDayMode, and only when
     * backgroundColorName is empty.
     */
    @Deprecated
    private Drawable dayBackground, nightBackground;

    /**
     * When non-empty, this overrides the day and night drawables. updateBackground resolves it
     * through ConfigHelper for the container theme and draws a rounded rect using the four radius
     * fields.
     */
    @Deprecated
    private String backgroundColorName;

    /**
     * Refreshed on every adapter setData and handed to the layout-change listener that
     * setContainer installs.
     */
    private final SizeTracker layoutChangeHelper = new SizeTracker();

    /**
     * These radii start at 8dp each and are read only when backgroundColorName is set.
     */
    private int radiusTopLeft;
    private int radiusTopRight;
    private int radiusBottomRight;
    private int radiusBottomLeft;

    /**
     * 卡片样式配置
     */
    TemplateViewConfig templateViewConfig;

    public BaseTemplateView(Context context) {
        this(context, false);
    }

    /**
     * With selfCanvas true the card acts as its own wrapper, so margins and background apply to
     * the card itself and setContainer adds no extra FrameLayout. The constructor creates the
     * children but attaches nothing.
     */
    public BaseTemplateView(Context context, boolean selfCanvas) {
        super(context);

        if (selfCanvas) {
            wrapperView = this;
        } else {
            wrapperView = new FrameLayout(context);
        }

        contentLayout = new LinearLayout(context);

        radiusTopLeft = DensityUtils.dip2px(getContext(), 8f);
        radiusTopRight = DensityUtils.dip2px(getContext(), 8f);
        radiusBottomRight = DensityUtils.dip2px(getContext(), 8f);
        radiusBottomLeft = DensityUtils.dip2px(getContext(), 8f);

        setExposeItemEnabled(true);
    }

    /**
     * 影响范围：仅该TemplateView
     * @param left 左外边距
     * @param top 上外边距
     * @param right 右外边距
     * @param bottom 下外边距
     */
    public void setWrapperMargins(int left, int top, int right, int bottom) {
        // Nothing happens unless the wrapper already has margin-capable layout params.
        // setContainer provides them before calling this, either by attaching the wrapper to this
        // FrameLayout or by giving the selfCanvas card MarginLayoutParams.
        View container = wrapperView;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.setMargins(left, top, right, bottom);
            container.setLayoutParams(params);
        }
    }

    /**
     * 影响范围：仅该TemplateView
     * @param left 左内边距
     * @param top 上内边距
     * @param right 右内边距
     * @param bottom 下内边距
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        contentLayout.setPadding(left, top, right, bottom);
    }

    /**
     * 影响范围：仅该TemplateView
     * @param imgUrl 新的图片url
     */
    protected void setBgImage(String imgUrl) {
        // A null or empty URL does not remove the image widget; it clears the URL and hides the
        // widget.
        if (!TextUtils.isEmpty(imgUrl)) {
            // The widget is created once, lazily, and inserted at index 0 of the wrapper so it
            // draws behind contentLayout.
            if (bgImageWidget == null) {
                bgImageWidget = new TopCropImageWidget(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The image is inset by the day stroke width so it does not cover the border drawn
                // by the config background; for example, a 2px stroke gives 2px margins on every
                // side. The inset is fixed when the widget is created.
                if (templateViewConfig != null && templateViewConfig.isEnabled()
                        && templateViewConfig.getDayConfig().getStrokeWidth() > 0) {
                    int margin = templateViewConfig.getDayConfig().getStrokeWidth();
                    lp.setMargins(margin, margin, margin, margin);
                }
                bgImageWidget.setLayoutParams(lp);
                bgImageWidget.setClipToOutline(true);
                // Clips the image to the outline supplied by BgOutlineProvider for this card.
                bgImageWidget.setOutlineProvider(new BgOutlineProvider(this));
                bgImageWidget.setScaleType(ImageView.ScaleType.MATRIX);
                wrapperView.addView(bgImageWidget, 0);
            }
            bgImageWidget.setImageUrl(imgUrl);
            // The image shows only in day mode; updateBackground repeats this check on skin and
            // theme changes.
            bgImageWidget.setVisibility(isDayMode() ? VISIBLE : GONE);
        } else {
            if (bgImageWidget != null) {
                bgImageWidget.setImageUrl("");
                bgImageWidget.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onCreate(Context context) {
        // setContainer calls this only after contentLayout is attached, so subclasses overriding
        // createContentView can add children straight away.
        createContentView(context);
    }

    /** Builds the content of the template; the default is the title bar alone. */
    public void createContentView(Context context) {
        // The title bar goes in at index 0, which keeps it above any content added earlier.
        initDefaultTitleBar();
    }

    /**
     * init titleBar
     *
     * @param padStart     startPadding, in dp
     * @param padTop       topPadding,
     * @param padEnd       endPadding,
     * @param padBottom    bottomPadding
     */
    public void initTitleBar(int padStart, int padTop, int padEnd, int padBottom) {
        // The widget and its click listener are created only once. The padding arguments are in
        // dp; addViewWithPadding converts them to pixels.
        if (titleBarWidget == null) {
            titleBarWidget = new TitleBarWidget(getContext());
            titleBarWidget.setRightTextClickListener(v -> {
                // Throttles repeated taps through ClickUtils.
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }
                TitleBar titleBar = titleBarWidget.getTitleBar();
                if (titleBar == null) {
                    return;
                }
                // Switch-type title bars report a "change_clk" click event, but only when the page
                // key and page name are present, then require a network connection before calling
                // onTitleBarSwitch. Other title bars open their scheme when they have one.
                if (titleBar.isSwitch()) {
                    TemplateContainerData<DATA> containerData = getContainerData();
                    if (containerData != null && !TextUtils.isEmpty(containerData.getPageKey()) &&
                            !TextUtils.isEmpty(containerData.getPageName())) {
                        EventService eventService = ServiceLocator.find(EventService.class);
                        if (eventService != null) {
                            Map<String, String> extra = new HashMap<>();
                            extra.put("page_key", containerData.getPageKey());
                            extra.put("module_id", containerData.getModuleId());
                            extra.put("module_name", containerData.getModuleName());
                            extra.put("template", containerData.getTemplate());
                            if (containerData.getExtraParams() != null && containerData.getExtraParams().size() > 0) {
                                // The container's extra params are merged last, so any of them
                                // that reuse a standard key overwrite it in the HashMap.
                                extra.putAll(containerData.getExtraParams());
                            }
                            eventService.trackClick(containerData.getPageName(),
                                    containerData.getPageName(), "change_clk", extra);
                        }
                    }
                    // The click has already been reported at this point; being offline only shows
                    // the toast and stops the switch.
                    if (!isNetworkConnected()) {
                        String errMsg = getResources().getString(R.string.net_error_tip);
                        ServiceLocator.get(AdService.class).showToast(errMsg);
                        return;
                    }
                    onTitleBarSwitch(titleBar);
                } else if (titleBar.getScheme() != null) {
                    handleScheme(titleBar);
                }
            });
        }
        addViewWithPadding(0, titleBarWidget, padStart, padTop, padEnd, padBottom);
    }

    public void initDefaultTitleBar() {
        // Default title bar padding is 16dp start, 20dp top, 16dp end and 0 bottom.
        initTitleBar(16, 20, 16, 0);
    }

    public void addContentView(View child) {
        // The index argument is ViewGroup.LayoutParams.MATCH_PARENT, which is -1, so each content
        // view is appended after the title bar and any earlier content.
        addViewWithPadding(ViewGroup.LayoutParams.MATCH_PARENT, child,
                0, 0, 0, 0);
    }

    /**
     * 设置卡片圆角背景
     * @param dayBg   日间背景
     * @param nightBg 夜间背景
     */
    @Deprecated
    public void setBackgrounds(Drawable dayBg, Drawable nightBg) {
        dayBackground = dayBg;
        nightBackground = nightBg;
        // The new drawables are stored and drawn immediately.
        updateBackground();
    }

    @Deprecated
    public void setBackgroundColorName(String colorName) {
        backgroundColorName = colorName;
        updateBackground();
    }

    @Override
    public void setData(@NonNull DATA data) {
        // Binding data here only refreshes the background; subclasses do their own binding.
        updateBackground();
    }

    @Override
    public void setData(RecyclerView.ViewHolder holder, TemplateContainerData<DATA> data,
                        int position, @NonNull List<Object> pays) {
        super.setData(holder, data, position, pays);
        // Records the card's size after the base binding so later layout changes can be compared
        // against it.
        layoutChangeHelper.updateSize(this);
    }

    @Override
    public void onSkinUpdate() {
        updateBackground();
    }

    public void setBottomBarData(BottomBar data) {
    }

    public void setTitleBarData(TitleBar data) {
        if (data != null) {
            if (titleBarWidget != null) {
                TemplateContainer container = getContainer();
                String theme = container != null ? container.getContainerTheme() : "";
                titleBarWidget.setData(data);
                titleBarWidget.setThemeUI(theme);
                titleBarWidget.setVisibility(VISIBLE);
                // Clears the card background when the bound title bar reports that it does not
                // need one.
                if (!isNeedCardBg()) {
                    setBackgroundDrawable(null);
                }
            }
            // backImage takes priority and bgImage is the fallback; if both are empty, setBgImage
            // hides any existing image.
            String imgUrl = data.getBackImage();
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = data.getBgImage();
            }
            setBgImage(imgUrl);
        } else {
            if (titleBarWidget != null) {
                // With null data, both the title bar and the background image are hidden.
                titleBarWidget.setVisibility(GONE);
            }
            setBgImage(null);
        }
    }

    /**
     * whether the titleBar needs the card background
     */
    final boolean isNeedCardBg() {
        // True when there is no title bar at all.
        return titleBarWidget == null || titleBarWidget.isNeedCardBg();
    }

    @Override
    public void onThemeChanged() {
        updateBackground();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewAttachRegistry.register(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the base detach runs, mirroring attach, where registration follows
        // super.
        ViewAttachRegistry.unregister(getContext(), this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setContainer(@NonNull TemplateContainer container) {
        super.setContainer(container);

        // Gives the card MarginLayoutParams, MATCH_PARENT wide and WRAP_CONTENT high, so
        // setWrapperMargins also works when the card is its own wrapper.
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewGroup container0 = wrapperView;
        // With selfCanvas the wrapper is the card itself, so only contentLayout is added.
        if (container0 != this) {
            addView(container0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout contentLayout = this.contentLayout;
        container0.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        TplColorConfig tplColor = ServiceLocator.find(TplColorConfig.class);
        TemplateViewConfig templateViewConfig = container != null ? container.getTemplateViewConfig() : null;
        // An enabled TemplateViewConfig takes precedence over TplColorConfig. It is also stored so
        // setBgImage can inset by its stroke width. If neither source is available, no backgrounds
        // are set here.
        if (templateViewConfig != null && templateViewConfig.isEnabled()) {
            this.templateViewConfig = templateViewConfig;
            TemplateViewConfig.CornerConfig dayCorners = templateViewConfig.getDayConfig();
            TemplateViewConfig.CornerConfig nightCorners = templateViewConfig.getNightConfig();
            //日间背景
            Drawable dayBackground = DrawableUtils2.createBorderDrawable(
                    dayCorners.getColor(), dayCorners.getStrokeWidth(),
                    dayCorners.getStrokeColor(), dayCorners.getRadius()
            );
            //夜间背景
            Drawable nightBackground = DrawableUtils2.createBorderDrawable(
                    nightCorners.getColor(), nightCorners.getStrokeWidth(),
                    nightCorners.getStrokeColor(), nightCorners.getRadius()
            );
            setBackgrounds(dayBackground, nightBackground);
        } else if (tplColor != null) {
            // Uses 8dp corners, with getCardBgColors()[0] as the day color and [1] as the night
            // color.
            int corner = dpToPx(8);
            Drawable dayBg = DrawableUtils2.createRoundRectDrawable(
                    corner, corner, corner, corner,
                    tplColor.getCardBgColors()[0]);
            Drawable nightBg = DrawableUtils2.createRoundRectDrawable(
                    corner, corner, corner, corner,
                    tplColor.getCardBgColors()[1]);
            setBackgrounds(dayBg, nightBg);
        }

        int style = 0;
        if (container != null) {
            style = container.getContainerStyle();
        }
        // For example, at density 3, 12dp is 36px. Style 1 then gets only a 36px top margin; every
        // other style gets 36px on the left, top and right, and 0 at the bottom.
        int value = dpToPx(12);
        // 容器样式为1时不设置左右外边距
        if (style == 1) {
            setWrapperMargins(0, value, 0, 0);
        } else {
            setWrapperMargins(value, value, value, 0);
        }

        // Runs last, after the hierarchy, backgrounds and margins are in place.
        onCreate(getContext());

        Runnable callback = this::getClass;
        // On each layout change, SizeTracker.postIfSizeChanged compares the new bounds with the
        // tracked size.
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                SizeTracker.postIfSizeChanged(layoutChangeHelper, callback, this, v,
                        left, top, right, bottom,
                        oldLeft, oldTop, oldRight, oldBottom)
        );
    }

    public boolean isNetworkConnected() {
        // Uses ServiceLocator.get here, whereas the event and color services above go through find
        // with a null check.
        return ServiceLocator.get(TrackerService.class).isNetworkConnected();
    }

    public void onTitleBarSwitch(@NonNull TitleBar data) {
    }

    public void handleScheme(@NonNull TitleBar data) {
        // Opens the scheme first, then reports the click with the current container data.
        SchemeNavigator.open(data.getScheme());
        ClickReporter.report(getContainerData(), null);
    }

    @Override
    public void configSpan() {
        // Makes the card span every column of the list layout.
        setFullSpan(true);
    }

    @Deprecated
    private void updateBackground() {
        String theme = "";
        TemplateContainer container = getContainer();
        if (container != null) {
            theme = container.getContainerTheme();
        }
        if (isTransparent()) {
            setBackgroundDrawable(null);
        } else if (!TextUtils.isEmpty(backgroundColorName)) {
            setBackgroundDrawable(DrawableUtils2.createRoundRectDrawable(
                    radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft,
                    ConfigHelper.getColor(theme, backgroundColorName)));
        } else {
            setBackgroundDrawable(isDayMode() ? dayBackground : nightBackground);
        }
        // The same refresh re-themes the title bar and re-applies the day-only visibility of the
        // background image.
        if (titleBarWidget != null) {
            titleBarWidget.setThemeUI(theme);
        }
        if (bgImageWidget != null) {
            bgImageWidget.setVisibility(isDayMode() ? VISIBLE : GONE);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // When a separate wrapper exists, backgrounds land on the wrapper, so the margin area
        // around it shows no card background.
        if (wrapperView == this) {
            super.setBackgroundDrawable(drawable);
        } else {
            wrapperView.setBackgroundDrawable(drawable);
        }
    }

    public void addViewWithPadding(int index, View child, int padStart, int padTop, int padEnd, int padBottom) {
        // Existing MarginLayoutParams are reused, so the child keeps any margins it already had.
        // Otherwise new ones are made, MATCH_PARENT by WRAP_CONTENT by default, with the width and
        // height copied over from any plain params.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        ViewGroup.MarginLayoutParams margins;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            margins = (ViewGroup.MarginLayoutParams) params;
        } else {
            margins = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (params != null) {
                margins.width = params.width;
                margins.height = params.height;
            }
        }
        // The dp values become the child's own padding, not margins; for example, 16dp at density
        // 2 is 32px.
        child.setPadding(
                DensityUtils.dip2px(getContext(), padStart),
                DensityUtils.dip2px(getContext(), padTop),
                DensityUtils.dip2px(getContext(), padEnd),
                DensityUtils.dip2px(getContext(), padBottom));
        // Index 0 puts the child first; -1 appends it.
        contentLayout.addView(child, index, margins);
    }

    public int dpToPx(float dp) {
        return DensityUtils.dip2px(getContext(), dp);
    }

    /**
     * 影响范围：自身
     * @param topLeft 左上圆角半径
     * @param topRight 右上圆角半径
     * @param bottomRight 右下圆角半径
     * @param bottomLeft 左下圆角半径
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // These values are only stored. They are used the next time updateBackground runs with a
        // color name set.
        this.radiusTopLeft = topLeft;
        this.radiusTopRight = topRight;
        this.radiusBottomRight = bottomRight;
        this.radiusBottomLeft = bottomLeft;
    }

    public boolean isDayMode() {
        // Day mode is simply the opposite of the night flag in ViewAttachRegistry.
        return !ViewAttachRegistry.isNightMode(getContext());
    }

    public void setBgImageCorner(int cornerRadius) {
    }

    @Deprecated
    public boolean isTransparent() {
        // Returns false in this class; a subclass returning true makes updateBackground clear the
        // background.
        return false;
    }
}
