package emojihost;

import com.norveza.platform.widgets.emoji.tab.CustomEmojiCallback;
import com.norveza.platform.widgets.emoji.tab.EmojiPageHolder;

import file.upload.UploadResultListener;

/**
 * What the emoji pages need from the page that hosts them: uploading a picked emoji image, adding
 * an image already online as a custom emoji, and letting the user pick an image for the custom
 * emoji tab.
 */
public interface EmojiDataSource {

    /** Uploads {@code data}; the result (the uploaded file) goes to {@code listener}. */
    void uploadEmoji(AddMorePageData data, UploadResultListener listener);

    /** Adds the image at {@code linkUrl} as a custom emoji of {@code callback}'s page. */
    void addCustomEmoji(String linkUrl, int duration, CustomEmojiCallback callback);

    /** Opens the image picker; the picked image is added to {@code pageHolder}'s page. */
    void pickEmojiImage(EmojiPageHolder pageHolder);

    /** The same as {@link #pickEmojiImage}: the custom tab's upload entry was tapped. */
    default void openUploadPage(EmojiPageHolder pageHolder) {
        pickEmojiImage(pageHolder);
    }

    /** The same as {@link #addCustomEmoji}. */
    default void requestAddEmoji(String uploadUrl, int businessKey, CustomEmojiCallback callback) {
        addCustomEmoji(uploadUrl, businessKey, callback);
    }
}
