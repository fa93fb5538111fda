/*
 * Extends an emoji-capable text view with three add-ons that share the text pipeline and the
 * listener setters. Every setText call remembers the raw text and, when a paragraph spacing span
 * is set, wraps the whole text in it, so setParagraphSpacing can re-apply spacing by replaying the
 * remembered text. Touches fire a ClickableSpan only when press and release land on the same span.
 * Click and long-click can be routed to the nearest handling ancestor when the view has no
 * listener of its own. A frame's drawing is skipped when an ellipsis listener is set and the
 * ellipsis handler asks for it.
 */
package com.norveza.platform.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.post.widget.BrowserImageTextView;
import com.norveza.platform.community.quark.post.widget.TextEllipsisListener;
import com.norveza.platform.widgets.emoji.EmojiTextView;

/**
 * TextView增加如下功能：点击或长按事件透传给父控件，段落行距设置，文本省略监听
 */
public class MultiFuncTextView extends EmojiTextView {
    /**
     * Only read in onDraw, where it is cast to TextEllipsisListener and its image view is passed
     * to the ellipsis handler, so it must be that type. A null value turns the ellipsis check off.
     */
    private EllipsisListener ellipsisListener;

    // 自定义行间距
    private CustomLineHeightSpan paragraphSpan;

    /**
     * When true, the installed click listener is a wrapper that reads clickListener at click time;
     * when false, clickListener itself is installed.
     */
    private boolean deliverClickEvent;
    private View.OnClickListener clickListener;

    /**
     * Last raw text passed to setText, before any paragraph span is added. It is kept so spacing
     * changes can re-run setText without nesting spans.
     */
    @Nullable
    private CharSequence text;

    /**
     * Same pairing as deliverClickEvent and clickListener, for long clicks.
     */
    private boolean deliverLongClickEvent;
    private View.OnLongClickListener longClickListener;

    /**
     * Span that received the last ACTION_DOWN. A later ACTION_UP fires a span only if it is this
     * same object.
     */
    private ClickableSpan pressedSpan;

    public MultiFuncTextView(@NonNull Context context) {
        super(context);
        init();
    }

