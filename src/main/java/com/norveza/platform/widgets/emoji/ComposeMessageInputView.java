/*
 * Inflates the emoji input container layout, loads emoji pages into its EmojiSlidePageView and
 * registers a click listener on it that commits an emoji path or sends a delete key to a focused
 * EmojiIconEditText. The appearance setters forward to that slide page view. The emoji icon color
 * filter ends up in the EmojiManager singleton, so every view reading it is affected. Keyboard
 * height comes from shared preferences, and 300 dp is the fallback when nothing positive is
 * stored.
 */
package com.norveza.platform.widgets.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;

public class ComposeMessageInputView extends RelativeLayout {

    private ComposeInputListener inputListener;
    private EmojiSlidePageView emojiSlidePageView;
    private boolean chineseByteLengthMode = false;
    /**
     * No edit text is attached to this view, so this stays null.
     */
    private EmojiIconEditText editText;

    public enum ActionState {
        UNKNOWN,
        SHOW_EMOJI,
        SHOW_KEYBOARD
    }

    public interface ComposeInputListener {
        void onInput(Editable textContent, int state);
    }
    public ComposeMessageInputView(Context context) {
        super(context);
        setupView(context);
    }

    public ComposeMessageInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public ComposeMessageInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        // Uses the stored keyboard height when it is positive and otherwise 300 dp converted to
        // pixels; a stored 0 therefore yields dpToPx(300). Preferences are read twice here, once
        // for the test and once for the value.
        final int kbHeight = getKeyboardHeight() > 0 ? getKeyboardHeight()
                : DensityUtils.dpToPx(context, 300);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_text_emoji_input_container, this);
        emojiSlidePageView = findViewById(R.id.emoji_slide_page_view);
        // Must follow findViewById so the slide view exists; loadPages itself returns early on any
        // later call.
        emojiSlidePageView.loadPages();
        // Both callbacks act only when editText is non-null and focused. The slide view's
        // forwarding listener calls this listener first and then runs the same commit or delete
        // against its own edit text.
        emojiSlidePageView.setOnItemClickedListener(
                new EmojiSlidePageView.OnItemClickedListener() {
                    @Override
                    public void onItemClicked(EmojiItem item) {
                        if (editText != null && editText.isFocused()) {
                            editText.commitEmojiText(item.getPath());
                        }
                    }

                    @Override
                    public void onDeleteClicked() {
                        if (editText != null && editText.isFocused()) {
                            editText.sendDeleteKey();
                        }
                    }
                });
    }

    private int getKeyboardHeight() {
        // A default of 0 stands for "no height recorded" and sends setupView to the 300 dp
        // fallback.
        return SharedPrefsUtil.getInt("device_information", "keyboard_height", 0);
    }

    /**
     * Compares the decor view height with the bottom of the visible display frame and treats a gap
     * over 150 px as the keyboard being shown. For example, height 2000 and visible bottom 1200
     * give 800 > 150, so true. It returns false when no activity can be found from the context.
     */
    private boolean isSoftShowing() {
        boolean softShowing = false;
        final Activity a = SkinHelper.findActivity(getContext());
        if (null != a) {
            Window w = a.getWindow();
            final int h = w.getDecorView().getHeight();
            final Rect r = new Rect();
            w.getDecorView().getWindowVisibleDisplayFrame(r);
            if ((h - r.bottom) > 150) {
                softShowing = true;
            }
        }
        return softShowing;
    }

    public void setOnComposeMessageInputListener(ComposeInputListener listener) {
        inputListener = listener;
    }

    public EmojiSlidePageView getEmojiSlidePageView() {
        return emojiSlidePageView;
    }

    /**
     * The filter is stored in the EmojiManager singleton, not in this view, so it applies wherever
     * that manager's filter is read.
     */
    public void setEmojiIconColorFilter(ColorFilter filter) {
        emojiSlidePageView.setEmojiIconColorFilter(filter);
    }

    public void setEmojiPageViewBackground(Drawable background) {
        emojiSlidePageView.setBackground(background);
    }

    public String getContent() {
        return "";
    }

    public void setMaxContentCount(int count) {
    }

    public void setIsChineseByteLengthMode(boolean chineseByteLengthMode) {
        this.chineseByteLengthMode = chineseByteLengthMode;
    }
}
