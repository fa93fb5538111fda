/*
 * Lazily builds the emoji pages described by the bundled asset emoji/emoji.json. It decodes each
 * emoji image from assets and registers it in EmojiSpanUtils.drawableCache under the item's path
 * string. getPages reads the JSON once, and parsePages turns each page's items objects into
 * EmojiItems, using each key as the alias that locates the image file. The process-wide singleton
 * also holds an optional size config and a color filter that applyColorFilter puts on drawables
 * before spans are built from them.
 */
package com.norveza.platform.widgets.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;

import appcontext.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiManager {

    private static EmojiManager instance;

    /**
     * Synchronized so that concurrent first callers share one instance; pages starts null, so the
     * first getPages call does the loading.
     */
    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
            instance.pages = null;
        }
        return instance;
    }

    /**
     * Null until getPages first runs, then stays non-null even when the asset is missing or
     * malformed, so the load is attempted only once.
     */
    private ArrayList<EmojiSlidePageView.EmojiPage> pages;
    private SizeConfig config;

    /**
     * 颜色模式更新颜色时的滤镜
     */
    private ColorFilter colorFilter;

    /**
     * Probes for a PNG by opening and closing it; if opening throws, it returns the WebP path
     * without checking that it exists.
     */
    private String resolveEmojiPath(Context context, String alias) {
        String path = "emoji/face/" + alias + ".png";
        String ext = "emoji/face/" + alias + ".webp";
        try {
            AndroidUtils.closeQuietly(context.getAssets().open(path));
            return path;
        } catch (IOException e) {
            return ext;
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded, or when decoding runs out of
     * memory; the stream is closed in the finally block.
     */
    private Drawable loadDrawable(Context context, String alias) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(resolveEmojiPath(context, alias));
            Bitmap map = BitmapFactory.decodeStream(stream);
            if (map != null) {
                return  new BitmapDrawable(context.getResources(), map);
            }
        } catch (IOException | OutOfMemoryError e) {
            Log.e("EmojiManager", e.toString());
        } finally {
            AndroidUtils.closeQuietly(stream);
        }
        return null;
    }

    /**
     * Expects an array of page objects, each with an items array of alias-to-path objects; a
     * JSONException ends parsing and returns the pages completed before it.
     */
    private ArrayList<EmojiSlidePageView.EmojiPage> parsePages(String jsonContent) {
        ArrayList<EmojiSlidePageView.EmojiPage> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonContent);
            int length = array.length();
            Context context = AppContextHolder.getContext();

            for (int i = 0; i < length; i++) {
                EmojiSlidePageView.EmojiPage currentPage = new EmojiSlidePageView.EmojiPage(i);
                JSONArray emojiObj = array.getJSONObject(i).optJSONArray("items");
                for (int k = 0; k < emojiObj.length(); k++) {
                    JSONObject childObj = emojiObj.getJSONObject(k);
                    Iterator<String> nameIterator = childObj.keys();
                    while (nameIterator.hasNext()) {
                        String name = nameIterator.next();
                        // The value is the path, which is also the key that applySpans looks up
                        // using matched tokens of the form [word].
                        EmojiItem emojiItem = new EmojiItem(name, childObj.optString(name));
                        Drawable loadDrawable = loadDrawable(context, name);
                        emojiItem.setDrawable(loadDrawable);
                        currentPage.addEmoji(emojiItem);

                        String path = emojiItem.getPath();
                        Drawable drawable = emojiItem.getDrawable();
                        // Items whose image failed to load are still cached, mapped to null, and
                        // applySpans skips null entries; a repeated path overwrites the earlier
                        // entry.
                        if (path != null) {
                            EmojiSpanUtils.drawableCache.put(path, drawable);
                        }
                    }
                }
                result.add(currentPage);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Returns the stored config if there is one; otherwise it builds a new SizeConfig with a value
     * of 30 dp in pixels on each call without storing it, so only setConfig keeps a config.
     */
    public SizeConfig getConfig() {
        SizeConfig sizeConfig = config;
        if (sizeConfig == null) {
            sizeConfig = new SizeConfig();

            Context context = AppContextHolder.getContext();
            int textSize = AndroidUtils.textSize;
            int emojiSize = DensityUtils.dpToPx(context, 30);

            sizeConfig.setValue(DensityUtils.dpToPx(AppContextHolder.getContext(), 30));

            int hMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 16);
            int vMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 16);
        }
        return sizeConfig;
    }

    /**
     * The first call reads the asset and decodes every image on the calling thread; later calls
     * return the same list.
     */
    public ArrayList<EmojiSlidePageView.EmojiPage> getPages() {
        if (this.pages != null) {
            return this.pages;
        }

        long currentTime = System.currentTimeMillis();
        // Assigned before reading, so an unreadable or empty asset leaves an empty list rather
        // than triggering a retry.
        this.pages = new ArrayList<>();

        Context context = AppContextHolder.getContext();

        try {
            InputStream stream = context.getAssets().open("emoji/emoji.json");
            String content = AndroidUtils.readStream(stream);
            if (!TextUtils.isEmpty(content)) {
                this.pages = parsePages(content);
            }
        } catch (IOException e) {
        }

        long endTime = System.currentTimeMillis();
        return this.pages;
    }

    public EmojiManager setConfig(SizeConfig config) {
        this.config = config;
        return this;
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    /**
     * Null drawables are ignored; with no filter set, any earlier filter is cleared, so switching
     * the color mode off restores the drawable's own colors.
     */
    public void applyColorFilter(Drawable d) {
        if (d != null) {
            if (colorFilter != null) {
                d.setColorFilter(colorFilter);
            } else {
                d.clearColorFilter();
            }
        }
    }
}
