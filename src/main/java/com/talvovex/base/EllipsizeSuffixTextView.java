package com.talvovex.base;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that, when its text runs past its max lines, cuts the last shown line and ends it
 * with the ellipsis text, keeping the ellipsis padding free after it (room for an icon in that
 * corner).
 */
public class EllipsizeSuffixTextView extends AppCompatTextView {

    private String ellipseText = "...";
    private int ellipsisPadding;
    @Nullable
    private CharSequence fullText;
    /** Set while the view shows its own cut text, so that text is not taken as the full one. */
    private boolean settingShownText;
    /** Whether the text shown was cut for the current text, ellipsis, width and line limit. */
    private boolean cutValid;
    private int cutWidth;
    private int cutMaxLines;

    public EllipsizeSuffixTextView(@NonNull Context context) {
        this(context, null);
    }

    public EllipsizeSuffixTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEllipseText(@Nullable String text) {
        ellipseText = text == null ? "" : text;
        cutValid = false;
        requestLayout();
    }

    public void setEllipsisPadding(int padding) {
        ellipsisPadding = Math.max(0, padding);
        cutValid = false;
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!settingShownText) {
            fullText = text;
            cutValid = false;
        }
        super.setText(text, type);
    }

    private void showText(CharSequence text) {
        if (TextUtils.equals(getText(), text)) {
            return;
        }
        settingShownText = true;
        try {
            setText(text);
        } finally {
            settingShownText = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxLines = getMaxLines();
        // The cut is worked out again only when the text, the width or the line limit changed;
        // otherwise the text shown stays, so measuring never sets text in a loop.
        if (fullText != null && (!cutValid || width != cutWidth || maxLines != cutMaxLines)) {
            cutValid = true;
            cutWidth = width;
            cutMaxLines = maxLines;
            showText(fullText);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            CharSequence cut = cutText(maxLines);
            if (cut != null) {
                showText(cut);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The full text cut to end with the ellipsis on the last line; null when it all fits. */
    @Nullable
    private CharSequence cutText(int maxLines) {
        Layout layout = getLayout();
        if (layout == null || fullText == null || maxLines <= 0 || maxLines == Integer.MAX_VALUE
                || layout.getLineCount() <= maxLines) {
            return null;
        }
        int lastLine = maxLines - 1;
        int lineStart = layout.getLineStart(lastLine);
        int lineEnd = layout.getLineEnd(lastLine);
        float available = layout.getWidth() - ellipsisPadding - getPaint().measureText(ellipseText);
        String lineText = fullText.subSequence(lineStart, lineEnd).toString();
        int keep = available > 0 ? getPaint().breakText(lineText, true, available, null) : 0;
        int end = lineStart + keep;
        // A line break or spaces before the cut would push the ellipsis away from the text.
        while (end > lineStart && Character.isWhitespace(fullText.charAt(end - 1))) {
            end--;
        }
        return TextUtils.concat(fullText.subSequence(0, end), ellipseText);
    }
}
