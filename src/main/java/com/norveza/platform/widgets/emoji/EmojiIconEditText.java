/*
 * Edit box that takes text from the system input method and from the emoji picker. Picker actions
 * go through one lazily created InputConnection: commitEmojiText inserts an emoji path as text,
 * and sendDeleteKey sends a DEL key event. Every text change reapplies emoji spans over the
 * changed range. A TextWatcher sends an extra DEL when a single deleted character lies under an
 * EmojiSpan. Touch handling reports each press and each tap, where a tap is a release within 500
 * ms of the press.
 */
package com.norveza.platform.widgets.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入的时候以2种方式输入，
 *   1. 系统输入法 等
 *   2. 选择Emoji图片输入
 */
public class EmojiIconEditText extends AppCompatEditText {

    private int emojiIconSize;
    private EditTextClickListener clickListener;
    private long lastTouchDownTime;
    private InputConnection inputConnection;

    public interface ScrollChangedListener {
    }

    public interface EditTextClickListener {
        void onTouchDown();

        void onTap();
    }

    public EmojiIconEditText(Context context) {
        super(context, null, android.R.attr.editTextStyle);
        init();
    }

    public EmojiIconEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        init();
    }

    public EmojiIconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Icon size is the text size plus 3 density-scaled pixels; with text size 42 px and
        // density 3 it is 51 px.
        emojiIconSize = (int) (getTextSize() + getPaint().density * 3);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Matches exactly one character being removed with nothing inserted. If that
                // character is covered by an EmojiSpan, another DEL is sent, so deletion keeps
                // repeating while the removed character still lies under such a span.
                if (count == 1 && after == 0) {
                    if (s instanceof Spannable) {
                        EmojiSpan[] spans = ((Spannable) s).getSpans(start, start + count, EmojiSpan.class);
                        if (spans != null && spans.length > 0) {
                            sendDeleteKey();
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setOnScrollChanged(ScrollChangedListener listener) {
    }


    /**
     * The connection is created once from an empty EditorInfo and cached; commitEmojiText shares
     * it. The event carries the soft-keyboard and keep-touch-mode flags.
     */
    public void sendDeleteKey() {
        if (inputConnection == null) {
            inputConnection = onCreateInputConnection(new EditorInfo());
        }
        if (inputConnection != null) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            event = KeyEvent.changeFlags(event,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            inputConnection.sendKeyEvent(event);
        }
    }

    public void commitEmojiText(String path) {
        if (inputConnection == null) {
            inputConnection = onCreateInputConnection(new EditorInfo());
        }
        if (inputConnection != null) {
            // A newCursorPosition of 1 leaves the cursor after the inserted path. The path is
            // inserted as plain text, and onTextChanged then applies spans over it.
            inputConnection.commitText(path, 1);
        }
    }

    /**
     * When the trimmed length exceeds len, skips leading characters at or below a space, keeps up
     * to len characters from there, replaces the text and puts the cursor at the end. For example,
     * "  abcdef" with len 3 becomes "abc". Returns true only when it trims; it returns false for
     * null text or text already short enough.
     */
    public boolean trimToLength(int len) {
        final Editable editable = getText();
        if (null == editable) {
            return false;
        }

        final int length = getTrimLength();
        if (length > len) {
            int texLength = length();
            int start = 0;

            // skip leading whitespace
            while (start < texLength) {
                if (editable.charAt(start) > ' ') {
                    break;
                }

                ++start;
            }

            CharSequence text = EmojiSpanUtils.subSequenceSafe(editable, start,
                    Math.min(len + start, editable.length()));
            setText(text);

            Selection.setSelection(getText(), text.length());
            return true;
        }

        return false;
    }

    public int getEmojiIconSize() {
        return emojiIconSize;
    }

    public void setEmojiIconSize(int emojiIconSize) {
        this.emojiIconSize = emojiIconSize;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Spans are applied only from start to start + lengthAfter of the current text, so each
        // edit touches just the inserted range.
        EmojiSpanUtils.applySpans(getContext(), getText(), emojiIconSize, start, (start + lengthAfter));
    }

    public int getTextLength() {
        return EmojiSpanUtils.getEmojiAwareLength(getText());
    }

    /**
     * See {@link EmojiSpanUtils#getTrimmedLength} .
     */
    public int getTrimLength() {
        return EmojiSpanUtils.getTrimmedLength(getText());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press stores its time and notifies onTouchDown. A release 300 ms later counts as a
        // tap, but one 600 ms later does not. The event always goes on to the base class, whose
        // result is returned.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchDownTime = System.currentTimeMillis();
            if (clickListener != null) {
                clickListener.onTouchDown();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - lastTouchDownTime < 500) {
                if (clickListener != null) {
                    clickListener.onTap();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnEditTextClickListener(EditTextClickListener listener) {
        clickListener = listener;
    }


    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
    }
}
