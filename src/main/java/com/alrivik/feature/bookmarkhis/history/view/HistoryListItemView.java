/*
 * Draws one row of the browsing history list: a round icon holder with the site icon, a bold title
 * with an optional label after it, a visit time on the right, a host or URL line below, a bottom
 * divider, and a checkbox that slides in from the left edge in edit mode. The constructor builds
 * the children once and caches shared pixel sizes in static fields on the first construction, and
 * onMeasure and onLayout place every child by hand from those sizes. setData fills the subtitle
 * and time, while title, icon, label and URL come through their own setters. The mode switches and
 * flyIn/flyOut move the children through applyAnimationProgress, whose progress runs from 0
 * (normal) to 1 (edit).
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.browser.IField;
import com.alrivik.feature.bookmarkhis.bookmark.view.ImageWrapperView;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import util.StringUtils2;
import reader.ReaderOpener;
import util.DimenUtil;

/**
 * HistoryListView calls flyIn and flyOut through the IHistoryListItemView type on each visible
 * child when edit mode is entered or left.
 */
public class HistoryListItemView extends IHistoryListItemView {

    /**
     * List position handed back with every click and long-click callback; set by setActionHandler
     * or setPosition.
     */
    private int position;

    /**
     * These static sizes are shared by every row and are read only on the first construction in
     * the process, so later resource or density changes are not picked up.
     */
    private static boolean dimensChecked = false;
    private static int iconContainerSize;
    private static int iconContainerRadius;
    private static int iconSize;
    private static int paddingTop;
    private static int itemHeight;
    private static int checkboxWidth;
    private static int rightIconSize;
    private static int commonPadding;
    private static int titleGap;
    private static int checkboxGap;
    private static int titleEndMargin;
    private static int dividerStartMargin;
    private static int dividerEndMargin;
    private static int dividerHeight;
    private static int subTitleTop;
    private static int labelGap;
    private static int editModeOffset;

    private int mode = 0; // 0:正常模式   1: 编辑模式

    private HistorySelectItem data;

    private Drawable checkOnIcon;

    private HistoryViewListener actionHandler;

    private FrameLayout contentContainer;
    private ImageView favIcon;

    @IField("mTitleView")
    private TextView titleView;

    private TextView subTitleView;


    private TextView labelView;
    private TextView timeView;

    private FrameLayout dividerContainer;
    private View divider;

    @IField("mCheckBox")
    private ImageWrapperView checkBox;
    private ValueAnimator flyAnimator;
    /**
     * Raw title kept apart from the view so getTitle can return it with or without the label
     * appended.
     */
    private CharSequence title;

    /**
     * Last left offset set by applyAnimationProgress; layout reads the children's own
     * translations, not this value.
     */
    private float leftIconTranX;

    /**
     * Filled only through setUrl; setData does not set it.
     */
    private String url;

