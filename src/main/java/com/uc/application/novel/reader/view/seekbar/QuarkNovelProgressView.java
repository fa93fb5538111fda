/*
 * A reader menu panel with a seek bar, previous and next chapter buttons, a tips area showing the
 * chapter name and progress, and a revert button that jumps back to where the reader was before
 * the last drag or chapter jump. Every reader query and jump goes through settingBridge cast to
 * DalmeRiaSettingBridge, so bindReader must run before any update, click or tracking callback. The
 * reader settings' isSeekbarControlChapter flag picks one of two modes. In the in-chapter mode the
 * bar spans the pages of the current chapter and revert restores a page index. In the other mode
 * the bar's fraction is mapped to a catalog entry by the bridge and revert restores a chapter
 * index. Drag callbacks record the starting position, refresh the tips, then jump and decide
 * whether revert stays enabled, while settings-panel status changes and skin changes recolor the
 * panel and resync the bar.
 */
package com.uc.application.novel.reader.view.seekbar;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import appcontext.ApplicationHolder;

import appcontext.AppContextHolder;

import lx.ReaderBridge;

import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.resource.ResourceUtil;

import reader.config.ReaderSettings;

import java.util.HashMap;

import app.reader.ReadableCheck;

import seek.SeekBarChangeListener;
import seek.SeekBarEvent;

import b60.SkinAware;

import textformat.FormatUtils;

import app.skin2.SkinUtils;

import util.DimenUtil;

