/*
 * Keeps the reading engine's render parameters in line with the reader settings. Each apply method
 * writes values from ReaderSettings, app.reader3.ReaderSettings and the "booksettings" preferences
 * into a ReaderParams taken from reader.getRenderParams(), and a caller then pushes it back with
 * changeRenderParams or changePageTurnMode. The constructor registers the bean as the reader's
 * parameter observer, so the engine calls updateParams; onDestroy removes that registration.
 * Subclasses supply the screen, layout, text, page-style and screen-size steps that initialize,
 * buildRenderParams and the orientation methods call in a fixed order. The resize listener adjusts
 * window flags on notched screens, and a static flag is shared by every instance.
 */
package com.norveza.android.reader.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.bravadex.android.readsdk.api.InitParam;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderConfig;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.api.ReaderParamsHolder;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.norveza.android.reader.bean.FontData;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.SimpleModeSettingData;
import com.norveza.android.reader.contants.AutoPageTurningMode;
import com.norveza.android.reader.contants.PageTurningMode;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import app.reader.ReaderBookFactory;
import app.reader.ReaderDataModel;

import cms.CmsConfig;

import reader.config.ReaderSettings;

import display.FontSelector;
import display.ScreenInfo;

import fonts.FontConfig;

import h30.ImmersionBarImpl;
import h30.SystemUiListener;
import h30.NotchUtils;

import locator.ServiceLocator;


import resize.ResizeListener;

import density.DensityUtil;
import util.TaskRunner2;

import m8.IReaderView;

import app.service.api.SwitchService;

import storage.FileDirs;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import settingdata.ReaderSettingData;

/**
 * 新阅读器设置功能封装.
 */
public abstract class ReadSettingsBean implements ReaderParamsHolder, SystemUiListener {

    /**
     * Used for density and bar-height lookups; the resize listener and refreshFullScreen treat it
     * as an Activity.
     */
    protected Context context;
    /**
     * Built once by bookFactory.createView(reader) in the constructor; most methods dereference it
     * without a null check.
     */
    protected final ReaderSettings settings;
    protected ReadBookInfo bookInfo;

    /**
     * Created only when the reader has a read view, so every use checks it for null.
     */
    protected ImmersionBarImpl immersionBar;
    private Reader reader;

    /**
     * When true, applyMargins and the resize listener act as if full screen were on, whatever the
     * settings say.
     */
    protected boolean fullScreenForced;

    /**
     * refreshWindowFlags and onScreenChanged cast this to NovelReadPresenter, so any other
     * AddMorePageData set here makes those calls throw ClassCastException.
     */
    private AddMorePageData presenter;

    private SettingsViewStatus viewStatus;

    /**
     * 用户选中的字体文件
     */
    private File fontFile;

    /**
     * Last page size seen by updateParams; both start at 0, so the first non-zero size always
     * triggers applyScreenSize.
     */
    private int lastWidth, lastHeight;

