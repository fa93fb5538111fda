/*
 * Picks a header colour from a drawable's bitmap. A drawable that is not a BitmapDrawable, or has
 * no bitmap, gets DEFAULT_COLOR at once. Otherwise PaletteUtil extracts a colour inside a task
 * posted through LegacyRunnableService, and the result is checked and adjusted in a second posted
 * task. Colours with brightness nearly 0 or nearly 1 fall back to DEFAULT_COLOR, and darker
 * colours are given 0.65 alpha. Every path passes false as isBackgroundDark.
 */
package com.norveza.platform.community.quark.circle.detail.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.norveza.platform.framework.util.FloatUtils;
import com.norveza.platform.framework.util.PaletteUtil;

import java.util.ArrayList;
import java.util.List;

import locator.ServiceLocator;

import app.service.api.LegacyRunnableService;

public class CircleDetailHeaderColorHelper {

    public static final List<Integer> colorList = null;

    public static final int DEFAULT_COLOR;
    private static final ArrayList<PaletteUtil.HsvColor> colorSchemes;


    public interface ColorExtractCallback {
        @UiThread
        void onColorResult(boolean isBackgroundDark, int color);
    }

    static{
        // Seven palette colours are parsed here and converted into HsvColor entries of
        // colorSchemes, next to DEFAULT_COLOR.
        int rockColor = Color.parseColor("#FFCE876A");
        int wallColor = Color.parseColor("#FFA37E5F");
        int freshGreenColor = Color.parseColor("#FF619A8F");
        int lightBlueColor = Color.parseColor("#FF609ABD");
        int blueColor = Color.parseColor("#FF5A77D0");
        int purpleColor = Color.parseColor("#FF7C5FCD");
        int redColor = Color.parseColor("#FFB45F78");
        DEFAULT_COLOR = Color.parseColor("#FF161427");

        List<Integer> paletteColors = new ArrayList<>();
        paletteColors.add(rockColor);
        paletteColors.add(wallColor);
        paletteColors.add(freshGreenColor);
        paletteColors.add(lightBlueColor);
        paletteColors.add(blueColor);
        paletteColors.add(purpleColor);
        paletteColors.add(redColor);

        colorSchemes = new ArrayList<>();
        for (int color:paletteColors) {
            colorSchemes.add(PaletteUtil.HsvColor.fromRgb(color));
        }
    }

    /**
     * For the two early returns the callback runs synchronously on the caller's thread; otherwise
     * it runs only from inside the second posted task.
     */
    @UiThread
    public void extractColor(Drawable drawable, @NonNull ColorExtractCallback callback){
        // 不是 BitmapDrawable，无法提取颜色，直接返回默认颜色
        if(!(drawable instanceof BitmapDrawable)){
            callback.onColorResult(false,DEFAULT_COLOR);
            return;
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap == null) {
            callback.onColorResult(false, DEFAULT_COLOR);
            return;
        }

        // The extraction runs inside this posted Runnable, not in extractColor itself, and the
        // Runnable captures the bitmap and the callback.
        ServiceLocator.get(LegacyRunnableService.class).postDelayed(new Runnable() {
            @Override
            public void run() {
                PaletteUtil.extractColor(bitmap, true, DEFAULT_COLOR, 1, new PaletteUtil.ColorCallback() {
                    @Override
                    public void onResult(int color) {
                        ServiceLocator.get(LegacyRunnableService.class).post(new Runnable() {
                            @Override
                            public void run() {
                                PaletteUtil.HsvColor hsvColor = PaletteUtil.HsvColor.fromRgb(color);
                                if (FloatUtils.nearlyEquals(hsvColor.brightness, 0.0F) || FloatUtils.nearlyEquals(hsvColor.brightness, 1.0F)) {
                                    callback.onColorResult(false, DEFAULT_COLOR);
                                } else {
                                    // Uses the standard luma weights for red, green and blue; v is
                                    // one minus the grey share, so v below 0.5 means the grey is
                                    // above 127.5. Example: RGB(220, 200, 180) gives grey 203.7
                                    // and v about 0.20, so the colour is returned unchanged.
                                    double weightedGrey = Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114;
                                    double v = 1 - weightedGrey / 255.0;

                                    if(v < 0.5){
                                        callback.onColorResult(false, color);
                                    }else{
                                        // Example: RGB(200, 100, 50) gives grey 124.2 and v about
                                        // 0.51, so this darker colour is returned with 0.65 alpha.
                                        callback.onColorResult(false, PaletteUtil.withAlpha(0.65f, color));
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
