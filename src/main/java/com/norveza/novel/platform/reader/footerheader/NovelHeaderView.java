/*
 * Draws the reader's top bar: a title row with a back icon and an optional chapter-link line, a
 * battery and time block, and a reading-progress label. The constructor inflates the layout and
 * applies an optional RoundedCornerStyle to text size, back icon and title margins. bindPresenter
 * stores the presenter, book info and settings, then runs updateParams once. updateParams sizes
 * the bar, recolors it when the reader text color changes, and refreshes the content. refreshText
 * records the page controller and posts a content refresh plus a rearrangement of RelativeLayout
 * rules. alignRightMargins keeps the title clear of the presenter's extension anchor view at the
 * right.
 */
package com.norveza.novel.platform.reader.footerheader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.api.ReaderParamsHolder;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.skin.SkinHelper;

import appcontext.AppContextHolder;
import ui.bounds.BoundsListener;
import density.DensityUtils;
import headerfooter.HeaderView;
import locator.ServiceLocator;
import app.reader3.ReaderSettings;
import app.skin2.SkinUtils;
import app.reader.layout.RoundedCornerStyle;
import density.DensityUtil;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

/**
 * 头部章节信息和电池信息
 */
public class NovelHeaderView extends RelativeLayout implements ReaderParamsHolder, HeaderView, BoundsListener {

    private final TextView titleView;
    private final TextView progressView;
    private final NovelBatteryView batteryView;
    private final NovelTimeView timeView;

    /**
     * Assigned only by bindPresenter; refreshContent and alignRightMargins do nothing while it is
     * null.
     */
    private NovelReadPresenter presenter;
    private Reader reader;
    /**
     * Cached book, loaded from the presenter on bind or lazily on refresh.
     */
    private ReadBookInfo bookInfo;
    private TextView chapterView;
    private ImageView backIconView;
    /**
     * Bar height in dp. onMeasure and applyLayoutMetrics convert it to pixels, so it stays 0,
     * giving a zero-height bar, until applyLayoutMetrics has run.
     */
    private int headerHeight;
    /**
     * 20dp converted once to pixels, for example 55px at density 2.75; used for both left and
     * right padding.
     */
    private final int horizontalPadding;
    /**
     * Tinted in place to the reader text color and reused, so the same instance is always handed
     * to backIconView.
     */
    private Drawable backDrawable;

    private LinearLayout titleLayout;
    private LinearLayout batteryLayout;

    /**
     * Starts at 0, so the first updateParams recolors every child unless the current text color is
     * itself 0.
     */
    private int lastTextColor;
    private int lastLightningColor;
    /**
     * Controller from the latest refreshText; null until then, and updateParams refreshes with
     * whatever it holds.
     */
    private ReadController readController;
    /**
     * Assigned together with presenter in bindPresenter. refreshContent only reads it after its
     * presenter check, so it is read only after a bind.
     */
    private reader.config.ReaderSettings readConfig;
    /**
     * Ensures bindPresenter runs updateParams only the first time a presenter is bound.
     */
    private boolean paramsInitialized = false;

