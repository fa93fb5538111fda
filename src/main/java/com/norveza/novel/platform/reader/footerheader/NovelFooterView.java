/*
 * Reader footer that lays out a battery icon, clock and progress text in a RelativeLayout, with an
 * extra view from the presenter placed between clock and progress. bindPresenter stores the
 * presenter, then the reader, registers as a render-param observer and applies params once;
 * updateParams sizes the footer from those params, refreshes colours and posts a visibility
 * update. Visibility comes from shouldShow, and progress is either page-of-chapter or a
 * percentage. onResume repeats the visibility decision directly and reads battery state from
 * BatteryManager instead of waiting for a broadcast.
 */
package com.norveza.novel.platform.reader.footerheader;

import android.content.Context;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.api.ReaderParamsHolder;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import app.reader3.ReaderSettings;
import density.DensityUtil;
import headerfooter.FooterView;

public class NovelFooterView extends RelativeLayout implements ReaderParamsHolder, SkinAware, FooterView {

    private Reader reader ;

    /**
     * Last controller given to updateProgress, kept even when null; onResume and updateParams
     * reuse it.
     */
    private ReadController currentPoint ;

    private NovelReadPresenter presenter;

    private ReadBookInfo bookInfo;

    private final NovelBatteryView batteryView ;

    private final NovelTimeView timeView ;

    private final TextView progressView ;

    /**
     * Last text colour applied by updateColors, so views are touched only when the reader colour
     * differs; starts at -1.
     */
    private int textColor = -1;

    private int lightningColor = -1;

    /**
     * Only the first bindPresenter call applies params itself.
     */
    private boolean paramsApplied = false;
    
    public NovelFooterView (@NonNull Context context) {
        this(context, null);
    }

    public NovelFooterView (@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NovelFooterView (@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attached to this view, so the lookups below find the battery, clock and progress as
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_novel_read_footer, this, true);

        // 设置页脚的内边距和垂直居中方式
        int i = DensityUtil.dpToPx (context, 22.0f);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(i, 0, i, 0);
        // 获取页脚子视图
        batteryView = findViewById(R.id.reader_battery);
        timeView = findViewById(R.id.reader_time);
        progressView = findViewById(R.id.read_progress);
        // Colour 0 is fully transparent.
        setBackgroundColor(0);
    }

    /**
     * Checks run in order: with no reader bound the footer shows; book type 5, simple read mode, a
     * title-head page or a null controller hide it. reader is only set in bindPresenter after
     * presenter, so presenter is non-null past the first check. A visible result with a reader
     * bound also calls jumpToMarkInfo, so each check from updateVisibility or onResume can trigger
     * it.
     */
    private boolean shouldShow(ReadController readController) {
        if (reader == null) {
            return true;
        } else if (bookInfo != null && bookInfo.getType() == 5) {
            return false;
        } else {
            if (ReaderSettings.isSimpleReadMode()) {
                return false;
            } else {
                if (readController != null && presenter.isTitleHead(readController)) {
                    return false;
                }
                if (readController == null) {
                    return false;
                }
                presenter.jumpToMarkInfo(readController);
                return true;
            }
        }
    }

