package com.alrivik.feature.webwindow.injection.jssdk;

import com.alrivik.feature.webwindow.injection.jssdk.handler.QualityDetectorFactory;
import com.alrivik.feature.webwindow.injection.jssdk.handler.RecordHandlerFactory;
import com.uc.base.jssdk.JsSdkBridge;

import app.bridge.CameraCacheProvider;
import app.bridge.DocConversionHandlerFactory;
import app.bridge.DownloadMeltabexHandlerProvider;
import app.bridge.HeartRateHandlerProvider;
import app.bridge.ImageJsApiHandlerProvider;
import app.bridge.JSApiARHandlerFactory;
import app.bridge.PlayerCoreProvider;
import app.bridge.ShellVideoPlayerProvider;
import app.bridge.SystemHandlerProvider;
import app.bridge.TopicAdjustProvider;
import app.bridge.WebWindowHandlerProvider;

/**
 * Registers the web page JS APIs with the js-sdk bridge: each provider under the API names its
 * handler answers, so a page's call by name reaches the handler. Run once at startup.
 */
public final class WebWindowJsApiRegistrar {

    private static boolean sRegistered;

    private WebWindowJsApiRegistrar() {
    }

    public static synchronized void registerJsApis() {
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        JsSdkBridge bridge = JsSdkBridge.getInstance();
        bridge.register(new String[]{"webWindow.refresh", "webWindow.setToolbarEnabled", "webWindow.setWebMenuDisabled"},
                new WebWindowHandlerProvider());
        bridge.register(new String[]{"system.updateWallpaper"}, new SystemHandlerProvider());
        bridge.register(new String[]{"wallpaper.getDataList", "wallpaper.setWallpaper", "wallpaper.getWallpaper",
                "wallpaper.setAbility", "wallpaper.getAbility", "wallpaper.getWallpaperMetaInfo"}, new RecordHandlerFactory());
        bridge.register(new String[]{"heartRate.openDetect"}, new HeartRateHandlerProvider());
        bridge.register(new String[]{"ar.saveToCloudNote"}, new JSApiARHandlerFactory());
        bridge.register(new String[]{"player.setHlsKey"}, new PlayerCoreProvider());
        bridge.register(new String[]{"shellVideoPlayer.exit"}, new ShellVideoPlayerProvider());
        bridge.register(new String[]{"qualityDetect.getPageState"}, new QualityDetectorFactory());
        bridge.register(new String[]{"camera.openWordBoxWindow", "biz.downloadImage", "camera.convertCacheIdPath",
                "camera.saveDataInCache", "camera.getDataInCache", "camera.removeDataInCache"}, new CameraCacheProvider());
        bridge.register(new String[]{"camera.showDownloadMeltabexDialog"}, new DownloadMeltabexHandlerProvider());
        bridge.register(new String[]{"camera.topicAdjust"}, new TopicAdjustProvider());
        bridge.register(new String[]{"ar.edgedetect", "ar.imgcorrect", "ar.correctupload", "ar.cropAndRequest",
                "ar.getCorrectImage", "ar.multiCropAndRequest", "camera.imageDetect", "ar.imageCrop", "camera.simpleCrop"},
                new ImageJsApiHandlerProvider());
        bridge.register(new String[]{"docConversion.start", "docConversion.getTask"}, new DocConversionHandlerFactory());
    }
}
