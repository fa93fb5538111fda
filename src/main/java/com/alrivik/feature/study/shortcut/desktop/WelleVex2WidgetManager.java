/*
 * Keeps a blurred copy of the device wallpaper on private storage and hands it back as a Bitmap.
 * saveWallpaper reads the system wallpaper, or draws a plain grey screen-sized bitmap if that read
 * throws. When given an Activity it centre-crops a wallpaper that is wider than the screen's
 * aspect ratio, then blurs, compresses and writes the result, recording its path and the save time
 * in PreferenceStore. getSavedWallpaper decodes whatever file that recorded path names, so it
 * returns null until a save has succeeded.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.uc.picturemode.pictureviewer.ui.PictureViewerUtil;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.ui.blur.BlurFactory;

import fv2.PreferenceStore;

import webcache.BitmapCompressor;

import app.files.FileUtils2;

public class WelleVex2WidgetManager {

    /**
     * Returns null when no path is stored; otherwise the result is whatever
     * BitmapFactory.decodeFile gives for that path.
     */
    public static Bitmap getSavedWallpaper() {
        String lastSavedImagePath = PreferenceStore.getString("sp_key_save_wallpaper", null);
        if (!TextUtils.isEmpty(lastSavedImagePath)) {
            return BitmapFactory.decodeFile(lastSavedImagePath);
        } else {
            return null;
        }
    }

    public static void saveWallpaper(Context activity) {
        try {
            // 10 秒内不重复保存
            if (System.currentTimeMillis() - PreferenceStore.getLong("key_save_time", 0L) < 10000) {
                return;
            }

            Drawable drawable = null;
            try {
                WallpaperManager manager = WallpaperManager.getInstance(activity);
                drawable = manager.getDrawable();
            } catch (Exception e) {
                // Fallback when the wallpaper cannot be read: a bitmap of screen width by display
                // height filled with #CCCCCC, so a wallpaper image is still produced.
                int screenWidth = PictureViewerUtil.getScreenWidth(activity);
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                Bitmap bitmap = BitmapFactoryUtils.createBitmap(screenWidth, dm.heightPixels,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.parseColor("#CCCCCC"));
                drawable = new BitmapDrawable(bitmap);
            }

            // Only a BitmapDrawable is processed; any other drawable type leaves the stored path
            // and time unchanged.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                // Cropping needs the Activity's window metrics, so a plain Context skips it and
                // blurs the full-size bitmap.
                if (activity instanceof Activity) {
                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int displayWidth = dm.widthPixels;
                    int displayHeight = dm.heightPixels;

                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();

                    // Zero display sizes or a zero bitmap width skip the crop, which also keeps
                    // the ratio division below well defined.
                    if (displayHeight > 0 && displayWidth > 0 && width > 0) {
                        // 壁纸比屏幕更宽时，居中裁剪到屏幕分辨率
                        if (width >= displayWidth && height >= displayHeight) {
                            float cbm = width * 1.0f / height;
                            float hope = displayWidth * 1.0f / displayHeight;
                            if (cbm > hope) {
                                // Example: a 2160x1920 wallpaper on a 1080x1920 screen has ratio
                                // 1.125 against 0.5625, so a 1080x1920 region starting at x=540,
                                // y=0 is kept.
                                bitmap = Bitmap.createBitmap(bitmap, (width - displayWidth) / 2, (height - displayHeight) / 2, displayWidth, displayHeight);
                            }
                        }
                    }
                }
                // Box blur with radius 6, sampling 4 and 3 iterations; the output is what gets
                // compressed and saved.
                BlurFactory.Params params = new BlurFactory.Params();
                params.blurType = BlurFactory.Blur.FAST_BLUR_BOX;
                params.radius = 6f;
                params.sampling = 4.0f;
                params.iterations = 3;
                Bitmap blurWallpaper = BlurFactory.blur(bitmap, null, params);

                // The file path is fixed, so each save overwrites the previous file.
                String path = PrivatePathConfig.getPrivateDataPath() + "/wallpaper/meltabex_shortcut_wallpaper.temp";
                byte[] buffer = BitmapCompressor.compress(blurWallpaper, 0.65f, false);
                // Writes the compressed bytes; the path is recorded only after this call.
                FileUtils2.writeBytes(FileUtils2.createFile(path), buffer, false);
                PreferenceStore.putString("sp_key_save_wallpaper", path);
                PreferenceStore.putLong("key_save_time", System.currentTimeMillis());
            }
        } catch (Throwable ignored) {
        }
    }
}