    public HistoryListItemView(Context context) {
        super(context);
        if (!dimensChecked) {
            dimensChecked = true;
            iconContainerSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_fav_icon_container_size);
            // Half the holder size, so the rounded background drawn in onThemeChanged is a full
            // circle.
            iconContainerRadius = iconContainerSize / 2;
            iconSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_fav_icon_size);
            paddingTop = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_paddingtop);
            itemHeight = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_height);
            checkboxWidth = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_checkbox_width);
            rightIconSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_right_icon_size);
            commonPadding = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_common_padding);
            titleGap = DimenUtil.dpToPx(10.0f);
            checkboxGap = DimenUtil.dpToPx(16.0f);
            titleEndMargin = DimenUtil.dpToPx(16.0f);

            dividerStartMargin = DimenUtil.dpToPx(56.0f);
            dividerEndMargin = DimenUtil.dpToPx(20.0f);
            dividerHeight = DimenUtil.dpToPx(0.5f);

            subTitleTop = DimenUtil.dpToPx(32.0f);

            labelGap = DimenUtil.dpToPx(6.0f);

            editModeOffset = DimenUtil.dpToPx(33.0f);
        }

        setBackgroundDrawable(ResourceUtil.getItemBackgroundDrawable());

        //图标容器
        contentContainer = new FrameLayout(getContext());
        addView(contentContainer);

        //网页图标
        favIcon = new ImageView(getContext());
        contentContainer.addView(favIcon);

        // 名称
        int titleSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_title);
        titleView = new TextView(getContext());
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        addView(titleView);

        // 网址
        subTitleView = new TextView(getContext());
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.bookmarkitem_subtitle));
        subTitleView.setSingleLine();
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView.setIncludeFontPadding(false);
        addView(subTitleView);

        //标签文本
        labelView = new TextView(getContext());
        labelView.setSingleLine();
        labelView.setTypeface(null, Typeface.BOLD);
        labelView.setIncludeFontPadding(false);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        addView(labelView);
        labelView.setVisibility(GONE);

        //时间文本
        int timeSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_subtitle);
        timeView = new TextView(getContext());
        timeView.setSingleLine();
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        timeView.setIncludeFontPadding(false);
        addView(timeView);

        dividerContainer = new FrameLayout(getContext());
        addView(dividerContainer);
        divider = new View(getContext());
        dividerContainer.addView(divider);

        if (checkBox == null) {
            checkBox = new ImageWrapperView(getContext());
            // Hidden until edit mode: switchToEditMode raises the alpha to 1, and the end of a
            // fly-out or switchToNormalMode drops it back to 0.
            checkBox.setAlpha(0.0f);
            addView(checkBox);
            configCheckBoxIcon();
        }
        // Applies theme colors and the circular icon background now that all children exist; each
        // step is null-checked so the method can also run on later theme changes.
        onThemeChanged();
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    static void resetCheckBoxAlpha(HistoryListItemView listItemView) {
        if (listItemView.checkBox != null) {
            listItemView.checkBox.setAlpha(0f);
        }
    }

    static boolean isAnimationRunning(HistoryListItemView listItemView) {
        return listItemView.isRunningAnimation();
    }

    /**
     * Views that are GONE or INVISIBLE keep whatever translation they had before.
     */
    protected void offsetView(View view, float offset) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setTranslationX(offset);
        }
    }

    /**
     * Maps a progress value to child translations, e.g. at 0.5 the title, icon holder, divider and
     * subtitle shift right by half of editModeOffset and the checkbox by half of checkboxWidth
     * plus checkboxGap.
     */
    static void applyAnimationProgress(HistoryListItemView listItemView, float value) {
        int rightIconOffset = -(rightIconSize + commonPadding);
        float leftIconOffset = editModeOffset * value;
        // onLayout puts the checkbox's left edge at minus checkboxWidth, just off the row, so at
        // value 1 it moves right by checkboxWidth plus checkboxGap and its left edge sits at
        // checkboxGap.
        float offset = (checkboxWidth + checkboxGap) * value;
        listItemView.setLeftIconTranX(leftIconOffset);
        // offsetView skips views that are not VISIBLE, so the label is translated directly and
        // a hidden label still follows the current progress.
        listItemView.offsetView(listItemView.checkBox, offset);
        listItemView.offsetView(listItemView.titleView, leftIconOffset);
        if (listItemView.labelView != null) {
            listItemView.labelView.setTranslationX(leftIconOffset);
        }
        listItemView.offsetView(listItemView.contentContainer, leftIconOffset);
        listItemView.offsetView(listItemView.divider, leftIconOffset);
        listItemView.offsetView(listItemView.subTitleView, leftIconOffset);
        listItemView.setRigtIconTranX(rightIconOffset * value);
        listItemView.invalidate();

    }

    /**
     * Reloads the on and off drawables, so onThemeChanged calls this to pick up themed checkbox
     * images.
     */
    private void configCheckBoxIcon() {
        if (checkBox != null) {
            checkOnIcon = ResourceUtil.getDrawable("setting_item_checkbox_on.svg");
            Drawable checkOffIcon = ResourceUtil.getDrawable("setting_item_checkbox_off.svg");
            checkBox.setNormalImage(checkOffIcon);
            checkBox.setSelectedImage(checkOnIcon);
            checkBox.setImageSize(checkboxWidth);
            checkBox.requestLayout();
        }
    }

    /**
     * Animates progress over 300 ms; every frame goes through applyAnimationProgress, so the
     * animated and the snapped mode switches share one set of offsets.
     */
    private void flyAnim(final boolean isIn) {
        float start = 1.0f;
        if (flyAnimator != null) {
            // Reads the progress of the previous animation before cancelling it, so a fly-out that
            // interrupts a fly-in reverses from where the children are now instead of jumping to
            // 1.
            start = (Float) flyAnimator.getAnimatedValue();
            flyAnimator.cancel();
        }
        if (isIn) {
            // A fly-in always restarts from 0, whatever the previous progress was.
            flyAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        } else {
            flyAnimator = ValueAnimator.ofFloat(start, 0.0f);
        }
        flyAnimator.setDuration(300);
        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue(); // 0 1
                applyAnimationProgress(HistoryListItemView.this, value);
            }
        });
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a fly-out hides the checkbox at the end; a fly-in relies on
                // switchToEditMode having already made it visible.
                if (!isIn) {
                    resetCheckBoxAlpha(HistoryListItemView.this);
                }
            }
        });
        flyAnimator.start();
    }

    private float getLeftIconTranX() {
        return leftIconTranX;
    }

    private boolean isEditMode() {
        return mode == 1;
    }

    /**
     * Returns true, so the edit-mode branches that check it take the checkbox path.
     */
    private boolean isEditable() {
        return true;
    }


    /**
     * Used by onMeasure to reserve room for the label next to the title.
     */
    private boolean isLabelShowing() {
        return labelView != null && labelView.getVisibility() == View.VISIBLE;
    }

    private boolean isNormalMode() {
        return mode == 0;
    }
    private boolean isRunningAnimation() {
        return flyAnimator != null && flyAnimator.isRunning();
    }

    public void clearLabel() {
        labelView.setText("");
        labelView.setVisibility(View.GONE);
    }

    public void setLabel(CharSequence labelText, boolean needMarkLabel) {
        if (labelView != null) {
            labelView.setText(labelText);
            // An empty or null label hides the view, so it takes no width in measuring.
            labelView.setVisibility(TextUtils.isEmpty(labelText) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置操作回调和自身标识position
     */
    public void setActionHandler(HistoryViewListener handler, int pos) {
        // The handler must be a HistoryView: onClick and onLongClick cast it to one.
        this.actionHandler = handler;
        this.position = pos;
    }

    @Override
    public void flyIn() {
        // Skipped while the row is not editable, leaving it at its current offsets.
        if (!isEditable()) return;
        flyAnim(true);
    }

    @Override
    public void flyOut() {
        if (!isEditable()) return;
        flyAnim(false);
    }

    public HistorySelectItem getData() {
        return data;
    }

    public Drawable getFavIcon() {
        if (favIcon != null)
            return favIcon.getDrawable();
        return null;
    }


    public String getSubTitle() {
        if (subTitleView != null) {
            return subTitleView.getText().toString();
        }
        return "";
    }

    /**
     * When a visible, non-empty label follows the title, the returned title is the two texts
     * joined without a separator.
     */
    public String getTitle() {
        if (title != null) {
            if (labelView != null && labelView.getVisibility() == VISIBLE && StringUtils2.isNotEmpty(labelView.getText().toString())) {
                return title.toString() + labelView.getText().toString();
            }
            return title.toString();
        }
        return "";
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View view) {
        if (actionHandler == null)
            return;
        // Both branches cast the handler to HistoryView, so any other HistoryViewListener fails
        // here.
        if (isEditMode()) {
            // In edit mode a tap anywhere on the row flips the checkbox rather than opening the
            // link.
            boolean selected = !checkBox.isSelected();
            setCheckBoxelected(selected);
            // Mirrors the new state onto the history item so the window's select-all check, run
            // next, sees it.
            data.getHistoryItem().setSelected(selected);
            ((HistoryView) actionHandler).mHistoryWindow.updateSelectAllState();
        } else {
            ((HistoryView) actionHandler).onItemLinkClick(getData(), position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentL = commonPadding;
        int contentR = contentL + iconContainerSize;
        // Centers the icon holder vertically in the row.
        int contentT = (getHeight() - iconContainerSize) / 2;
        contentContainer.layout(contentL, contentT, contentR, contentT + iconContainerSize);
        // Centers the icon inside its holder, e.g. a 40 px holder and a 24 px icon give a gap of
        // 8, so the icon spans 8 to 32 on both axes.
        int iconGap = (iconContainerSize - iconSize) / 2;
        int iconR = iconGap + iconSize;
        favIcon.layout(iconGap, iconGap, iconR, iconR);

        //标题
        if (titleView.getVisibility() == VISIBLE) {
            // Title starts right after the icon holder plus titleGap and keeps its measured width,
            // so a short title leaves the label right after its text.
            l = contentContainer.getRight() + titleGap;
            r = l + titleView.getMeasuredWidth();
            t = paddingTop;
            b = t + titleView.getMeasuredHeight();
            titleView.layout(l, t, r, b);
        }

        if (labelView.getVisibility() == VISIBLE) {
            l = titleView.getRight() + labelGap;
            // Layout ignores translation, so while the label is not yet shifted the title's
            // edit-mode translation is added to its left edge to keep it beside the title.
            if (isEditMode() && labelView.getTranslationX() == 0) {
                l = (int) (l + titleView.getTranslationX());
            }
            r = l + labelView.getMeasuredWidth();
            t = paddingTop;
            b = t + labelView.getMeasuredHeight();
            labelView.layout(l, t, r, b);
        }

        //时间
        if (timeView.getVisibility() == VISIBLE) {
            // Time is right-aligned against commonPadding on the row's right edge.
            r = getWidth() - commonPadding;
            l = r - timeView.getMeasuredWidth();
            t = paddingTop;
            b = t + timeView.getMeasuredHeight();
            timeView.layout(l, t, r, b);
        }

        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            // contentContainer's left is commonPadding, so this works out to minus checkboxWidth:
            // the checkbox starts off-screen and appears only through translation.
            l = contentContainer.getLeft() - commonPadding;
            l = l - checkboxWidth;
            r = l + checkboxWidth;
            t = (getHeight() - checkboxWidth) / 2;
            b = t + checkboxWidth;
            checkBox.layout(l, t, r, b);
        }

        // Divider strip runs along the bottom from dividerStartMargin to dividerEndMargin before
        // the right edge.
        l = dividerStartMargin;
        t = (int) (getHeight() - dividerHeight);
        b = getHeight();
        r = getWidth() - dividerEndMargin;
        dividerContainer.layout(l, t, r, b);
        // The divider gets the row's full size, and its parent container limits it to the strip
        // laid out above.
        divider.layout(0, 0, getWidth(), getHeight());

        // Subtitle shares the title's left edge and sits at the fixed subTitleTop offset on a
        // second line.
        if (subTitleView.getVisibility() == View.VISIBLE) {
            l = contentContainer.getRight() + titleGap;
            r = l + subTitleView.getMeasuredWidth();
            t = subTitleTop;
            b = t + subTitleView.getMeasuredHeight();
            subTitleView.layout(l, t, r, b);
        }


    }

    @Override
    public boolean onLongClick(View view) {
        if (actionHandler != null) {
            ((HistoryView) actionHandler).onItemMenuClick(view, getData(), position);
        }
        // Always consumes the long press, so no click follows it even without a handler.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Row height is fixed to itemHeight whatever height the parent offered.
        setMeasuredDimension(getMeasuredWidth(), itemHeight);
        int widthSpec;
        int heightSpec;

        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            widthSpec = MeasureSpec.makeMeasureSpec(checkboxWidth, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(checkboxWidth, MeasureSpec.EXACTLY);
            checkBox.measure(widthSpec, heightSpec);
        }

        widthSpec = MeasureSpec.makeMeasureSpec(iconContainerSize, MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec(iconContainerSize, MeasureSpec.EXACTLY);
        contentContainer.measure(widthSpec, heightSpec);
        widthSpec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
        favIcon.measure(widthSpec, heightSpec);
        // 时间
        if (timeView.getVisibility() == VISIBLE) {
            // Time and label are measured unbounded first because the title budget below subtracts
            // their widths.
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            timeView.measure(widthSpec, heightSpec);
        }

        if (labelView.getVisibility() == VISIBLE) {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            labelView.measure(widthSpec, heightSpec);
        }

        // Title budget, e.g. width 1080, padding 48, holder 120, gap 30, time 150 and end margin
        // 48 give 1080 - 96 - 120 - 30 - 150 - 48 = 636 px.
        int titleWidth = getMeasuredWidth() - commonPadding * 2 - iconContainerSize - titleGap - timeView.getMeasuredWidth() - titleEndMargin;

        if (isLabelShowing()) {
            // With a 100 px label and labelGap 18 the budget above drops to 636 - 36 - 100 = 500
            // px.
            titleWidth = titleWidth - labelGap * 2 - labelView.getMeasuredWidth();
        }
        if (isEditMode() && isEditable()) {
            // Leaves room for the edit-mode shift so the translated title does not run into the
            // time or label.
            titleWidth -= editModeOffset;
        }
        // 名称
        widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Measured unbounded first; only a title wider than the budget is measured again at
        // exactly the budget width and ellipsized by its END setting.
        titleView.measure(widthSpec, heightSpec);
        if (titleView.getMeasuredWidth() > titleWidth) {
            widthSpec = MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY);
            titleView.measure(widthSpec, heightSpec);
        }

        widthSpec = getWidth() - dividerStartMargin - dividerEndMargin;
        divider.measure(widthSpec, (int) dividerHeight);
        dividerContainer.measure(widthSpec, (int) dividerHeight);

        // Subtitle sits on its own line, so its budget leaves out the time and label and, in edit
        // mode only, also reserves checkbox, right icon and end margin widths.
        titleWidth = getMeasuredWidth() - commonPadding * 2 - iconContainerSize - titleGap;
        if (isEditMode() && isEditable()) {
            titleWidth = titleWidth - checkboxWidth - checkboxGap - rightIconSize - titleEndMargin;
        }
        widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        subTitleView.measure(widthSpec, heightSpec);
        if (subTitleView.getMeasuredWidth() > titleWidth) {
            widthSpec = MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY);
            subTitleView.measure(widthSpec, heightSpec);
        }


    }

    /**
     * 主题变换
     */
    public void onThemeChanged() {
        // Called from the constructor and on theme changes; rereads every color so the row follows
        // the current theme.
        configCheckBoxIcon();

        if (titleView != null)
            titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        if (labelView != null)
            labelView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        if (timeView != null)
            timeView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        if (divider != null)
            divider.setBackgroundColor(ResourceUtil.getColor("line_grey4"));

        if (subTitleView != null) {
            subTitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        }
        if (contentContainer != null) {
            // All four corner radii equal half the holder size, which draws the holder as a
            // circle.
            Drawable bg = ResourceUtil.getRoundRectDrawable(iconContainerRadius, iconContainerRadius, iconContainerRadius, iconContainerRadius, ResourceUtil.getColor("onpage_bg_grey"));
            contentContainer.setBackground(bg);
        }
    }

    /**
     * 手动控制checkbox的选中状态。
     */
    public void setCheckBoxelected(boolean value) {
        if (checkBox != null) {
            checkBox.setSelected(value);
        }
    }


    /**
     * Fills subtitle and time only; title, icon, label and URL are left to their own setters.
     */
    public void setData(HistorySelectItem adapter) {
        data = adapter;
        if (data != null && data.getHistoryItem() != null) {
            // Items of type 1001 show only the host of their URL; every other type shows the whole
            // URL through toDisplayUrl.
            if (data.getHistoryItem().getType() == 1001) {
                String uri = data.getHistoryItem().getUrl();
                String host = "";
                if (StringUtils2.isNotEmpty(uri)) {
                    try {
                        // A parse failure falls back to an empty host, and an empty URL skips
                        // parsing and also leaves the host empty.
                        host = Uri.parse(uri).getHost();
                        host = ReaderOpener.toDisplayUrl(host);
                    } catch (Exception e) {
                        host = "";
                    }
                }
                setSubTitle(host);
            } else {
                setSubTitle(ReaderOpener.toDisplayUrl(data.getHistoryItem().getUrl()));
            }

            // If formatting the visit time throws, the time view keeps whatever text it showed
            // before.
            try {
                setTime(DateFormatUtil.format(data.getHistoryItem().getVisitTime()));
            } catch (Exception e) {}

        }
    }

    /**
     * 设置部件是否可以使用
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Besides the enabled flag, a disabled row is dimmed to 40% alpha and stops taking clicks.
        super.setEnabled(enabled);

        if (enabled) {
            setAlpha(1f);
            setClickable(true);
        } else {
            setAlpha(0.4f);
            setClickable(false);
        }
    }

    public void setIcon(Drawable cs) {
        if (favIcon != null)
            favIcon.setImageDrawable(cs);
    }

    protected void setLeftIconTranX(float leftIconTranX) {
        this.leftIconTranX = leftIconTranX;
    }

    public void setPosition(int pos) {

        position = pos;
    }

    protected void setRigtIconTranX(float value) {
    }

    public void setSubTitle(String text) {
        if (subTitleView != null) {
            subTitleView.setText(text);
        }
    }

    public void setTextViewTitleColor(int resId) {
        titleView.setTextColor(resId);
    }

    public void setTime(String str) {
        if (timeView != null) {
            timeView.setText(str);
        }
    }

    /**
     * Kept in a field as well as shown, because getTitle builds its result from the field.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 进入编辑模式
     */
    public void switchToEditMode() {
        // Repeated calls are ignored, so the listener and alpha changes run once per switch.
        if (isEditMode()) return;
        mode = 1;
        // Long press is turned off in edit mode, so onLongClick cannot open the menu there.
        setOnLongClickListener(null);
        // Since isEditable returns true, the checkbox is made visible here and the disable branch
        // is not reached.
        if (isEditable()) {
            if (checkBox != null) {
                checkBox.setAlpha(1.0f);
            }
        } else {
            setEnabled(false);
        }

        // Full edit-mode offsets are applied on a later UI-thread turn instead of at once.
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                applyAnimationProgress(HistoryListItemView.this, 1.0f);
            }
        });
    }

    /**
     * 退出编辑模式
     */
    public void switchToNormalMode() {
        // Alpha is restored before the mode check, so even a row already in normal mode leaves
        // here fully opaque.
        if (getAlpha() != 1f) {
            setAlpha(1f);
        }
        if (isNormalMode()) return;
        mode = 0;
        setOnLongClickListener(this);
        // During a running animation the checkbox stays visible here; the fly-out end listener
        // hides it when the animation ends.
        if (!isRunningAnimation()) {
            if (isEditable()) {
                if (checkBox != null) {
                    checkBox.setAlpha(0.0f);
                }
            } else {
                setEnabled(true);
            }
        }

        // Resets every offset to the normal-mode positions on a later UI-thread turn.
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                applyAnimationProgress(HistoryListItemView.this, 0.0f);
            }
        });
    }

}
