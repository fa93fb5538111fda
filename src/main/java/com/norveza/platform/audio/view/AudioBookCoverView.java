/*
 * Abstract base for an audio book cover panel. It loads a cover image, passes the bitmap to the
 * subclass for display, and turns the bitmap's dominant color into a top-to-bottom background
 * gradient. Control runs from setBookCoverUrl through the ImageLoader callback to
 * setListenBookCover, then to pickBookCoverColor, an asynchronous Palette pass and finally
 * setIvAudioBg. The two gradient colors are kept in package-visible fields between those steps. It
 * also builds deep-link URIs whose query carries a business name, a module and JSON parameters.
 */
package com.norveza.platform.audio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.framework.util.LogUtils2;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;
import java.util.Map;

import androidx.palette.graphics.Palette;

import org.json.JSONObject;

import app.audio.player.ColorListener;
import app.service.api.ImageLoader;
import app.service.api.TrackerService;
import locator.ServiceLocator;

public abstract class AudioBookCoverView {
    /**
     * Cover that is loaded instead whenever setBookCoverUrl gets an empty URL or the older default
     * URL below.
     */
    public static final String NEW_DEF_AUDIO_COVER_IMG_REMOTE_URL = "https://files.example/file/1747017895924_3778834336_2606_audiobook_default_cover.png";
    /**
     * Older default cover URL; setBookCoverUrl treats a match on it the same as an empty URL.
     */
    private static final String DEF_BOOK_COVER_IMG_REMOTE_URI = "https://image.example/s/uae/g/62/novel/bookshelf_cover_default.png";
    private ColorListener matchColorListener;

    /**
     * Cleared by pickBookCoverColor for every picked cover, including the substituted default one.
     */
    private boolean isDefaultBookCover;
    private String albumId;
    /**
     * Effective URL: the caller's value, or the new default after substitution.
     */
    private String imageUrl;
    /**
     * Start (top) and end (bottom) gradient colors, written by the Palette callback and read by
     * the posted background update.
     */
    int qkStartMatchColor;
    int qkEndMatchColor;

    public AudioBookCoverView() {
    }

