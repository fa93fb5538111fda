/*
 * Defers a thumbnail load for a video send card. The constructor captures the view, cache key,
 * size and Glide request options, and invoke calls the view's loadThumbnail with them and returns
 * its Boolean result.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card;

import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.functions.Function0;

public final class VideoCardSendInvoker implements Function0<Boolean> {

    public final VideoCardSendChatMessageView view;
    public final String cacheKey;
    public final int width;
    public final int height;
    public final RequestOptions requestOptions;

    @Override
    public final Boolean invoke() {
        // The Boolean comes straight from loadThumbnail; this class adds no check of its own.
        return this.view.loadThumbnail(this.cacheKey,
            this.width, this.height, this.requestOptions);
    }

    public VideoCardSendInvoker(VideoCardSendChatMessageView view, String cacheKey, int width, int height, RequestOptions requestOptions) {
        this.view = view;
        this.cacheKey = cacheKey;
        this.width = width;
        this.height = height;
        this.requestOptions = requestOptions;
    }
}
