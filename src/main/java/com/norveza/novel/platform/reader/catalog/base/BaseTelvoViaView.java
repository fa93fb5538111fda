/*
 * A catalog drawer shell: it inflates a container holding a LeftSliderLayout, puts the catalog
 * content layout into its zone, and exposes the content's parts (book info, banner, list,
 * extension and state areas) to subclasses. Changing this view's visibility opens or closes the
 * drawer, and the drawer's state callbacks show or hide it and tell the presenter when closing
 * starts. Skin colors are applied at construction and again through the skin listener registered
 * while attached.
 */
package com.norveza.novel.platform.reader.catalog.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.BookStatParams;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.novel.platform.reader.catalog.LeftSliderLayout;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import b60.SkinAware;
import ex.CatalogPresenter;
import ex.CatalogViewCallback;
import h30.NotchUtils;
import lx.ReaderBridge;
import appcontext.AppContextHolder;
import app.service.api.AdService;

import java.io.InputStream;
import java.util.HashMap;

public abstract class BaseTelvoViaView extends FrameLayout implements CatalogViewCallback, LeftSliderLayout.OnLeftSliderLayoutListener, SkinAware {
    /** 目录view presenter */
    private CatalogPresenter catalogViewPresenter;

    /** 左侧栏 */
    private LeftSliderLayout sliderLayout;

    /**
     * Host for the catalog content; setCatalogContentView adds into it, so initViews must find it
     * before that call.
     */
    private FrameLayout catalogContentZone;

    /** 内容区域view */
    protected View contentView;
    /** 顶部banner */
    protected View topBannerView;
    /** 书籍信息 */
    protected View bookInfoView;
    /** 书籍封面 */
    protected ImageWidget bookCoverView;
    /** 书籍名称 */
    protected TextView bookNameView;
    /** 书籍作者 */
    protected TextView authorNameView;
    /** 目录描述 */
    protected TextView catalogDescView;
    /** 排序图标 */
    protected ImageView sortIconView;

    /** 列表区域 */
    protected FrameLayout listContainer;

    /** 扩展区域 */
    protected LinearLayout extensionArea;

    /** 状态区域 */
    protected FrameLayout stateContainer;

    protected ReaderBridge readerBridge;
    /**
     * Closed together with the catalog; closeCatalog casts it to GarreMexView.
     */
    protected SettingBridgeProvider interactionBridge;

    /**
     * {@inheritDoc}
     */
    public BaseTelvoViaView(Context context) {
        // Each constructor builds the views at once, so all view fields are set before the
        // constructor returns.
        super(context);
        initViews();
    }

