/*
 * Abstract catalog panel view. It inflates a fixed layout with book info (cover, name, author,
 * sort icon), an expandable chapter list and a state area, sizes the panel to 90% of the screen
 * height and colors it from the current skin. Subclasses reach these views as protected fields,
 * and the reader bridge and catalog presenter are injected through setters. The view registers as
 * a skin listener while attached to a window and unregisters on detach. It also shares helpers for
 * reporting error-page exposure and for loading the cover, with a fallback to an asset image.
 */
package com.norveza.novel.platform.reader.catalog.webnovel.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b60.SkinAware;

import app.service.api.AdService;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.BookStatParams;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.novel.platform.reader.catalog.base.ExpandableCatalogListView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

import ex.CatalogPresenter;
import ex.CatalogViewCallback;
import lx.ReaderBridge;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 听书目录页面的基类，采用expand布局
 *
 */
public abstract class BaseNovelAudioCatalogView extends FrameLayout implements CatalogViewCallback,
        SkinAware {

    protected View rootView;
    protected View bookInfoView;
    protected ImageWidget coverImage;
    protected TextView bookNameView;
    protected TextView authorNameView;
    protected ImageView sortIconView;
    protected ExpandableCatalogListView catalogListView;

    /**
     * State area: a container with a description text and an action button.
     */
    protected View stateView;
    protected TextView stateDescView;
    protected TextView stateButtonView;

    protected ReaderBridge readerBridge;
    /**
     * Set through setCatalogViewPresenter and read by reportErrorPageExposure.
     */
    private CatalogPresenter catalogPresenter;

    /**
     * Each constructor inflates the views immediately, so the fields are set before any setter is
     * called.
     */
    public BaseNovelAudioCatalogView(Context context) {
        super(context);
        initViews();
    }

    public BaseNovelAudioCatalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseNovelAudioCatalogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化View组件
     */
    private void initViews() {
        // Passing this view as the root attaches the inflated layout as its child.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_web_novel_audio_catalog_view, this);
        rootView = findViewById(R.id.catalog_view_root);

        // 书籍信息组件
        bookInfoView = rootView.findViewById(R.id.rel_book_info);
        coverImage = rootView.findViewById(R.id.iv_book_cover);
        bookNameView = rootView.findViewById(R.id.tv_book_name);
        authorNameView = rootView.findViewById(R.id.tv_author_name);
        //设置目录排序图标 先隐藏
        sortIconView = rootView.findViewById(R.id.iv_catalog_sort_icon);
        // Starts hidden; setSortIconState changes only its drawable, never its visibility.
        sortIconView.setVisibility(GONE);

        // 列表区域
        final RelativeLayout listZone = rootView.findViewById(R.id.rel_listView_zone);

        // 列表总布局
        catalogListView = rootView.findViewById(R.id.view_catalog_listview);

        // 状态展示组件
        stateView = rootView.findViewById(R.id.view_catalog_state_view);
        final ImageView stateIcon = rootView.findViewById(R.id.iv_state_icon);
        stateDescView = rootView.findViewById(R.id.iv_state_desc);
        stateButtonView = rootView.findViewById(R.id.tv_state_button);

        // 整体布局的动态设定
        // 定成屏幕的9/10
        final int actualHeight = (int)(getResources().getDisplayMetrics().heightPixels * 0.9);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, actualHeight);
        rootView.setLayoutParams(params);

        // Must come after the lookups above, since it dereferences the name, author and root
        // views.
        applySkinColors();
    }

    public void setReaderBridge(ReaderBridge bridge) {
        this.readerBridge = bridge;
    }

    public void setCatalogViewPresenter(CatalogPresenter presenter) {
        this.catalogPresenter = presenter;
    }

    public void setCatalogContentView(View catalogContentView) {

    }

    /**
     * 目录排序按钮状态
     * @param isAscOrder 是否是正序
     * */
    protected void setSortIconState(boolean isAscOrder) {
        // true selects the ascending arrow and false the descending one; the drawable is fetched
        // again on every call.
        Drawable arrow = isAscOrder
                ? getContext().getResources().getDrawable(R.drawable.read_icon_sort_ascend)
                : getContext().getResources().getDrawable(R.drawable.read_icon_sort_descend);
        sortIconView.setImageDrawable(arrow);
    }

    /**
     * Sends a catalog_error_page_expo event with the book id, book type and the book's stat
     * params. Any exception, for example from a null presenter or null book info, is swallowed, so
     * nothing is sent and the caller is not interrupted.
     */
    protected void reportErrorPageExposure() {
        try {
            HashMap<String, String> eventMap = new HashMap<>();
            String bookId = catalogPresenter.getReadBookInfo().getBookId();
            eventMap.put("book_id", bookId);
            eventMap.put("book_type", BookStatParams.getBookTypeName(catalogPresenter.getReadBookInfo()));
            eventMap.putAll(BookStatParams.buildStatParams(catalogPresenter.getReadBookInfo()));
            ReadReportHelper.sendEventAsync("catalog_error_page_expo",eventMap);
        }catch (Exception exception){
        }
    }



    @Override
    public boolean isShown() {
        return super.isShown();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow, so skin updates reach the view
        // only while it is attached.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setInteractionBridge(SettingBridgeProvider settingBridge) {

    }

    protected void setBookCover(String url) {
        if (coverImage == null) {
            return;
        }
        // A non-empty URL is used directly; otherwise the theme name is passed to loadImageUrl,
        // and a null bitmap from its callback falls back to the default asset cover.
        if (!TextUtils.isEmpty(url)) {
            coverImage.setImageUrl(url);
        } else {
            coverImage.loadImageUrl(ReaderSettingsHolder.getThemeName(), new AdService.AdBitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap == null) {
                        loadDefaultBookCover();
                    } else {
                        coverImage.setImageBitmap(bitmap);
                    }
                }
            });

        }
        // The radius of 6 is set at once on both paths, before any callback delivers a bitmap.
        coverImage.setRadius(6);
    }

    private void loadDefaultBookCover(){
        if (coverImage != null) {
            int defaultMode = SkinHelper.DEFAULT_MODE;
            Context context = SkinHelper.findActivity(getContext());
            if (context != null) {
                // Any failure to open or decode the asset is ignored, and the cover stays as it
                // was.
                try {
                    // The string from getLocaleName is used as an asset path; everything up to and
                    // including "assets/" is cut off, because asset paths are relative to the
                    // assets folder. For example, "x/assets/cover.png" becomes "cover.png", where
                    // 7 is the length of "assets/".
                    String defaultImagePath = ReaderSettingsHolder.getLocaleName();
                    if (!TextUtils.isEmpty(defaultImagePath) && defaultImagePath.contains("assets/")) {
                        defaultImagePath = defaultImagePath.substring(defaultImagePath.indexOf("assets/") + 7);
                    }

                    if (!TextUtils.isEmpty(defaultImagePath)) {
                        InputStream inputStream = context.getAssets().open(defaultImagePath);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        if (bitmap != null) {
                            // Only a decoded bitmap replaces the default; a null decode leaves it
                            // unchanged.
                            coverImage.setDefaultDrawable(bitmap);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 多模式应用
     **/
    @Override
    public void applySkinColors() {
        bookNameView.setTextColor(SkinHelper.getSkinContext(getContext()).getResources()
                .getColor(R.color.CO1));
        authorNameView.setTextColor(SkinHelper.getSkinContext(getContext()).getResources()
                .getColor(R.color.CO4));
        // 10dp in pixels, passed as the first two corner values of the rounded background, with 0
        // for the last two.
        int paddingVal = DensityUtils.dip2px(getContext(), 10f);
        // Dark skins get a black background and all others a light grey.
        final boolean nightMode = SkinHelper.isDarkContext(getContext());
        rootView.setBackground(SkinHelper.createRoundRectDrawable(
                Color.parseColor(nightMode ? "#000000" : "#F6F6F6"),paddingVal,paddingVal,0,0));
    }

}
