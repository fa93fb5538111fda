package app.bridge.js;

import android.content.Context;
import android.text.Spannable;

import com.norveza.platform.widgets.emoji.EmojiSpanUtils;

/**
 * The rich text emoji handler the novel module installs at start-up
 * (RichTextEmojiHandlerFactory): it turns the emoji codes of a text, such as "[smile]", into emoji
 * images of the given size.
 */
public class EmojiHandlerImpl {

    /** Sets the emoji spans over the whole text. */
    public void applyEmoji(Context context, Spannable text, int emojiSize) {
        EmojiSpanUtils.applySpans(context, text, emojiSize, 0, 0);
    }
}