    /**
     * Returns true only when the height change equals the navigation bar height, and then does
     * nothing else; every other path returns false.
     */
    private final ResizeListener resizeListener = new ResizeListener() {
        @Override
        public boolean onResize(int newWidth, int newHeight, int oldWidth, int oldHeight) {
            if (settings == null) {
                return false;
            }

            // 前后高度差值等于导航栏高度时，忽略onResize事件
            if (newHeight > 0 && oldHeight > 0) {
                // Example: old height 2000, new 1880 and a 120 px navigation bar give delta 120,
                // so the event is dropped.
                int delta = Math.abs(newHeight - oldHeight);
                int naviHeight = ScreenInfo.getNavigationBarHeight(context);
                if (delta == naviHeight) {
                    return true;
                }
            }

            int statusH = AndroidUtils.getStatusBarHeight(context);

            // 异形屏上检查并刷新沉浸式状态栏.
            if (NotchUtils.hasNotch(context)) {
                ReaderSettings settingsData = settings;

                // 仅在全屏或强制全屏时生效.
                if (!settingsData.isFullScreen() && !fullScreenForced) {
                    return false;
                }

                if (settingsData.isAvailable()) {
                    // offset is how much shorter the new height is than the display; e.g. display
                    // 2340, new 2260 and a status bar of 80 make boo true.
                    int offset = getContext().getResources().getDisplayMetrics().heightPixels - newHeight;
                    boolean boo = offset == statusH;
                    int navBarHeight = ScreenInfo.getNavigationBarHeight(context);
                    // boo2 covers a navigation bar that takes up part of the status bar gap, e.g.
                    // status 80 and navigation 30 with an offset of 50.
                    boolean boo2 = navBarHeight > 0 && (getContext().getResources().getDisplayMetrics().heightPixels - newHeight == (statusH - navBarHeight));
                    boolean isSpecial = ScreenInfo.isSpecialModel(context);
                    if (boo || boo2 || isSpecial) {
                        ScreenInfo.markInitialized();
                        // 改变状态
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            View decorView = activity.getWindow().getDecorView();
                            decorView.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        }
                        Activity activity = (Activity) context;
                        // Bars stay translucent only when full screen is on and ScreenInfo does
                        // not report itself initialized.
                        boolean translucentBars = settingsData.isFullScreen() && !ScreenInfo.isInitialized();
                        Window window = activity.getWindow();
                        if (!translucentBars) {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                            //透明状态栏
                            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        }
                        // The window flags change the top inset, so margins are computed again and
                        // pushed to the engine.
                        refreshRenderParams(ReadSettingsBean.this);
                    }

                    // Runs whenever the settings report isAvailable on a notched full-screen
                    // device, whether or not the flags above were changed.
                    if (afterResize != null) {
                        afterResize.run();
                    }
                }
            }
            return false;
        }
    };
    private Runnable afterResize;

    private ReaderSettingData settingData;


    /**
     * reader must be non-null because it is dereferenced at once; the read view's context is cast
     * to Activity for the immersion bar.
     */
    public ReadSettingsBean(Context context, ReaderBookFactory bookFactory, Reader reader, final boolean autoFullScreen,
                            boolean fullScreenForced) {
        this.context = context;
        this.fullScreenForced = fullScreenForced;

        IReaderView readerView = reader.getReadView();
        if (readerView != null) {
            immersionBar = new ImmersionBarImpl((Activity) readerView.getContext(), autoFullScreen, fullScreenForced);
            // 设置错误监听.
            immersionBar.setListener(this);
        }
        this.reader = reader;
        // Registration makes the engine call updateParams when its parameters change; onDestroy
        // undoes it.
        this.reader.registerParamObserver(this);
        settings = bookFactory.createView(this.reader);
        bookInfo = bookFactory.getBookInfo();
        viewStatus = new SettingsViewStatus();

        viewStatus.setTopType(SettingsViewStatus.TopType.TOP_TITLE);
    }

    /**
     * Multi-window is only checked from Android N on; in multi-window mode full screen is forced
     * off, otherwise the stored app.reader3 full-screen value is used. Both paths pass false as
     * the second argument, which saveSettings passes as true.
     */
    private void refreshFullScreen() {
        // 检测是否处于多窗口模式.
        boolean isMultiWindow = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                && context instanceof Activity
                && ((Activity) context).isInMultiWindowMode();
        ReaderSettings readerSettings = settings;

        if (isMultiWindow) {
            readerSettings.setFullScreen(false, false);
            if (immersionBar != null) {
                immersionBar.setFullScreen(false, readerSettings.isAvailable());
            }
        } else {
            boolean fullScreen = app.reader3.ReaderSettings.isFullScreen();
            readerSettings.setFullScreen(fullScreen, false);
            if (immersionBar != null) {
                immersionBar.setFullScreen(fullScreen, readerSettings.isAvailable());
            }
        }
    }

    /**
     * Static, so one value is shared by all instances; setFlag sets it, isFlagSet reads it, and
     * clearFlag and every buildRenderParams reset it.
     */
    private static AtomicBoolean flag = new AtomicBoolean(false);


    public static boolean isFlagSet() {
        return flag.get();
    }

    public static void clearFlag() {
        flag.set(false);
    }

    public static void setFlag() {
        flag.set(true);
    }

    /**
     * Only the margins are recomputed before the push; a ReadSdkException is swallowed, leaving
     * the engine on its previous parameters.
     */
    static void refreshRenderParams(ReadSettingsBean settingsBean) {
        Reader reader = settingsBean.reader;
        if (reader == null) {
            return;
        }
        ReaderParams renderParams = reader.getRenderParams();
        settingsBean.applyMargins(renderParams);
        try {
            reader.changeRenderParams(renderParams);
        } catch (ReadSdkException e) {
            // ignore
        }
    }

    /**
     * Turns a PageTurningMode ordinal into the integer code changePageTurnMode and InitParam take;
     * any ordinal not listed, including an unknown one, maps to 4. Example: MODE_SCROLL's ordinal
     * returns 5.
     */
    private int mapPageTurnMode(int external) {
        int mode;
        if (external == PageTurningMode.MODE_FADE_IN_OUT.ordinal()) {
            mode = 3;
        } else if (external == PageTurningMode.MODE_SIMULATION.ordinal()) {
            mode = 1;
        } else if (external == PageTurningMode.MODE_SCROLL.ordinal()) {
            mode = 5;
        } else if (external == PageTurningMode.MODE_NO_EFFECT.ordinal()) {
            mode = 2;
        } else if (external == PageTurningMode.MODE_SCROLL_COVER.ordinal()) {
            mode = 6;
        } else {
            mode = 4;
        }
        return mode;
    }

    /**
     * Marker type with no methods; it is the declared type of the presenter field.
     */
    public interface AddMorePageData {

    }

    /**
     * The presenter that follows these settings. registerSettingsListener keeps it as the
     * presenter that refreshWindowFlags and onScreenChanged call back.
     */
    public interface SettingsChangeListener extends AddMorePageData {
    }

    /**
     * Returns the field as it is; the constructor always sets it, so null is not returned after
     * construction.
     */
    public SettingsViewStatus getViewStatus() {
        if (this.viewStatus != null) {
            return viewStatus;
        } else {
            return null;
        }
    }

    /**
     * Called from initialize, onOrientationChanged and applyPortraitMode.
     */
    public abstract void applyScreenSettings();

    /**
     * Turns the bars to full screen only when the stored full-screen setting is off, and changes
     * no setting.
     */
    public void forceFullScreen() {
        ReaderSettings readerSettings = settings;
        if (readerSettings != null && immersionBar != null) {
            if (!app.reader3.ReaderSettings.isFullScreen()) {
                immersionBar.setFullScreen(true, true);
            }
        }
    }

    /**
     * The order matters: resetLayout runs before the view status flags are set, and the screen
     * settings are applied before refreshFullScreen and applyReadSettings. viewStatus must already
     * exist, which the constructor ensures.
     */
    public void initialize() {
        resetLayout();
        setJumpChapter(false);
        viewStatus.setChangeSpaceStyleEnable(true);

        applyScreenSettings();
        refreshFullScreen();
        applyReadSettings();
    }

    public boolean isKeyboardShowing() {
        return immersionBar != null && immersionBar.isKeyboardShowing();
    }

    /**
     * 修改字体
     */
    @UiThread
    public boolean replaceFont(final String path, final String fontName, final String typeface_proportion) {
        if (!TaskRunner2.isMainThread()) {
            throw new IllegalStateException("replaceFont() must be called on the main thread !!!");
        }
        File file = new File(path);
        // Example: "" passes on to the fallback below, while "/x.ttf" that does not exist returns
        // false here.
        if (TextUtils.isEmpty(path) || !file.exists()) {
            if (!TextUtils.isEmpty(path)) {
                return false;
            }
        }

        Reader reader = this.reader;
        ReaderSettings readerSettings = settings;
        // setFontFile assigns fontFile before calling here, so in that path the typeface name and
        // proportion are not stored.
        if (fontFile == null) {
            readerSettings.setTypefacePath(fontName);
            int version = readerconfig.ReaderConfig.sConfigVersion;
            SharedPrefsUtil.putString("booksettings", "typeface_proportion", typeface_proportion);
        }
        String realPath = path;
        String fzrzlFilePath = "";
        // With no path, FontSelector gives the default font and its secondary file, and a stored
        // typeface then takes precedence over that default.
        if (TextUtils.isEmpty(path)) {
            Pair<String, String> pair = FontSelector.select(getReaderSettings());
            if (!TextUtils.isEmpty(pair.first)) {
                realPath = pair.first;
                fzrzlFilePath = pair.second;
            }
            String typeface = app.reader3.ReaderSettings.getTypeface();
            if (!TextUtils.isEmpty(typeface)) {
                // Example: a stored "a.ttf" becomes the font directory plus "a.ttf", while
                // "/sdcard/a.ttf" is used unchanged.
                if (!typeface.startsWith(File.separator)) {
                    realPath = FileDirs.getFontDir() + typeface;
                } else {
                    realPath = typeface;
                }
            }
        }

        ReaderParams renderParams = reader.getRenderParams();
        renderParams.setFontPath(realPath);
        float proportion = 0;
        // Example: "1.2" gives 1.2f; an empty or unparsable string such as "abc" leaves 0.
        if (!TextUtils.isEmpty(typeface_proportion)) {
            try {
                proportion = Float.valueOf(typeface_proportion).floatValue();
            } catch (NumberFormatException e) {
                // 解析失败按0处理
            }
        }
        renderParams.setTypefaceProportion(proportion);
        renderParams.setFontName(fontName);
        // A secondary font path is only set in the empty-path fallback, and only when the selector
        // returned one.
        if (!TextUtils.isEmpty(fzrzlFilePath)) {
            renderParams.setSecondaryFontPath(fzrzlFilePath);
        }
        try {
            reader.changeRenderParams(renderParams);
            return true;
        } catch (ReadSdkException e) {
            return false;
        }
    }

    public File getFontFile() {
        return fontFile;
    }

    /**
     * Passing null only clears the field and does not change the rendered font; a file is applied
     * with an empty proportion, which becomes 0.
     */
    public void setFontFile(File fontFile) {
        this.fontFile = fontFile;
        if (fontFile != null) {
            replaceFont(fontFile.getAbsolutePath(), fontFile.getName(), "");
        }
    }


    /**
     * Called from initialize and, before applyTextParams, from reloadRenderParams.
     */
    protected abstract void applyReadSettings();


    public void setJumpChapter(boolean jumpChapterEnable) {
        viewStatus.setJumpChapterEnable(jumpChapterEnable);
    }

    /**
     * The top spacing is in pixels: the status bar height in full screen on a notched screen,
     * otherwise 5 dp. It is divided by density before being stored. When isAvailable is true (the
     * flag saveSettings stores through setPortraitOrientation) it goes to the vertical top space
     * and the horizontal one is zeroed, otherwise the reverse. Example: a status bar of 90 at
     * density 3 gives 30.
     */
    public void applyMargins(ReaderParams viewParams) {
        ReaderSettings settings = this.settings;
        boolean fullScreen = settings.isFullScreen() || fullScreenForced;
        int topSpacing = (fullScreen && NotchUtils.hasNotch(context))
                ? ScreenInfo.getStatusBarHeight() : DensityUtil.dpToPx(context, 5f);
        // 按屏幕密度换算
        float density = DensityUtil.getDensity(context);
        // A density of about zero leaves both spaces as they were instead of dividing by zero.
        if (!AndroidUtils.nearlyEquals(density, 0.0f)) {
            if (settings.isAvailable()) {
                viewParams.setVerticalTopSpace(topSpacing / density);
                viewParams.setHorizontalTopSpace(0);
            } else {
                viewParams.setHorizontalTopSpace(topSpacing / density);
                viewParams.setVerticalTopSpace(0);
            }
        }
    }

    /**
     * 设置页面上下边距
     */
    public void applyPageMargins(ReaderParams viewParams) {
        // Book type 5 takes its bottom value from the page bottom padding rather than the bottom
        // margin.
        boolean epub = bookInfo != null && bookInfo.getType() == 5;
        float density = DensityUtil.getDensity(context);
        float top;
        if (!AndroidUtils.nearlyEquals(density, 0.0f)) {
            // Example: a top margin of 60 px at density 3 gives 20; a zero density sets both
            // margins to 0.
            top = settings.getTopMargin() / density;
        } else {
            top = 0;
        }
        float bottom;
        if (!AndroidUtils.nearlyEquals(density, 0.0f)) {
            float bottomPadding = epub ? settings.getPagePaddingBottom() : settings.getBottomMargin();
            bottom = bottomPadding / density;
        } else {
            bottom = 0;
        }
        viewParams.setTopMargin(top);
        viewParams.setBottomMargin(bottom);
    }

    /**
     * 设置回调
     */
    public void setPresenter(AddMorePageData data) {
        presenter = data;
    }

    public void registerSettingsListener(SettingsChangeListener listener) {
        setPresenter(listener);
    }

    /**
     * Only writes into the given object; the scroll mode gets no vertical page padding, and every
     * other mode gets 10 on both top and bottom.
     */
    public void applyScrollPadding(ReaderParams viewParams) {
        int pageTurningMode = settings.getPageTurningMode();
        if (PageTurningMode.MODE_SCROLL.ordinal() == pageTurningMode) {
            //滚动
            viewParams.setPageTopPadding(0f);
            viewParams.setPageBottomPadding(0f);
        } else {
            viewParams.setPageTopPadding(10f);
            viewParams.setPageBottomPadding(10f);
        }
    }

    /**
     * 在尺寸变更后执行的动作
     */
    public void setAfterResize(Runnable r) {
        this.afterResize = r;
    }

    public void attachContentView(View content, boolean autoFullScreen, boolean autoNavBar, boolean main) {
        if (immersionBar != null) {
            immersionBar.attachContentView(content, autoFullScreen, autoNavBar, main);
        }
    }

    /**
     * Applies only the font settings. Unlike most pushes here, a ReadSdkException is rethrown as a
     * RuntimeException. getSettingData passes this method as its callback.
     */
    public void refreshRender() {
        Reader reader = this.reader;
        if (reader == null) {
            return;
        }
        ReaderParams renderParams = reader.getRenderParams();
        if (renderParams == null) {
            return;
        }
        // 应用字体设置
        applyFontSettings(renderParams);
        try {
            reader.changeRenderParams(renderParams);
        } catch (ReadSdkException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The font scale is 1 plus FONT_SCALES at the stored style, and the line spacing scale is only
     * set when positive. Line and paragraph space both come from FONT_SIZES at the stored
     * page_space_style_index, which defaults to 3. The style and the index must lie within those
     * arrays.
     */
    public void applyFontSettings(@NonNull ReaderParams viewParams) {
        float size = settings.getTextSizeDp();
        int px = DensityUtil.dpToPx(context, size);
        app.reader3.ReaderSettings.getTextSizeOrDefault(context, px);
        float baseFontScale = 1f + ReaderSettings.FONT_SCALES[app.reader3.ReaderSettings.getStyle()];
        float lineSpacingScale = ReaderSettings.LINE_SPACING_SCALES[app.reader3.ReaderSettings.getStyle()];
        viewParams.setFontScale(baseFontScale);
        if (lineSpacingScale > 0.0F) {
            viewParams.setLineSpacingScale(lineSpacingScale);
        }

        // Example: with no stored index, FONT_SIZES[3] is used for both line and paragraph space.
        float spaceStyle = ReaderSettings.FONT_SIZES[SharedPrefsUtil.getInt2("booksettings", "page_space_style_index", 3)];
        viewParams.setLineSpace(spaceStyle);
        viewParams.setParagraphSpace(spaceStyle);

        viewParams.setTextSize(settings.getFontPixelSize());
        settings.getLineSpacing();
    }

    /**
     * Stores the size position, the base text size and a title size of min plus position times
     * step. Example: min 18, step 2 and position 3 give 24. It then resets the layout, applies the
     * page style and pushes with reLayout; applyStatusVisibility(true) runs resetLayout once more.
     */
    public void applyTextSize(int position, boolean reLayout) {
        Reader reader = this.reader;
        ReaderSettings settings = this.settings;

        app.reader3.ReaderSettings.setIntSetting("sizeposition", position);
        app.reader3.ReaderSettings.setIntSetting("textsize", settings.getBaseTextSize());
        app.reader3.ReaderSettings.setIntSetting("texttitlesize", settings.getTitleSizeMin() + position * settings.getTitleSizeChange());
        resetLayout();
        ReaderParams viewParams = reader.getRenderParams();

        applyPageStyle(viewParams);
        try {
            reader.changeRenderParams(viewParams, reLayout);
        } catch (ReadSdkException e) {
            // ignore
        }
        applyStatusVisibility(true);
    }

    /**
     * Called by buildRenderParams and by reloadRenderParams.
     */
    protected abstract void applyTextParams(@NonNull ReaderParams viewParams);

    /**
     * Called by buildRenderParams and by applyTextSize.
     */
    protected abstract void applyPageStyle(@NonNull ReaderParams viewParams);

    /**
     * Called by onOrientationChanged, applyPortraitMode and updateParams when the page size
     * changes.
     */
    protected abstract void applyScreenSize(ReaderParams params);

    public void refreshWindowFlags() {
        if (presenter != null) {
            ((NovelReadPresenter) presenter).hideSystemBar();
        }
    }

    protected Context getContext() {
        return this.context;
    }

    /**
     * 设置自动翻页模式
     */
    public void setAutoPageTurnMode(AutoPageTurningMode mode, boolean autoTurnMode) {
        if (mode == null) {
            mode = AutoPageTurningMode.AUTO_MODE_SMOOTH;
        }
        int code = mode.ordinal();
        ReaderSettings settings = this.settings;
        settings.setPageTurningMode(code, autoTurnMode);
        PageTurningMode pageTurningMode;
        if (mode == AutoPageTurningMode.AUTO_MODE_SMOOTH) {
            pageTurningMode = PageTurningMode.MODE_SCROLL_COVER;
        } else if (mode == AutoPageTurningMode.AUTO_MODE_SIMULATION) {
            pageTurningMode = PageTurningMode.MODE_SIMULATION;
        } else if (mode == AutoPageTurningMode.AUTO_MODE_SCROLL) {
            pageTurningMode = PageTurningMode.MODE_SCROLL;
        } else {
            pageTurningMode = PageTurningMode.MODE_SCROLL_COVER;
        }
        int external = mapPageTurnMode(pageTurningMode.ordinal());
        Reader reader = this.reader;
        ReaderParams params = reader.getRenderParams();
        applyScrollPadding(params);
        reader.changePageTurnMode(external);
    }

    /** The reader's current render parameters; null without a reader. */
    public ReaderParams getRenderParams() {
        return reader != null ? reader.getRenderParams() : null;
    }

    /**
     * Runs applyReadSettings before applyTextParams, pushes the result, and redraws all pages only
     * when a book is open.
     */
    public void reloadRenderParams() {
        Reader reader = this.reader;
        ReaderParams params = reader.getRenderParams();

        applyReadSettings();
        applyTextParams(params);

        try {
            reader.changeRenderParams(params);
        } catch (ReadSdkException e) {
            // ignore
        }
        if (reader.isBookOpen()) {
            reader.updateAllPageContent();
        }
    }

    /**
     * Pushes the current parameters back unchanged; a ReadSdkException is rethrown as a
     * RuntimeException.
     */
    public void refreshProgressByChapter() {
        Reader reader = this.reader;
        if (reader == null) {
            return;
        }
        app.reader3.ReaderSettings.isReadingProgressByChapter();
        ReaderParams renderParams = reader.getRenderParams();
        if (renderParams == null) {
            return;
        }
        try {
            reader.changeRenderParams(renderParams);
        } catch (ReadSdkException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Called from initialize, applyTextSize and applyStatusVisibility(true).
     */
    public abstract void resetLayout();

    /**
     * 界面尺寸变更后刷新边距与全屏状态
     */
    public void onScreenChanged() {
        Reader mReader = reader;
        if (mReader == null) {
            return;
        }
        ReaderParams renderParams = mReader.getRenderParams();
        applyMargins(renderParams);
        boolean fs = settings.isFullScreen();

        refreshFullScreen();
        if (presenter != null) {
            ((NovelReadPresenter) presenter).onScreenChanged(fs);
        }
    }


    /**
     * 功能描述：横竖屏转换
     */
    public void onOrientationChanged(@NonNull ReaderDataModel readerDataModel) {
        Reader reader = this.reader;
        ReaderParams renderParams = reader.getRenderParams();
        ReaderSettings settings = this.settings;

        int pageSplit = settings.isAvailable() ? 1 : 2;
        renderParams.setOrientation(pageSplit);
        applyMargins(renderParams);
        applyScreenSettings();
        if (immersionBar != null) {
            immersionBar.setFullScreen(settings.isFullScreen(), settings.isAvailable());
        }
        applyScreenSize(renderParams);
        readerDataModel.onOrientationChanged();
        try {
            reader.changeRenderParams(renderParams);
        } catch (ReadSdkException e) {
            // ignore
        }
    }

    /**
     * A null mode means the one already stored. The mode is stored with true as its second
     * argument, and the padding is written before the engine switches mode.
     */
    public void setPageTurnMode(PageTurningMode mode) {
        ReaderSettings settings = this.settings;
        if (mode == null) {
            PageTurningMode mode2 = PageTurningMode.getPageTurningMode(settings.getPageTurningMode());
            mode = mode2;
        }

        PageTurningMode pageTurningMode = mode;
        int external = mapPageTurnMode(pageTurningMode.ordinal());

        settings.setPageTurningMode(mode.ordinal(), true);
        Reader reader = this.reader;
        ReaderParams params = reader.getRenderParams();
        applyScrollPadding(params);
        reader.changePageTurnMode(external);
    }

    /**
     * Sends the stored mode to the engine again; it does nothing without a reader or settings.
     */
    public void refreshPageTurnMode() {
        Reader reader = this.reader;
        if (reader == null) {
            return;
        }
        ReaderSettings settings = this.settings;
        if (settings == null) {
            return;
        }
        ReaderParams renderParams = reader.getRenderParams();
        applyScrollPadding(renderParams);
        PageTurningMode pageTurningMode = PageTurningMode.getPageTurningMode(settings.getPageTurningMode());
        int external = mapPageTurnMode(pageTurningMode.ordinal());
        reader.changePageTurnMode(external);
    }

    /**
     * reader must be non-null here; it is not checked.
     */
    public void onDestroy() {
        reader.unregisterParamObserver(this);
    }

    /** Margins depend on full-screen state and the bars, so they are pushed again. */
    @Override
    public void onSystemUiChanged() {
        refreshRenderParams(this);
    }

    public void onResume() {
        if (immersionBar != null) {
            immersionBar.onResume();
        }
    }

    /**
     * true enables space-style changes and rebuilds the layout. false disables space-style changes
     * and both text-size buttons.
     */
    public void applyStatusVisibility(boolean status) {
        SettingsViewStatus viewStatus = this.viewStatus;
        viewStatus.setChangeSpaceStyleEnable(status);
        if (status) {
            resetLayout();
        } else {
            viewStatus.setIncreaseTextSizeEnable(status);
            viewStatus.setReduceTextSizeEnable(status);
        }
    }

    /**
     * Stores only the flags that differ from the current ones, and touches the engine only if at
     * least one changed.
     */
    public void applySimpleMode(SimpleModeSettingData data) {
        if (data == null) {
            return;
        }
        boolean changeSimple = app.reader3.ReaderSettings.isSimpleReadMode() != data.isSimpleMode();
        //保存
        if (changeSimple) {
            app.reader3.ReaderSettings.setBooleanSetting("readviewsimplemode",
                    data.isSimpleMode());
        }
        boolean changeName = app.reader3.ReaderSettings.isShowReadName() != data.isShowChapterName();
        if (changeName) {
            app.reader3.ReaderSettings.setBooleanSetting("mIsReadShowName",
                    data.isShowChapterName());
        }
        boolean changeTime = app.reader3.ReaderSettings.isShowTimeAndBattery() != data.isShowTime();
        if (changeTime) {
            app.reader3.ReaderSettings.setBooleanSetting("mIsShowTimeAndElectric",
                    data.isShowTime());
        }
        boolean changeProgress = app.reader3.ReaderSettings.isShowReadingProgress() != data.iShowProgress();
        if (changeProgress) {
            app.reader3.ReaderSettings.setBooleanSetting("mIsShowReadingProgress",
                    data.iShowProgress());
        }

        if (changeSimple || changeName || changeTime || changeProgress) {
            Reader reader = this.reader;
            ReaderParams viewParams = reader.getRenderParams();
            float viewMaxHeight = viewParams.getHeaderHeight();
            float bottom = viewParams.getFooterHeight();
            float top = viewParams.getTopMargin();
            // With a fixed height, the total height is found before the margins change, and the
            // new page height is that total minus the new top, header and footer. Example at
            // density 3: page 1800 with header 20, top 10 and footer 20 dp gives 1950; a new top
            // of 20 gives 1770.
            int newMaxHeight = viewParams.getPageHeight() + dpToPx(viewMaxHeight + top + bottom);
            applyPageMargins(viewParams);
            try {
                if (viewParams.isHeightFixed()) {
                    viewParams.setPageHeight(newMaxHeight - dpToPx(viewParams.getTopMargin() + viewParams.getHeaderHeight() + viewParams.getFooterHeight()));
                    reader.updatePageSize(viewParams.getPageWidth(), viewParams.getPageHeight());
                }
                reader.changeRenderParams(viewParams);
            } catch (ReadSdkException e) {
                // ignore
            }
        }
    }

    /**
     * The parameters the reader starts with: the page-turn mode stored in the settings, in the
     * engine's code as changePageTurnMode takes it.
     */
    public InitParam createInitParam() {
        InitParam initParam = new InitParam();
        PageTurningMode mode = PageTurningMode.getPageTurningMode(settings.getPageTurningMode());
        initParam.setPageTurnMode(mapPageTurnMode(mode.ordinal()));
        return initParam;
    }

    /**
     * The preload count is 18 for scroll mode on a book whose type is not 3, and 3 otherwise. The
     * sentence split bounds come from CmsConfig, defaulting to 100 and 200. Switching is enabled
     * only for book type 5 while SwitchService is active.
     */
    public ReaderConfig createReaderConfig() {
        ReaderSettings settings = this.settings;
        int pageTurningMode = settings.getPageTurningMode();
        int scrollMode = PageTurningMode.MODE_SCROLL.ordinal();
        int context = (scrollMode == pageTurningMode && bookInfo.getType() != 3) ? 18 : 3;
        ReaderConfig.Builder builder = new ReaderConfig.Builder();
        builder.setCacheDir(FileDirs.getCacheDir());
        builder.setDataDir(FileDirs.getDataDir());
        builder.setTextSize((int) settings.getTextSizeDp());
        builder.setDebugMode(false);
        builder.setEnablePreload(true);
        builder.setEnableAsyncLayout(true);
        builder.setContentScale(0.81F);
        builder.setSentenceSplitMin(CmsConfig.getInt("cms_novel_sentence_split_min", 100));
        builder.setSentenceSplitMax(CmsConfig.getInt("cms_novel_sentence_split_max", 200));
        builder.setLevelRange(1, 19);
        builder.setSwitchEnabled(bookInfo != null && bookInfo.getType() == 5 && ServiceLocator.get(SwitchService.class).isActive());
        builder.setPreloadPageCount(context);
        return builder.build();
    }

    @Override
    public void updateParams(@NonNull ReaderParams params) {
        int width = params.getPageWidth();
        int heigh = params.getPageHeight();
        if (lastWidth != width || lastHeight != heigh) {
            lastWidth = width;
            lastHeight = heigh;
            Reader reader = this.reader;
            ReaderParams renderParams = reader.getRenderParams();
            applyScreenSize(renderParams);
            try {
                reader.changeRenderParams(renderParams);
            } catch (ReadSdkException e) {
            }
        }

    }

    /**
     * Builds a fresh parameter object rather than editing the engine's. It sets the fonts, the
     * proportion from preferences, orientation, margins, page style, text and font settings, then
     * clears the shared flag and sets the scroll padding last.
     */
    public ReaderParams buildRenderParams() {
        ReaderParams viewParams = new ReaderParams();

        ReaderSettings settings = this.settings;

        Pair<String, String> pair = FontSelector.select(settings);
        if (!TextUtils.isEmpty(pair.first)) {
            viewParams.setDefaultFontPath(pair.first);
            if (!TextUtils.isEmpty(pair.second)) {
                viewParams.setSecondaryFontPath(pair.second);
            }
        }

        int version = readerconfig.ReaderConfig.sConfigVersion;
        String typeface_proportion = SharedPrefsUtil.getString3("booksettings", "typeface_proportion", "");
        float proportion = 0;
        if (!TextUtils.isEmpty(typeface_proportion)) {
            try {
                proportion = Float.valueOf(typeface_proportion);
            } catch (NumberFormatException e) {
                // 解析失败按0处理
            }
        }
        viewParams.setTypefaceProportion(proportion);
        for (String style : FontConfig.fontNames) {
            viewParams.addFontPath(style);
        }
        // A stored typeface, resolved against the font directory when relative, takes precedence
        // over the selector's default font path.
        String tmpRealPath = app.reader3.ReaderSettings.getTypeface();
        if (!TextUtils.isEmpty(tmpRealPath)) {
            String realPath;
            if (!tmpRealPath.startsWith(File.separator)) {
                realPath = FileDirs.getFontDir() + tmpRealPath;
            } else {
                realPath = tmpRealPath;
            }
            viewParams.setFontPath(realPath);
        } else {
            viewParams.setFontPath(pair.first);
        }

        viewParams.setTypesettingMode(0);
        // Extra font files from the settings are added after the FontConfig names; a null list
        // adds none.
        List<FontData> fontDataList = settings.getFontDataList();
        if (fontDataList != null) {
            for (FontData fontData : fontDataList) {
                viewParams.addFontPath(fontData.getFontPath());
            }
        }

        app.reader3.ReaderSettings.isReadingProgressByChapter();
        boolean pageLand = settings.isAvailable();
        int pageSplit = !pageLand ? 2 : 1;

        viewParams.setOrientation(pageSplit);

        applyMargins(viewParams);
        applyPageMargins(viewParams);
        applyPageStyle(viewParams);
        applyTextParams(viewParams);
        applyFontSettings(viewParams);
        clearFlag();

        applyScrollPadding(viewParams);

        return viewParams;
    }

    public int dpToPx(float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    /**
     * Sets portrait on without the second-argument persistence, then follows the same steps as
     * onOrientationChanged.
     */
    public void applyPortraitMode(@NonNull ReaderDataModel readerDataModel) {
        ReaderSettings settings = this.settings;
        if (settings == null) {
            return;
        }
        settings.setPortraitOrientation(true, false);
        Reader reader = this.reader;
        ReaderParams renderParams = reader.getRenderParams();
        int pageSplit = settings.isAvailable() ? 1
                : 2;
        renderParams.setOrientation(pageSplit);
        applyMargins(renderParams);
        applyScreenSettings();
        if (immersionBar != null) {
            immersionBar.setFullScreen(settings.isFullScreen(), settings.isAvailable());
        }
        applyScreenSize(renderParams);
        readerDataModel.onOrientationChanged();
        try {
            reader.changeRenderParams(renderParams);
        } catch (ReadSdkException e) {
            // ignore
        }
    }

    /** The reading theme and header settings; read from the book settings on first use. */
    public ReaderSettingData getSettingData() {
        if (settingData == null) {
            settingData = new ReaderSettingData(this::refreshRender);
        }
        return settingData;
    }

    /** Writes the screen, page-turn and orientation settings held here to the book settings. */
    public void saveSettings() {
        settings.setFullScreen(settings.isFullScreen(), true);
        settings.setPageTurningMode(settings.getPageTurningMode(), true);
        settings.setPortraitOrientation(settings.isAvailable(), true);
    }

    /** Whether the text size follows the screen; the same setting the setting view reads. */
    public boolean isAutoFontSize() {
        return settings.isAvailable();
    }

    public ReaderSettings getReaderSettings() {
        return settings;
    }

    public ResizeListener getResizeListener() {
        return resizeListener;
    }
}
