/*
 * Text view that turns each non-empty text it is given into a SpannableString and, when emoji are
 * enabled, applies emoji spans over its full length at an icon size derived from the text size.
 * The init call runs setText again once the fields are set.
 */
package com.norveza.platform.widgets.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiTextView extends AppCompatTextView {

    private int emojiIconSize;
    private boolean emojiEnabled = true;

    public EmojiTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // With text size 42 px and density 3 the icon size is 51 px.
        emojiIconSize = (int) (getTextSize() + getPaint().density * 3);
        // Text set by the super constructor ran before the fields were ready, so apply spans again.
        setText(getText());
    }

    public void setEmojiIconSize(int emojiIconSize) {
        this.emojiIconSize = emojiIconSize;
    }

    /**
     * Affects only later setText calls; text already shown keeps its spans.
     */
    public void setEnableEmoji(boolean enable) {
        this.emojiEnabled = enable;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty text skips span work. Every path forces BufferType.NORMAL whatever type
        // was requested.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, TextView.BufferType.NORMAL);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (emojiEnabled) {
            EmojiSpanUtils.applySpans(getContext(), spannable, emojiIconSize, 0, spannable.length());
        }
        super.setText(spannable, TextView.BufferType.NORMAL);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
