package com.seltarel.singleline;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that ends text longer than its max lines with "…" while keeping the spans of the
 * kept part, which the platform ellipsizing drops or misplaces for styled text with mixed sizes.
 * The full text stays available through {@link #getFullText()}.
 */
public class EllipsizeTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "\u2026";

    private CharSequence fullText;
    private boolean settingInternally;
    private int maxLinesValue;
    private boolean maxLinesSet;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!settingInternally) {
            fullText = text == null ? "" : text;
        }
        super.setText(text, type);
    }

    @Override
    public void setMaxLines(int maxLines) {
        maxLinesValue = maxLines;
        maxLinesSet = true;
        super.setMaxLines(maxLines);
    }

    /** The text as last set, before any truncation. */
    public CharSequence getFullText() {
        return fullText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int available = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0 || !maxLinesSet || maxLinesValue == Integer.MAX_VALUE
                || TextUtils.isEmpty(fullText)) {
            return;
        }
        CharSequence fitted = fit(fullText, available);
        if (!TextUtils.equals(fitted, getText())) {
            settingInternally = true;
            try {
                super.setText(fitted, BufferType.SPANNABLE);
            } finally {
                settingInternally = false;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returns the text unchanged when it fits in maxLines at this width; otherwise the longest
     * prefix that fits together with the ellipsis.
     */
    private CharSequence fit(CharSequence text, int width) {
        Layout layout = makeLayout(text, width);
        if (layout.getLineCount() <= maxLinesValue) {
            return text;
        }
        int end = layout.getLineEnd(maxLinesValue - 1);
        while (end > 0) {
            CharSequence candidate = withEllipsis(text, end);
            if (makeLayout(candidate, width).getLineCount() <= maxLinesValue) {
                return candidate;
            }
            end--;
        }
        return ELLIPSIS;
    }

    private static CharSequence withEllipsis(CharSequence text, int end) {
        int cut = end;
        // Trailing spaces and line breaks before the ellipsis would waste the last line.
        while (cut > 0 && Character.isWhitespace(text.charAt(cut - 1))) {
            cut--;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text, 0, cut);
        builder.append(ELLIPSIS);
        return builder;
    }

    private Layout makeLayout(CharSequence text, int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
    }
}