    /**
     * Keeps the hue but forces saturation 0.25 and lightness 0.15, so a pure red dominant color
     * comes out near RGB(48, 29, 29), the dark bottom of the gradient.
     */
    private int getDominantEndColor(int dominantColor) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(dominantColor, hsl);
        hsl[1] = 0.25F;
        hsl[2] = 0.15F;
        return ColorUtils.HSLToColor(hsl);
    }

    /**
     * Same hue, saturation 0.25 and lightness 0.35; pure red becomes about RGB(112, 67, 67),
     * lighter than getDominantEndColor, so the gradient darkens downward.
     */
    private int getDominantStartColor(int dominantColor) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(dominantColor, hsl);
        hsl[1] = 0.25F;
        hsl[2] = 0.35F;
        return ColorUtils.HSLToColor(hsl);
    }

    // 取封面主色生成背景渐变
    private void setDominantColor(@NonNull Bitmap bitmap) {
        // Palette generates asynchronously, so the background changes some time after the cover
        // itself is set.
        new Palette.Builder(bitmap).generate((palette) -> {
            // With no palette or no dominant swatch, the previous colors and background stay as
            // they are.
            boolean emptyPalette = palette == null || palette.getDominantSwatch() == null;
            if (emptyPalette) {
                return;
            }

            int dominantColor = palette.getDominantSwatch().getRgb();
            qkStartMatchColor = getDominantStartColor(dominantColor);
            qkEndMatchColor = getDominantEndColor(dominantColor);
            // The colors are stored in fields first; the runnable given to TrackerService.post
            // builds the gradient from them and passes it to setIvAudioBg.
            ServiceLocator.get(TrackerService.class).post(() -> setIvAudioBg(SkinHelper.createShapedGradient(qkStartMatchColor, qkEndMatchColor, 0, 0, GradientDrawable.Orientation.TOP_BOTTOM)));
        });
    }

    /**
     * Builds the podcast detail link from the albumId set by setAlbumId and passes it to
     * TrackerService.hasKey.
     */
    public void addPodCastDetailView() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        String url = makeDeepLink("", "novel", "podcast_list_detail", params, false, null);
        ServiceLocator.get(TrackerService.class).hasKey(url);
    }

    public abstract void calcViewHeight(int width, int height);

    public void destroy() {
    }

    /**
     * Supplies the context that setBookCoverUrl uses for loading and for the resources of the
     * cover drawable.
     */
    public abstract Context getContext();

    public abstract void handleIvEntryIcon(boolean isVip);

    /**
     * Only biz, module and value reach the URI, and Uri.Builder encodes the query values. For
     * example, biz "novel", module "podcast_list_detail" and value {albumId="7"} give
     * qk_biz=novel, qk_module=podcast_list_detail and qk_params={"albumId":"7"}.
     */
    public String makeDeepLink(String host, String biz, String module, Map<String, Object> value, boolean statEncodeValue, Map<String, String> customParam) {
        Uri.Builder builder = Uri.parse("http://www.deeplink.example").buildUpon().appendQueryParameter("qk_biz", biz).appendQueryParameter("qk_module", module);

        // A null or empty value adds no qk_params at all, rather than an empty JSON object.
        boolean flag = value != null && !value.isEmpty();

        if (flag) {
            builder.appendQueryParameter("qk_params", new JSONObject(value).toString());
        }

        return builder.build().toString();
    }

    public abstract void onPause(boolean onPause);

    public abstract void pause();

    /**
     * Clears isDefaultBookCover and starts the dominant-color pass for this bitmap.
     */
    public void pickBookCoverColor(Bitmap bitmap) {
        isDefaultBookCover = false;
        setDominantColor(bitmap);
    }

    public abstract void resume();

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAudioMatchColorListener(ColorListener colorListener) {
        matchColorListener = colorListener;
    }

    public abstract void setBookCoverSquare(boolean useSquare);

    /**
     * Both branches load through ImageLoader; on a non-null bitmap they set the cover before
     * picking its color, and a null bitmap changes nothing.
     */
    public void setBookCoverUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // For example, null, "" or the older default URL all become
        // NEW_DEF_AUDIO_COVER_IMG_REMOTE_URL.
        boolean isDefaultResourceUrl = TextUtils.isEmpty(imageUrl) || TextUtils.equals(imageUrl, DEF_BOOK_COVER_IMG_REMOTE_URI);

        if (isDefaultResourceUrl) {
            this.imageUrl = NEW_DEF_AUDIO_COVER_IMG_REMOTE_URL;
            // find may return null; then no image loads and the cover and background keep their
            // previous state.
            ImageLoader imageLoader = ServiceLocator.find(ImageLoader.class);
            if (imageLoader != null) {
                try {
                    imageLoader.loadImage(getContext(), this.imageUrl, bitmap -> {
                        if (bitmap != null) {
                            setListenBookCover(new ImageDrawable2(getContext().getResources(), bitmap));
                            pickBookCoverColor(bitmap);
                        }
                    });
                } catch (Exception e2) {
                    // Exceptions from the loadImage call are logged here and not rethrown.
                    LogUtils2.error("NetImageView", "setImageUrlInternal", Log.getStackTraceString(e2));
                }
            }
        } else {
            ImageLoader imageLoader = ServiceLocator.find(ImageLoader.class);
            if (imageLoader != null) {
                try {
                    imageLoader.loadImage(getContext(), imageUrl, bitmap -> {
                        if (bitmap != null) {
                            setListenBookCover(new ImageDrawable2(getContext().getResources(), bitmap));
                            pickBookCoverColor(bitmap);
                        }
                    });
                } catch (Exception e2) {
                    LogUtils2.error("NetImageView", "setImageUrlInternal", Log.getStackTraceString(e2));
                }
            }
        }
    }

    public abstract void setBookInfo(ReadBookInfo readBookInfo);

    public abstract void setBookNameAndChapterName(String bookName, String chapterName);

    public void setDebugSyncTextView(String syncText) {
    }

    /**
     * Receives the cover-derived gradient from the update posted in setDominantColor.
     */
    public abstract void setIvAudioBg(@Nullable Drawable resource);

    /**
     * Receives the loaded cover wrapped in an ImageDrawable2 built with the context's resources.
     */
    public abstract void setListenBookCover(ImageDrawable2 bookCoverBitmap);

    public abstract void setOnClickListener(View.OnClickListener listener);

    public abstract void setSourceIcon(String iconUrl);
}
