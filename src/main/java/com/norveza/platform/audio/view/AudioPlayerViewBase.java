/*
 * Holds the shared behaviour of an audio player view whose widgets come from subclasses through
 * the abstract setters. setBookCoverUrl loads a cover bitmap through an image service found in
 * ServiceLocator and hands it to setListenBookCover. pickBookCoverColor then extracts the dominant
 * color asynchronously, derives two darker shades from its hue, and posts a top-to-bottom gradient
 * to setIvAudioBg on the UI thread. addPodCastDetailView opens a deep link built by makeDeepLink
 * from the stored album id, so setAlbumId has to be called before it.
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

import imagecolor.BackupDeviceStore;

import services.CloseAnimationEnd;
import services.JsonSerializer;

import locator.ServiceLocator;

import org.json.JSONObject;

public abstract class AudioPlayerViewBase {
    private String imageUrl;
    private String albumId;
    /**
     * Start and end colors of the last computed background gradient. Both stay 0 until a palette
     * with a dominant swatch has been processed, and they keep their previous values when a later
     * palette has none; being package-private, other classes in this package can read them.
     */
    int qkStartMatchColor;
    int qkEndMatchColor;
    private boolean isDefaultBookCover;
    // 默认封面图
    public static final String NEW_DEF_AUDIO_COVER_IMG_REMOTE_URL = "https://files.example/file/1747017895924_3778834336_2606_audiobook_default_cover.png";
    private static final String DEF_BOOK_COVER_IMG_REMOTE_URI = "https://image.example/s/uae/g/62/novel/bookshelf_cover_default.png";
    // 封面取色后的状态监听
    private audiocolor.AudioMatchColorListener matchColorListener;

    public abstract Context getContext();
    // 处理听书入口展示控制
    public abstract void handleIvEntryIcon(boolean show);
    public abstract void onPause(boolean visible);

    public abstract void pause();
    public abstract void resume();
    public void destroy() {}

    public abstract void calcViewHeight(int leftViewWidth, int leftViewHeight);

    public abstract void setBookCoverSquare(boolean square);

    public abstract void setSourceIcon(String sourceIcon);

    public abstract void setListenBookCover(DownloadTaskEntry drawable);

    public abstract void setIvAudioBg(@Nullable Drawable drawable);

    public abstract void setBookInfo(ReadBookInfo readBookInfo);

    public abstract void setBookNameAndChapterName(String bookName, String chapterName);

    public abstract void setOnClickListener(View.OnClickListener listener);

    // 跳转全部播单列表
    public void addPodCastDetailView(){
        // albumId is whatever setAlbumId last stored; this map becomes the qk_params JSON in
        // makeDeepLink.
        HashMap<String, Object> params = new HashMap<>();
        params.put("albumId", this.albumId);
        String deepLinkUrl = makeDeepLink("", "novel", "podcast_list_detail", params, false, null);
        // Opening the built URL is handed to the JsonSerializer service obtained through
        // getService.
        ServiceLocator.getService(JsonSerializer.class).openUrl(deepLinkUrl);
    }

    public String makeDeepLink(String host, String qkBiz, String qkModule, Map<String, Object> qkParams, boolean withPv, Map<String, String> qkExtra) {
        // The link is a fixed base URI plus query parameters: qk_biz and qk_module always, and
        // qk_params only when the map has entries. For example, qkParams {albumId=42} adds
        // qk_params with the value {"albumId":"42"}, percent-encoded by Uri.Builder.
        Uri.Builder builder = Uri.parse("http://www.deeplink.example").buildUpon()
                .appendQueryParameter("qk_biz", qkBiz)
                .appendQueryParameter("qk_module", qkModule);

        if (qkParams != null && !qkParams.isEmpty()) {
            JSONObject paramsJson = new JSONObject(qkParams);
            builder.appendQueryParameter("qk_params", paramsJson.toString());
        }
        return builder.build().toString();
    }

    // 设置书籍封面并提取主色调
    public void setBookCoverUrl(String coverUrl) {
        this.imageUrl = coverUrl;
        // A null or empty URL, or the shelf default cover, is replaced by the audio default cover,
        // so the view always gets an image to load and color-match; both branches then load the
        // same way.
        if (TextUtils.isEmpty(imageUrl) || DEF_BOOK_COVER_IMG_REMOTE_URI.equals(imageUrl)) {
            // 专属默认音频封面，若 没有书籍封面 或 封面与默认图片一致 进行主色调取色
            this.imageUrl = NEW_DEF_AUDIO_COVER_IMG_REMOTE_URL;
            // findService can return null; without an image loader nothing is loaded, and the
            // current cover and background stay as they are.
            CloseAnimationEnd imageLoaderFactory = ServiceLocator.findService(CloseAnimationEnd.class);
            if (imageLoaderFactory != null) {
                // 加载默认封面
                try {
                    // A null bitmap is ignored; otherwise the cover is set first and its colors
                    // are picked after. The catch covers exceptions thrown out of the loadBitmap
                    // call itself.
                    imageLoaderFactory.loadBitmap(getContext(), this.imageUrl, bitmap -> {
                        if (bitmap != null) {
                            setListenBookCover(new DownloadTaskEntry(getContext().getResources(), bitmap));
                            pickBookCoverColor(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogUtils2.error("NetImageView", "setImageUrlInternal", Log.getStackTraceString(e));
                }
            }
        } else {
            // 若 有书籍封面 且 封面与默认图片不一致 进行主色调取色
            CloseAnimationEnd imageLoaderFactory = ServiceLocator.findService(CloseAnimationEnd.class);
            if (imageLoaderFactory != null) {
                // 设置网络图片
                try {
                    imageLoaderFactory.loadBitmap(getContext(), this.imageUrl, bitmap -> {
                        if (bitmap != null) {
                            setListenBookCover(new DownloadTaskEntry(getContext().getResources(), bitmap));
                            pickBookCoverColor(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogUtils2.error("NetImageView", "setImageUrlInternal", Log.getStackTraceString(e));
                }
            }
        }
    }

    // 书籍封面取色
    public void pickBookCoverColor(Bitmap bitmap){
        isDefaultBookCover = false;
        setDominantColor(bitmap);
    }

    private void setDominantColor(@NonNull final Bitmap bitmap) {
        BackupDeviceStore.Builder b3 = new BackupDeviceStore.Builder(bitmap);
        // 异步提取图片主色调，使用回调处理结果
        b3.generateAsync(palette -> {
            if (palette == null || palette.getDominantSwatch() == null) return;
            int dominantColor = palette.getDominantSwatch().getColor();
            qkStartMatchColor = getDominantStartColor(dominantColor);
            qkEndMatchColor = getDominantEndColor(dominantColor);
            // setIvAudioBg touches views, so the gradient is built and applied through
            // runOnUiThread, reading the two fields just written.
            ServiceLocator.getService(JsonSerializer.class).runOnUiThread(() -> {
                setIvAudioBg(SkinHelper.createGradientDrawable(
                    qkStartMatchColor,
                    qkEndMatchColor,
                    0, 0, 
                    GradientDrawable.Orientation.TOP_BOTTOM));
            });
        });
    }

    /**
     * Keeps only the hue of the dominant color and fixes saturation at 0.25 and lightness at 0.35.
     * Pure red (hue 0) gives about RGB(112, 67, 67).
     */
    private int getDominantStartColor(int dominantColor) {
        float[] hslArray = new float[3];
        ColorUtils.colorToHSL(dominantColor, hslArray);
        hslArray[1] = 0.25f;
        hslArray[2] = 0.35f;
        return ColorUtils.HSLToColor(hslArray);
    }

    /**
     * Same hue and saturation as the start color but lightness 0.15, so the gradient darkens
     * toward the bottom; pure red gives about RGB(48, 29, 29).
     */
    private int getDominantEndColor(int dominantColor) {
        float[] hslArray = new float[3];
        ColorUtils.colorToHSL(dominantColor, hslArray);
        hslArray[1] = 0.25f;
        hslArray[2] = 0.15f;
        return ColorUtils.HSLToColor(hslArray);
    }

    // 调试数据同步
    public void setDebugSyncTextView(String syncData){};

    public void setAlbumId(String albumId){
        this.albumId = albumId;
    }

    public void setAudioMatchColorListener(audiocolor.AudioMatchColorListener listener) {
        this.matchColorListener = listener;
    }
}
