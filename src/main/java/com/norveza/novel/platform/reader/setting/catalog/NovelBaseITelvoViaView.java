/*
 * Provides the base of a catalog panel that slides in from the left. It holds a book header, a
 * chapter ListView backed by CatalogAdapter, an exception area for loading and empty states, and
 * an extension area. Showing the view opens the slider, fills the header, posts message 8193 to a
 * WeakHandler and reports an exposure event; hiding it closes the slider and the menu. The
 * subclass handles that message in handleMessage, and it must assign catalogController during
 * initView, because isNetBook, updateTitleInfo, setReaderBridge and the slider callbacks all read
 * it. Skin changes and setReaderBridge both restyle the fast-scroll thumb through reflection.
 */
package com.norveza.novel.platform.reader.setting.catalog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.catalog.CatalogDataPresenter;
import com.norveza.novel.platform.reader.catalog.LeftSliderLayout;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.FastScrollStyle;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.WeakHandler;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.TimeFormatUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

import app.reader2.UserInfo2;

import ex.CatalogPresenter;
import ex.CatalogViewCallback;
import lx.ReaderBridge;
import b60.SkinAware;
import h30.NotchUtils;
import appcontext.AppContextHolder;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public abstract class NovelBaseITelvoViaView extends FrameLayout
        implements CatalogViewCallback, View.OnClickListener,
        LeftSliderLayout.OnLeftSliderLayoutListener, WeakHandler.MessageListener, SkinAware {

    protected LinearLayout extensionArea;
    private View catalogLinearView;
    private LeftSliderLayout sliderLayout;
    private View exceptionView;
    private TextView bookNameText;
    private TextView authorNameText;
    ImageWidget coverImage;
    protected ListView listView;
    /**
     * A WeakHandler created in initView with this view as its message listener.
     */
    protected Handler handler;
    /**
     * The list last shown; null or empty means there is no catalog yet, which both updateTitleInfo
     * and the subclass test.
     */
    protected List<? extends CatalogInfo> catalogList;
    private TextView exceptionText;
    private TextView exceptionButton;
    private RelativeLayout bookInfoLayout;
    private TextView progressText;
    private TextView titleDesText;
    private ImageView titleSortIcon;
    private TextView titleSortText;
    protected CatalogAdapter adapter;
    /**
     * Not created in this class; a subclass assigns it.
     */
    protected CatalogDataPresenter catalogController;
    /**
     * When true in descending order, the next list update scrolls to the top and clears this flag.
     */
    protected boolean scrollToTopPending = false;
    /**
     * When true, the next list update scrolls once to the current chapter; setVisibility(VISIBLE)
     * sets it.
     */
    protected boolean scrollToSelected = true;

    private SettingBridgeProvider interactionBridge;
    private ReaderBridge readerBridge;

    public NovelBaseITelvoViaView(Context context) {
        super(context);
        // initView runs inside the superclass constructor, so a subclass override executes before
        // the subclass's own field initializers.
        initView(context);
    }

    public NovelBaseITelvoViaView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public abstract void setCatalogViewPresenter(CatalogPresenter catalogPresenter);

    /**
     * 设置目录 view 内容
     *
     * @param contentView 目录内容 view
     */
    public abstract void setCatalogContentView(View contentView);

    /**
     * 从皮肤 Context 的 assets 中加载默认封面
     */
    static void loadDefaultCover(NovelBaseITelvoViaView view) {
        if (view.coverImage != null) {
            Context skinContext = SkinHelper.getSkinContext(view.getContext());
            if (skinContext != null) {
                try {
                    // AssetManager paths are relative to the assets folder, so everything up to
                    // and including "assets/" is dropped: "x/assets/cover.png" becomes
                    // "cover.png".
                    String path = ReaderSettingsHolder.getLocaleName();
                    if (!TextUtils.isEmpty(path) && path.contains("assets/")) {
                        path = path.substring(path.indexOf("assets/") + 7);
                    }
                    if (!TextUtils.isEmpty(path)) {
                        InputStream stream = skinContext.getAssets().open(path);
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        stream.close();
                        if (bitmap != null) {
                            // The default is replaced only on a successful decode. Any failure,
                            // such as a missing asset, is swallowed by the catch, and the cover
                            // keeps its current default.
                            view.coverImage.setDefaultDrawable(bitmap);
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }
    }

    private boolean isNetBook() {
        boolean netBook = false;
        ReadBookInfo readBookInfo = catalogController.getReadBookInfo();
        if (readBookInfo == null) {
            return netBook;
        }
        // Types 1 and 2 count as net books; missing book info counts as not a net book.
        netBook = readBookInfo.getType() == 1 || readBookInfo.getType() == 2;
        return netBook;
    }

    /**
     * 隐藏目录
     */
    public void hideCatalog() {
        // The slider closes first and then the menu closes. interactionBridge is cast to
        // GarreMexView, so any provider set on this view must be that class.
        sliderLayout.close();
        if (interactionBridge != null) {
            ((GarreMexView) interactionBridge).closeMenu();
        }
    }

    @Override
    public void onStateChanged(int slidingState) {
        if (catalogController == null) {
            return;
        }
        // State 1 makes the slider visible before telling the controller the catalog is shown.
        // State 3 only reports closing, and state 4 hides the slider and clears the background.
        // Other states are ignored, and nothing runs until a controller exists.
        if (slidingState == 1) {
            sliderLayout.setVisibility(View.VISIBLE);
            catalogController.onCatalogShown();
        } else if (slidingState == 3) {
            catalogController.onCatalogClosed();
        } else if (slidingState == 4) {
            sliderLayout.setVisibility(View.INVISIBLE);
            setBackgroundResource(0);
        }
    }

    /**
     * 刷新目录
     */
    @Override
    public void requestCatalogRefresh() {
        // isShown is overridden to mean the slider is open, so refresh requests made while the
        // panel is closed are dropped. The subclass handles 8193 as a catalog reload.
        if (isShown()) {
            Message msg = handler.obtainMessage();
            msg.what = 8193;
            handler.sendMessage(msg);
        }
    }

    protected void hideExceptionView() {
        exceptionView.setVisibility(View.GONE);
    }

    protected void applyFastScrollStyle(ReaderBridge readerBridge) {
        if (listView == null) {
            return;
        }
        // The bridge must be a DalmeRiaSettingBridge, because the cast fails for any other
        // type.
        DalmeRiaSettingBridge dalmeRiaSettingBridge = (DalmeRiaSettingBridge) readerBridge;
        FastScrollStyle fastScrollStyle = dalmeRiaSettingBridge.getReadSetting();
        if (fastScrollStyle == null) {
            return;
        }
        Drawable drawable = fastScrollStyle.thumbDrawable;
        if (drawable == null) {
            return;
        }
        // API 29 及以上不再通过反射修改快速滚动条
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        try {
            // Reaches the private fast scroller of AbsListView and its thumb view, sizes the thumb
            // from the style and swaps its drawable. Any reflection failure, such as a missing
            // field, is caught, and the default scrollbar stays.
            Field fastScroll = AbsListView.class.getDeclaredField("mFastScroll");
            fastScroll.setAccessible(true);
            Object fastScrollController = fastScroll.get(listView);

            Field thumbImageField = fastScroll.getType().getDeclaredField("mThumbImage");
            thumbImageField.setAccessible(true);
            ImageView thumbImage = (ImageView) thumbImageField.get(fastScrollController);
            if (thumbImage != null) {
                thumbImage.setMinimumWidth(fastScrollStyle.thumbWidth);
                thumbImage.setMinimumHeight(fastScrollStyle.thumbHeight);
                thumbImage.setImageDrawable(drawable);
                thumbImageField.set(fastScrollController, thumbImage);
            }
            // clear track drawable
            Field fastScrollObj = AbsListView.class.getDeclaredField("mFastScroll");
            Class fastScrollObjClazz = fastScrollObj.getType();
            Field trackImageField = fastScrollObjClazz.getDeclaredField("mTrackImage");
            trackImageField.setAccessible(true);
            ImageView trackImage = (ImageView) trackImageField.get(fastScrollController);
            // A transparent drawable hides the track and leaves the thumb visible.
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            if (trackImage != null) {
                trackImage.setImageDrawable(colorDrawable);
                trackImageField.set(fastScrollController, trackImage);
            }
        } catch (Exception ignore) {
        }
    }

    protected void initView(Context context) {
        // Inflates into this FrameLayout, so every findViewById call below searches that layout.
        LayoutInflater.from(context).inflate(R.layout.view_catalog_layout, this);
        adapter = new CatalogAdapter(getContext());
        handler = new WeakHandler(this);
        sliderLayout = findViewById(R.id.catalog_slider_layout);
        // The slider starts closed, and is made invisible further down; setVisibility(VISIBLE)
        // opens it.
        sliderLayout.close();
        sliderLayout.setOnLeftSliderLayoutListener(this);
        catalogLinearView = findViewById(R.id.view_catalog_lin);
        bookInfoLayout = findViewById(R.id.rl_book_info);
        progressText = findViewById(R.id.view_catalog_progress_text);
        coverImage = findViewById(R.id.iv_book_cover);
        bookNameText = findViewById(R.id.tv_book_name);
        authorNameText = findViewById(R.id.tv_author_name);
        TextView catalogInfoText = findViewById(R.id.tv_catalog_info);
        titleDesText = findViewById(R.id.view_catalog_title_des);
        titleSortIcon = findViewById(R.id.view_catalog_title_sort);
        titleSortText = findViewById(R.id.view_catalog_title_sort_text);
        listView = findViewById(R.id.view_catalog_listview);
        try {
            listView.setFastScrollEnabled(true);
        } catch (Exception e) {
            // 仅捕获，不进行处理
        }
        exceptionView = findViewById(R.id.y4_exception);
        ImageView exceptionImage = findViewById(R.id.y4_exception_icon);
        exceptionText = findViewById(R.id.y4_exception_text);
        exceptionButton = findViewById(R.id.y4_exception_button);
        extensionArea = findViewById(R.id.view_catalog_extension_area);

        // Row taps go to CatalogItemClickListener. The retry button, the shadow and both sort
        // controls route to onClick, which the subclass implements.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CatalogItemClickListener(this));
        findViewById(R.id.y4_exception_button).setOnClickListener(this);
        findViewById(R.id.view_catalog_shadow).setOnClickListener(this);
        titleSortIcon.setOnClickListener(this);
        // 点击正倒序按钮
        if (titleSortText != null) {
            titleSortText.setOnClickListener(this);
        }

        // Starts in the loading state. The true branch of showExceptionState does not read
        // catalogController, which a subclass has not yet assigned at this point.
        showExceptionState(true);
        sliderLayout.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.GONE);
        extensionArea.setVisibility(View.GONE);
        showExceptionState(true);
    }

    protected void setListVisible(boolean show) {
        listView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示异常状态提示
     *
     * @param isLoading 是否正在加载目录
     */
    protected void showExceptionState(boolean isLoading) {
        // The exception area is made visible in both branches; hideExceptionView hides it again.
        exceptionView.setVisibility(View.VISIBLE);
        if (isLoading) {
            exceptionText.setText(getResources().getString(R.string.book_catalog_loading));
            exceptionButton.setVisibility(View.GONE);
        } else {
            extensionArea.setVisibility(View.GONE);
            // isNetBook accepts types 1 and 2, and type 1 is excluded here, so the retry button
            // and error text appear only for type 2. Every other book, including one without info,
            // gets the detail text and no button.
            if (isNetBook()) {
                ReadBookInfo readBookInfo = catalogController.getReadBookInfo();
                if (readBookInfo == null || readBookInfo.getType() != 1) {
                    exceptionButton.setVisibility(View.VISIBLE);
                    exceptionText.setText(getResources().getString(R.string.book_no_catalog_error));
                    return;
                }
            }
            exceptionButton.setVisibility(View.GONE);
            exceptionText.setText(getResources().getString(R.string.book_no_catalog_detail));
        }
    }

    protected void updateTitleInfo() {
        // Without book info this returns early and leaves the header and sort controls untouched.
        if (catalogController.getReadBookInfo() == null) {
            return;
        }
        String bookSerializeState = catalogController.getReadBookInfo().getBookSerializeState();
        long lastChapterUpdateTime = catalogController.getReadBookInfo().getLastChapterUpdateTime();
        // State "2" shows the finished text plus the chapter count; for example, 120 chapters
        // appends "共120章 ". State "1" appends the last update time and "更新" only when chapters
        // exist and the time is positive. Local books show the local text. Any other book shows
        // the total count, or turns invisible while keeping its space.
        if ("2".equals(bookSerializeState)) {
            titleDesText.setVisibility(View.VISIBLE);
            if (catalogList != null && catalogList.size() > 0) {
                titleDesText.setText(getResources().getString(R.string.catalog_bottom_serialize_finish) + "共" + catalogList.size() + "章 ");
            } else {
                titleDesText.setText(getResources().getString(R.string.catalog_bottom_serialize_finish));
            }
        } else if ("1".equals(bookSerializeState)) {
            titleDesText.setVisibility(View.VISIBLE);
            if (catalogList != null && catalogList.size() > 0
                    && lastChapterUpdateTime > 0) {
                titleDesText.setText(getResources().getString(R.string.catalog_bottom_serializing)
                        + TimeFormatUtil.formatTime(lastChapterUpdateTime) + "更新");
            } else {
                titleDesText.setText(getResources().getString(R.string.catalog_bottom_serializing));
            }
        } else if (ReaderStatUtils.isLocal(catalogController.getReadBookInfo())) {
            titleDesText.setVisibility(View.VISIBLE);
            titleDesText.setText(getResources().getString(R.string.catalog_bottom_local_book));
        } else {
            if (catalogList != null && catalogList.size() > 0) {
                titleDesText.setVisibility(View.VISIBLE);
                titleDesText.setText(String.format(getContext().getString(R.string.catalog_total_chapter), catalogList.size()));
            } else {
                titleDesText.setVisibility(View.INVISIBLE);
            }
        }

        // 目录正序/倒序
        if (catalogList == null || catalogList.isEmpty()) {
            titleSortIcon.setVisibility(View.GONE);
            if (titleSortText != null) {
                titleSortText.setVisibility(View.GONE);
            }
            return;
        }
        // The icon stays hidden even when chapters exist; the text control carries the sort action
        // instead.
        titleSortIcon.setVisibility(View.GONE);

        final int drawableId = catalogController.isCatalogSortAsc() ? R.drawable.read_icon_sort_ascend
                : R.drawable.read_icon_sort_descend;
        // 正倒序
        if (titleSortText != null) {
            titleSortText.setVisibility(View.VISIBLE);
            // The label names the order a tap switches to: ascending shows "倒序" and descending
            // shows "正序".
            titleSortText.setText(catalogController.isCatalogSortAsc() ? "倒序" : "正序");
            Drawable drawable = getContext().getResources().getDrawable(drawableId);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to 12dp
            // square first.
            drawable.setBounds(0, 0, DensityUtils.dpToPx(getContext(), 12), DensityUtils.dpToPx(getContext(), 12));
            titleSortText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public boolean isAnimating() {
        return sliderLayout.isAnimating();
    }

    @Override
    public boolean isShown() {
        // Returns whether the slider is open rather than whether the view is on screen. Before
        // initView sets the slider, the normal check applies.
        if (sliderLayout != null) {
            return sliderLayout.isOpen();
        }
        return super.isShown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration and removal are paired with window attachment, so skin callbacks reach
        // onThemeChanged only while the view is attached.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setInteractionBridge(SettingBridgeProvider interactionBridge) {
        this.interactionBridge = interactionBridge;
    }

    public void setReaderBridge(ReaderBridge readerBridge) {
        // catalogController must already be assigned. The controller gets the bridge first, and
        // only then does the adapter read the book info from the controller.
        this.readerBridge = readerBridge;
        this.catalogController.setReaderBridge(readerBridge);
        if (adapter != null) {
            adapter.setBookInfo(catalogController.getReadBookInfo());
        }
        applyFastScrollStyle(readerBridge);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // Each show sets a one-time scroll to the current chapter for the next list update.
            scrollToSelected = true;
            setBackgroundColor(Color.TRANSPARENT);
            sliderLayout.open();

            if (catalogController != null) {
                // 加载书籍信息
                ReadBookInfo readBookInfo = catalogController.getReadBookInfo();
                if (readBookInfo != null) {
                    // 书名
                    String bookName = readBookInfo.getBookName();
                    // An empty name or author keeps whatever text the view already had.
                    if (!TextUtils.isEmpty(bookName)) {
                        bookNameText.setText(bookName);
                    }
                    // 封面
                    String imgUrl = readBookInfo.getImageUrl();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        coverImage.setImageUrl(imgUrl);
                    } else {
                        coverImage.loadImageUrl(ReaderSettingsHolder.getThemeName(), new CatalogCoverCallback(this));
                    }
                    coverImage.setRadius(5);
                    // 作者
                    String author = readBookInfo.getAuthor();
                    if (!TextUtils.isEmpty(author)) {
                        authorNameText.setText(author);
                    }
                }
            }
            // 加载目录
            handler.sendMessage(handler.obtainMessage(8193));

            // 适配刘海屏
            boolean hasNotch = NotchUtils.hasNotch(AppContextHolder.getAppContext());
            if (hasNotch) {
                int statusBarHeight = 0;
                // On notched screens, the header's top padding grows to at least the system status
                // bar height. Taking the max keeps repeated shows from adding more padding: 24px
                // of padding and an 80px bar gives 80px.
                statusBarHeight = Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
                int maxPaddingTop = Math.max(bookInfoLayout.getPaddingTop(), statusBarHeight);
                bookInfoLayout.setPadding(bookInfoLayout.getPaddingLeft(), maxPaddingTop, bookInfoLayout.getPaddingRight(), bookInfoLayout.getPaddingBottom());
            }
            try {
                // getReadBookInfo may return null here; the resulting exception lands in the catch
                // below.
                String bookId = catalogController.getReadBookInfo().getBookId();
                HashMap<String, String> arg = new HashMap<>();
                arg.put("book_id", bookId);
                arg.put("book_type", ReaderStatUtils.getBookTypeName(catalogController.getReadBookInfo()));
                arg.putAll(ReaderStatUtils.buildStatParams(catalogController.getReadBookInfo()));

                UserInfo2 userInfo = catalogController.getUserInfo();
                if (userInfo != null) {
                    arg.put("is_vip_user", userInfo.isVip() ? "1" : "0");
                    arg.put("is_login_user", userInfo.isLoggedIn() ? "1" : "0");
                }
                ReadReportHelper.sendEventAsync("menu_cl_catalog_expose", arg);
            } catch (Exception e) {
                // 统计异常不影响展示
            }
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            // Both hidden states close the slider and the menu before the framework visibility
            // changes, and super.setVisibility runs for every value.
            hideCatalog();
        }
        super.setVisibility(visibility);
    }

    @Override
    public void onThemeChanged() {
        // The thumb drawable may differ between skins, so the reflective styling is applied again.
        applyFastScrollStyle(readerBridge);
    }
}
