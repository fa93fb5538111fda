/*
 * A TextView that shortens long text to its maxLines and ends the last visible line with a
 * clickable expand label, and that can append a clickable fold label once the text is shown with
 * no line limit. Setters and changes to size, padding or maxLines only mark the view stale. onDraw
 * does the rewriting: it builds the shortened or extended text, installs it through setText with
 * programmaticChange raised so originalText keeps the caller's text, and then clears stale. The
 * two ClickableSpans made in the constructor switch maxLines and restore originalText, and
 * onTouchEvent routes taps to them. onMeasure can optionally derive maxLines from the measured
 * height.
 */
package com.norveza.platform.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.widgets.emoji.EmojiTextView;

public class ExpandableTextView extends EmojiTextView {

    private boolean expandUnderline = false;
    private boolean foldUnderline = false;
    private boolean autoCheckMaxLines = false;
    private boolean ellipsisBeforeFoldText = true;
    /**
     * True once onDraw has installed the shortened text. It suppresses the fold-label pass, and
     * each setText from a caller clears it.
     */
    private boolean folded = false;
    private boolean enableExpand;
    private boolean enableFold;
    private boolean showExpandEllipsis = true;
    /**
     * Raised around setText calls made by this class, so the setText override neither marks stale,
     * clears folded nor overwrites originalText.
     */
    private boolean programmaticChange;
    /**
     * Set when the text, maxLines, size, padding or ellipsize may have changed what should be
     * shown. onDraw rebuilds only while it is set.
     */
    private boolean stale;

    private int expandTextColor;
    private int foldTextColor;
    /**
     * Last finite maxLines passed to setMaxLines, which a fold click restores. A value of 0 means
     * none is recorded, and that also lets the automatic check in onMeasure run.
     */
    private int originalMaxLines;

    private ClickableSpan expandSpan;
    private ClickableSpan foldSpan;

    /**
     * Text last given by a caller of setText, without any label. Every rebuild and every expand or
     * fold click starts again from it.
     */
    private CharSequence originalText;

    @Nullable
    private SpannableString foldText;
    @Nullable
    private SpannableString expandText;

    /**
     * When set, onDraw sizes the span over the second ellipsis from the width left on the line.
     */
    private boolean expandAlwaysAtEnd = false;
    /**
     * Height from the previous onMeasure, compared only when openResetMeasureMaxLines is on. It
     * starts at 0, so the first measure with a nonzero height counts as a change.
     */
    private int lastMeasuredHeight = 0;

    /**
     * 测量高度变化时是否将 maxLines 重置为最大值，默认关闭
     */
    private boolean openResetMeasureMaxLines = false;

