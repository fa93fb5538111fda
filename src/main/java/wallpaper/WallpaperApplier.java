/*
 * Applies a chosen wallpaper in two stages. setWallpaper validates the bean and its setIndex and
 * loads that image with Glide, blocking until it arrives. It checks the size, saves the bitmap
 * when needed and stores the bean JSON. It then posts applyWallpaper to the UI thread, which
 * stores the logo and URL settings, broadcasts the dark-color and confirm messages, reports
 * success and schedules WallpaperWarmupTask. Callbacks always carry status OK with a result code:
 * "0" applied, "1" no path or URL, "2" invalid input, load failure or null bitmap, "3" illegal
 * size.
 */
package wallpaper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.wallpaper.WallpaperFileHelper;
import com.alrivik.feature.wallpaper.WallpaperSizeReporter;
import com.alrivik.feature.wallpaper.bean.WallpaperDarkColorBean;
import com.alrivik.feature.wallpaper.bean.WallpaperSetBean;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import logging.Logger2;
import appconfig.AppConfig;
import glide.GlideRequestManager;
import jsapi.JsApiCallback;
import message.MessageBus;
import util.StringUtils2;

import org.json.JSONObject;

/**
 * 应用壁纸的共用部分逻辑
 */
public class WallpaperApplier {

    /**
     * Used both as the two integer message arguments and as the thread id given to postDelayed.
     */
    public static final int DEFAULT_VALUE = 0;

    public static void applyWallpaper(boolean logo, String url, boolean darkResult,
                                  boolean darkColorOrigin, boolean setDirectly, Bitmap bmp,
                                  JsApiCallback callback) {
        AppConfig.getInstance().setBoolean("setting_enable_logo", logo);
        AppConfig.getInstance().setString("setting_offical_wallpaper_url", url);
        WallpaperDarkColorBean dto = new WallpaperDarkColorBean(darkResult, darkColorOrigin);
        MessageBus.getInstance().sendMessageWithArgs(MessageDef.SET_WALLPAPER_ICON_USE_DARK_COLOR, DEFAULT_VALUE, DEFAULT_VALUE, dto);
        // setDirectly picks the direct-select message; false, as the boot task passes, picks the
        // collection-change message.
        if (setDirectly) {
            MessageBus.getInstance().sendMessageWithArgs(MessageDef.ON_CONFIM_WALLPAPER_SELECT, DEFAULT_VALUE, DEFAULT_VALUE,
                    bmp);
        } else {
            MessageBus.getInstance().sendMessageWithArgs(MessageDef.ON_CONFIM_COLLECTION_WALLPAPER_CHANGE, DEFAULT_VALUE, DEFAULT_VALUE,
                    bmp);
        }
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson("0")));
        }

        // Runs the warmup 1000 ms after the messages above are sent.
        ThreadManager.postDelayed(DEFAULT_VALUE, new WallpaperWarmupTask(), 1000L);
    }

    /**
     * Produces {"result": code}; if building fails it logs and returns an empty string.
     */
    private static String buildResultJson(String result) {
        String jsonStr = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            jsonStr = jsonObject.toString();
        } catch (Exception e) {
            Logger2.error("", e);
        }

        return jsonStr;
    }

    public static void setWallpaper(WallpaperSetBean bean, JsApiCallback callback,
                                    boolean setDirectly) {
        // Posted before any validation, so the changed notification goes out even when the bean is
        // rejected.
        ThreadManager.post(ThreadManager.THREAD_UI, new WallpaperChangedNotifier());
        if (bean == null || bean.getList() == null || bean.getList().size() <= 0) {
            reportFailure(callback);
            return;
        }

        int position = bean.getSetIndex();
        // An index outside the list, including the -1 default, is reported as "2".
        if (position < 0 || position >= bean.getList().size()) {
            reportFailure(callback);
            return;
        }
        // setup
        String targetPaperLocalPath = bean.getList().get(position).getImageLocalFilePath();
        String targetPaperUrl = bean.getList().get(position).getImageUrl();
        boolean darkColor = bean.getList().get(position).getIsDarkColor();
        boolean logo = bean.getList().get(position).getShowLogo();
        boolean needToDownload = true;
        // When the target is already the current wallpaper file, saving is skipped unless nothing
        // has been saved yet.
        if (TextUtils.equals(targetPaperLocalPath, WallpaperFileHelper.getCurrentWallpaperPath())) {
            needToDownload = false;
        }
        boolean isTruelyDarkColor = bean.getList().get(position).isDarkColorOrigin();

        // With neither a local path nor a URL, the method reports "1" and changes nothing.
        if (StringUtils2.isEmpty(targetPaperLocalPath) && StringUtils2.isEmpty(targetPaperUrl)) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson("1")));
            }
        } else {
            Bitmap handledBitmap = null;
            boolean legalSize = true;
            try {
                String path = targetPaperUrl;
                // A local file path takes precedence over the URL.
                if (!StringUtils2.isEmpty(targetPaperLocalPath)) {
                    path = targetPaperLocalPath;
                }
                GlideRequestManager manager = (GlideRequestManager) Glide.with(AppContextHolder.getContext());
                // DiskCacheStrategy.NONE bypasses Glide's disk cache. get() blocks, so this must
                // run off the main thread, where Glide throws and the catch below reports "2".
                handledBitmap = manager.asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).load(path).submit().get();
                if (handledBitmap != null) {
                    // Illegal dimensions are reported with the bitmap's size and the image is
                    // neither saved nor applied.
                    legalSize = WallpaperFileHelper.isLegalSize(handledBitmap.getWidth(), handledBitmap.getHeight());
                    if (!legalSize) {
                        WallpaperSizeReporter.report(bean, handledBitmap.getWidth(),
                                handledBitmap.getHeight());
                    }
                    if (legalSize
                            && (!WallpaperFileHelper.isWallpaperSaved()
                            || needToDownload)) {
                        WallpaperFileHelper.saveBitmap(WallpaperFileHelper.getWallpaperSavePath(), handledBitmap);
                    }
                }
            } catch (Exception e){
                // Any load or save exception ends the call with "2".
                reportFailure(callback);
                return;
            }
            // The bean is stored before the UI post, so the new index and date persist before the
            // messages go out. A null bitmap keeps legalSize true and yields "2"; an illegal size
            // yields "3".
            if (handledBitmap != null && legalSize) {
                // 更新当前壁纸的信息
                AppConfig.getInstance().setString("setting_offical_collection_wallpaper_json", JSON.toJSONString(bean));
                // An effectively final copy lets the lambda capture the bitmap.
                Bitmap finalHandledBitmap = handledBitmap;
                ThreadManager.post(ThreadManager.THREAD_UI, () -> WallpaperApplier.applyWallpaper(logo, targetPaperUrl,
                        darkColor, isTruelyDarkColor,
                        setDirectly, finalHandledBitmap, callback));
            } else if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK,
                        buildResultJson(legalSize ? "2" : "3")));
            }
        }
    }

    /**
     * Reports result "2" when a callback is given; callers return right after.
     */
    public static void reportFailure(JsApiCallback callback) {
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson("2")));
        }
    }

}
