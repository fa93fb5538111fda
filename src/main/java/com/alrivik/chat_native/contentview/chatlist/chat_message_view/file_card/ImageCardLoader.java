/*
 * Captures an image card view, a URL, a width, a height and Glide RequestOptions so that a preview
 * load can be run later. When invoked as a Kotlin Function0, it passes all five values to the
 * static ImageCardSendChatMessageView.loadPreview and returns its result. The captured fields are
 * final, so repeated calls reuse the same arguments.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card;

import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.functions.Function0;

public final class ImageCardLoader implements Function0 {
    public final String url;
    public final RequestOptions options;
    public final int width;
    public final int height;
    public final ImageCardSendChatMessageView view;

    public ImageCardLoader(ImageCardSendChatMessageView imageCardSendChatMessageView, String url, int width, int height, RequestOptions requestOptions) {
        this.view = imageCardSendChatMessageView;
        this.url = url;
        this.width = width;
        this.height = height;
        this.options = requestOptions;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ImageCardSendChatMessageView.loadPreview(this.view, this.url, this.width, this.height, this.options);
    }
}