    public BaseTelvoViaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseTelvoViaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        // Inflated as a child of this view.
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_catalog_view_container, this);
        sliderLayout = findViewById(R.id.catalog_slider_layout);
        catalogContentZone = findViewById(R.id.view_catalog_zone);
        // Sets the target to closed, so the first measure pass scrolls the panel to openOffset;
        // the listener is attached only afterwards, so this state 3 is not reported.
        sliderLayout.close();
        sliderLayout.setOnLeftSliderLayoutListener(this);
        // Stays hidden until onStateChanged sees state 1.
        sliderLayout.setVisibility(View.INVISIBLE);

        // A tap on the shadow view closes the catalog.
        findViewById(R.id.view_catalog_shadow).setOnClickListener(view -> closeCatalog());

        // Inflated without a parent and added with MATCH_PARENT params by setCatalogContentView.
        contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_base_novel_catalog_view, null);
        setCatalogContentView(contentView);

        bookInfoView = contentView.findViewById(R.id.rel_book_info);
        bookCoverView = contentView.findViewById(R.id.iv_book_cover);
        bookNameView = contentView.findViewById(R.id.tv_book_name);
        authorNameView = contentView.findViewById(R.id.tv_author_name);

        topBannerView = contentView.findViewById(R.id.rel_catalog_list_top_banner);
        catalogDescView = contentView.findViewById(R.id.tv_catalog_desc);
        sortIconView = contentView.findViewById(R.id.iv_catalog_sort_icon);
        // Hidden by default; setSortIconState only changes its drawable.
        sortIconView.setVisibility(GONE);

        listContainer = contentView.findViewById(R.id.view_catalog_list_view_area);
        extensionArea = contentView.findViewById(R.id.view_catalog_extension_area);
        stateContainer = contentView.findViewById(R.id.view_catalog_state_view);

        // Runs last because it uses the text views and banner looked up above.
        applySkinColors();
    }

    @Override
    public void onStateChanged(int state) {
        // Callbacks are ignored until a presenter is set. State 1 (opening) shows the slider, 3
        // (closing begins) tells the presenter, which must be a BaseCatalogPresenter, and 4
        // (closed) hides it and clears the background; 2 changes nothing.
        if (catalogViewPresenter != null) {
            if (state == 1) {
                sliderLayout.setVisibility(VISIBLE);
            } else if (state == 3) {
                // 左侧栏开始关闭
                ((BaseCatalogPresenter) catalogViewPresenter).onCatalogClosed();
            } else if (state == 4) {
                sliderLayout.setVisibility(INVISIBLE);
                setBackgroundResource(0);
            }
        }
    }

    /**
     * 关闭目录
     */
    public void closeCatalog() {
        // Starts the closing animation; the slider reports 3 now and 4 when it reaches openOffset.
        sliderLayout.close();
        // Also closes the setting menu. interactionBridge must be a GarreMexView.
        if (interactionBridge != null) {
            ((GarreMexView) interactionBridge).closeMenu();
        }
    }

    /**
     * 显示目录
     */
    public void onCatalogShow() {
        // The background is cleared while the drawer opens, and state 4 clears it again.
        setBackgroundColor(0);
        sliderLayout.open();
        // On a notched display the book info's top padding becomes at least the status bar height:
        // padding 20 with a status bar of 80 gives 80, while larger padding is kept.
        if (NotchUtils.hasNotch(AppContextHolder.getContext())) {
            int defaultValue = BookStatParams.defaultValue;
            int statusHeight = Resources.getSystem()
                    .getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
            int paddingTop = Math.max(bookInfoView.getPaddingTop(), statusHeight);
            bookInfoView.setPadding(bookInfoView.getPaddingLeft(), paddingTop,
                    bookInfoView.getPaddingRight(), bookInfoView.getPaddingBottom());
        }
    }

    /**
     * 上报错误页曝光
     */
    protected void reportErrorPageExposure() {
        // Any failure, such as a missing presenter or book info, skips the report silently; the
        // event is sent asynchronously.
        try {
            HashMap<String, String> param;
            param = new HashMap<>();
            param.put("book_id", catalogViewPresenter.getReadBookInfo().getBookId());
            param.put("book_type", BookStatParams.getBookTypeName(catalogViewPresenter.getReadBookInfo()));
            param.putAll(BookStatParams.buildStatParams(catalogViewPresenter.getReadBookInfo()));
            ReadReportHelper.sendEventAsync("catalog_error_page_expo", param);
        } catch (Exception exception) {
        }
    }

    /**
     * 目录View是否显示
     *
     * @return 是否显示状态
     */
    @Override
    public boolean isShown() {
        // Returns the slider's target, so it is true from open() on, even while animating, and
        // false as soon as closing starts.
        if (sliderLayout != null) {
            return sliderLayout.isOpen();
        }
        return super.isShown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, so skin changes reach applySkinColors
        // only while attached.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * 设置封面图。
     *
     * @param bookCoverUrl 封面图的链接
     */
    protected void setBookCover(String bookCoverUrl) {
        if (bookCoverView == null) {
            return;
        }
        // A non-empty URL is loaded directly; otherwise an image is requested by theme name, and a
        // null result falls back to an asset file.
        if (!TextUtils.isEmpty(bookCoverUrl)) {
            bookCoverView.setImageUrl(bookCoverUrl);
        } else {
            bookCoverView.loadImageUrl(ReaderSettingsHolder.getThemeName(), new AdService.AdBitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        bookCoverView.setImageBitmap(bitmap);
                    } else if (bookCoverView != null) {
                        int defaultMode = SkinHelper.DEFAULT_MODE;
                        Context assetContext = SkinHelper.findActivity(getContext());
                        if (assetContext != null) {
                            try {
                                String thunmbPath = ReaderSettingsHolder.getLocaleName();
                                // Everything up to and including "assets/" is dropped, 7 being its
                                // length: "x/assets/covers/a.png" becomes "covers/a.png".
                                if (!TextUtils.isEmpty(thunmbPath) &&
                                        thunmbPath.contains("assets/")) {
                                    thunmbPath = thunmbPath.substring(thunmbPath.indexOf("assets/") + 7);
                                }
                                if (!TextUtils.isEmpty(thunmbPath)) {
                                    // A failure to open or decode leaves the cover unchanged; the
                                    // exception is swallowed.
                                    InputStream inputStream = assetContext.getAssets().open(thunmbPath);
                                    Bitmap defaultBitMap = BitmapFactory.decodeStream(inputStream);
                                    inputStream.close();
                                    if (defaultBitMap != null) {
                                        bookCoverView.setDefaultDrawable(defaultBitMap);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
        }

        // Applied on both paths, right away and not after an asynchronous image arrives.
        bookCoverView.setRadius(5);
    }

    /**
     * 设置目录内容View
     *
     * @param contentView 内容view
     */
    public void setCatalogContentView(View contentView) {
        // Adds without removing earlier children, so each further call stacks another view.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        catalogContentZone.addView(contentView, layoutParams);
    }

    /**
     * 设置列表区域内容
     *
     * @param listView 列表view
     */
    protected void setCatalogListView(View listView) {
        // Same adding rule as setCatalogContentView, for the list area.
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listContainer.addView(listView, layoutParams);
    }

    /**
     * 设置目录状态view
     *
     * @param stateView 状态view
     */
    protected void setCatalogStateView(View stateView) {
        // Same adding rule as setCatalogContentView, for the state area.
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        stateContainer.addView(stateView, layoutParams);
    }

    /**
     * 设置目录view presenter
     *
     * @param viewPresenter 目录view presenter
     */
    public void setCatalogViewPresenter(CatalogPresenter viewPresenter) {
        catalogViewPresenter = viewPresenter;
    }

    /**
     * 设置交互桥。
     *
     * @param interactionBridge 交互桥。
     */
    public void setInteractionBridge(SettingBridgeProvider interactionBridge) {
        this.interactionBridge = interactionBridge;
    }

    /**
     * 设置阅读Bridge, 用于和阅读器交互
     *
     * @param bridge bridge
     */
    public void setReaderBridge(ReaderBridge bridge) {
        readerBridge = bridge;
    }

    /**
     * 设置图标状态
     *
     * @param isAscending 是否升序
     */
    protected void setSortIconState(boolean isAscending) {
        int iconRes = isAscending ? R.drawable.read_icon_sort_ascend : R.drawable.read_icon_sort_descend;
        sortIconView.setImageDrawable(getContext().getResources().getDrawable(iconRes));
    }

    @Override
    public void setVisibility(int visibility) {
        // VISIBLE opens the drawer and INVISIBLE or GONE start closing it, before the frame itself
        // changes visibility.
        switch (visibility) {
            case View.VISIBLE:
                onCatalogShow();
                break;
            case View.INVISIBLE:
            case View.GONE:
                closeCatalog();
                break;
        }

        super.setVisibility(visibility);
    }

    @Override
    public void applySkinColors() {
        // Colors are read from the skin context on each call, so a skin change picks up the new
        // values.
        bookNameView.setTextColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_13));
        authorNameView.setTextColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_15));
        catalogDescView.setTextColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_15));
        // All four banner corners use a 10 dp radius.
        int cornerRadius = DensityUtils.dip2px(getContext(), 10);
        topBannerView.setBackground(SkinHelper.createRoundRectDrawable(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_5),
                cornerRadius, cornerRadius, cornerRadius, cornerRadius));
    }
}
