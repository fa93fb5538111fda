package com.alrivik.business.promotion.doodle.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * An animated doodle logo: its day, night and wallpaper images, its animation data, how often it
 * plays and what starts it. The images are decoded off the main thread ({@link #loadImages}); the
 * one matching the day or night mode is shown. The animation listener (a Runnable) runs once the
 * images are shown.
 */
public class AnimDoodleLogo extends DoodleLogo {

    protected final ImageView imageView;
    private String imagePath;
    private String imageNightPath;
    private String imageWallpaperPath;
    private String animData;
    private boolean fillWidth;
    private int loopTimes;
    private int playTimes;
    private int triggerType;
    private boolean inPersonaliseStyle;
    private boolean matchShadesInWallpaperTheme;
    private Object animListener;

    public AnimDoodleLogo(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public void setImageNightPath(String path) {
        imageNightPath = path;
    }

    public void setImageWallpaperPath(String path) {
        imageWallpaperPath = path;
    }

    public void setAnimData(String data) {
        animData = data;
    }


    public void setFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
        imageView.setScaleType(fillWidth ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
    }

    public void setLoopTimes(int loopTimes) {
        this.loopTimes = loopTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public void setTriggrType(int triggerType) {
        this.triggerType = triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public void setInPersonaliseStyle(boolean inPersonaliseStyle) {
        this.inPersonaliseStyle = inPersonaliseStyle;
    }

    public void setMatchShadesInWallpaperTheme(boolean match) {
        this.matchShadesInWallpaperTheme = match;
    }

    public void setAnimListener(Object listener) {
        this.animListener = listener;
    }

    /** The image for the current look: the wallpaper one in the personalised style, else day or night. */
    String currentImagePath() {
        if ((inPersonaliseStyle || matchShadesInWallpaperTheme) && !TextUtils.isEmpty(imageWallpaperPath)) {
            return imageWallpaperPath;
        }
        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mode == Configuration.UI_MODE_NIGHT_YES && !TextUtils.isEmpty(imageNightPath)) {
            return imageNightPath;
        }
        return imagePath;
    }

    /** Decodes the logo's current image (call off the main thread) and shows it. */
    public static void loadImages(AnimDoodleLogo logo) {
        if (logo == null) {
            return;
        }
        String path = logo.currentImagePath();
        final Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        logo.post(() -> logo.showImage(bitmap));
    }

    void showImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        if (bitmap != null && animListener instanceof Runnable) {
            ((Runnable) animListener).run();
        }
    }
}
