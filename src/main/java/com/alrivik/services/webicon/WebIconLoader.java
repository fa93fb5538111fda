package com.alrivik.services.webicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Site icons from the local icon store: a saved icon of the site's host ("webicon/<host>.png" in
 * the app's files), or else a round tile with the host's first letter. Icons are kept in a small
 * memory cache. Nothing is fetched from the network.
 */
public class WebIconLoader implements WebIconService {

    private static final int ICON_SIZE = 96;
    private static final int[] TILE_COLORS = {
            0xFF5B8DEF, 0xFF4CB782, 0xFFF0A23B, 0xFFE5665C, 0xFF9B6CE0, 0xFF3DB8C8
    };

    private final LruCache<String, Bitmap> mCache = new LruCache<>(64);
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** The icon of the site of {@code url}; never null for a URL with a host. */
    public Bitmap getIcon(Context context, String url) {
        String host = hostOf(url);
        if (host == null) {
            return null;
        }
        Bitmap icon = mCache.get(host);
        if (icon == null) {
            icon = readSaved(context, host);
            if (icon == null) {
                icon = letterTile(host);
            }
            mCache.put(host, icon);
        }
        return icon;
    }

    public Bitmap loadIcon(Context context, String url) {
        return getIcon(context, url);
    }

    /** Loads off the main thread and hands the icon to {@code callback} on the main thread. */
    public void loadIcon(Context context, String url, IconCallback callback, ImageView target) {
        Context app = context == null ? null : context.getApplicationContext();
        mExecutor.execute(() -> {
            Bitmap icon = getIcon(app, url);
            if (callback != null) {
                mMainHandler.post(() -> callback.onIconReady(target, url, icon));
            }
        });
    }

    private static String hostOf(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String withScheme = url.contains("://") ? url : "http://" + url;
        String host = Uri.parse(withScheme).getHost();
        if (host == null || host.isEmpty()) {
            return null;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    private static Bitmap readSaved(Context context, String host) {
        if (context == null) {
            return null;
        }
        File file = new File(new File(context.getFilesDir(), "webicon"), host + ".png");
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    private static Bitmap letterTile(String host) {
        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(TILE_COLORS[Math.abs(host.hashCode()) % TILE_COLORS.length]);
        canvas.drawCircle(ICON_SIZE / 2f, ICON_SIZE / 2f, ICON_SIZE / 2f, bg);
        String letter = host.substring(0, 1).toUpperCase(Locale.ROOT);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(ICON_SIZE * 0.5f);
        text.setFakeBoldText(true);
        Rect bounds = new Rect();
        text.getTextBounds(letter, 0, letter.length(), bounds);
        canvas.drawText(letter, (ICON_SIZE - text.measureText(letter)) / 2f,
                (ICON_SIZE + bounds.height()) / 2f, text);
        return bitmap;
    }
}
