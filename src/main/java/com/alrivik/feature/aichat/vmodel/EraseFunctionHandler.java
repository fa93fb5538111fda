/*
 * Handles the erase function by opening the paint window on a local file of the query's image. The
 * path comes from the query if it has one, and otherwise from the cache file recorded for the
 * image URL. That path is passed as both the working image and the original image. A missing URL
 * or an unresolved path gives a result with the second flag false, and no window opens.
 */
package com.alrivik.feature.aichat.vmodel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.function.FinishType;
import com.alrivik.chat.function.FunctionCallInfo;
import com.alrivik.chat.function.FunctionHandler;
import com.alrivik.chat.function.FunctionItem;
import com.alrivik.chat.function.FunctionQuery;
import com.alrivik.chat.function.FunctionResult;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EraseFunctionHandler implements FunctionHandler {
    // Hotfix hook: when it supports a call key, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final EraseFunctionHandler instance = new EraseFunctionHandler();

    @Override // com.alrivik.chat.function.FunctionHandler
    @Nullable
    public Object handle(@NotNull FunctionCallInfo functionCallInfo, @NotNull FunctionQuery functionQuery, @NotNull FunctionItem functionItem, @NotNull Continuation<? super FunctionResult> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon.surgeon$dispatch("1", new Object[]{this, functionCallInfo, functionQuery, functionItem, continuation});
        }
        String imagePath;
        // The URL is checked first even when a local path is supplied, so a query with a path but
        // an empty URL is still rejected.
        if (functionQuery.getImageUrl().length() == 0) {
            return new FunctionResult(true, false, functionCallInfo.getKey(), null, null, null, null, null, null);
        }
        if (functionQuery.getImagePath() == null || functionQuery.getImagePath().length() == 0) {
            // A cache entry holding only the URL is enough to ask the cache for that URL's stored
            // file path.
            CacheEntry2.ImageCacheEntry imageCacheEntry = new CacheEntry2.ImageCacheEntry();
            imageCacheEntry.setUrl(functionQuery.getImageUrl());
            imagePath = CacheManager.getInstance().getCache().getFilePath(imageCacheEntry);
        } else {
            imagePath = functionQuery.getImagePath();
        }
        // For example, a query with a URL but no path, whose image is not in the cache, ends here
        // when the lookup yields null or an empty path.
        if (imagePath == null || imagePath.length() == 0) {
            return new FunctionResult(true, false, functionCallInfo.getKey(), null, null, null, null, null, null);
        }
        paint.OpenWindowParams params = new paint.OpenWindowParams()
                .setImagePath(imagePath)
                .setEntry("camera_scan_eraser")
                .setOriginImagePath(imagePath)
                .setAutoOpen(true);
        // The params object goes out as the message payload, with both integer arguments set to
        // zero.
        messaging.MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAINT_WINDOW, 0, 0, params);
        return new FunctionResult(true, true, functionCallInfo.getKey(), null, FinishType.OpenCustomPage, null, null, null, null);
    }
}
