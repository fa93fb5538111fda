package app.tag;

import mentionrange.MentionRange;

/**
 * A tag placed into a post's text (a topic, a mentioned user, a book): where it starts and how
 * long it is in the text, the text it shows and its colour. The edit text sets the position when it
 * inserts the tag.
 */
public interface TagInsertData {

    int getStartIndex();

    void setStartIndex(int startIndex);

    int getLength();

    void setLength(int length);

    /** The colour resource the tag's text is drawn in. */
    int getColorRes();

    /** The tag's text; a tag overrides this or {@link #getDisplayText()}. */
    default CharSequence getText() {
        return "";
    }

    /** The text shown in the edit text (by default {@link #getText()}). */
    default CharSequence getDisplayText() {
        return getText();
    }

    /** The text the tag stands for when the post is sent; null when the tag gives none. */
    default MentionRange.NameProvider createInsertData() {
        return null;
    }
}
