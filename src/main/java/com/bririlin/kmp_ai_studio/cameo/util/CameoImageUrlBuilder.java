/*
 * Sets an image_process query parameter naming webp format and a target width on an image URL,
 * using the UrlParamEditor singleton.
 */
package com.bririlin.kmp_ai_studio.cameo.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.UrlParamEditor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CameoImageUrlBuilder {
    /**
     * Static hook checked first; when InstrumentAPI.support accepts id "1", the call and its
     * arguments go to the hook and its result is returned.
     */
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final CameoImageUrlBuilder INSTANCE = new CameoImageUrlBuilder();

    @Nullable
    public final String buildResizedImageUrl(@Nullable String url, int targetWidth) {
        ISurgeon surgeon = $surgeonFlag;
        // Null or empty URLs come back unchanged; a width of 300 yields the value
        // format,webp/resize,w_300.
        return InstrumentAPI.support(surgeon, "1") ? (String) surgeon.surgeon$dispatch("1", new Object[]{this, url, Integer.valueOf(targetWidth)}) : (url == null || url.length() == 0) ? url : UrlParamEditor.INSTANCE.setQueryParameter(url, "image_process", "format," + "webp" + "/resize,w_" + targetWidth);
    }
}