public class QuarkNovelProgressView extends LinearLayout
        implements View.OnClickListener, SeekBarChangeListener, SettingStatusListener, SkinAware {

    /**
     * Skin-aware context from SkinHelper; drawables and most colors are resolved from it so they
     * follow the current skin.
     */
    private Context skinContext;
    /**
     * Cached in bindReader; only onStartTracking reads this copy, while other methods ask the
     * bridge again through getReaderSettings().
     */
    private ReadableCheck readerSettings;

    private LinearLayout revertLayout;
    private ImageView revertImage;
    private LinearLayout tipsLayout;
    private View dividingLine;

    private QuarkIndicatorSeekBar progressSeekBar;
    private ConstraintLayout seekBarContainer;
    private TextView preButton;
    private TextView nextButton;

    private TextView chapterNameText;
    private TextView progressText;

    private TextView chapterTitleView;
    private ImageView refreshIcon;


    /**
     * Catalog index the reader is on, captured at drag start or after a chapter button jump; -1
     * means not recorded.
     */
    private int currentChapterIndex = -1;
    /**
     * Catalog index the revert button jumps back to, or -1 when there is none; in the in-chapter
     * mode a non-negative value takes priority over revertPageIndex.
     */
    private int revertChapterIndex = -1;

    /**
     * Page index inside the current chapter captured at drag start, then moved to the page jumped
     * to; -1 when unknown.
     */
    private int savedPageIndex = -1;
    /**
     * Page the revert button restores in the in-chapter mode; -1 when there is none.
     */
    private int revertPageIndex = -1;

    /**
     * Settings panel this view registers with for status changes while attached to a window.
     */
    private SettingBridgeProvider settingView;
    /**
     * Null until bindReader; every use casts it to DalmeRiaSettingBridge, so the bound object must
     * be of that type.
     */
    private ReaderBridge settingBridge;

    /**
     * True while the refresh icon's spin animation runs; taps on the icon are ignored meanwhile.
     */
    private boolean refreshing = false;

    /**
     * All three constructors inflate and wire the layout through initView; the bridge stays null
     * until bindReader is called.
     */
    public QuarkNovelProgressView(Context context) {
        super(context);
        initView(context);
    }

    public QuarkNovelProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuarkNovelProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 启用回退功能：
     * 1. 将回退功能置为有效的；
     * 2. 记录回退的到的章节索引；
     * 3. 设置回退到图标为有效的样式。
     */
    private void enableRevert() {
        // 设置恢复按钮有效
        revertLayout.setEnabled(true);
        // The listener is registered again because disableRevert removes it.
        revertLayout.setOnClickListener(this);
        // 记录待恢复的章节索引
        revertChapterIndex = ((DalmeRiaSettingBridge) settingBridge).getCatalogIndex();
        // 这里清理掉回退页索引，以章节索引为标准
        revertPageIndex = -1;
        // 恢复按钮样式
        Drawable pageDownDrawable = ResourcesCompat.getDrawable(skinContext.getResources(), R.drawable.read_icon_jumpback, null);
        // R_CO_18 tints the icon for the enabled look; disableRevert uses R_CO_19 for the disabled
        // one.
        int color = SkinUtils.getSkinContext(ApplicationHolder.getContext()).getResources().getColor(R.color.R_CO_18);
        SkinHelper.tintDrawable(pageDownDrawable, color);
        revertImage.setImageDrawable(pageDownDrawable);
    }

    /**
     * 更新进度条：
     * 1. 根据进度条控制模式，设置进度条的启用状态
     * 2. 计算进度值，并更新到进度条上
     */
    private void updateProgress() {
        // 根据进度条控制模式，设置进度条的启用状态
        float progress;
        // In the in-chapter mode the bar is enabled only when hasMultiplePages() is true; with no
        // bridge, no book info, no current chapter or a false result it is disabled and set to 0.
        if (getReaderSettings() != null && ((ReaderSettings) getReaderSettings()).isSeekbarControlChapter()) {
            boolean canJump = false;
            if (settingBridge != null) {
                DalmeRiaSettingBridge settingBridge1 = (DalmeRiaSettingBridge) settingBridge;
                if (settingBridge1.getReadBookInfo() != null && settingBridge1.getReadBookInfo().getCurChapter() != null) {
                    canJump = ((DalmeRiaSettingBridge) settingBridge).hasMultiplePages();
                }
            }
            progressSeekBar.setEnabled(canJump);
            progress = canJump ? ((DalmeRiaSettingBridge) settingBridge).getReadProgress() : 0;

        } else {
            // In the other mode the bridge's getProgress2() fraction is used as is.
            progress = ((DalmeRiaSettingBridge) settingBridge).getProgress2();
        }

        // 正常计算进度条的值，并更新到进度条上
        float size = 0f;
        // The 0..1 fraction is scaled to bar units, and 1 is subtracted from any non-zero rounded
        // value: with the max of 1000 from initView, 0.5 gives 500 - 1 = 499, while 0.0004 rounds
        // to 0 and stays 0.
        float maxSize = progressSeekBar.getMaxProgress();
        if (Math.round(progress * maxSize) > 0) {
            size = Math.round(progress * maxSize) - 1;
        }
        progressSeekBar.setProgress(size);

        // The tips text is refreshed only while the tips area is on screen.
        if (tipsLayout.isShown()) {
            updateChapterHint();
        }
    }

    /**
     * The chapter buttons take R_CO_32 from the skin context, while the seek bar container's
     * background comes from the view's own context resources.
     */
    private void updateTextColors() {
        if (nextButton != null) {
            nextButton.setTextColor(ResourcesCompat.getColor(skinContext.getResources(), R.color.R_CO_32, null));
        }
        if (preButton != null) {
            preButton.setTextColor(ResourcesCompat.getColor(skinContext.getResources(), R.color.R_CO_32, null));
        }
        if (seekBarContainer != null) {
            seekBarContainer.setBackgroundColor(getContext().getResources().getColor(R.color.R_CO_2));
        }
    }

    /**
     * 禁用回退功能：
     * 1. 将回退功能置为无效的；
     * 2. 清理掉回退相关的索引标记值；
     * 3. 设置回退到图标为无效的样式。
     */
    private void disableRevert() {
        // 清理掉回退相关的索引
        revertChapterIndex = -1;
        // The drag anchors are cleared as well, so the next drag or chapter jump starts from fresh
        // values.
        currentChapterIndex = -1;
        savedPageIndex = -1;
        revertPageIndex = -1;
        // 设置恢复按钮无效
        revertLayout.setEnabled(false);
        revertLayout.setOnClickListener(null);
        // 禁用按钮样式
        Drawable pageDownDrawable = ResourcesCompat.getDrawable(skinContext.getResources(), R.drawable.read_icon_jumpback, null);
        // R_CO_19 gives the disabled look, in contrast to R_CO_18 in enableRevert.
        int color = SkinUtils.getSkinContext(ApplicationHolder.getContext()).getResources().getColor(R.color.R_CO_19);
        SkinHelper.tintDrawable(pageDownDrawable, color);
        revertImage.setImageDrawable(pageDownDrawable);
    }

    /**
     * Applies the reader's current font to the chapter title; when the font handler has no
     * typeface, the title keeps its own.
     */
    private void updateTypeface() {
        if (chapterTitleView != null
                && ((DalmeRiaSettingBridge) settingBridge).getPresenter().getFontHandler().getTypeface() != null
        ) {
            chapterTitleView.setTypeface(((DalmeRiaSettingBridge) settingBridge).getPresenter().getFontHandler().getTypeface());
        }
    }

    /**
     * 更新章节提示信息。
     */
    private void updateChapterHint() {
        // Nothing is updated until the bridge has book info with a current chapter.
        if (
                ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo() == null
                        || ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo().getCurChapter() == null
        ) {
            return;
        }

        setTipsViewChapterName(((DalmeRiaSettingBridge) settingBridge).getCurrentCatalogName());

        // The in-chapter mode shows a one-based page counter, and the other mode shows the book
        // percentage through setTipsViewProgressText.
        if (getReaderSettings() != null && ((ReaderSettings) getReaderSettings()).isSeekbarControlChapter()) {
            if (
                    ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo() == null
                            || ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo().getCurChapter() == null
            ) {
                return;
            }
            // Example: page index 2 of 10 pages reads "3/10"; the counter is blank when the page
            // count is 0 or the chapter does not have multiple pages.
            int max = ((DalmeRiaSettingBridge) settingBridge).getCurrentChapterPageCount();
            int value = ((DalmeRiaSettingBridge) settingBridge).getCurrentPageIndex();
            if (max == 0 || (!((DalmeRiaSettingBridge) settingBridge).hasMultiplePages())) {
                progressText.setText("");

            } else {
                value += 1;
                progressText.setText(value + "/" + max);
            }
        } else {
            setTipsViewProgressText(((DalmeRiaSettingBridge) settingBridge).getProgress2());
        }
    }

    /**
     * 更新进度提示文案：
     * <ul>
     *     <li>如果拖动的是章节，更新章节名和进度的百分比</li>
     *     <li>如果拖动的是分页，更新当前章节名并计算当前页签。</li>
     * </ul>
     */
    private void updateProgressTips(float percent) {
        // Called with the bar's live fraction during a drag, so the tips preview the target before
        // any jump happens.
        if (getReaderSettings() != null && ((ReaderSettings) getReaderSettings()).isSeekbarControlChapter()) {
            if (
                    ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo() == null
                            || ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo().getCurChapter() == null
            ) {
                return;
            }
            // The fraction is truncated to a page index and clamped to the last page: with 10
            // pages, 0.37 gives index 3, shown as "4/10", and 1.0 gives 10, clamped to 9 and shown
            // as "10/10".
            final int max = ((DalmeRiaSettingBridge) settingBridge).getCurrentChapterPageCount();
            int value = (int) (percent * max);
            if (value >= max) {
                value = max - 1;
            }
            // With a page count of 0 the clamp yields -1 and the counter keeps its previous text.
            if (max == 0 || value >= max) {
                // 没有更新页码显示
            } else {
                if (((DalmeRiaSettingBridge) settingBridge).hasMultiplePages()) {
                    progressText.setText((value + 1) + "/" + max);
                } else {
                    progressText.setText("");
                }
            }

            // 更新当前的章节
            setTipsViewChapterName(((DalmeRiaSettingBridge) settingBridge).getCurrentCatalogName());

        } else {
            // In the other mode the tips follow the drag position itself: the chapter name is
            // looked up from the fraction, and the percent comes from the bridge's rounded value.
            setTipsViewChapterName(((DalmeRiaSettingBridge) settingBridge).getCatalogNameByProgress(percent));
            setTipsViewProgressText(((DalmeRiaSettingBridge) settingBridge).roundProgress(percent));
        }
    }

    /**
     * Setting a name also makes the tips area visible, except for free-read books, where its
     * visibility is left as it is.
     */
    private void setTipsViewChapterName(String chapterName) {

        if (!tipsLayout.isShown()
                && !((DalmeRiaSettingBridge) settingBridge).isFreeReadBook()
        ) {
            // 如果当前不是展示状态，设置为展示
            tipsLayout.setVisibility(VISIBLE);
        }
        chapterNameText.setText(chapterName);
    }

    /**
     * Negative values are clamped to 0, and the fraction is scaled by 100 before formatting, so
     * 0.25 is formatted as 25 and then " %" is appended.
     */
    private void setTipsViewProgressText(float progress) {
        if (progress <= 0) {
            progress = 0;
        }
        progressText.setText((FormatUtils.DECIMAL_FORMAT.format(progress * 100) + " %"));
    }

    /**
     * Called by the settings panel when its status changes: a show or close action hides the tips
     * area, and every change recolors and resets the bar and then resyncs it from the reader.
     */
    @Override
    public void onStatusChanged(SettingsViewStatus status) {
        if (TextUtils.equals(status.getSourceUrl(), "action_type_show")
                || TextUtils.equals(status.getSourceUrl(), "action_type_close")) {
            if (tipsLayout != null && tipsLayout.getVisibility() == VISIBLE) {
                tipsLayout.setVisibility(GONE);
            }
        }
        if (progressSeekBar != null) {
            updateTextColors();
            progressSeekBar.reset();
        }

        // 更新进度条的内容
        updateProgress();
        // 重置进度条背景色
        seekBarContainer.setBackgroundColor(getContext().getResources().getColor(R.color.R_CO_2));
        // For free-read books the chapter title row stands in for the tips area, so the title and
        // font are refreshed and the tips area stays hidden.
        if (((DalmeRiaSettingBridge) settingBridge).isFreeReadBook()) {
            chapterTitleView.setText(((DalmeRiaSettingBridge) settingBridge).getCurrentChapterName());
            updateTypeface();
            tipsLayout.setVisibility(GONE);
        }
    }

    /**
     * setProgress calls made from code also arrive here; only user drags update the tips and send
     * the stat event.
     */
    @Override
    public void onProgressChanged(SeekBarEvent event) {
        if (!event.fromUser) {
            return;
        }
        if (event.seekBar.getId() == R.id.sb_novel) {
            // 更新进度值提示文本
            updateProgressTips(progressSeekBar.getPercent());
            // Stat reporting is best effort: any exception, such as from missing book info, is
            // swallowed so the drag goes on.
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("book_id", ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo().getBookId());
                map.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge) settingBridge).getReadBookInfo()));
                map.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge) settingBridge).getReadBookInfo()));
                ReadReportHelper.sendEvent("menu_cl_progress_adjust", map);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Queries the bridge on every call, unlike the cached readerSettings field, and needs
     * settingBridge to be bound first.
     */
    public ReadableCheck getReaderSettings() {
        return ((DalmeRiaSettingBridge) settingBridge).getReadSettings();
    }

    /**
     * Runs from every constructor, before any bridge exists, so it only inflates the layout, looks
     * up children, wires listeners and applies the static text and colors.
     */
    public void initView(Context context) {
        skinContext = SkinHelper.getSkinContext(context);
        LayoutInflater.from(context).inflate(R.layout.novel_jump_chapter_view_quark, this, true);
        setOrientation(VERTICAL);

        this.tipsLayout = this.findViewById(R.id.novel_progress_revert);
        this.revertLayout = this.findViewById(R.id.ll_revert_progress);
        this.revertImage = this.findViewById(R.id.progress_revert_img);
        this.dividingLine = this.findViewById(R.id.dividing_line);

        this.progressSeekBar = this.findViewById(R.id.quark_progress_controller);
        this.seekBarContainer = this.findViewById(R.id.cl_seekbar);

        preButton = this.findViewById(R.id.tv_pre);
        nextButton = this.findViewById(R.id.tv_next);
        this.revertLayout.setOnClickListener(this);

        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        chapterNameText = this.findViewById(R.id.progress_hint1);
        progressText = this.findViewById(R.id.progress_hint2);

        chapterTitleView = this.findViewById(R.id.tv_chapter_text);
        refreshIcon = (ImageView) findViewById(R.id.tv_chapter_refresh_icon);
        // Each accepted tap starts a 360-degree spin lasting one second, asks the bridge to reload
        // the chapter and sends a stat event.
        refreshIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshing) {
                    return;
                }
                // The old listener is detached before cancelling, so the previous animation's
                // callbacks do not run.
                refreshIcon.animate().setListener(null).cancel();
                refreshIcon.animate().rotationBy(360).setDuration(1000)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                refreshing = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                refreshing = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                refreshing = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .start();
                ((DalmeRiaSettingBridge) settingBridge).reloadChapter();
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("book_id", ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo().getBookId());
                    map.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge) settingBridge).getReadBookInfo()));
                    map.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge) settingBridge).getReadBookInfo()));
                    ReadReportHelper.sendEvent("web_novel_refresh_btn_clk", map);
                } catch (Exception exception) {
                }
            }
        });

        // The bar has a resolution of 1000 units; updateProgress and the revert branch scale
        // fractions against this max.
        progressSeekBar.setMaxProgress(1000);
        progressSeekBar.setOnSeekBarChangeListener(this);

        progressSeekBar.setIndicatorVisibility(0, 0);

        seekBarContainer.setBackgroundColor(getContext().getResources().getColor(R.color.R_CO_2));
        preButton.setText(AppContextHolder.getContext().getString(R.string.novel_setting_pre_chapter));
        nextButton.setText(AppContextHolder.getContext().getString(R.string.novel_setting_next_chapter));
        // Colors are applied once here; after that, onSkinChanged runs from the skin listener
        // registered in onAttachedToWindow.
        onSkinChanged();
    }

    /**
     * Must run before any other update; a null bridge only stores the nulls and skips setup.
     */
    public void bindReader(ReaderBridge readerBridge, SettingBridgeProvider settingView) {
        this.settingBridge = readerBridge;
        this.settingView = settingView;

        if (readerBridge != null) {
            DalmeRiaSettingBridge settingBridge1 = (DalmeRiaSettingBridge) readerBridge;
            this.readerSettings = settingBridge1.getReadSettings();

            // Free-read books get a bar with max 0 and no listener, no revert button, and a
            // visible chapter title with a refresh icon; the title width is capped at the screen
            // width minus 196dp.
            if (settingBridge1.isFreeReadBook()) {
                progressSeekBar.setMaxProgress(0);
                revertLayout.setVisibility(GONE);
                progressSeekBar.setOnSeekBarChangeListener(null);
                progressSeekBar.setIndicatorVisibility(0, 8);

                chapterTitleView.setVisibility(VISIBLE);
                refreshIcon.setVisibility(VISIBLE);
                chapterTitleView.setMaxWidth(DensityUtils.getScreenWidth(getContext()) - DimenUtil.dpToPx(196));
                chapterTitleView.setText(settingBridge1.getCurrentChapterName());
                updateTypeface();
            }

            updateProgress();
        }
    }

    /**
     * At drag start it records where the reader was, so onStopTracking can decide whether revert
     * is meaningful, and it enables the revert button in both modes.
     */
    @Override
    public void onStartTracking(QuarkSeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_novel) {
            // The in-chapter mode anchors on the current page and drops any chapter revert, while
            // the other mode anchors on the catalog index and drops any page revert; this check
            // reads the cached readerSettings.
            if (readerSettings != null && ((ReaderSettings) readerSettings).isSeekbarControlChapter()) {
                if (
                        ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo() != null
                                && ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo().getCurChapter() != null
                ) {
                    savedPageIndex = ((DalmeRiaSettingBridge) settingBridge).getCurrentPageIndex();
                }
                revertChapterIndex = -1;

            } else {
                // 滑动开始，记录章节索引，后续处理跟滑动动作所导致的当前章节索引进行对比，确定是否回退功能有效
                currentChapterIndex = ((DalmeRiaSettingBridge) settingBridge).getCatalogIndex();
                revertPageIndex = -1;
            }
            // 启用恢复功能
            revertLayout.setEnabled(true);
            revertLayout.setOnClickListener(this);
            // 恢复按钮样式
            Drawable pageDownDrawable = ResourcesCompat.getDrawable(skinContext.getResources(), R.drawable.read_icon_jumpback, null);
            int color = SkinUtils.getSkinContext(ApplicationHolder.getContext()).getResources().getColor(R.color.R_CO_18);
            SkinHelper.tintDrawable(pageDownDrawable, color);
            revertImage.setImageDrawable(pageDownDrawable);

            // 更新进度相关的提示内容
            updateProgressTips(progressSeekBar.getPercent());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The registrations here are paired with the removals in onDetachedFromWindow; the status
        // listener is added only if bindReader supplied a settings view before attach.
        super.onAttachedToWindow();
        // 监听到当前View绑定到window，注册皮肤监听。
        SkinHelper.registerSkinListener(skinContext, this);
        if (settingView != null) {
            ((GarreMexView) settingView).addStatusListener(this);
        }
    }

    /**
     * Handles the previous and next chapter buttons and the revert button, then sends a stat event
     * named by utParam.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        String actType = "";
        String utParam = "";
        if (id == R.id.tv_pre) {
            // The jump runs only when ClickUtils.isFastClickView returns true.
            if (ClickUtils.isFastClickView(view)) {
                utParam = "menu_cl_new_chapter";
                actType = "pre";
                // enableRevert runs before the jump, so revertChapterIndex holds the chapter being
                // left.
                enableRevert();
                // 第一章直接在这里手动跳到0%
                if (revertChapterIndex == 0 && !((ReaderSettings) ((DalmeRiaSettingBridge) settingBridge).getReadSettings()).isSeekbarControlChapter()) {
                    // In the other mode, leaving chapter 0 sets the bar to 0% directly before the
                    // jump.
                    progressSeekBar.setPercent(0);
                }
                // 跳转到前一章
                ((DalmeRiaSettingBridge) settingBridge).jumpToPreCatalog();

                // The new catalog index is read back after the jump; if it equals the chapter
                // being left, the position did not change and revert is disabled again.
                updateChapterHint();
                currentChapterIndex = ((DalmeRiaSettingBridge) settingBridge).getCatalogIndex();
                ((DalmeRiaSettingBridge) settingBridge).onProgressUpdated(true, currentChapterIndex);
                if (revertChapterIndex == currentChapterIndex) {
                    disableRevert();
                }
            }

        } else if (id == R.id.tv_next) {
            // Mirrors the previous-chapter branch, with the same revert bookkeeping around
            // jumpToNextCatalog.
            if (ClickUtils.isFastClickView(view)) {
                utParam = "menu_cl_new_chapter";
                actType = "next";
                enableRevert();
                // 跳转到下一章
                ((DalmeRiaSettingBridge) settingBridge).jumpToNextCatalog();

                updateChapterHint();
                currentChapterIndex = ((DalmeRiaSettingBridge) settingBridge).getCatalogIndex();
                ((DalmeRiaSettingBridge) settingBridge).onProgressUpdated(true, currentChapterIndex);
                if (revertChapterIndex == currentChapterIndex) {
                    disableRevert();
                }
            }

        } else if (id == R.id.ll_revert_progress) {// 回退
            utParam = "page_read_progress_bar_repeal";
            if (getReaderSettings() != null && ((ReaderSettings) getReaderSettings()).isSeekbarControlChapter()) {
                // A recorded chapter wins over a recorded page; after the jump the bar is set from
                // the read progress without the minus-one offset of updateProgress, so 0.5 gives
                // 500 and a single-page chapter gives 0.
                if (revertPageIndex >= 0 || revertChapterIndex >= 0) {
                    // 优先回退章节索引，然后才是回退页索引
                    if (revertChapterIndex >= 0) {
                        ((DalmeRiaSettingBridge) settingBridge).jumpToBookmark(revertChapterIndex);

                    } else if (revertPageIndex >= 0) {
                        ((DalmeRiaSettingBridge) settingBridge).refreshPresenterState(true);
                        ((DalmeRiaSettingBridge) settingBridge).jumpToPosition(revertPageIndex);
                    }
                    // 计算出当前页的进度
                    float progress = ((DalmeRiaSettingBridge) settingBridge).hasMultiplePages()
                            ? ((DalmeRiaSettingBridge) settingBridge).getReadProgress() : 0;
                    float maxSize = progressSeekBar.getMaxProgress();
                    int page = Math.round(progress * maxSize);
                    progressSeekBar.setProgress(Math.max(page, 0));

                    updateChapterHint();
                    // 在结束找以后，直接禁用回退功能
                    disableRevert();
                }

            } else {
                // Reverts only when a chapter was recorded; the bar is then resynced from
                // getProgress2() scaled by the max, and revert is disabled.
                if (revertChapterIndex >= 0) { // 有需要回退的章节时才回退
                    ((DalmeRiaSettingBridge) settingBridge).jumpToBookmark(revertChapterIndex);

                    // 计算当前的进度，并同步到进度条上
                    float progress = ((DalmeRiaSettingBridge) settingBridge).getProgress2();
                    float maxSize = progressSeekBar.getMaxProgress();
                    int progressSize = Math.round(progress * maxSize);
                    progressSeekBar.setProgress(Math.max(progressSize, 0));

                    updateChapterHint();
                    // 在结束找以后，直接禁用回退功能
                    disableRevert();
                }
            }
        }
        // The stat covers every click path, and any exception is ignored; the type field is added
        // only for chapter-button events.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("book_id", ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo().getBookId());
            map.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge) settingBridge).getReadBookInfo()));
            map.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge) settingBridge).getReadBookInfo()));
            if (TextUtils.equals(utParam, "menu_cl_new_chapter")) {
                map.put("type", actType);
            }
            ReadReportHelper.sendEvent(utParam, map);
        } catch (Exception exception) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes both registrations made in onAttachedToWindow.
        super.onDetachedFromWindow();
        // 从Window分离，取消皮肤改变监听
        SkinHelper.unregisterSkinListener(skinContext, this);
        if (settingView != null) {
            ((GarreMexView) settingView).removeStatusListener(this);
        }
    }

    /**
     * Re-tints the divider, button texts, refresh icon and chapter title from the skin context;
     * since initView also calls it, every view it touches must already be looked up.
     */
    @Override
    public void onSkinChanged() {
        if (this.dividingLine != null) {
            this.dividingLine.setBackgroundColor(skinContext.getResources().getColor(R.color.R_CO_30));
        }
        updateTextColors();
        Drawable drawable = ResourceUtil.getDrawable(R.drawable.quark_web_chapter_refresh_icon);
        SkinHelper.tintDrawable(drawable, skinContext.getResources().getColor(R.color.R_CO_32));
        refreshIcon.setImageDrawable(drawable);
        if (this.chapterTitleView != null) {
            this.chapterTitleView.setTextColor(skinContext.getResources().getColor(R.color.R_CO_32));
        }
    }

    @Override
    public void onStopTracking(QuarkSeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_novel) {
            if (getReaderSettings() != null && ((ReaderSettings) getReaderSettings()).isSeekbarControlChapter()) {
                // 计算拖动到的页索引
                int max = ((DalmeRiaSettingBridge) settingBridge).getCurrentChapterPageCount();
                // Converts the release position to a page index the same way as
                // updateProgressTips: with 10 pages, 0.95 gives 9, and 1.0 gives 10, clamped to 9.
                int pageIndex = (int) (progressSeekBar.getPercent() * max);
                if (pageIndex >= max) {
                    pageIndex = max - 1;
                }
                // 计算回退页索引
                revertPageIndex = savedPageIndex;
                if (revertPageIndex != pageIndex && max > 1) {
                    ((DalmeRiaSettingBridge) settingBridge).refreshPresenterState(true);
                    ((DalmeRiaSettingBridge) settingBridge).jumpToPosition(pageIndex);
                    savedPageIndex = pageIndex;
                }
                // 位置没有变化时禁用回退功能
                if (revertPageIndex == savedPageIndex) {
                    // Same page, or a chapter with one page, leaves nothing to revert.
                    disableRevert();
                }

            } else {
                // Compares the catalog entry at the release fraction with the one recorded at drag
                // start; only a different entry triggers onProgressUpdated and the jump, whose
                // returned index becomes currentChapterIndex.
                int newProgress = ((DalmeRiaSettingBridge) settingBridge).getCatalogIndexByProgress(progressSeekBar.getPercent());
                revertChapterIndex = currentChapterIndex;
                if (revertChapterIndex != newProgress) {
                    ((DalmeRiaSettingBridge) settingBridge).onProgressUpdated(true, newProgress);
                    currentChapterIndex = ((DalmeRiaSettingBridge) settingBridge).jumpToProgress(progressSeekBar.getPercent());
                }
                // 章节没有变化时禁用回退功能
                if (revertChapterIndex == currentChapterIndex) {
                    // Disabled when the drag ended in the same chapter.
                    disableRevert();
                }
            }
        }
    }
}