    /**
     * 更新底部是否显示。
     */
    @Override
    public void updateVisibility(ReadController readController) {
        // Posted, so the decision uses settings as they are when the message runs; the checks
        // below skip setVisibility calls that would change nothing.
        post(new Runnable() {
            @Override
            public void run () {

                boolean show = shouldShow(readController);
                if (show) {
                    // 设置电池显示为可见
                    if (batteryView.getVisibility() != VISIBLE) {
                        batteryView.setVisibility(VISIBLE);
                    }
                    // 设置时间显示为可见
                    if (timeView.getVisibility() != VISIBLE) {
                        timeView.setVisibility(VISIBLE);
                    }
                    // 设置页脚自身为可见
                    if (getVisibility() != View.VISIBLE) {
                        setVisibility(View.VISIBLE);
                    }
                    // When shown only because no reader is bound yet, progress is left untouched.
                    if (reader != null) {
                        // 更新页脚的进度信息
                        updateProgress(readController);
                    }
                } else {
                    // 设置电池显示为不可见
                    if (batteryView.getVisibility() != View.GONE) {
                        batteryView.setVisibility(GONE);
                    }
                    // 设置时间显示为不可见
                    if (timeView.getVisibility() != View.GONE) {
                        timeView.setVisibility(GONE);
                    }
                    // 设置页脚自身为不可见
                    if (getVisibility() != View.GONE) {
                        setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 初始化底部布局。
     */
    public void bindPresenter(NovelReadPresenter presenter) {
        // A null presenter leaves the previous binding as it was.
        if (presenter == null) {
            return ;
        }
        this.presenter = presenter;
        bookInfo = presenter.getBookInfo();
        // 初始化富文本扩展区域
        if (this.presenter != null) {
            // An extra view already mounted carries this id, so a repeated bind finds it here and
            // does not ask the presenter again.
            View rightRichView = findViewById(R.id.read_foot_rich_view);
            if (rightRichView == null) {
                // 从P层获取富文本View
                rightRichView = this.presenter.createExtraView(getContext());
            }
            if (rightRichView != null && (rightRichView.getParent() == null ||
                    rightRichView.getParent() != this)) {
                if (rightRichView.getParent() != null) {
                    ((ViewGroup) rightRichView.getParent()).removeView(rightRichView);
                }
                // Existing RelativeLayout params are reused so their margins survive; the rules
                // place the view between the clock and the progress text, centred vertically.
                ViewGroup.MarginLayoutParams layoutParams
                        = rightRichView.getLayoutParams() instanceof LayoutParams ? (LayoutParams) rightRichView.getLayoutParams() :
                        new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LayoutParams rulelayoutParams = (LayoutParams) layoutParams;
                rulelayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                rulelayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.read_progress);
                rulelayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.reader_time);
                rightRichView.setLayoutParams(rulelayoutParams);
                // This id is what the lookup above finds on the next bind.
                rightRichView.setId(R.id.read_foot_rich_view);
                addView(rightRichView);
            }
        }
        reader = presenter.getReader ();
        if (reader == null) {
            return ;
        }
        // Registers on every bind; attachObserver and reattachObserver register again the same
        // way.
        reader.registerParamObserver(this);
        // 首次绑定 Presenter 时应用一次参数
        if (!paramsApplied) {
            updateParams(reader.getRenderParams());
            paramsApplied = true;
        }
    }

    public NovelBatteryView getBatteryView() {
        return batteryView;
    }

    @Override
    public View getFooterView() {
        return this;
    }

    public NovelTimeView getReadTimeView() {
        return timeView;
    }

    @Override
    public void attachObserver() {
        if (reader != null) {
            reader.registerParamObserver(this);
        }
    }

    /**
     * 重新绑定参数观察者。
     */
    public void reattachObserver() {
        if (reader != null) {
            reader.registerParamObserver(this);
        }
    }
    /**
     * 更新底部样式
     */
    public void updateColors() {
        // Outline, fill and board get the text colour, then the bolt is set back to the lightning
        // colour, since setBoardColor and setLightningColor write the same paint.
        if (textColor != ReaderColors.getTextColor ()) {
            batteryView.setBatteryColor (ReaderColors.getTextColor ());
            batteryView.setBoardColor (ReaderColors.getTextColor ());
            batteryView.setLightningColor (ReaderColors.getLightningColor ());
            timeView.setTextColor (ReaderColors.getTextColor ());
            progressView.setTextColor (ReaderColors.getTextColor ());
            textColor = ReaderColors.getTextColor ();
        }
        // Handles a lightning-only change that the block above would miss.
        if (lightningColor != ReaderColors.getLightningColor ()) {
            batteryView.setLightningColor (ReaderColors.getLightningColor ());
            lightningColor = ReaderColors.getLightningColor ();
        }
    }

    /**
     * 更新阅读进度
     */
    public void updateProgress (ReadController currentPoint) {
        this.currentPoint = currentPoint;
        if (currentPoint == null) {
            progressView.setVisibility (GONE);
        } else {
            if (progressView.getVisibility () != VISIBLE) {
                progressView.setVisibility(VISIBLE);
            }
            String text = "";
            // Chapter mode shows a one-based page count: page index 0 of 12 pages reads 1/12. With
            // no page count the text stays empty.
            if (ReaderSettings.isReadingProgressByChapter()) {
                if (reader != null) {
                    int chapterIndex = currentPoint.getChapterIndex();
                    ReadPageInfo readPageInfo = reader.getChapterInfoList().get(chapterIndex);
                    if (readPageInfo != null) {
                        int pageIndex = currentPoint.getPageIndex();
                        int totalPage = readPageInfo.getPageCount();
                        if (totalPage > 0) {
                            pageIndex++;
                            text = pageIndex + "/" + totalPage;
                        }
                    }
                }
            } else if (reader != null) {
                int chapterIndex = currentPoint.getChapterIndex();
                int pageIndex = currentPoint.getPageIndex();
                // Percent mode scales the scroll ratio to 0 to 100 before formatting, so 0.375 is
                // passed as 37.5.
                float progress = reader.getReadController().getScrollRatio(chapterIndex, pageIndex);
                text = ReaderStatUtils.formatPercent(progress * 100);
            }
            if (!TextUtils.equals(progressView.getText(), text)) {
                progressView.setText(text);
            }
            if (ReaderStatUtils.isWebNovel(bookInfo)) {
                // Runs after the VISIBLE step above, so for web novels the text is still updated
                // but hidden, and its space, which the extra view is anchored to, is kept.
                progressView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    public void onDestroy() {
        // Only unregisters; reader and presenter stay set.
        if (reader != null) {
            reader.unregisterParamObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onResume () {
        // Uses the controller cached by updateProgress; unlike updateVisibility this runs at once
        // and sets visibility without posting or comparing.
        boolean show = shouldShow(currentPoint);
        if (show) {
            // 设置电池显示为可见
            setVisibility(View.VISIBLE);
            batteryView.setVisibility(VISIBLE);
            // 设置时间显示为可见
            timeView.setVisibility(VISIBLE);
            updateProgress(currentPoint);
            // 确保电量与时间管理单例已初始化
            BatteryAndTimeInfoManager.getInstance();
            // 读取当前电量与充电状态
            Context context = batteryView.getContext();
            // Defaults to 0% and not charging when the service is missing or a property read
            // throws.
            Pair<Float, Boolean> batteryInfo = new Pair<>(0.0f, Boolean.FALSE);
            if (context != null) {
                Object systemService = context.getSystemService(Context.BATTERY_SERVICE);
                if (systemService instanceof BatteryManager) {
                    BatteryManager batteryManager = (BatteryManager) systemService;
                    try {
                        // Capacity is a percentage, the same 0 to 100 scale the battery view
                        // draws.
                        float capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                        boolean isCharging = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) == BatteryManager.BATTERY_STATUS_CHARGING;
                        batteryInfo = new Pair<>(capacity, isCharging);
                    } catch (Exception e) {
                        // 读取失败时使用默认值
                    }
                }
            }
            batteryView.setBatteryPercent(batteryInfo.first);
            batteryView.setCharging(batteryInfo.second);
            timeView.setText(timeView.getTimeString());
        } else {
            // 设置电池显示为不可见
            setVisibility(View.GONE);
            batteryView.setVisibility(GONE);
            // 设置时间显示为不可见
            timeView.setVisibility(GONE);
        }
    }

    /**
     * 设置字体颜色。
     */
    public void setColor (int color) {
        // Leaves the battery view's colours unchanged.
        timeView.setTextColor (color);
        progressView.setTextColor (color);
    }

    /**
     * 设置页脚的文本字体大小
     * @param textSize 新的字体大小
     */
    public void setTextSize(float textSize) {
        // TextView.setTextSize(float) reads the value as sp.
        progressView.setTextSize(textSize);
        timeView.setTextSize(textSize);
    }

    /**
     * 更新皮肤样式
     */
    @Override
    public void onSkinChanged() {
        updateColors ();
    }

    /**
     * 更新 reader 参数设置。
     */
    @Override
    public void updateParams(@NonNull ReaderParams renderParam) {
        // Does nothing until bindPresenter has set the reader.
        if (reader == null) {
            return;
        }
        boolean heightChanged = false;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            // First layout: full width, footer height and bottom margin converted from dp, pinned
            // to the bottom, and flagged as changed so it gets applied.
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(reader.getContext(), renderParam.getFooterHeight()));
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = DensityUtil.dpToPx(reader.getContext(),
                    renderParam.getFooterBottomMargin());
            heightChanged = true;
        } else {
            // 更新高度
            int newHeight = DensityUtil.dpToPx(reader.getContext(),
                    renderParam.getFooterHeight());
            // Compared in pixels, so a param change that rounds to the same pixel size changes
            // nothing.
            if (newHeight != layoutParams.height) {
                layoutParams.height = newHeight;
                heightChanged = true;
            }
            // 更新 marginBottom
            int newMarginBottom = DensityUtil.dpToPx(reader.getContext(),
                    renderParam.getFooterBottomMargin());
            if (newMarginBottom != layoutParams.bottomMargin) {
                layoutParams.bottomMargin = newMarginBottom;
                heightChanged = true;
            }
            // 确保 gravity 是 BOTTOM
            if (heightChanged) {
                layoutParams.gravity = Gravity.BOTTOM;
            }
        }
        if (heightChanged) {
            ViewParent parent = getParent();
            // With a ViewGroup parent the change goes through updateViewLayout; otherwise it is
            // stored for when the view is added.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).updateViewLayout(this, layoutParams);
            } else {
                setLayoutParams(layoutParams);
            }
            // 只有参数有变化时才触发这个方法
            setTextSize(renderParam.getFooterTextSize());
        }
        // Colours and visibility refresh on every call, changed or not.
        updateColors();
        // 设置可见性
        updateVisibility(currentPoint);
    }
}