    public MultiFuncTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiFuncTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Emoji icons are sized 5 dp larger than the text and truncated to whole pixels; for
        // example, 42 px text at density 3 gives 42 + 15 = 57 px.
        int size = (int) (getTextSize() + getPaint().density * 5.0F);
        setEmojiIconSize(size);
    }

    /**
     * Both getters return 0 when no spacing has been set.
     */
    public int getParagraphExtra() {
        return paragraphSpan != null ? paragraphSpan.getExtraAscent() : 0;
    }

    public float getParagraphMulti() {
        return paragraphSpan != null ? paragraphSpan.getScale() : 0;
    }

    /**
     * 设置段落行间距
     */
    public void setParagraphSpacing(float multipler, int extraTopPadding) {
        // Replaying the remembered raw text through setText makes the override attach the new
        // span. The old span is not carried over, because the stored text was never wrapped.
        paragraphSpan = new CustomLineHeightSpan(multipler, extraTopPadding);
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ellipsisListener != null) {
            Layout layout = getLayout();
            if (layout != null) {
                int lineCount = layout.getLineCount();
                // Only the last line's ellipsis count is read; any positive count counts as
                // ellipsized.
                boolean ellipsisCount = layout.getEllipsisCount(lineCount - 1) > 0;
                // A true result from the handler skips super.onDraw, so nothing is drawn for this
                // frame.
                if (BrowserImageTextView.handleEllipsisChange(((TextEllipsisListener) ellipsisListener).imageTextView, ellipsisCount)) {
                    return;
                }
            }
        }

        super.onDraw(canvas);
    }

    /**
     * 按下时选中被点的ClickableSpan，抬起时仍在同一span上才触发点击
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point into layout coordinates by removing the total padding and
            // adding the scroll offset, which is what the Layout queries below expect.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= this.getTotalPaddingLeft();
            y -= this.getTotalPaddingTop();
            x += this.getScrollX();
            y += this.getScrollY();

            Layout layout = this.getLayout();
            int line = layout.getLineForVertical(y);
            int off;
            // A touch to the right of the line's text gets offset -1, so the empty space after a
            // short line does not hit a span that ends the line.
            if (x < layout.getLineRight(line)) {
                off = layout.getOffsetForHorizontal(line, x);
            } else {
                off = -1;
            }

            CharSequence viewText = this.getText();
            // Text that is not already Spannable is copied into a new Spannable, so the span
            // lookup and selection calls have one to work on.
            Spannable spannable = viewText instanceof Spannable ? (Spannable) viewText
                    : Spannable.Factory.getInstance().newSpannable(viewText);

            ClickableSpan[] clickableSpans = spannable.getSpans(off, off, ClickableSpan.class);
            if (clickableSpans.length != 0) {
                // When spans overlap at the offset, only the first one found is used.
                ClickableSpan clickableSpan = clickableSpans[0];
                if (action == MotionEvent.ACTION_UP) {
                    if (pressedSpan == clickableSpan) {
                        // link已经被按下并且此时还在这个link上面，所以做点击处理
                        clickableSpan.onClick(this);
                        return true;
                    }
                } else {
                    // An ACTION_DOWN on a span is consumed and highlights the span's range as a
                    // selection. No click fires until the matching ACTION_UP.
                    pressedSpan = clickableSpan;
                    Selection.setSelection(spannable, spannable.getSpanStart(clickableSpan), spannable.getSpanEnd(clickableSpan));
                    return true;
                }
            } else {
                // A down or up away from any span clears the highlight, and the event then goes on
                // to normal TextView handling.
                Selection.removeSelection(spannable);
            }
        }
        // Moves, cancels, and ups that do not land on the pressed span all end up here.
        return super.onTouchEvent(event);
    }

    /**
     * 设置子View的点击事件是否应该往父控件透传
     */
    public void setDeliverClickEvent(boolean deliverClick) {
        deliverClickEvent = deliverClick;
        if (deliverClickEvent) {
            // The wrapper reads clickListener when the click happens, so later setOnClickListener
            // calls still take effect. With no listener of its own, it walks up the parent chain
            // and clicks the first ancestor that is clickable and has a listener. If no ancestor
            // qualifies, the click is dropped.
            super.setOnClickListener(v -> {
                if (clickListener == null) {
                    ViewParent parent = getParent();
                    while (parent instanceof View) {
                        View parentView = (View) parent;
                        if (parentView.isClickable() && parentView.hasOnClickListeners()) {
                            parentView.performClick();
                            break;
                        }
                        parent = parent.getParent();
                    }
                } else {
                    clickListener.onClick(v);
                }
            });
        } else {
            // Turning delivery off reinstalls the stored listener, which may be null.
            super.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置子View的长按事件是否应该往父控件透传
     */
    public void setDeliverLongClickEvent(boolean deliverLongClick) {
        deliverLongClickEvent = deliverLongClick;
        if (deliverLongClickEvent) {
            // The view's own listener wins. Otherwise ancestors are tried from the bottom up, and
            // the walk stops at the first long-clickable one whose performLongClick returns true.
            // Returning false when none handles it leaves the long press unconsumed.
            super.setOnLongClickListener(v -> {
                if (longClickListener != null) {
                    return longClickListener.onLongClick(v);
                } else {
                    boolean ret = false;
                    ViewParent parent = getParent();
                    while (parent instanceof View) {
                        View parentView = (View) parent;
                        if (parentView.isLongClickable() && parentView.performLongClick()) {
                            ret = true;
                            break;
                        }
                        parent = parent.getParent();
                    }
                    return ret;
                }
            });
        } else {
            super.setOnLongClickListener(longClickListener);
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // While delivery is on, the wrapper is already installed and reads this listener from the
        // field, so it is not passed to super.
        if (!deliverClickEvent) {
            super.setOnClickListener(clickListener);
        }
    }

    @Override
    public void setOnLongClickListener(@Nullable View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        if (!deliverLongClickEvent) {
            super.setOnLongClickListener(longClickListener);
        }
    }

    public void setOnTextEllipsisListener(EllipsisListener listener) {
        this.ellipsisListener = listener;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        this.text = text;
        if (!TextUtils.isEmpty(text) && paragraphSpan != null) {
            SpannableString spannableString = new SpannableString(text);
            // The span covers the whole text with SPAN_INCLUSIVE_EXCLUSIVE: text inserted at the
            // start is covered, and text appended at the end is not.
            spannableString.setSpan(paragraphSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            super.setText(spannableString, type);
        } else {
            // Null or empty text, or text set while no spacing exists, goes through unchanged.
            super.setText(text, type);
        }
    }

    public interface EllipsisListener {

    }
}