    public NovelHeaderView(Context context, Reader reader, @Nullable RoundedCornerStyle roundedCornerStyle) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_novel_header_view, this, true);
        titleLayout = findViewById(R.id.ll_title);
        batteryLayout = findViewById(R.id.ll_battery);
        batteryView = findViewById(R.id.reader_battery);
        timeView = findViewById(R.id.reader_time);
        progressView = findViewById(R.id.read_progress);
        this.reader = reader;
        titleView = findViewById(R.id.tv_title);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        chapterView = findViewById(R.id.tv_chapter_url);
        // A radius of -1 means unset; otherwise the style's radius value becomes the title size in
        // dp, and the chapter line is fixed at 10dp.
        if (roundedCornerStyle != null && roundedCornerStyle.getRadius() != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, roundedCornerStyle.getRadius());
            chapterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
        backIconView = findViewById(R.id.iv_back);
        horizontalPadding = (int) DensityUtil.dip2px(getContext(), 20);
        // A background resource of -1 means unset, and the default reader_back_icon is used
        // instead.
        if (roundedCornerStyle != null && roundedCornerStyle.getBackgroundRes() != -1) {
            int backgroundRes = roundedCornerStyle.getBackgroundRes();
            backDrawable = ResourcesCompat.getDrawable(getContext().getResources(), backgroundRes, null);
        } else {
            backDrawable = getContext().getResources().getDrawable(R.drawable.reader_back_icon);
        }
        // The corners array is read as left, top, right and bottom title margins in dp, so it must
        // hold at least four entries.
        if (roundedCornerStyle != null && roundedCornerStyle.getCorners() != null) {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            float[] corners = roundedCornerStyle.getCorners();
            // Margins are applied only when the title's layout params support them; other params
            // are left untouched.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins((int) DensityUtil.dip2px(getContext(), (corners[0])), (int) DensityUtil.dip2px(getContext(), (corners[1])), (int) DensityUtil.dip2px(getContext(), (corners[2])), (int) DensityUtil.dip2px(getContext(), (corners[3])));
                titleView.setLayoutParams(layoutParams);
            }
        }
        setBackgroundColor(Color.TRANSPARENT);
        // Shared by title and back icon. It first asks the presenter to release reader data, then
        // reports the click with book id, type and stat params when a book is known.
        View.OnClickListener listener = view -> {
            NovelReadPresenter novelReadPresenter = presenter;
            if (novelReadPresenter != null) {
                novelReadPresenter.releaseReaderData();
            }
            try {
                HashMap<String, String> eventMap = new HashMap<>();
                if (bookInfo != null) {
                    eventMap.put("book_id", bookInfo.getBookId());
                    eventMap.put("book_type", ReaderStatUtils.getBookTypeName(bookInfo));
                    eventMap.putAll(ReaderStatUtils.buildStatParams(bookInfo));
                }
                ReadReportHelper.sendEvent("left_top_zhangjie_clk", eventMap);
            } catch (Exception e) {
                // 统计失败不影响点击
            }
        };
        titleView.setOnClickListener(listener);
        backIconView.setOnClickListener(listener);
        // A clickable view consumes touches, so taps on empty parts of the bar do not reach views
        // beneath it.
        setClickable(true);
    }

    /**
     * Retints only when the cached color differs from the current one and always returns the same
     * drawable instance.
     */
    private Drawable getBackDrawable() {
        if (lastTextColor != ReaderColors.getTextColor()) {
            SkinHelper.tintDrawable(backDrawable, ReaderColors.getTextColor());
        }
        return backDrawable;
    }

    /**
     * Outside simple mode the chapter name always shows; in simple mode it needs its own switch.
     */
    private boolean isShowChapterName() {
        return !ReaderSettings.isSimpleReadMode() || ReaderSettings.isShowReadName();
    }

    /**
     * Progress and the battery/time block appear only in simple mode with their switch on.
     */
    private boolean isShowProgress() {
        return ReaderSettings.isSimpleReadMode() && ReaderSettings.isShowReadingProgress();
    }

    private boolean isShowTimeElectricView() {
        return ReaderSettings.isSimpleReadMode() && ReaderSettings.isShowTimeAndBattery();
    }

    /**
     * 根据横竖屏调整头部高度和内边距
     */
    private void applyLayoutMetrics(boolean portrait) {
        // Needs the reader for its render params; without it height and padding keep their
        // previous values.
        if (reader == null) {
            return;
        }
        ReaderParams params = reader.getRenderParams();

        // In portrait the bar also covers the status bar, for example header 40 plus status bar 24
        // gives 64dp; in landscape it stays at 40dp.
        if (portrait) {
            headerHeight = (int) (params.getHeaderHeight() + params.getStatusBarHeight());
        } else {
            headerHeight = (int) params.getHeaderHeight();
        }
        // The status bar height is treated as dp and converted to pixels; it becomes top padding
        // only in portrait and only when positive.
        int headerPadding =(int) DensityUtil.dip2px(reader.getContext(), params.getStatusBarHeight());
        if (headerPadding > 0 && portrait) {
            if (getPaddingTop() != headerPadding ||
                    getPaddingLeft() != horizontalPadding) {
                setPadding(horizontalPadding, headerPadding, horizontalPadding, 0);
            }
        } else {
            // Landscape, or a zero status bar height, keeps the horizontal padding but sets top
            // padding to 0.
            if (getPaddingTop() != headerPadding ||
                    getPaddingLeft() != horizontalPadding) {
                setPadding(horizontalPadding, 0, horizontalPadding, 0);
            }
        }

        // Requires the view to already have layout params from its parent. The height is written
        // only when the pixel value changes.
        if (getLayoutParams().height != (int) DensityUtil.dip2px(getContext(), headerHeight)) {
            getLayoutParams().height = (int) DensityUtil.dip2px(getContext(), headerHeight);
        }
    }

    private void refreshContent(@Nullable ReadController readController) {
        // Nothing is shown until a presenter and its book are available; the book is fetched again
        // here in case bind found none.
        if (presenter == null) {
            return;
        }
        if (bookInfo == null) {
            bookInfo = presenter.getBookInfo();
        }
        if (bookInfo == null) {
            return;
        }
        TextView chapterV = chapterView;
        Reader rd = reader;
        View batteryV = batteryLayout;
        View titleV = titleLayout;
        TextView progressV = progressView;
        // Only with both a reader and a controller can the bar be fully hidden. This happens on a
        // title-head page, or in simple mode when the config does not ask for a scroll title. All
        // three blocks are hidden, then margins are aligned and the method returns.
        if (rd != null && readController != null) {
            boolean isSimpleReadMode = ReaderSettings.isSimpleReadMode();
            boolean isUseScrollReadPage = readConfig.shouldUseScrollTitle();
            if (presenter.isTitleHead(readController) || (isSimpleReadMode && !isUseScrollReadPage)) {//隐藏标题
                if (titleV.getVisibility() != GONE) {
                    titleV.setVisibility(GONE);
                    // The chapter line follows the title layout only for book type 5, and only
                    // when the title actually changes visibility.
                    if (bookInfo.getType() == 5) {
                        chapterV.setVisibility(GONE);
                    }
                }
                if (batteryV.getVisibility() != GONE) {
                    batteryV.setVisibility(GONE);
                }
                if (progressV.getVisibility() != GONE) {
                    progressV.setVisibility(GONE);
                }
                alignRightMargins();
                return;
            }
        }
        if (isShowChapterName()) {
            if (presenter != null && rd != null) {
                if (bookInfo == null) {
                    bookInfo = presenter.getBookInfo();
                }
                if (bookInfo == null) {
                    return;
                }
                if (titleV.getVisibility() != VISIBLE) {
                    titleV.setVisibility(VISIBLE);
                    if (bookInfo.getType() == 5) {
                        chapterV.setVisibility(VISIBLE);
                    }
                }
                // Without a controller, the reader's current page is wrapped with MarkInfo.of so
                // the chapter and page indexes are still available.
                ReadController readCtrl = readController;
                if (readCtrl == null) {
                    readCtrl = MarkInfo.of(rd.getReadController().getCurrentPageInfo());
                }
                int currentChapterIndex = readCtrl.getChapterIndex();
                ChapterInfo currentChapterInfo = bookInfo.getChapterInfo(currentChapterIndex);
                String title = "";
                String chapterLabel = "";
                if (currentChapterInfo != null) {
                    title = currentChapterInfo.getChapterName();
                    chapterLabel = currentChapterInfo.getChapterUrl();
                }
                //标题为空或位于章节第一页时改用书名（类型5的书除外）
                if (bookInfo.getType() != 5) {
                    // For example, chapter 3 on page 0 shows the book name, and on page 2 it shows
                    // chapter 3's name.
                    if (TextUtils.isEmpty(title) || readCtrl.getPageIndex() == 0) {
                        title = bookInfo.getBookName();
                    }
                }
                // Text is only set when it differs, so repeated refreshes on the same page leave
                // the views alone.
                if (!TextUtils.equals(titleView.getText(), title)) {
                    titleView.setText(title);
                }
                // A null typeface leaves whatever typeface the title already has.
                Typeface typeface = presenter.getFontHandler().getTypeface();
                if (typeface != null) {
                    titleView.setTypeface(typeface);
                }
                if (!TextUtils.equals(chapterV.getText(), chapterLabel)) {
                    chapterV.setText(chapterLabel);
                }
                // An empty title hides the back icon. This can only happen for type 5 books,
                // because other types fall back to the book name, and for type 5 the chapter line
                // is hidden too.
                if (TextUtils.isEmpty(title)) {
                    if (backIconView.getVisibility() != GONE) {
                        backIconView.setVisibility(GONE);
                    }
                    if (bookInfo.getType() == 5) {
                        chapterV.setVisibility(GONE);
                    }
                } else {
                    if (backIconView.getVisibility() != VISIBLE) {
                        backIconView.setVisibility(VISIBLE);
                    }
                    if (bookInfo.getType() == 5) {
                        chapterV.setVisibility(VISIBLE);
                    }
                }
            }
        } else {
            if (titleV.getVisibility() != GONE) {
                titleV.setVisibility(GONE);
                if (bookInfo.getType() == 5) {
                    chapterV.setVisibility(GONE);
                }
            }
        }
        // The battery/time block depends only on the simple-mode switches.
        if (isShowTimeElectricView()) {
            if (batteryV.getVisibility() != VISIBLE) {
                batteryV.setVisibility(VISIBLE);
            }
        } else {
            if (batteryV.getVisibility() != GONE) {
                batteryV.setVisibility(GONE);
            }
        }
        if (isShowProgress()) {
            if (progressV.getVisibility() != VISIBLE) {
                progressV.setVisibility(VISIBLE);
            }
            // Progress is first made visible, then hidden again when there is no controller, so
            // without a controller the label ends up hidden.
            if (readController == null) {
                if (progressV.getVisibility() != GONE) {
                    progressV.setVisibility(GONE);
                }
            } else {
                if (progressV.getVisibility() != VISIBLE) {
                    progressV.setVisibility(VISIBLE);
                }
                String progress = "";
                // Chapter mode shows page/total: page index 4 in a 20-page chapter gives 5/20. If
                // the chapter info is missing or has no pages, the label is set to an empty
                // string.
                if (ReaderSettings.isReadingProgressByChapter()) {
                    int chapterIndex = readController.getChapterIndex();
                    ReadPageInfo chapterProd = rd.getReadController().getChapterController().getChapterInfo(chapterIndex);
                    if (chapterProd != null) {
                        int pageIndex = readController.getPageIndex();
                        int totalPageCount = chapterProd.getPageCount();
                        if (totalPageCount > 0) {
                            progress = (pageIndex + 1) + "/" + totalPageCount;
                        }
                    }
                } else {
                    // Book mode scales the reader's scroll ratio to a percentage: 0.375 is passed
                    // to formatPercent as 37.5.
                    float resultProgress = rd.getReadController().getScrollRatio(readController.getChapterIndex(), readController.getPageIndex());
                    progress = ReaderStatUtils.formatPercent(resultProgress * 100);
                }
                progressV.setText(progress);
            }
        } else {
            if (progressV.getVisibility() != GONE) {
                progressV.setVisibility(GONE);
            }
        }
        // Visibility may have changed above, so the title margins are re-aligned against the
        // anchor view.
        alignRightMargins();
    }

    @Override
    public void onBoundsChanged(int action, int left, int top, int right, int bottom) {
        // Only action value 1 triggers re-alignment; any other action is ignored.
        if (action == 1) {
            alignRightMargins();
        }
    }

    @Override
    public void refreshText(ReadController readController) {
        // The field keeps the latest controller for later updateParams calls, while the posted
        // task uses the controller passed to this call.
        this.readController = readController;
        // Runs on the view's UI thread after the current work, so content and layout rules are
        // updated together.
        post(new Runnable() {
            @Override
            public void run() {
                refreshContent(readController);

                View titleView = titleLayout;
                View batteryView = batteryLayout;
                View progressView = NovelHeaderView.this.progressView;
                if (titleView.getVisibility() == VISIBLE) {
                    RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                    // RelativeLayout marks a set rule with -1, so ALIGN_PARENT_LEFT is added only
                    // when missing.
                    if (titleLayoutParams.getRule(RelativeLayout.ALIGN_PARENT_LEFT) != -1) {
                        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    }
                    // The title sits lower (15dp rather than 8dp) when the chapter line is shown
                    // above it.
                    if (chapterView.getVisibility() == VISIBLE) {
                        titleLayoutParams.topMargin = (int) DensityUtil.dip2px(reader.getContext(), 15);
                    } else {
                        titleLayoutParams.topMargin = (int) DensityUtil.dip2px(reader.getContext(), 8);
                    }
                    // The battery block is preferred as the right-hand neighbour, then progress.
                    // The title is laid out LEFT_OF that neighbour so the two cannot overlap.
                    View refView = null;
                    if (batteryView.getVisibility() == VISIBLE) {
                        RelativeLayout.LayoutParams batteryLayoutParams = (RelativeLayout.LayoutParams) batteryView.getLayoutParams();
                        batteryLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        batteryLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        refView = batteryView;
                    } else if (progressView.getVisibility() == VISIBLE) {
                        RelativeLayout.LayoutParams progressLayoutParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
                        progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        refView = progressView;
                    }
                    if (refView != null) {
                        titleLayoutParams.addRule(RelativeLayout.LEFT_OF, refView.getId());
                    }
                } else if (batteryView.getVisibility() == VISIBLE) {
                    RelativeLayout.LayoutParams batteryLayoutParams = (RelativeLayout.LayoutParams) batteryView.getLayoutParams();
                    batteryLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    batteryLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    if (progressView.getVisibility() == VISIBLE) {
                        RelativeLayout.LayoutParams progressLayoutParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
                        progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                } else if (progressView.getVisibility() == VISIBLE) {
                    RelativeLayout.LayoutParams progressLayoutParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
                    progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
            }
        });
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    /**
     * Registers this view with the reader as its param observer; onDestroy removes it.
     * restoreParamObserver performs the same registration.
     */
    public void registerParamObserver() {
        if (reader != null) {
            reader.registerParamObserver(this);
        }
    }

    public void bindPresenter(NovelReadPresenter presenter) {
        // Both a reader and a presenter are required; with either missing nothing is stored.
        if (reader == null || presenter == null) {
            return;
        }
        this.presenter = presenter;
        anchorView = presenter.getExtensionViewAlignHeader();

        bookInfo = this.presenter.getBookInfo();
        this.readConfig = presenter.getSettings().getReaderSettings();
        reader.getRenderParams();
        // Margins can only be aligned once an anchor view exists; alignRightMargins retries
        // fetching it later.
        if (anchorView != null) {
            alignRightMargins();
        }
        if (!paramsInitialized) {
            updateParams(reader.getRenderParams());
            paramsInitialized = true;
        }
    }

    /**
     * Registration with ServiceLocator lasts while attached and is undone in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ServiceLocator.register(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes height and padding for the new orientation without waiting for new reader
        // params.
        applyLayoutMetrics(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        if (reader != null) {
            reader.unregisterParamObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceLocator.unregister(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The presenter's extension view at the right of the bar. It is fetched on bind and again on
     * alignment while still null, then cached.
     */
    private View anchorView;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height ignores the parent's spec and is always headerHeight converted from dp; the
        // width takes the spec's size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) DensityUtil.dip2px(getContext(), headerHeight));
    }


    @Override
    public void onResume() {

    }

    public void restoreParamObserver() {
        if (reader != null) {
            reader.registerParamObserver(this);
        }
    }

    /**
     * No-op until both a presenter and an anchor view are available.
     */
    public void alignRightMargins() {
        if (presenter == null) {
            return;
        }
        if (anchorView == null) {
            anchorView = presenter.getExtensionViewAlignHeader();
        }
        if (anchorView == null) {
            return;
        }
        int rightMargins;
        // The margin covers the anchor, its gap to the screen edge and 8dp. For example, screen
        // 1080, anchor right 1040, width 96 and 8dp at density 3 (24px) give 24 + 40 + 96 = 160px.
        rightMargins = DensityUtils.dpToPx(8) + DensityUtil.getScreenWidth(getContext()) - anchorView.getRight() + anchorView.getWidth();

        // The title margin is rewritten only when it changes, while the chapter line's margin is
        // set on every call.
        if (titleLayout != null) {
            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            if (titleLayoutParams.rightMargin != rightMargins) {
                titleLayoutParams.rightMargin = rightMargins;
                titleLayout.setLayoutParams(titleLayoutParams);
            }
            RelativeLayout.LayoutParams chapterLayoutParams = (RelativeLayout.LayoutParams) chapterView.getLayoutParams();
            chapterLayoutParams.rightMargin = rightMargins;
            chapterView.setLayoutParams(chapterLayoutParams);
        }
    }

    @Override
    public void updateParams(@NonNull ReaderParams params) {
        // A screen orientation equal to 1 takes the portrait path in applyLayoutMetrics.
        applyLayoutMetrics(params.getScreenOrientation() == 1);
        int textColor = ReaderColors.getTextColor();
        // All child colors are refreshed only when the reader text color differs from the last one
        // applied.
        if (lastTextColor != textColor) {
            titleView.setTextColor(ReaderColors.getTextColor());
            // 章节链接文字使用降低透明度的颜色
            int chapterColor = SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_6) & 0x7dffffff;
            chapterView.setTextColor(chapterColor);
            batteryView.setBoardColor(ReaderColors.getTextColor());
            batteryView.setLightningColor(ReaderColors.getLightningColor());
            batteryView.setBatteryPercent(ReaderColors.getTextColor());
            timeView.setTextColor(ReaderColors.getTextColor());
            progressView.setTextColor(ReaderColors.getTextColor());
            SkinHelper.tintDrawable(backDrawable, ReaderColors.getTextColor());
            lastTextColor = ReaderColors.getTextColor();
        }
        // Tracked separately, so a lightning color change is applied even when the text color did
        // not change.
        if (lastLightningColor != ReaderColors.getLightningColor()) {
            batteryView.setLightningColor(ReaderColors.getLightningColor());
            lastLightningColor = ReaderColors.getLightningColor();
        }
        // Assigns the shared back drawable the first time; afterwards the instance matches and
        // only in-place tinting applies.
        if (backIconView.getDrawable() != getBackDrawable()) {
            backIconView.setImageDrawable(getBackDrawable());
        }
        // Refreshes with the controller from the latest refreshText, or without one before any
        // refreshText.
        refreshContent(readController);
    }

}