    public ExpandableTextView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Builds an off-screen layout with the view's paint, its measured width minus horizontal
     * padding, maxLines, ellipsize and line spacing. Wrapping and ellipsis counts therefore match
     * what the view would show for the candidate text, which is why this is only used after
     * measurement.
     */
    private Layout createLayout(CharSequence text) {
        int textWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), textWidth);
        builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        builder.setIncludePad(getIncludeFontPadding());
        builder.setMaxLines(getMaxLines());
        builder.setEllipsize(getEllipsize());
        builder.setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier());
        return builder.build();
    }

    /**
     * Lays out text and compares its last line with the label extractWf. first is true when that
     * line is at least as long as the label, and second is true when the line equals the label.
     * For example, with the label Fold of 4 chars, a last line ld gives (false, false), meaning
     * the label wrapped, while and more Fold gives (true, false).
     */
    private Pair<Boolean, Boolean> measureLastLine(CharSequence text, CharSequence extractWf) {
        Layout layout = createLayout(text);
        int lastLineIndex = layout.getLineCount() - 1;
        int lastLineStart = layout.getLineStart(lastLineIndex);
        int lastLineEnd = layout.getLineEnd(lastLineIndex);
        Logger.debug("ExpandableTextView", "lastLineStart: " + lastLineStart + ", lastLineEnd: " + lastLineEnd, true);
        CharSequence lastLineText = text.subSequence(lastLineStart, lastLineEnd);
        return new Pair<>(
                lastLineText.length() >= extractWf.length(),
                extractWf.equals(lastLineText)
        );
    }

    /**
     * Null or empty content clears the expand label, which also disables expanding. Otherwise the
     * whole label is colored and optionally made bold, and setExpandText then reads that color
     * back from the first ForegroundColorSpan.
     */
    public void applyExpandText(@Nullable String content, boolean isBold, int color) {
        if (TextUtils.isEmpty(content)) {
            setExpandText((SpannableString) null);
            return;
        }
        SpannableString expandText = new SpannableString(content);
        expandText.setSpan(new ForegroundColorSpan(color), 0, expandText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (isBold) {
            expandText.setSpan(new StyleSpan(Typeface.BOLD), 0, expandText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        setExpandText(expandText);
    }

    public ExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public boolean isOpenResetMeasureMaxLines() {
        return openResetMeasureMaxLines;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Logger.verbose("ExpandableTextView", "isStale: " + stale + ", text: " + getText());
        // The stale flag is cleared at the end whichever branch is taken, so a failed precondition
        // waits for the next change that marks the view stale.
        if (stale) {
            // The expand pass needs expanding enabled, a finite maxLines, a label, text, a layout
            // and an ellipsis on the last visible line, that is, text that really overflows.
            if (!enableExpand) {
                Logger.debug("ExpandableTextView", "enableExpand is false.", true);
            } else if (Integer.MAX_VALUE == getMaxLines()) {
                Logger.debug("ExpandableTextView", "maxLines is Integer.MAX_VALUE.", true);
            } else if (TextUtils.isEmpty(expandText)) {
                Logger.debug("ExpandableTextView", "expandText is empty.", true);
            } else {
                CharSequence text = getText();
                if (TextUtils.isEmpty(text)) {
                    Logger.debug("ExpandableTextView", "text is empty.", true);
                } else {
                    Layout layout = getLayout();
                    if (layout == null) {
                        Logger.debug("ExpandableTextView", "layout is null.", true);
                    } else {
                        int lineCount = layout.getLineCount();
                        if (lineCount < 1) {
                            Logger.debug("ExpandableTextView", "lineCount < 1", true);
                        } else {
                            int lastLineIndex = lineCount - 1;
                            int ellipsisCount = layout.getEllipsisCount(lastLineIndex);
                            if (ellipsisCount < 1) {
                                Logger.debug("ExpandableTextView", "ellipsisCount < 1", true);
                            } else {
                                int lastLineStart = layout.getLineStart(lastLineIndex);
                                // getEllipsisStart is relative to the line start, so adding it
                                // gives the absolute offset where visible text ends on the last
                                // line. Everything from 0 up to that offset is the first
                                // candidate.
                                int lastLineEnd = lastLineStart + layout.getEllipsisStart(lastLineIndex);
                                Logger.debug("ExpandableTextView", "lastLineStart: " + lastLineStart + ", lastLineEnd: " + lastLineEnd, true);
                                CharSequence workingText = text.subSequence(0, lastLineEnd);
                                Logger.verbose("ExpandableTextView", "workingText: " + workingText);
                                if (!TextUtils.isEmpty(workingText)) {
                                    // 逐字截短，直到拼上展开文案后不超过原行数且不再被省略
                                    while (true) {
                                        // Each candidate is the kept text, one ellipsis, a second
                                        // ellipsis when showExpandEllipsis is set, and the label,
                                        // laid out with the same maxLines. For example, with 3
                                        // visible lines, one character is dropped per round until
                                        // the candidate fits in at most 3 lines with no ellipsis.
                                        // An empty candidate also stops the loop, leaving only the
                                        // ellipses and the label.
                                        Layout testLayout = createLayout(TextUtils.concat(workingText, "…", showExpandEllipsis ? "…" : "", expandText));
                                        int testLineCount = testLayout.getLineCount();
                                        int testEllipsisCount = testLayout.getEllipsisCount(testLineCount - 1);
                                        Logger.debug("ExpandableTextView", "lineCount: " + testLineCount + ", ellipsisCount: " + testEllipsisCount, true);
                                        if ((testLineCount <= lineCount && testEllipsisCount < 1) || workingText.length() == 0) {
                                            break;
                                        }
                                        workingText = workingText.subSequence(0, workingText.length() - 1);
                                    }
                                    Logger.verbose("ExpandableTextView", "final workingText: " + workingText);
                                    SpannableStringBuilder builder = new SpannableStringBuilder(workingText);
                                    builder.append("…");
                                    // start and end mark the second ellipsis. They stay -1 when it
                                    // is not shown, and then no span is added.
                                    int start = -1, end = -1;
                                    if (showExpandEllipsis) {
                                        start = builder.length();
                                        builder.append("…");
                                        end = builder.length();
                                    }
                                    builder.append(expandText);
                                    if (start != -1 && end != -1) {
                                        FixedWidthSpan sp;
                                        // The span width is the padded line width minus the
                                        // measured width of the candidate from lastLineStart
                                        // onward, with a single ellipsis and the label. Any
                                        // exception while measuring falls back to the no-argument
                                        // span.
                                        if (expandAlwaysAtEnd) {
                                            try {
                                                CharSequence expandWithEllipsize = TextUtils.concat(workingText, "…", expandText);
                                                float w = getPaint().measureText(expandWithEllipsize, lastLineStart, expandWithEllipsize.length());
                                                sp = new FixedWidthSpan(getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - w);
                                            } catch (Exception e) {
                                                sp = new FixedWidthSpan();
                                            }
                                        } else {
                                            sp = new FixedWidthSpan();
                                        }
                                        builder.setSpan(sp,
                                                start, end,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                        );

                                    }
                                    // Setting the text only when it differs avoids a setText and
                                    // relayout on every draw. folded is set in finally, so the
                                    // fold pass below is skipped.
                                    if (!TextUtils.equals(builder, text)) {
                                        programmaticChange = true;
                                        try {
                                            setText(builder);
                                        } finally {
                                            programmaticChange = false;
                                            folded = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The fold pass applies only to expanded text: not folded, maxLines unlimited, folding
            // enabled, a fold label, text, a layout and no ellipsis on the last line.
            if (folded) {
                Logger.debug("ExpandableTextView", "isFolded, skip append fold text.", true);
            } else if (Integer.MAX_VALUE != getMaxLines()) {
                Logger.debug("ExpandableTextView", "getMaxLines() != Integer.MAX_VALUE, skip append fold text.", true);
            } else if (!enableFold) {
                Logger.debug("ExpandableTextView", "enableFold is false.", true);
            } else if (TextUtils.isEmpty(foldText)) {
                Logger.debug("ExpandableTextView", "foldText is empty.", true);
            } else {
                CharSequence text = getText();
                if (TextUtils.isEmpty(text)) {
                    Logger.debug("ExpandableTextView", "text is empty.", true);
                } else {
                    Layout layout = getLayout();
                    if (layout == null) {
                        Logger.debug("ExpandableTextView", "layout is null.", true);
                    } else {
                        int lineCount = layout.getLineCount();
                        if (lineCount < 1) {
                            Logger.debug("ExpandableTextView", "lineCount < 1", true);
                        } else {
                            int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                            if (ellipsisCount > 0) {
                                Logger.debug("ExpandableTextView", "ellipsisCount > 0", true);
                            } else {
                                // First tries the label appended directly. The last-line test then
                                // decides between keeping it inline, inserting an ellipsis before
                                // it, or moving it to a new line.
                                CharSequence workingText = TextUtils.concat(text, foldText);
                                Pair<Boolean, Boolean> r = measureLastLine(workingText, foldText);
                                int start = -1, end = -1;
                                if (r.first) {
                                    // When the last line holds more than the label and
                                    // ellipsisBeforeFoldText is set, one ellipsis is inserted at
                                    // text.length(). It is kept only if the last line is still at
                                    // least as long as the label, and the span then covers just
                                    // that character.
                                    if (!r.second && ellipsisBeforeFoldText) {
                                        CharSequence newText = TextUtils.concat(text, "…", foldText);
                                        r = measureLastLine(newText, foldText);
                                        if (r.first) {
                                            workingText = newText;
                                            start = text.length();
                                            end = start + 1;
                                        }
                                    }
                                } else {
                                    // A last line shorter than the label means the label wrapped,
                                    // so the label goes on a line of its own.
                                    workingText = TextUtils.concat(text, "\n", foldText);
                                }

                                Logger.verbose("ExpandableTextView", "final workingText: " + workingText);
                                SpannableStringBuilder builder = new SpannableStringBuilder(workingText);
                                if (start != -1 && end != -1) {
                                    builder.setSpan(new FixedWidthSpan(), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                                // Installed as a programmatic change, so originalText keeps the
                                // caller's text without the label.
                                if (!TextUtils.equals(builder, text)) {
                                    programmaticChange = true;
                                    try {
                                        setText(builder);
                                    } finally {
                                        programmaticChange = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            stale = false;
        }
        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With this option on, each change in measured height drops the line limit and forgets the
        // recorded one. originalMaxLines is zeroed here because setMaxLines never records
        // Integer.MAX_VALUE.
        if (openResetMeasureMaxLines && getMeasuredHeight() != lastMeasuredHeight) {
            lastMeasuredHeight = getMeasuredHeight();
            setMaxLines(Integer.MAX_VALUE);
            originalMaxLines = 0;
        }
        // The automatic check runs only when no limit is recorded or set, an expand label exists,
        // there is text, and the laid-out text is taller than the view.
        if (autoCheckMaxLines) {
            if (originalMaxLines != 0) {
                Logger.debug("ExpandableTextView", "originalMaxLines is set.", true);
            } else if (Integer.MAX_VALUE != getMaxLines()) {
                Logger.debug("ExpandableTextView", "maxLines is set.", true);
            } else if (TextUtils.isEmpty(expandText)) {
                Logger.debug("ExpandableTextView", "expandText is empty.", true);
            } else if (TextUtils.isEmpty(getText())) {
                Logger.debug("ExpandableTextView", "text is empty.", true);
            } else {
                Layout layout = getLayout();
                if (layout == null) {
                    Logger.debug("ExpandableTextView", "layout is null.", true);
                } else {
                    int lineCount = layout.getLineCount();
                    if (lineCount < 1) {
                        Logger.debug("ExpandableTextView", "lineCount < 1", true);
                    } else if (layout.getHeight() <= getMeasuredHeight()) {
                        Logger.debug("ExpandableTextView", "layout.getHeight() <= getMeasuredHeight()", true);
                    } else {
                        // Counts the lines whose bottom lies above the measured height. For
                        // example, at height 100 with line bottoms 30, 60, 90 and 120, the loop
                        // stops at the fourth line and wantedMaxLines is 3. If the first line's
                        // bottom already reaches 100, it stays -1 and nothing changes.
                        int wantedMaxLines = -1;
                        for (int i = 0; i < lineCount; i++) {
                            if (layout.getLineBottom(i) >= getMeasuredHeight()) {
                                break;
                            }
                            wantedMaxLines = i + 1;
                        }
                        if (wantedMaxLines == -1) {
                            Logger.debug("ExpandableTextView", "wantedMaxLines == -1", true);
                        } else {
                            Logger.debug("ExpandableTextView", "wantedMaxLines= " + wantedMaxLines, true);
                            // setMaxLines records the value in originalMaxLines, which stops later
                            // checks. Setting originalText again marks the view stale, so onDraw
                            // adds the expand label.
                            setMaxLines(wantedMaxLines);
                            setText(originalText);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the line breaks, so the shortened text must be rebuilt, but only while
        // a line limit is in effect.
        if (getMaxLines() != Integer.MAX_VALUE) {
            Logger.debug("ExpandableTextView", "stale when onSizeChanged.", true);
            stale = true;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts the touch into layout coordinates by removing total padding and adding
            // scroll. Then it maps the touch to a line and a character offset, using -1 for taps
            // to the right of the line's end.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off;
            if (x < layout.getLineRight(line)) {
                off = layout.getOffsetForHorizontal(line, x);
            } else {
                off = -1;
            }
            Spannable buffer = Spannable.Factory.getInstance().newSpannable(getText());
            ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
            if (spans.length != 0) {
                ClickableSpan span = spans[0];
                // A down on a span records it and consumes the event. An up clicks only when it
                // lands on that same span; any other up goes to the superclass.
                if (action == MotionEvent.ACTION_UP) {
                    // press and release on the same span
                    if (pressedSpan == span) {
                        span.onClick(this);
                        return true;
                    }
                } else {
                    pressedSpan = span;
                    Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
                    return true;
                }
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        super.setEllipsize(where);
        Logger.debug("ExpandableTextView", "Ellipsize where: " + where, true);
        // Only end truncation produces the ellipsis the expand pass looks for, so any other mode
        // clears stale instead of setting it.
        stale = TextUtils.TruncateAt.END == where;
    }

    public void setEnableAutomaticallyCheckMaxLines(boolean autoCheckMaxLines) {
        this.autoCheckMaxLines = autoCheckMaxLines;
    }

    @Override
    public void setEnableEmoji(boolean enableEmoji) {
        super.setEnableEmoji(enableEmoji);
    }

    /**
     * setExpandText sets this flag again whenever the label changes, so the next label change
     * overrides a value set here.
     */
    public void setEnableExpand(boolean enableExpand) {
        this.enableExpand = enableExpand;
    }

    public void setEnableFold(boolean enableFold) {
        this.enableFold = enableFold;
    }

    /**
     * Forces the second ellipsis on, since the width-based span used for this mode is attached to
     * it.
     */
    public void setExpandAlwaysAtEnd(boolean alwaysEnd) {
        this.expandAlwaysAtEnd = alwaysEnd;
        this.showExpandEllipsis = true;
    }

    /**
     * The expand span calls only listeners that extend ExpandClickHandler; other listeners are
     * stored but have no effect.
     */
    public interface OnExpandClickListener {

    }

    /**
     * As with expand, only FoldClickHandler listeners are called by the fold span.
     */
    public interface OnFoldClickListener {

    }

    /**
     * Uses the current text color and no bold.
     */
    public void setExpandText(@Nullable String text) {
        applyExpandText(text, false, getCurrentTextColor());
    }

    public void setExpandUseUnderLine(boolean expandUnderline) {
        this.expandUnderline = expandUnderline;
    }

    /**
     * Null or empty text clears the fold label and disables folding. Otherwise the label is
     * colored with the current text color.
     */
    public void setFoldText(@Nullable String text) {
        int color = getCurrentTextColor();
        if (TextUtils.isEmpty(text)) {
            setFoldText((SpannableString) null);
        } else {
            SpannableString foldText = new SpannableString(text);
            foldText.setSpan(new ForegroundColorSpan(color), 0, foldText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            setFoldText(foldText);
        }
    }

    public void setFoldUseUnderLine(boolean foldUnderline) {
        this.foldUnderline = foldUnderline;
    }

    /**
     * Only the fold pass in onDraw reads this flag, and the next setText from a caller resets it
     * to false.
     */
    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    /**
     * Every call marks the view stale. Only finite values are stored in originalMaxLines, so
     * expanding to Integer.MAX_VALUE keeps the limit that a fold click restores.
     */
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        Logger.debug("ExpandableTextView", "maxLines: " + maxLines, true);
        stale = true;
        if (maxLines != Integer.MAX_VALUE) {
            originalMaxLines = maxLines;
        }
    }

    public void setOnExpandClickListener(OnExpandClickListener listener) {
        this.expandListener = listener;
    }

    public void setOnFoldClickListener(OnFoldClickListener listener) {
        this.foldListener = listener;
    }

    /**
     * 控制测量高度变化时将 maxLines 重置为最大值
     */
    public void setOpenResetMeasureMaxLines(boolean openResetMeasureMaxLines) {
        this.openResetMeasureMaxLines = openResetMeasureMaxLines;
    }


    /**
     * Padding changes the width createLayout uses, so a view with a line limit is rebuilt.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (getMaxLines() != Integer.MAX_VALUE) {
            Logger.debug("ExpandableTextView", "stale when setPadding.", true);
            stale = true;
        }
    }

    private OnExpandClickListener expandListener;
    private OnFoldClickListener foldListener;
    private ClickableSpan pressedSpan;

    /**
     * A call that keeps an already empty label empty does nothing. Otherwise the label is stored
     * and its first ForegroundColorSpan, or else the current text color, becomes the color
     * updateDrawState uses. expandSpan is attached in place over the whole passed object, and
     * setting originalText again marks the view stale.
     */
    public void setExpandText(@Nullable SpannableString text) {
        if (TextUtils.isEmpty(expandText) && TextUtils.isEmpty(text)) {
            return;
        }
        expandText = text;
        Logger.debug("ExpandableTextView", "expandText: " + text, true);
        if (TextUtils.isEmpty(text)) {
            enableExpand = false;
        } else {
            ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
            if (spans != null && spans.length > 0) {
                expandTextColor = spans[0].getForegroundColor();
            } else {
                expandTextColor = getCurrentTextColor();
            }
            text.setSpan(expandSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            enableExpand = true;
        }
        setText(originalText);
    }

    /**
     * Same steps as setExpandText, but for the fold label, using foldSpan, foldTextColor and
     * enableFold.
     */
    public void setFoldText(@Nullable SpannableString text) {
        if (TextUtils.isEmpty(foldText) && TextUtils.isEmpty(text)) {
            return;
        }
        foldText = text;
        Logger.debug("ExpandableTextView", "foldText: " + text, true);
        if (TextUtils.isEmpty(text)) {
            enableFold = false;
        } else {
            ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
            if (spans != null && spans.length > 0) {
                foldTextColor = spans[0].getForegroundColor();
            } else {
                foldTextColor = getCurrentTextColor();
            }
            text.setSpan(foldSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            enableFold = true;
        }
        setText(originalText);
    }

    /**
     * Calls from outside reset stale and folded, and store the resulting text as originalText. The
     * text is read back after the superclass call, so it is what getText returns. Calls made while
     * programmaticChange is raised pass straight through.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        Logger.verbose("ExpandableTextView", "text: " + text + ", programmaticChange: " + programmaticChange);
        if (!programmaticChange) {
            stale = true;
            folded = false;
        }
        super.setText(text, type);
        if (!programmaticChange) {
            originalText = getText();
        }
    }

    /**
     * Reads android:maxLines, defaulting to unlimited, and applies it through setMaxLines so a
     * finite value is recorded for fold clicks. The emoji size is the text size plus 5 density
     * units, and a highlight color of 0 keeps span selections untinted.
     */
    public ExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines}, defStyle, 0);
        setMaxLines(a.getInt(0, Integer.MAX_VALUE));
        a.recycle();
        setEmojiIconSize((int) (getTextSize() + 5 * getPaint().density));

        setHighlightColor(0);

        expandSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // An ExpandClickHandler listener takes over the click whatever handleExpandClick
                // returns. Otherwise the limit is lifted and the original text restored, which
                // marks the view stale so onDraw may append the fold label.
                boolean handled = false;
                if (expandListener != null) {
                    if (expandListener instanceof ExpandClickHandler) {
                        ((ExpandClickHandler) expandListener).handleExpandClick();
                        handled = true;
                    }
                }
                if (!handled) {
                    setMaxLines(Integer.MAX_VALUE);
                    try {
                        setText(ExpandableTextView.this.originalText);
                    } finally {
                        folded = false;
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the label in the color taken from its first ForegroundColorSpan,
                // underlined only when expandUnderline is set.
                super.updateDrawState(ds);
                ds.setUnderlineText(expandUnderline);
                ds.setColor(expandTextColor);
            }
        };

        foldSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Here the handler's return value decides. If it returns false, the default still
                // runs: it restores the recorded limit, or no limit when none was recorded, and
                // sets the original text again.
                boolean handled = false;
                if (foldListener != null) {
                    if (foldListener instanceof FoldClickHandler) {
                        handled = ((FoldClickHandler) foldListener).handleFoldClick();
                    }
                }
                if (!handled) {
                    setMaxLines(originalMaxLines > 0 ? originalMaxLines : Integer.MAX_VALUE);
                    setText(ExpandableTextView.this.originalText);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(foldUnderline);
                ds.setColor(foldTextColor);
            }
        };
    }

    /**
     * Extend this rather than the empty interface to receive expand clicks.
     */
    public static abstract class ExpandClickHandler implements OnExpandClickListener {
        public abstract boolean handleExpandClick();
    }

    public static abstract class FoldClickHandler implements OnFoldClickListener {
        public abstract boolean handleFoldClick();
    }
}
