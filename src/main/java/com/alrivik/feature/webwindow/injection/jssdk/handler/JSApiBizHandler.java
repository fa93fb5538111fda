/*
 * Implements the business-level JavaScript API handler for a web window. execute receives a method
 * name, its JSON arguments, the calling window id and the page URL, then dispatches through one
 * long if-else chain to per-method helpers. Most helpers turn the arguments into params objects or
 * Bundles and post them on the MessageBus under a MessageDef code, so the real work happens in
 * whatever receives that message. A method either sets a JSApiResult that execute hands to the
 * callback at the end, or leaves result null and answers the callback itself, sometimes later from
 * a permission prompt, download or message reply.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import accel.ResourceAccelHelper;
import app.bridge2.AiOfficeManagerProvider;
import appstate.EventBusHolder;
import appstate.JsonSerializer;
import appstate.PayloadBuilder;
import artrace.ArTrace;
import appcontext.ActivityHolder;
import appcontext.AppContextHolder;
import com.alrivik.feature.filepicker.DateFormatUtil;
import logging.Logger2;
import com.alrivik.ui.widget.roundedimageview.RoundedBitmapDrawable2;
import urlparams.ReaderUrlParams;
import app.clipboard.ClipboardHelper;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.framework.resources.ThemeManager;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.webview.export.extension.IWebViewBusinessExtension;
import com.uc.webview.export.extension.UrlImage;
import com.alrivik.base.system.ScreenUtilHelper;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.aiagenttask.AiAgentTaskManager;
import com.alrivik.feature.appmarket.AppMarketUtils;
import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;
import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel;
import com.alrivik.feature.downloadpage.normaldownload.model.FileType;
import com.alrivik.feature.bradavan.Anim;
import com.alrivik.feature.bradavan.Func;
import com.alrivik.feature.bradavan.FuncLayerType;
import com.alrivik.feature.bradavan.BradaVanContext;
import com.alrivik.feature.bradavan.model.CropType;
import com.alrivik.feature.bradavan.model.EntryPicInfo;
import com.alrivik.feature.bradavan.model.FuncLayerCallback;
import com.alrivik.feature.bradavan.model.PicInfo;
import com.alrivik.feature.relay.RelayData;
import com.alrivik.feature.relay.SendToPcHelper;
import aimodel.AiModelManager;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchweb.window.sgi.SgiLogger;
import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.searchweb.window.sgi.robot.RobotTracer;
import com.alrivik.feature.share.data.JsShareData;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.feature.webpanel.CommonWebPanelHelper;
import com.alrivik.feature.webwindow.CloudDriveWebHostWhitelist;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryItem;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryParams;
import com.alrivik.feature.webwindow.webview.WebPageInfo;
import com.alrivik.feature.webwindow.webview.WebViewSettings;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebWindowActionInterceptor;
import com.alrivik.main.OrientationHelper2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.services.webicon.IconLoader;
import com.alrivik.services.webicon.WebIconLoader;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.util.ImageCompressManager;
import com.alrivik.util.UrlInputTypeHelper;
import com.alrivik.util.system.shortcut.ShortcutHelper;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;
import commonstat.CommonStatParams;
import compass.CompassApi;
import compass.CompassOpenParams;
import util.DimenUtil;
import encryptconfig.EncryptConfig;
import exif.ExifHelper;
import faas.FaasStatReporter;
import fileshare.FileShareHelper;
import app.files.FileUtils2;
import fileutil.PathUtils;
import floatwindow.FloatPermissionChecker;
import floatwindow.FloatWindowPermissionHelper;
import historylog.HistoryLogger;
import novel.NovelRepository;
import hostimpl.WebCache;
import host.HostServicesRegistry;
import webicon.WebIconManager;
import jsapi.JsApiHandler;
import jsapi.JsApiCallback;
import jsonutil.JsonMapParser;
import fv2.KeyValueStore;
import messaging.MessageBus;
import messaging.NotificationCenter;
import notifysettings.NotificationSettingsHelper;
import io.reactivex.Observable;
import app.rallelia.ResourcePrefetcher;
import channel.ChannelManager;
import appconfig.AppConfig;
import settingstat.SettingsStatHelper;
import feedinfo.SgiFeedInfo;
import app.searchweb.sgifeed.SgiFeedInfoManager;
import app.share6.ShareExtra;
import app.share6.ShareFileTask;
import app.share6.ShareParams;
import jsonutil.StatParser;
import util.StringUtils2;
import urlsign.UrlSigner;
import ucparam.UrlSignerLegacy;
import urlcheck.InternalUrlChecker;
import app.webvideo.NovelInfo;
import app.webvideo.WebVideoInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance has no fields of its own. All state that outlives a call sits in the static fields
 * webViewLocationCache, defaultSilentDownloadConfig and ucParamExpandEnable, so every instance
 * shares it.
 */
public class JSApiBizHandler implements JsApiHandler {

    public static final int SUCCESS_CODE = 0;
    /**
     * A single shared instance that biz.queryApp uses as its answer whenever the package list is
     * missing, empty or longer than ten entries. The same object reaches every such callback.
     */
    private static final JSApiResult INVALID_PARAM_RESULT = new JSApiResult(JsResultStatus.INVALID_PARAM, "");

    /**
     * Answers true for every method, URL and origin. None of the three arguments is looked at.
     */
    @Override
    public boolean checkAuth(String method, String url, String originUrl) {
        return true;
    }

    /**
     * Builds a RelayData from the fileParams array and opens the relay through SendToPcHelper,
     * reporting the outcome only through the callback. Each array element becomes one
     * SendFileToPCModel holding filePath, fileName and fileSize, and a missing size reads as 0. An
     * absent or empty fileParams array is reported as UNKNOWN_ERROR. Any exception while walking
     * the array, such as a non-object element making getJSONObject throw, is caught and reported
     * the same way.
     */
    private void sendFilesToPc(JSONObject params, JsApiCallback callback) {
        if (params == null) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "params invalid"));
            }
            return;
        }
        try {
            JSONArray jsonFileArr = params.optJSONArray("fileParams");
            if (jsonFileArr != null && jsonFileArr.length() > 0) {
                ArrayList<SendFileToPCModel> fileToPCModels = new ArrayList<>();
                for (int i = 0; i < jsonFileArr.length(); i++) {
                    JSONObject paramsItem = jsonFileArr.getJSONObject(i);
                    if (paramsItem != null) {
                        SendFileToPCModel fileToPCModel = new SendFileToPCModel();
                        String filePath = paramsItem.optString("filePath");
                        String fileName = paramsItem.optString("fileName");
                        long fileSize = paramsItem.optLong("fileSize");
                        fileToPCModel.setFileName(fileName);
                        fileToPCModel.setFilePath(filePath);
                        fileToPCModel.setFileSize(fileSize);
                        fileToPCModels.add(fileToPCModel);
                    }
                }
                RelayData relayData = new RelayData();
                relayData.sendFileToPCModels = fileToPCModels;
                String content = params.optString("content");
                String title = params.optString("title");
                String entry = params.optString("entry");
                // entry defaults to "jsapi" when the page sends none, so the relay data always
                // carries a non-empty entry.
                if (StringUtils2.isEmpty(entry)) {
                    entry = "jsapi";
                }
                relayData.entry = entry;
                // When a title is present, content is taken as the link and title as the text.
                // Without a title, content alone becomes the text and url stays unset. Example:
                // {title:"Doc", content:"abc"} gives url "abc" and text "Doc", while
                // {content:"abc"} gives text "abc" only.
                if (StringUtils2.isNotEmpty(title)) {
                    relayData.url = content;
                    relayData.text = title;
                } else {
                    relayData.text = content;
                }
                SendToPcHelper.openRelay(relayData);
                callback.onResult(new JSApiResult(JsResultStatus.OK, "success"));
            } else {
                callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "fileParams params invalid"));
            }
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "exception"));
        }
    }

    /**
     * Entry point for biz.share, also reachable by other callers because it is public static. It
     * returns a JSApiResult for execute to deliver, or null when the outcome is reported later
     * through the callback; null is returned only for shareType localFiles. Null or empty params
     * are rejected with INVALID_PARAM before any field is read, so past this check params is
     * always non-null and non-empty.
     */
    @Nullable
    public static JSApiResult share(JSONObject params, int windowId, JsApiCallback callback) {
        if (params == null || params.length() == 0) {
            return new JSApiResult(JsResultStatus.INVALID_PARAM, "");
        }
        String content = params.length() == 0 ? "" : params.optString("content");
        String sourceUrl = getSourceUrl(params);

        String url = params.length() == 0 ? "" : params.optString("url");
        String imageUrl = params.length() == 0 ? "" : params.optString("imageUrl");
        String iconUrl = params.length() == 0 ? "" : params.optString("iconUrl");
        String shareType = params.length() == 0 ? "" : params.optString("shareType");
        String target = params.length() == 0 ? "" : params.optString("target");
        String longContent = params.length() == 0 ? "" : params.optString("long_content");

        // ignore_target "1" switches to copy mode. title, content and, on a new line, sourceUrl
        // are concatenated and copied to the clipboard, and no share panel opens. Example: title
        // "A", content "B" and sourceUrl "C" copy "AB\nC". If all three are empty, nothing is
        // copied and the normal share path below runs instead.
        boolean ignoreTarget = params.length() == 0 ? false : TextUtils.equals("1", params.optString("ignore_target"));
        if (ignoreTarget) {
            String title = params.length() == 0 ? "" : params.optString("title");
            String copyContent = "";
            if (!TextUtils.isEmpty(title)) {
                copyContent += title;
            }
            if (!TextUtils.isEmpty(content)) {
                copyContent += content;
            }
            if (!TextUtils.isEmpty(sourceUrl)) {
                copyContent += "\n";
                copyContent += sourceUrl;
            }
            if (!TextUtils.isEmpty(copyContent)) {
                ClipboardHelper.getInstance().copyText(copyContent);
                String toastText;
                // target only chooses the toast wording. Each group of platform names shares one
                // message, and any other value, including an empty string, gets the plain
                // copy-success text.
                switch (target) {
                    case "Weixin":
                    case "WeixinFriend":
                        toastText = "复制成功，打开微信分享";
                        break;
                    case "Weibo":
                        toastText = "复制成功，打开微博分享";
                        break;
                    case "QZone":
                    case "QQ":
                        toastText = "复制成功，打开QQ分享";
                        break;
                    case "Ding":
                        toastText = "复制成功，打开钉钉分享";
                        break;
                    default:
                        toastText = "复制成功";
                        break;
                }
                ToastManager.getInstance().showCommonToast(toastText, Toast.LENGTH_SHORT);
                return new JSApiResult(JsResultStatus.OK, "");
            }
        }

        // From here the builder collects what every share type has in common. The branches further
        // down only add type-specific fields and decide how the built params are sent.
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.setUrl(sourceUrl);
        builder.setDescription(content);
        builder.setTitle(params.length() == 0 ? "" : params.optString("title"));
        builder.setSource(params.length() == 0 ? "" : params.optString("source", "web"));

        // fileTargets, takeOverTargets and disablePlatform are each copied element by element into
        // their own list. A non-string element makes the cast throw, the empty catch ends that
        // loop, and the list keeps only the elements before it. A missing array leaves an empty
        // list, never null.
        ArrayList<String> fileTargets = new ArrayList<>();
        try {
            JSONArray fileTargetsArray = params.optJSONArray("fileTargets");
            if (fileTargetsArray != null) {
                for (int i = 0; i < fileTargetsArray.length(); i++) {
                    fileTargets.add((String) fileTargetsArray.get(i));
                }
            }
        } catch (Exception e) {
        }
        builder.fileTargets = fileTargets;
        ArrayList<String> takeOverTargets = new ArrayList<>();
        try {
            JSONArray takeOverTargetsArray = params.optJSONArray("takeOverTargets");
            if (takeOverTargetsArray != null) {
                for (int i = 0; i < takeOverTargetsArray.length(); i++) {
                    takeOverTargets.add((String) takeOverTargetsArray.get(i));
                }
            }
        } catch (Exception e) {
        }
        builder.takeOverTargets = takeOverTargets;
        ArrayList<String> disablePlatforms = new ArrayList<>();
        try {
            JSONArray disablePlatformArray = params.optJSONArray("disablePlatform");
            if (disablePlatformArray != null) {
                for (int i = 0; i < disablePlatformArray.length(); i++) {
                    disablePlatforms.add((String) disablePlatformArray.get(i));
                }
            }
        } catch (Exception e) {
        }
        builder.disablePlatforms = disablePlatforms;
        builder.setPlatform(SharePlatform.getSharePlatformByName(target));

        // extInfo fields are stored in builder slots with different names: shareCode becomes the
        // channel, businessCode the ref, expiredTimestamp the scene, and shareUniqueId an extra
        // param. Anything reading the built ShareParams must look in those slots.
        JSONObject extInfoObj = params.optJSONObject("extInfo");
        if (extInfoObj != null) {
            String shareCode = extInfoObj.optString("shareCode");
            String businessCode = extInfoObj.optString("businessCode");
            String expiredTimestamp = extInfoObj.optString("expiredTimestamp");
            String shareUniqueId = extInfoObj.optString("shareUniqueId");
            builder.setChannel(shareCode);
            builder.setRef(businessCode);
            builder.setScene(expiredTimestamp);
            builder.addParam("shareUniqueId", shareUniqueId);
        }

        JSONObject statObj = params.optJSONObject("statInfo");

        // statInfo is flattened into string pairs by JsonMapParser and attached to the share as
        // headers.
        builder.addHeaders(JsonMapParser.parseStringMap(statObj));
        //填充面板数据
        try {
            // Panel configuration is optional. Any exception from fillSharePanelConfig is
            // swallowed so that a malformed panel section does not stop the share, but setCallback
            // may then never have been called on the builder.
            fillSharePanelConfig(params, builder);
        } catch (Exception e) {
        }
        // A target of exactly "Ding" sets an app id on SharePlatform.DING_TALK, a static member
        // shared by every share, before the panel is opened.
        if ("Ding".equals(target)) {
            SharePlatform.DING_TALK.setAppId("DINGTALK_APP_ID");
        }
        // screenshotHtml and imagePreview first ask PermissionsUtil for permission and continue
        // only inside its callback. share therefore returns OK at once while the snapshot or
        // preview work happens later. In the screenshot branch, a refusal ends with no share at
        // all.
        if (TextUtils.equals(shareType, "screenshotHtml")) {
            PermissionsUtil.requestPermission(
                    new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean granted) {
                            if (granted) {
                                requestH5SnapshotForShare(params, windowId, builder);
                            }
                        }
                    }, true, null, "JsApiBiz_H5Snapshot");
        } else if (TextUtils.equals(shareType, "imagePreview")) {
            PermissionsUtil.requestPermission(new ImagePreviewShareCallback(params, windowId, builder), true, null,
                    "JsApiBiz_ImagePreview");
        } else if (TextUtils.equals(shareType, "localFiles")) {
            // localFiles is the one branch that returns null. Its answer comes later through the
            // callback, either from shareLocalFiles or as ACCESS_DENY when storage permission is
            // refused. check_storage_permission false skips the prompt, and its default is true.
            // An absent or empty local_files array is rejected at once with INVALID_PARAM.
            JSONArray files = params.length() == 0 ? null : params.optJSONArray("local_files");
            if (files == null || files.length() == 0) {
                return new JSApiResult(JsResultStatus.INVALID_PARAM, "file is empty");
            }
            boolean needCheck = params.length() == 0 ? true : params.optBoolean("check_storage_permission", true);
            if (needCheck) {
                PermissionsUtil.requestPermission((ValueCallback<Boolean>) granted -> {
                    if (granted) {
                        shareLocalFiles(files, callback);
                    } else if (callback != null) {
                        callback.onResult(new JSApiResult(JsResultStatus.ACCESS_DENY, "Storage permission invalid."));
                    }
                }, true, null, "JsApiBiz_ShareLocalFiles");
            } else {
                shareLocalFiles(files, callback);
            }
            return null;
        } else if (TextUtils.equals(shareType, "onlineFiles")) {
            // onlineFiles sends a LINK share straight away. The file's URL, name and encoded icon
            // were already put on the builder by fillSharePanelConfig from the first online_files
            // entry.
            builder.setSourceType(ShareSourceType.LINK);
            String maskAlpha = params.length() == 0 ? "" : params.optString("maskAlpha");
            builder.addParam("maskAlpha", maskAlpha);
            ShareParams shareParams = builder.build();
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, shareParams);
        } else {
            // Without a special shareType, the request's content decides the share kind, checked
            // in this order: target More, imageUrl, iconUrl, sourceUrl, url, content,
            // long_content, multi_images, and finally any non-empty target. Example: a request
            // with both imageUrl and sourceUrl shares an image, because imageUrl is checked first.
            if (TextUtils.equals(target, "More")) {
                shareLinkWithSnapshot(params, builder);
            } else if (!TextUtils.isEmpty(imageUrl)) {
                shareImage(params, builder);
            } else if (!TextUtils.isEmpty(iconUrl)) {
                shareImage(params, builder);
            } else if (!TextUtils.isEmpty(sourceUrl)) {
                shareLinkWithSnapshot(params, builder);
            } else if (!TextUtils.isEmpty(url)) {
                // url is used as the link only when sourceUrl is empty, since sourceUrl was tested
                // just before. It replaces the builder URL set from sourceUrl at the top.
                builder.setUrl(url);
                shareLinkWithSnapshot(params, builder);
            } else if (!TextUtils.isEmpty(content)) {
                builder.setSourceType(ShareSourceType.TEXT);
                ShareParams shareParams = builder.build();
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, shareParams);
            } else if (!TextUtils.isEmpty(longContent)) {
                // long_content replaces content as the description and is sent as LONG_TEXT. This
                // branch is reached only when content is empty.
                builder.setDescription(longContent);
                builder.setSourceType(ShareSourceType.LONG_TEXT);
                ShareParams shareParams = builder.build();
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, shareParams);
            } else {
                // multi_images resolves each entry to a local file and shares all of them
                // together. An entry whose cache_id maps to a cached path uses that path,
                // otherwise its url is downloaded, and an entry with neither is dropped. pending
                // starts at the entry count and drops by one per entry, so shareMultiImages runs
                // once, when the count reaches zero.
                JSONArray multiImages = params.length() == 0 ? null : params.optJSONArray("multi_images");
                if (multiImages != null) {
                    multiImages = params.length() == 0 ? null : params.optJSONArray("multi_images");
                    if (multiImages != null && multiImages.length() > 0) {
                        try {
                            List<Pair<String, String>> remoteImages = new ArrayList<>();
                            ArrayList<String> multiImagesCacheIds = new ArrayList<>();
                            for (int i = 0; i < multiImages.length(); i++) {
                                // A non-object element makes getJSONObject throw, and the
                                // Throwable catch below turns that into UNKNOWN_ERROR with the
                                // exception text.
                                JSONObject item = multiImages.getJSONObject(i);
                                String imageUrlFromArr = item == null || item.length() == 0 ? "" : item.optString("url");
                                String imageCacheID = item.optString("cache_id");
                                remoteImages.add(new Pair<>(imageUrlFromArr, imageCacheID));
                                multiImagesCacheIds.add(imageCacheID);
                            }
                            List<String> localImages = new ArrayList<>();
                            // pending lives in a one-element array because the download lambdas
                            // need a mutable counter they can capture.
                            int[] pending = {remoteImages.size()};

                            WebCache webCache = (WebCache) HostServicesRegistry.getInstance().getWebCache();
                            // Cache ids are resolved in one batch before the loop. An empty
                            // cache_id is never looked up, so its entry falls through to the
                            // download path.
                            Map<String, String> cacheIdPathMap = webCache.getCachePathsByCacheIds(multiImagesCacheIds);
                            //下载图片
                            for (int i = 0; i < remoteImages.size(); i++) {
                                Pair<String, String> imagePair = remoteImages.get(i);
                                String imageFromCache = StringUtils2.isEmpty(imagePair.second) ? null : cacheIdPathMap.get(imagePair.second);
                                if (StringUtils2.isEmpty(imageFromCache)) {
                                    if (!StringUtils2.isEmpty(imagePair.first)) {
                                        String saveDir = getSavePath(AppContextHolder.getMainContext());
                                        String imageName = getFileName(i + 1);
                                        int finalI = i;
                                        // Each download is its own chain: the url is fetched into
                                        // saveDir under imageName, the result is mapped on the IO
                                        // executor, and the subscriber runs on the main thread. A
                                        // failed download still decrements pending, so the share
                                        // goes ahead with only the images that arrived. Names are
                                        // the current milliseconds plus the 1-based position, for
                                        // example <millis>_3.jpg for the third entry.
                                        Observable.fromArray(new String[]{imagePair.first})
                                                .flatMap(new DownloadApplyFunction(1, saveDir, imageName, null))
                                                .observeOn(new ExecutorScheduler(ThreadManager.getIoExecutor(), false))
                                                .map(new DownloadResultMapper())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe((downloadResult) -> {
                                                    if (downloadResult.isSuccess()) {
                                                        localImages.add(((File) downloadResult.getResult()).getAbsolutePath());
                                                    }
                                                    if (--pending[0] == 0) {
                                                        shareMultiImages(localImages, builder);
                                                    }
                                                });
                                    } else {
                                        pending[0]--;
                                    }
                                } else {
                                    localImages.add(imageFromCache);
                                    pending[0]--;
                                }
                            }
                            // When every entry came from the cache or was skipped, pending is
                            // already zero here and the share is sent synchronously, even with an
                            // empty list. Otherwise OK is returned now, and the last finished
                            // download sends the share.
                            if (pending[0] == 0) {
                                return shareMultiImages(localImages, builder);
                            }
                        } catch (Throwable throwable) {
                            return new JSApiResult(JsResultStatus.UNKNOWN_ERROR, throwable.toString());
                        }
                        return new JSApiResult(JsResultStatus.OK, "");
                    }
                    // An empty multi_images array answers OK without sharing anything.
                    return new JSApiResult(JsResultStatus.OK, "");
                } else if (!TextUtils.isEmpty(target)) {
                    builder.setSourceType(ShareSourceType.UNKNOW);
                    ShareParams shareParams = builder.build();
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, shareParams);
                }
            }
        }
        // Every synchronous path that did not return earlier ends here with OK, whether or not a
        // share was sent. With neither target nor content, nothing is sent.
        return new JSApiResult(JsResultStatus.OK, "");
    }

    /**
     * Returns sourceUrl, or an empty string for null or empty params. Because optString never
     * gives null, callers can test the result with TextUtils.isEmpty alone.
     */
    private static String getSourceUrl(JSONObject params) {
        String sourceUrl = params == null || params.length() == 0 ? "" : params.optString("sourceUrl");
        return sourceUrl;
    }

    /**
     * Sends the collected local paths as one MULTI_IMAGE share and reports OK. The list may be
     * shorter than the request, or empty, when downloads failed or entries had no source.
     */
    private static JSApiResult shareMultiImages(List<String> imageList, ShareParams.Builder builder) {
        builder.setSourceType(ShareSourceType.MULTI_IMAGE);
        builder.setImageUrls(imageList);
        ShareParams shareParams = builder.build();
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, shareParams);
        return new JSApiResult(JsResultStatus.OK, "");
    }

    /**
     * Builds a download file name from the current time in milliseconds and the given 1-based
     * position, always with a jpg extension. Two entries of one request differ by position even
     * when started in the same millisecond.
     */
    private static String getFileName(int i) {
        return System.currentTimeMillis() + "_" + i + ".jpg";
    }

    /**
     * Downloads for a multi-image share go to a tempshare folder under the app's external cache
     * directory. The path ends with a slash so that a file name can be appended directly.
     */
    private static String getSavePath(Context context) {
        return context.getExternalCacheDir() + "/tempshare/";
    }

    /**
     * Shares a single image, taking imageUrl or, if that is empty, iconUrl. A data:image URL is
     * treated as local data. Anything else is a network image whose link defaults to the image URL
     * itself unless sourceUrl is given, and which also carries the header object and a default
     * icon URL. The built params are wrapped together with their data source in a JsShareData.
     */
    private static void shareImage(JSONObject params, ShareParams.Builder builder) {
        String imageUrl = params == null || params.length() == 0 ? "" : params.optString("imageUrl");
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = params == null || params.length() == 0 ? "" : params.optString("iconUrl");
        }
        // shareType, not target, becomes the builder channel. This replaces any channel set
        // earlier on the builder, such as extInfo's shareCode in share.
        String target = params == null || params.length() == 0 ? "" : params.optString("shareType");

        String maskAlpha = params == null || params.length() == 0 ? "" : params.optString("maskAlpha");
        JsShareData jsShareData = new JsShareData();
        ShareSourceType sourceType = ShareSourceType.IMAGE;
        // Inline image data stays an IMAGE share unless the source is clouddrive and a sourceUrl
        // exists, in which case it becomes a LINK. For network images, any non-empty sourceUrl
        // turns the share into a LINK.
        if (imageUrl.startsWith("data:image")) {
            jsShareData.setJsDataSource(JsShareData.DataSource.LOCAL);
            String source = params == null || params.length() == 0 ? "" : params.optString("source", "web");
            if ("clouddrive".equals(source)) {
                String sourceUrl = getSourceUrl(params);
                if (!TextUtils.isEmpty(sourceUrl)) {
                    sourceType = ShareSourceType.LINK;
                }
            }
        } else {
            String sourceUrl = getSourceUrl(params);
            if (!TextUtils.isEmpty(sourceUrl)) {
                sourceType = ShareSourceType.LINK;
            }
            builder.setUrl(TextUtils.isEmpty(sourceUrl) ? imageUrl : sourceUrl);
            jsShareData.setHeaderInfo(params.optJSONObject("header"));
            jsShareData.setDefaultIconUrl(params == null || params.length() == 0 || params == null || params.length() == 0 ? "" : params.optString("defaultIconUrl"));
            jsShareData.setJsDataSource(JsShareData.DataSource.NETWORK);
        }
        // The image URL, or the inline data, is used as both icon and description, so here the
        // description field carries the picture rather than text.
        builder.setIconUrl(imageUrl);
        builder.setDescription(imageUrl);
        builder.setSourceType(sourceType);
        builder.setChannel(target);
        builder.addParam("maskAlpha", maskAlpha);
        // Every extInfo entry is also copied into the builder params as a string. An exception in
        // parsing or copying leaves out the entries not yet added.
        JSONObject jsonObject = params.optJSONObject("extInfo");
        if (jsonObject != null) {
            try {
                Map<String, String> map = JsonMapParser.parseStringMap(jsonObject);
                for (String key : map.keySet()) {
                    builder.addParam(key, map.get(key));
                }
            } catch (Exception exception) {
            }
        }

        jsShareData.setShareData(builder.build());
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, jsShareData);
    }

    /**
     * Fills a ShareExtra for the share panel and attaches it through setCallback. The panel gets
     * up to two rows from bizShareMenu and up to two columns from bizExtraMenu; inner arrays past
     * the second are ignored, and empty ones leave their slot null. Only the first online_files
     * entry, or failing that the first local_files entry, describes the file shown in the panel.
     */
    private static void fillSharePanelConfig(JSONObject params, ShareParams.Builder builder) {
        ShareExtra shareExtra = new ShareExtra();
        shareExtra.rows = new String[2][];
        shareExtra.columns = new String[2][];
        shareExtra.panelStyle = params.optInt("panelStyle", 0);
        shareExtra.panelTitle = params.optString("panelTitle", "");
        shareExtra.panelSubTitle = params.optString("panelSubTitle", "");
        String bottomTips = params.optString("bottomTips", "");
        // An online file also overrides the share URL, description and icon. The icon is the
        // drawable for the file extension, or the bundled share logo when there is none, encoded
        // by ShareSnapshot, and description and icon then hold the same encoded string.
        JSONArray onlineFilesArr = params.optJSONArray("online_files");
        if (onlineFilesArr != null && onlineFilesArr.length() > 0) {
            JSONObject jsonObject = onlineFilesArr.optJSONObject(0);
            if (jsonObject != null) {
                ShareExtra.Item item = new ShareExtra.Item();
                String url = jsonObject.optString("url", "");
                item.key = jsonObject.optString("extension", "");
                item.value = jsonObject.optString("name", "");
                shareExtra.detail = item;
                builder.setUrl(url);
                Drawable drawable = FileType.getDrawable(item.key);
                Bitmap bitmap;
                if (drawable == null) {
                    drawable = ResourceUtil.getDrawable("evo_share_logo.png");
                    bitmap = RoundedBitmapDrawable2.drawableToBitmap(drawable);
                } else {
                    bitmap = RoundedBitmapDrawable2.drawableToBitmap(drawable);
                }
                String logoData = ShareSnapshot.encode(bitmap, true);
                builder.setDescription(logoData);
                builder.setIconUrl(logoData);
            }
        } else {
            JSONArray localFilesObj = params.optJSONArray("local_files");
            if (localFilesObj != null && localFilesObj.length() > 0) {
                JSONObject jsonObject = localFilesObj.optJSONObject(0);
                if (jsonObject != null) {
                    ShareExtra.Item item = new ShareExtra.Item();
                    // For a local file, name and extension are both derived from path. An empty
                    // path leaves the item's key and value unset.
                    String path = jsonObject.optString("path", "");
                    String mimeType = jsonObject.optString("mimeType", "");
                    if (StringUtils2.isNotEmpty(path)) {
                        item.value = FileUtils2.getPathTail(path);
                        item.key = FileUtils2.getFileExtension(path);
                    }
                    shareExtra.detail = item;
                }
            }
        }

        // Example: bizShareMenu [["a","b"],[],["c"]] gives rows[0] = {a, b}, leaves rows[1] null
        // because the second array is empty, and ignores the third array. bizExtraMenu below fills
        // columns the same way.
        JSONArray bizShareMenuArr = params.optJSONArray("bizShareMenu");
        if (bizShareMenuArr != null && bizShareMenuArr.length() > 0) {
            JSONArray firstRowArr = bizShareMenuArr.optJSONArray(0);
            if (firstRowArr != null && firstRowArr.length() > 0) {
                String[] rowData = new String[firstRowArr.length()];
                for (int i = 0; i < firstRowArr.length(); i++) {
                    rowData[i] = firstRowArr.optString(i);
                }
                shareExtra.rows[0] = rowData;
            }
            if (bizShareMenuArr.length() > 1) {
                JSONArray secondRowArr = bizShareMenuArr.optJSONArray(1);
                if (secondRowArr != null && secondRowArr.length() > 0) {
                    String[] rowData = new String[secondRowArr.length()];
                    for (int i = 0; i < secondRowArr.length(); i++) {
                        rowData[i] = secondRowArr.optString(i);
                    }
                    shareExtra.rows[1] = rowData;
                }
            }
        }
        JSONArray bizExtraMenuArr = params.optJSONArray("bizExtraMenu");
        if (bizExtraMenuArr != null && bizExtraMenuArr.length() > 0) {
            JSONArray firstColumnArr = bizExtraMenuArr.optJSONArray(0);
            if (firstColumnArr != null && firstColumnArr.length() > 0) {
                String[] columnData = new String[firstColumnArr.length()];
                for (int i = 0; i < firstColumnArr.length(); i++) {
                    columnData[i] = firstColumnArr.optString(i);
                }
                shareExtra.columns[0] = columnData;
            }
            if (bizExtraMenuArr.length() > 1) {
                JSONArray secondColumnArr = bizExtraMenuArr.optJSONArray(1);
                if (secondColumnArr != null && secondColumnArr.length() > 0) {
                    String[] columnData = new String[secondColumnArr.length()];
                    for (int i = 0; i < secondColumnArr.length(); i++) {
                        columnData[i] = secondColumnArr.optString(i);
                    }
                    shareExtra.columns[1] = columnData;
                }
            }
        }
        builder.setCallback(shareExtra);
    }

    /**
     * Prepares a full-page snapshot share for the window with the given id. It fills the builder,
     * seeds the snapshot with the page icon for the image URL, then asks the MessageBus for that
     * window. The handler's onShareView swaps in the web view's rendered image when one arrives
     * and posts MSG_WEBWINDOW_SAVE_IMAGE. With a sourceUrl the share is a LINK from the network;
     * without one, url becomes the link and the share is a local IMAGE.
     */
    static void requestH5SnapshotForShare(final JSONObject params, final int windowId, final ShareParams.Builder builder) {
        final String sourceUrl = getSourceUrl(params);
        String url = params == null || params.length() == 0 ? "" : params.optString("url");
        if (TextUtils.isEmpty(sourceUrl)) {
            builder.setUrl(url);
        }
        String imageUrl = params == null || params.length() == 0 ? "" : params.optString("imageUrl");
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = params == null || params.length() == 0 ? "" : params.optString("iconUrl");
        }
        // The channel is the shareType string, which for the call from share is screenshotHtml.
        String target = params == null || params.length() == 0 ? "" : params.optString("shareType");
        JsShareData jsShareData = new JsShareData();
        if (!TextUtils.isEmpty(sourceUrl)) {
            jsShareData.setDefaultIconUrl(imageUrl);
            jsShareData.setJsDataSource(JsShareData.DataSource.NETWORK);
        } else {
            jsShareData.setJsDataSource(JsShareData.DataSource.LOCAL);
        }
        builder.setSourceType(TextUtils.isEmpty(sourceUrl) ? ShareSourceType.IMAGE : ShareSourceType.LINK);
        builder.setChannel(target);

        final String shareImageUrl = imageUrl;
        JSONObject jsonObject = params.optJSONObject("extInfo");
        if (jsonObject != null) {
            try {
                Map<String, String> map = JsonMapParser.parseStringMap(jsonObject);
                for (String key : map.keySet()) {
                    builder.addParam(key, map.get(key));
                }
            } catch (Exception exception) {
            }
        }

        final WebShareParam shareParams = new WebShareParam();
        shareParams.windowId = windowId;
        shareParams.shareType = eShareType.FULL_PAGE;
        shareParams.shareBuilder = builder;
        shareParams.url = sourceUrl;
        shareParams.isShowLoadingToast = true;
        // The icon for the image URL is encoded as an initial snapshot. The message sent later
        // therefore still carries a picture when the page image is null or fails to decode.
        shareParams.shareSnapshot = ShareSnapshot.encode(((WebIconLoader) WebIconManager.getInstance().getLoader())
                .getIcon(AppContextHolder.getAppContext(), shareImageUrl), true);
        shareParams.shareCallback = new WindowJsShareResultHandler() {
            // When a sourceUrl exists, onSharePrepare also asks for the current top web window,
            // passing this same handler as the reply target.
            @Override
            public void onSharePrepare() {
                super.onSharePrepare();
                if (!TextUtils.isEmpty(sourceUrl)) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, this);
                }
            }

            // The extension's reply is moved to the UI thread with ThreadManager.post before the
            // bitmap is decoded and the save message is sent. When the extension is null, nothing
            // is sent at all.
            @Override
            protected void onShareView(WebWindow window) {
                IWebViewBusinessExtension extension = window.getWebView().getUCExtentsion().getWebBussinessExtension();
                if (extension != null) {
                    extension.getUrlImage(new ValueCallback<UrlImage>() {
                        @Override
                        public void onReceiveValue(final UrlImage urlImage) {
                            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                                @Override
                                public void run() {
                                    if (urlImage != null && urlImage.data != null) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(urlImage.data, 0, urlImage.data.length);
                                        if (bitmap != null) {
                                            shareParams.shareSnapshot = ShareSnapshot.encode(bitmap, true);
                                        }
                                    }
                                    MessageBus.getInstance().sendMessage(MessageDef.MSG_WEBWINDOW_SAVE_IMAGE, 0, 0, shareParams);
                                }
                            });
                        }
                    });
                }
            }
        };
        // The chain starts here. The lookup by windowId drives the handler methods above, and
        // nothing is shared until it replies.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_ID, windowId, 0, shareParams.shareCallback);
    }

    /**
     * Depth-first search for the first WebViewWrapper under container, checking each child before
     * descending into it. Recursion stops once deepth passes 8, so with a start depth of 1,
     * containers at levels 1 through 8 are searched and a deeper web view is not found. Returns
     * null when none is found.
     */
    private static WebViewWrapper findWebView(ViewGroup container, int deepth) {
        if (container == null) {
            return null;
        }
        if (deepth > 8) {
            return null;
        }
        WebViewWrapper res = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof WebViewWrapper) {
                return (WebViewWrapper) child;
            } else if (child instanceof ViewGroup) {
                res = findWebView((ViewGroup) child, deepth + 1);
                if (res instanceof WebViewWrapper) {
                    return res;
                }
            }
        }
        return res;
    }

    /**
     * Sends a LINK share whose description and icon are the encoded page icon for sourceUrl, or
     * for url when sourceUrl is empty. If that icon encodes to an empty string, the app launcher
     * icon is used instead. Any exception leaves both fields as an empty string, and the share is
     * still sent.
     */
    private static void shareLinkWithSnapshot(final JSONObject params, final ShareParams.Builder builder) {
        ShareSourceType shareSourceType = ShareSourceType.LINK;
        String sourceUrl = getSourceUrl(params);
        if (TextUtils.isEmpty(sourceUrl)) {
            sourceUrl = params == null || params.length() == 0 ? "" : params.optString("url");
        }
        String iconData = "";
        try {
            IconLoader iconLoader = WebIconManager.getInstance().getLoader();
            Context context = AppContextHolder.getAppContext();
            Bitmap web = ((WebIconLoader) iconLoader).getIcon(context, sourceUrl);
            iconData = ShareSnapshot.encode(web, true);
            if (TextUtils.isEmpty(iconData)) {
                iconData = ShareSnapshot.encode(BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(), R.mipmap.ic_launcher), true);
            }
        } catch (Exception e) {
        }
        builder.setSourceType(shareSourceType);
        builder.setDescription(iconData);
        builder.setIconUrl(iconData);
        String maskAlpha = params == null || params.length() == 0 ? "" : params.optString("maskAlpha");
        builder.addParam("maskAlpha", maskAlpha);
        ShareParams shareParams = builder.build();
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, shareParams);
    }

    /**
     * Turns each local_files entry into a FileShareItem with its path and mimeType, then hands the
     * list to FileShareHelper with a HomeSearchController wrapping the callback. A non-object
     * entry aborts the whole share: nothing is shared and UNKNOWN_ERROR is reported.
     */
    private static void shareLocalFiles(JSONArray localFiles, JsApiCallback callback) {
        ArrayList<FileShareHelper.FileShareItem> fileShareItems = new ArrayList<>();
        try {
            for (int index = 0; index < localFiles.length(); index++) {
                JSONObject file = localFiles.getJSONObject(index);
                FileShareHelper.FileShareItem fileShareItem = new FileShareHelper.FileShareItem();
                fileShareItem.path = file.optString("path");
                fileShareItem.mimeType = file.optString("mimeType");
                fileShareItems.add(fileShareItem);
            }
            FileShareHelper.shareFiles(fileShareItems, new HomeSearchController(callback));
        } catch (JSONException exception) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "Json parse exception."));
            }
        }
    }

    /**
     * Passes url, bw (default -1), bw_times (default 2) and url_full_match (default 1, meaning
     * full match) to ResourceAccelHelper under the source name web_js_api. package_names is split
     * on commas as it stands, with no trimming, so "a, b" gives "a" and " b". An empty value
     * passes an empty list. A false return from the helper is reported as INVALID_PARAM.
     */
    private JSApiResult invokeResourceAccel(JSONObject params) {
        String bm_fp = params.optString("url");
        String rf = params.optString("package_names");
        int pc = params.optInt("bw", -1);
        int tl = params.optInt("bw_times", 2);
        int full_match = params.optInt("url_full_match", 1);
        List<String> beiNames = new ArrayList<>();
        boolean isSuccess = ResourceAccelHelper.invoke(bm_fp, 1 == full_match, pc, tl, TextUtils.isEmpty(rf) ? beiNames : Arrays.asList(rf.split(",")), "web_js_api");
        JsResultStatus status = isSuccess ? JsResultStatus.OK : JsResultStatus.INVALID_PARAM;
        return new JSApiResult(status, "");
    }

    /**
     * Finds where the window's web view sits within its window and passes the coordinates to
     * callback, also recording them in webViewLocationCache under windowId. When a window is
     * given, its web view is measured directly. Otherwise the current window is requested and
     * searched with findWebView, and if either lookup fails the callback receives {0, 0}. The
     * values come from getLocationInWindow, so they are pixels.
     */
    public static void locateWebView(int windowId, ValueCallback<int[]> callback, WebWindow window) {
        int[] locations = new int[2];
        if (window != null) {
            window.getWebView().getLocationInWindow(locations);
            webViewLocationCache.put(windowId, locations);
            callback.onReceiveValue(locations);
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) topWindow -> {
                if (topWindow != null) {
                    View contentView = findWebView(topWindow, 1);
                    if (contentView != null) {
                        contentView.getLocationInWindow(locations);
                    }
                }
                webViewLocationCache.put(windowId, locations);
                callback.onReceiveValue(locations);
            });
        }
    }

    /**
     * Last measured web view position for each window id, overwritten on every measurement. It is
     * a plain HashMap written from locateWebView and its message callback.
     */
    private static Map<Integer, int[]> webViewLocationCache = new HashMap<>();

    /**
     * Handles history records for AI search pages. It applies only when bizType is aisearch, the
     * window id has feed info with a window, and that window is not in traceless mode. In that
     * case the record is logged to RobotTracer and added directly with MSG_ADD_HISTORY_RECORD, and
     * true tells the caller it is done. Any false result leaves the record to the normal
     * top-window path.
     */
    private static boolean addAiSearchHistory(JSONObject args, int windowId, HistoryRecord record) {
        String bizType = args.optString("bizType", "");
        if (!TextUtils.equals(bizType, "aisearch")) {
            return false;
        }
        SgiFeedInfo feedInfo = SgiFeedInfoManager.getInstance().getInfo(windowId);
        if (feedInfo == null) {
            return false;
        }
        AbsWindow window = feedInfo.getWindow();
        if (window == null) {
            return false;
        }
        if (window.isTracelessModel()) {
            return false;
        }
        RobotTracer.getInstance().addLog(windowId, record.toString());
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_HISTORY_RECORD, 0, 0, record);
        return true;
    }

    /**
     * Adds a history entry for url and title, attaching novel info for webreader pages and video
     * info for webvideo pages. Other biz types first try addAiSearchHistory; if that declines, the
     * record goes to the current top web window through AddHistoryCallback. An empty url records
     * nothing but still answers OK, and any exception answers UNKNOWN_ERROR.
     */
    private void addWebHistoryRecord(JSONObject params, int windowId, @NonNull JsApiCallback callback) {
        try {
            HistoryLogger.log("addWebHistoryRecord -> args=" + params);
            String url = params.optString("url", "");
            String title = params.optString("title", "");
            if (!TextUtils.isEmpty(url)) {
                String recordKey = params.optString("recordKey", "");
                HistoryRecord record = new HistoryRecord();
                record.setUrl(url);
                record.setTitle(title);
                record.setRecordKey(recordKey);
                String bizType = params.optString("bizType", "");
                if (TextUtils.equals(bizType, "webreader")) {
                    NovelInfo novelInfo = NovelInfo.fromJson(params);
                    record.setNovelInfo(novelInfo);
                    // A webreader record is also written straight into NovelRepository, separately
                    // from the history message that follows.
                    NovelRepository.getInstance().record(url, title, novelInfo);
                } else if (TextUtils.equals(bizType, "webvideo")) {
                    record.setWebVideoInfo(WebVideoInfo.CODEC.fromJson(params));
                } else {
                    if (addAiSearchHistory(params, windowId, record)) {
                        callback.onResult(new JSApiResult(JsResultStatus.OK, ""));
                        return;
                    }
                }
                MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new AddHistoryCallback(record));
            }
            callback.onResult(new JSApiResult(JsResultStatus.OK, ""));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "exception"));
        }
    }

    /**
     * Sends MSG_GET_WEBWINDOW_BY_ID with -1 as the id, letting WebViewTagCallback apply args to
     * whatever window that lookup yields. OK is returned without waiting for it.
     */
    private JSApiResult updateWindowIdentify(JSONObject args) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_ID, -1, -1, new WebViewTagCallback(args));
        return new JSApiResult(JsResultStatus.OK, "");
    }

    /**
     * Stores value under namespace in EventBusHolder and, unless notify_changed is false,
     * broadcasts it through PayloadBuilder. A missing namespace, or a value that is not an object,
     * makes the getters throw and answers UNKNOWN_ERROR. Success returns an empty JSON object as
     * text.
     */
    private JSApiResult setAppState(JSONObject args) {
        if (args == null) {
            return new JSApiResult(JsResultStatus.INVALID_PARAM, "");
        }
        JSONObject resultData = new JSONObject();
        try {
            String namespace = args.getString("namespace");
            JSONObject eventData = args.getJSONObject("value");
            boolean notifyChanged = args.optBoolean("notify_changed", true);

            if (namespace != null && !TextUtils.isEmpty(namespace) && eventData != null) {
                EventBusHolder.getInstance().put(namespace, eventData);
                if (notifyChanged) {
                    PayloadBuilder.broadcast(namespace, eventData);
                }
            }
        } catch (Exception exception) {
            return new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "args params abnormal");
        }
        return new JSApiResult(JsResultStatus.OK, resultData.toString());
    }

    /**
     * Reads the namespace object from args, turns its entries into a map and lets JsonSerializer
     * build the result from them. A missing or non-object namespace throws and is reported
     * together with the exception text. Success returns the serialized object as a string.
     */
    private JSApiResult getAppState(JSONObject args) {
        JSONObject resultData = new JSONObject();
        if (args == null) {
            return new JSApiResult(JsResultStatus.INVALID_PARAM, "");
        }
        try {
            JSONObject namespaces = args.getJSONObject("namespace");
            if (namespaces != null) {
                Map<String, Object> params = JsonMapParser.parseObjectMap(namespaces);
                resultData = JsonSerializer.getInstance().serialize(params.entrySet());
            }
            args.toString();
            resultData.toString();
        } catch (Exception e) {
            return new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "exception " + e.toString());
        }
        return new JSApiResult(JsResultStatus.OK, resultData.toString());
    }

    /**
     * Opens a common web panel for url. forceCurrentContext "1" uses the top activity as the
     * context, falling back to the main context when there is no top activity. transparent and
     * show_back_icon are on only for the exact string "1".
     */
    private JSApiResult showWebPanel(JSONObject args) {
        final String url = args.optString("url");
        boolean forceCurrentContext = TextUtils.equals(args.optString("forceCurrentContext"), "1");
        boolean transparent = TextUtils.equals(args.optString("transparent"), "1");
        boolean show_back_icon = TextUtils.equals(args.optString("show_back_icon"), "1");
        Context context = forceCurrentContext ? ActivityHolder.getInstance().getTopActivity() : AppContextHolder.getMainContext();
        if (context == null) {
            context = AppContextHolder.getMainContext();
        }

        CommonWebPanelHelper.show(context, url, transparent, show_back_icon);
        return new JSApiResult(JsResultStatus.OK, "");
    }

    /**
     * Wraps args and the calling window id in a JSApiParams and posts MSG_CLOSE_WEB_PAGE. The page
     * is closed by the message receiver, so OK only means the request was posted.
     */
    private JSApiResult closeWebPage(JSONObject args, int windowId) {
        if (args == null) {
            return new JSApiResult(JsResultStatus.INVALID_PARAM, "");
        }
        Message.obtain();
        JSApiParams data = new JSApiParams();
        data.setArgs(args);
        data.setWindowId(windowId);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CLOSE_WEB_PAGE, 0, 0, data);
        return new JSApiResult(JsResultStatus.OK, "");
    }

    /**
     * Forwards a conversion status as a ShareFileTask on MSG_SHARE_FILE, carrying current_status,
     * download_url, entry, file_name and task_id. Null or empty data sends nothing. execute leaves
     * result null for this method, so the page gets no callback.
     */
    private void sendShareConversionStatus(JSONObject data, int windowId) {
        if (data != null && data.length() > 0) {
            String currentStatus = data.optString("current_status");
            String covertType = data.optString("covert_type");
            String downloadUrl = data.optString("download_url");
            String previewUrl = data.optString("preview_url");
            String entry = data.optString("entry");
            String fileName = data.optString("file_name");
            String taskId = data.optString("task_id");
            String requestId = data.optString("request_id");
            ShareFileTask shareFileParams = new ShareFileTask();
            shareFileParams.setStatus(currentStatus);
            shareFileParams.setUrl(downloadUrl);
            shareFileParams.setEntry(entry);
            shareFileParams.setFileName(fileName);
            shareFileParams.setTaskId(taskId);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE_FILE, 0, 0, shareFileParams);
        }
    }

    /**
     * Announces that the page in windowId takes over the share event, sending a Bundle that holds
     * only the window id. execute sets no result for this method, so the page gets no callback.
     */
    private void sendTakeOverShareEvent(JSONObject params, int windowId) {
        Bundle info = new Bundle();
        info.putInt("windowId", windowId);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_BIZ_TAKE_OVER_SHARE_EVENT, 0, 0, info);
    }

    /**
     * Same as the share takeover above but with the long-picture message code. Only the window id
     * is sent, and no callback follows.
     */
    private void sendTakeOverShareLongPicEvent(JSONObject params, int windowId) {
        Bundle info = new Bundle();
        info.putInt("windowId", windowId);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_BIZ_TAKE_OVER_SHARE_WEB_LONG_PIC_EVENT, 0, 0, info);
    }

    /**
     * Reports the current AI model. switch is always 1, and modality is the current model's
     * modality, or an empty string when there is no current model. A JSON error is reported as
     * UNKNOWN_ERROR with its text.
     */
    private void getAiModel(JSONObject args, int windowId, @NonNull JsApiCallback callback) {
        if (callback != null) {
            try {
                AiSearchModelConfig.AiModelItem item = AiModelManager.INSTANCE.getCurrentModel();
                JSONObject result = new JSONObject();
                result.put("switch", 1);
                result.put("modality", item == null ? "" : item.modality);
                callback.onResult(new JSApiResult(JsResultStatus.OK, result));
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, e.toString()));
            }
        }
    }

    /**
     * Checks the requested model before forwarding args. switch 0 or an empty modality selects the
     * default model; otherwise the modality must match a known model. Example: {switch:1,
     * modality:"x"} with no model for "x" returns INVALID_PARAM "cannot find search model for
     * modality: x". On success args is posted as MSG_SEARCH_PAGE_AI_MODEL_SETTING. Returns null,
     * so no callback is sent, when callback is null.
     */
    private JSApiResult setAiModel(JSONObject args, int windowId, String url, @NonNull JsApiCallback callback) {
        if (callback != null) {
            if (args == null) {
                return new JSApiResult(JsResultStatus.INVALID_PARAM, "jsonObject empty.");
            } else {
                int switchVal = args.optInt("switch", -1);
                String modality = args.optString("modality", "");
                AiSearchModelConfig.AiModelItem modelItem = null;
                if (switchVal == 0 || TextUtils.isEmpty(modality)) {
                    modelItem = AiModelManager.getInstance().getDefaultModel();
                } else {
                    modelItem = AiModelManager.getInstance().findModelByModality(modality);
                }
                if (modelItem == null) {
                    return new JSApiResult(JsResultStatus.INVALID_PARAM, "cannot find search model for modality: " + modality);
                }
                try {
                    // args is changed in place, so the caller's JSON object also carries cache:
                    // true afterwards.
                    args.put("cache", true);
                    SgiLogger.log("setAIModel:" + args + " url:" + url);
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_AI_MODEL_SETTING, 0, 0, args);
                } catch (Exception e) {
                    return new JSApiResult(JsResultStatus.INVALID_PARAM, e.toString());
                }
                return new JSApiResult(JsResultStatus.OK, "setting success.");
            }
        }
        return null;
    }

    /**
     * Reports isLandscape as the string "1" or "0", not as a boolean.
     */
    private JSApiResult getLandscapeState() {
        JSApiResult apiResult;
        JSONObject data = new JSONObject();
        try {
            data.put("isLandscape", OrientationHelper2.isLandscape() ? "1" : "0");
            apiResult = new JSApiResult(JsResultStatus.OK, data);
        } catch (Exception e) {
            apiResult = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
        }
        return apiResult;
    }

    /**
     * Copies the startup trace action info into a JSON object. If JSONObject.put rejects a value,
     * copying stops there, but OK is still returned with the entries copied so far.
     */
    private JSApiResult getStartupTraceInfo() {
        JSONObject value = new JSONObject();
        try {
            Map<String, Object> info = AppLaunchTraceHelper.getActionInfo();
            if (info != null && info.size() > 0) {
                for (Map.Entry<String, Object> entry : info.entrySet()) {
                    value.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
        }
        return new JSApiResult(JsResultStatus.OK, value);
    }

    /**
     * Reports whether today's first launch came from a link. That needs a stored first-launch time
     * on the same day as now and a non-empty stored first-launch URL; then target_url and src_ch
     * are included, otherwise only is_launch_from_qklink false. utdid is put before the check.
     * Example: a stored time from the previous day gives false even when a URL is stored.
     */
    private JSApiResult getQklinkStartupInfo() {
        JSONObject value = new JSONObject();
        try {
            long lastTime = KeyValueStore.getLong("today_first_launch_time", 0L);
            boolean shouldCallback = (lastTime > 0 ? DateFormatUtil.isSameDay(lastTime, System.currentTimeMillis()) : false) && !TextUtils.isEmpty(KeyValueStore.getString("today_first_launch_url", ""));
            value.put("utdid", StatUtils.getUtdid());
            if (shouldCallback) {
                value.put("is_launch_from_qklink", true);
                value.put("target_url", KeyValueStore.getString("today_first_launch_url", ""));
                value.put("src_ch", KeyValueStore.getString("today_first_launch_url_src_ch", ""));

            } else {
                value.put("is_launch_from_qklink", false);
            }
        } catch (Exception e) {
        }
        return new JSApiResult(JsResultStatus.OK, value);
    }

    /**
     * Opens data's url with no tab id to link back to, and always answers OK, even when url is
     * empty and nothing opens.
     */
    public static JSApiResult openPage(JSONObject data) {
        openPageUrl(null, data);
        return new JSApiResult(JsResultStatus.OK, "");
    }

    /**
     * Builds WebWindowParams from data and posts LOAD_URL. earliestTabId, when given, becomes
     * lastTabId; execute passes the caller's window id as text. An empty url does nothing.
     * Internal URLs are loaded right away with only the page type, prerender flag, load source and
     * tabId set, skipping the remaining options.
     */
    public static void openPageUrl(String earliestTabId, JSONObject data) {
        String targetUrl = data.optString("url");
        if (!TextUtils.isEmpty(targetUrl)) {
            ArTrace arTrace = HostServicesRegistry.getInstance().getARTrace();
            arTrace.recordEntry("js api open page url " + targetUrl);
            WebWindowParams webWindowParams = new WebWindowParams();
            String windowType = data.optString("window_type");
            // window_type maps to pageType: biz gives 1, with extra params parsed from uc_biz_str;
            // top gives 2; common, empty or any other value gives 0.
            if (TextUtils.equals("biz", windowType)) {
                webWindowParams.pageType = 1;
                String bizData = data.optString("uc_biz_str");
                webWindowParams.extraParams = ReaderUrlParams.parseBizStr(bizData);
            } else if (TextUtils.equals("common", windowType)) {
                webWindowParams.pageType = 0;
            } else if (TextUtils.equals("top", windowType)) {
                webWindowParams.pageType = 2;
            } else {
                webWindowParams.pageType = 0;
            }
            if (!TextUtils.isEmpty(earliestTabId)) {
                webWindowParams.lastTabId = earliestTabId;
            }

            String pure = data.optString("pure");
            // pure "1" or "true" marks the load as prerender. checkUrlWhiteList "1" does the same
            // when the url is not in the cloud drive host whitelist. Example: pure "0" with
            // checkUrlWhiteList "1" and an unlisted host still sets isPrerender.
            if (TextUtils.equals("1", pure) || TextUtils.equals("true", pure)) {
                webWindowParams.isPrerender = true;
            }
            if (TextUtils.equals("1", data.optString("checkUrlWhiteList"))) {
                if (!CloudDriveWebHostWhitelist.getInstance().isInWhiteList(targetUrl)) {
                    webWindowParams.isPrerender = true;
                }
            }

            boolean reuse_window = data.optBoolean("reuse_window", false);
            boolean reload_url = data.optBoolean("reload_url", false);
            String window_alias = data.optString("window_alias", null);
            String window_group = data.optString("window_group", null);
            String enable_picture_view = data.optString("enable_picture_view");

            // The load source depends on the input type. Text that is not a URL is carried as the
            // scene with source 03, and resources are prefetched for it. A URL gets the QR-code
            // source, source 16 or the web source depending on loadFrom, and also becomes tabId.
            // Other input types leave loadFromWhere untouched.
            URLUtil.InputType type = UrlInputTypeHelper.getInputType(targetUrl);
            if (type == URLUtil.InputType.NOT_URL) {
                webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
                webWindowParams.scene = targetUrl;
                ResourcePrefetcher.prefetch(webWindowParams);
            } else if (type == URLUtil.InputType.URL) {
                String loadFrom = data.optString("loadFrom", "");
                if ("camera".equals(loadFrom)) {
                    webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_QRCODE;
                } else if ("video_cps".equals(loadFrom)) {
                    webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_16;
                    // For video_cps, a res_info with a non-empty hid is copied into four core biz
                    // entries: hid, pos, sc_name, and resid stored as video_id.
                    JSONObject resInfo = data.optJSONObject("res_info");
                    if (resInfo != null && StringUtils2.isNotEmpty(resInfo.optString("hid"))) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("uc-biz-sm_hid", resInfo.optString("hid"));
                        map.put("uc-biz-sm_pos", resInfo.optString("pos"));
                        map.put("uc-biz-sm_sc_name", resInfo.optString("sc_name"));
                        map.put("uc-biz-sm_video_id", resInfo.optString("resid"));
                        webWindowParams.setCoreBizInfo(map);
                    }
                } else {
                    webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                }
                webWindowParams.tabId = targetUrl;
                if (InternalUrlChecker.isInternalUrl(targetUrl)) {
                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
                    return;
                } else if (SearchWebHelper.isSearchUrl(targetUrl)) {
                    ChannelManager.getInstance().openTab(targetUrl, webWindowParams, "js_open_page");
                }
            }
            if (TextUtils.equals(enable_picture_view, "0")) {
                webWindowParams.showToolbar = false;
            }

            // A non-empty t0_js goes into searchQuery. Only without it is app_state serialized,
            // encoded by PayloadBuilder and used instead. A failure there is swallowed and
            // searchQuery is left as it was.
            String t0_js = data.optString("t0_js", "");
            if (!TextUtils.isEmpty(t0_js)) {
                webWindowParams.searchQuery = t0_js;
            }
            try {
                JSONObject appState = data.optJSONObject("app_state");
                if (appState != null && TextUtils.isEmpty(t0_js)) {
                    Map<String, Object> params = JsonMapParser.parseObjectMap(appState);
                    JSONObject paramsJson = JsonSerializer.getInstance().serialize(params.entrySet());
                    webWindowParams.searchQuery = PayloadBuilder.encode(paramsJson.toString());
                }
            } catch (Exception e) {

            }
            // Each request flag lands in a WebWindowParams field with a different name:
            // reuse_t0_js in needReload, reuse_window in hasError, window_alias in referrer,
            // window_group in extraTag, reload_url in isNightMode and open_in_new_window in
            // isPinned. Code reading these flags must read those fields.
            webWindowParams.needReload = data.optBoolean("reuse_t0_js", false);
            webWindowParams.hasError = reuse_window;
            webWindowParams.referrer = window_alias;
            webWindowParams.extraTag = window_group;
            webWindowParams.isNightMode = reload_url;
            webWindowParams.isPinned = data.optBoolean("open_in_new_window", false);
            boolean forbid_sniffer = data.optBoolean("forbid_sniffer", false);
            WebViewSettings settings = new WebViewSettings();
            settings.forbidSniffer = forbid_sniffer;
            webWindowParams.webViewSettings = settings;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
        }
    }

    /**
     * Opens the first-generation gallery from a data array. Each item needs a title and a picture
     * source. itemType 2 means a still image, and any other value, including absent, is treated as
     * GIF. One item missing its title or picture makes the whole call INVALID_PARAM, and nothing
     * opens.
     */
    public static JSApiResult openBradaVan(JSONObject params) {
        ArrayList<GalleryItem> list = new ArrayList<>();
        if (params.has("data")) {
            JSONArray array = params.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String title = object.optString("title");
                String picUrl = object.optString("picUrl");
                String cacheid = object.optString("cacheid");
                String picPath = object.optString("picPath");
                String thumUrl;
                // The thumbnail switch is read from CMS for every item, with "1" (thumbnails
                // enabled) as the default.
                String curImgConfig = CMSService.getInstance()
                        .getParamConfig("cms_aichat_enable_webp_thumimage", "1");
                boolean enableThumImage = "1".equals(curImgConfig);
                if (enableThumImage) {
                    thumUrl = object.optString("thumUrl");
                } else {
                    thumUrl = null;
                }
                // A cacheid resolves to its cached path, otherwise picPath is used. If the
                // resulting file does not exist, picUrl replaces it. Example: a cacheid whose file
                // exists uses that path and drops the thumbnail. If the cached file is missing,
                // picUrl is used and the thumbnail is kept when allowed.
                if (!TextUtils.isEmpty(cacheid)) {
                    WebCache webCache = (WebCache) HostServicesRegistry.getInstance().getWebCache();
                    picPath = webCache.getCachePathByCacheId(cacheid);
                } else if (TextUtils.isEmpty(picPath)) {
                    picPath = null;
                }
                if (PathUtils.isLocalFileExists(picPath)) {
                    thumUrl = null;
                } else {
                    picPath = picUrl;
                }

                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(picPath)) {
                    return new JSApiResult(JsResultStatus.INVALID_PARAM, "");
                }
                int itemType = object.optInt("itemType");
                // The CMS default for silent download is read once and kept in a static field, and
                // an item's own silentDownload flag overrides it. Because the test is isEmpty, a
                // CMS value that is itself empty is read again the next time.
                if (TextUtils.isEmpty(defaultSilentDownloadConfig)) {
                    defaultSilentDownloadConfig = CMSService.getInstance().getParamConfig("gallery_silent_download_enable", "1");
                }
                boolean isDownloadEnable = object.optBoolean("silentDownload", "1".equals(defaultSilentDownloadConfig));
                String convertFormat = object.optString("convertFormat");
                GalleryItem.Type type = 2 == itemType ? GalleryItem.Type.IMAGE : GalleryItem.Type.GIF;
                GalleryItem item = new GalleryItem(title, picPath, type, isDownloadEnable, convertFormat, thumUrl);
                list.add(item);
            }
        }

        // The buttons array keeps the input length, and any slot that optString cannot fill stays
        // null.
        int index = params.optInt("index");
        String[] buttons = null;
        if (params.has("buttons")) {
            JSONArray array = params.optJSONArray("buttons");
            buttons = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                String button = array.optString(i, null);
                if (button != null) {
                    buttons[i] = button;
                }
            }
        }
        // An empty list, from missing or empty data, opens nothing but still returns OK.
        if (!list.isEmpty()) {
            GalleryParams params1 = new GalleryParams(list);
            params1.setIndex(index);
            params1.setButtons(buttons);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_GALLERY, 0, 0, params1);
        }
        return new JSApiResult(JsResultStatus.OK, "");
    }

    /**
     * Lazily read CMS default for silent gallery downloads, shared by all calls to openBradaVan.
     */
    private static String defaultSilentDownloadConfig;

    /**
     * Opens the V2 gallery with window id 0 and a callback that discards every result, for callers
     * with no page to answer.
     */
    public static void openBradaVanV2Default(JSONObject params) {
        openBradaVanV2WithCallback(params, 0, new JsApiCallback() {
            @Override
            public void onResult(JSApiResult result) {
            }
        });
    }

    /**
     * CMS switch for biz.ucparams, read on first use and then kept. Null or empty means it has not
     * been read yet.
     */
    private static String ucParamExpandEnable = null;

    /**
     * Chooses between gallery versions. When the CMS switch turns V2 off, an H5 function layer
     * with a URL cannot be served and answers code -1; otherwise the V2 params are rewritten into
     * V1 form and openBradaVan runs. With V2 on, an h5 runtime first needs the web view's
     * position, so the gallery opens only after the window lookup and locateWebView reply. Other
     * runtimes open at once with {0, 0}.
     */
    private static void openBradaVanV2WithCallback(JSONObject params, int windowId, JsApiCallback callback) {
        String v2ParamEnable = CMSService.getInstance().getParamConfig("cms_bradavan_v2_enable", "1");
        boolean isBradaVanV2Enable = "1".equals(v2ParamEnable);
        String funcLayerTypeStr = params.optString("func_layer_type", "native");
        boolean isH5FuncLayerType = "h5".equals(funcLayerTypeStr);
        boolean hasFuncLayerUrl = isH5FuncLayerType && !TextUtils.isEmpty(params.optString("h5_func_layer_url", ""));
        if (!isBradaVanV2Enable) {
            if (hasFuncLayerUrl) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", -1);
                } catch (JSONException ignored) {
                }
                callback.onResult(new JSApiResult(JsResultStatus.OK, jsonObject));
                return;
            }
            try {
                // Rewrite rules: func_config becomes buttons, entry_picinfo.index becomes index,
                // and pic_list becomes data. Example: pic_list [{url:"u", cache_id:"c"}] becomes
                // data [{title:"0", picUrl:"u", cacheid:"c", itemType:"2", convertFormat:"",
                // thumUrl:""}], and optInt in openBradaVan reads the string "2" as 2.
                if (params.has("func_config")) {
                    Object buttons = params.opt("func_config");
                    params.put("buttons", buttons);
                    params.remove("func_config");
                }
                if (params.has("entry_picinfo")) {
                    JSONObject picinfo = params.optJSONObject("entry_picinfo");
                    if (picinfo != null) {
                        int index = picinfo.optInt("index");
                        params.put("index", index);
                        params.remove("entry_picinfo");
                    }

                }
                if (params.has("pic_list")) {
                    JSONArray picList = params.optJSONArray("pic_list");
                    JSONArray data = new JSONArray();
                    for (int i = 0; i < picList.length(); i++) {
                        JSONObject pic = picList.optJSONObject(i);
                        JSONObject info = new JSONObject();
                        info.put("title", String.valueOf(i));
                        info.put("picUrl", pic.optString("url"));
                        info.put("cacheid", pic.optString("cache_id"));
                        info.put("itemType", "2");
                        info.put("convertFormat", pic.optString("convert_format"));
                        info.put("thumUrl", pic.optString("thumb_url"));
                        data.put(info);
                    }
                    params.put("data", data);
                    params.remove("pic_list");
                }
                JSApiResult tmp = openBradaVan(params);
                if (callback != null) {
                    callback.onResult(tmp);
                }
            } catch (Exception exception) {
            }
            return;
        }

        boolean needLocateMyself = TextUtils.equals(params.optString("runtime", "h5"), "h5");
        if (needLocateMyself) {
            ValueCallback<int[]> callback1 = locations -> {
                openGalleryV2(params, windowId, locations, callback);
            };
            // The window lookup and the measurement both reply through callbacks, so openGalleryV2
            // runs after both. A window that is not found reaches locateWebView as null, which
            // then measures the current window instead.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_ID, windowId, 0,
                    (ValueCallback<WebWindow>) given0 -> {
                        locateWebView(windowId, callback1, given0);
                    });
        } else {
            openGalleryV2(params, windowId, new int[]{0, 0}, callback);
        }
    }

    /**
     * Builds a BradaVanContext from the V1-style data array and the V2 pic_list array, appending
     * both to one list in that order, then posts MSG_OPEN_GALLERY_V2. An entry without a usable
     * source answers code -1 and returns before anything opens. The callback gets code 0 right
     * away, unless an H5 function layer is used, in which case that layer's click callback answers
     * it.
     */
    private static void openGalleryV2(JSONObject params, int windowId, int[] locations, JsApiCallback callback) {
        String runtime = params.optString("runtime", "h5");
        ArrayList<PicInfo> list = new ArrayList<>();
        if (params.has("data")) {
            JSONArray array = params.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String title = object.optString("title");
                String picUrl = object.optString("picUrl");
                String cacheid = object.optString("cacheid");
                String picPath = object.optString("picPath");
                PicInfo item = new PicInfo();

                if (!TextUtils.isEmpty(cacheid)) {
                    WebCache webCache = (WebCache) HostServicesRegistry.getInstance().getWebCache();
                    picPath = webCache.getCachePathByCacheId(cacheid);
                } else if (TextUtils.isEmpty(picPath)) {
                    picPath = null;
                }
                // A data item whose resolved path exists locally is shown from the file, and that
                // path stands in for picUrl in the emptiness check. Otherwise picUrl itself must
                // be non-empty.
                if (PathUtils.isLocalFileExists(picPath)) {
                    item.setPath(picPath);
                    picUrl = picPath;
                } else {
                    item.setUrl(picUrl);
                }
                item.setThumbUrl(object.optString("thumUrl"));
                item.setConvertFormat(object.optString("convertFormat"));
                if (TextUtils.isEmpty(picUrl)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", -1);
                    } catch (JSONException ignored) {
                    }
                    callback.onResult(new JSApiResult(JsResultStatus.OK, json));
                    return;
                }
                list.add(item);
            }
        }
        // pic_list entries carry their fields directly. Unlike data items, a local_path is not
        // checked for existence here.
        if (params.has("pic_list")) {
            JSONArray array = params.optJSONArray("pic_list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                PicInfo item = new PicInfo();
                item.setPicId(object.optString("pic_id"));
                item.setUrl(object.optString("url"));
                item.setPath(object.optString("local_path"));
                item.setCacheId(object.optString("cache_id"));
                item.setRefUrl(object.optString("ref_url"));
                item.setUseUus(object.optBoolean("use_uus"));
                item.setThumbUrl(object.optString("thumb_url"));
                item.setConvertFormat(object.optString("convert_format"));
                // location is [left, top, right, bottom]. For the h5 runtime the values are dp
                // relative to the web view, converted to pixels and shifted by the web view's
                // window position; other runtimes pass pixels as they are. Example: where dpToPx
                // triples, left 10 with locations {0, 200} gives 30, and top 50 gives 150 + 200 =
                // 350.
                JSONArray bounds = object.optJSONArray("location");
                if (bounds != null) {
                    RectF rectF = new RectF();
                    if (TextUtils.equals(runtime, "h5")) {
                        rectF.left = DimenUtil.dpToPx(bounds.optInt(0)) + locations[0];
                        rectF.right = DimenUtil.dpToPx(bounds.optInt(2)) + locations[0];
                        rectF.top = DimenUtil.dpToPx(bounds.optInt(1)) + locations[1];
                        rectF.bottom = DimenUtil.dpToPx(bounds.optInt(3)) + locations[1];
                    } else {
                        rectF.left = bounds.optInt(0);
                        rectF.right = bounds.optInt(2);
                        rectF.top = bounds.optInt(1);
                        rectF.bottom = bounds.optInt(3);
                    }
                    item.setLocation(rectF);
                }
                item.setPicDescribe(object.optString("describe"));
                item.setServerWidth(object.optInt("serverWidth"));
                item.setServerHeight(object.optInt("serverHeight"));
                item.setOriginWebUrl(object.optString("originWebUrl"));
                // The image info view is enabled by an origin web URL, a description or a positive
                // server width. serverHeight alone does not enable it.
                if (!TextUtils.isEmpty(item.getOriginWebUrl()) || !TextUtils.isEmpty(item.getPicDescribe())
                        || item.getServerWidth() > 0) {
                    item.setNeedShowImageInfoView(Boolean.TRUE);
                }
                // crop_type is matched case-insensitively against the CropType names. No match
                // leaves the item's crop type as it was.
                String cropType = object.optString("crop_type");
                for (CropType type : CropType.getEntries()) {
                    if (type.name().equalsIgnoreCase(cropType)) {
                        item.setCropType(type);
                        break;
                    }
                }
                // A pic_list entry needs at least one of url, cache_id or local_path. An entry
                // with none answers code -1, and nothing opens.
                if (TextUtils.isEmpty(item.getUrl()) && TextUtils.isEmpty(item.getCacheId()) && TextUtils.isEmpty(item.getPath())) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", -1);
                    } catch (JSONException ignored) {
                    }
                    callback.onResult(new JSApiResult(JsResultStatus.OK, json));
                    return;
                }
                list.add(item);
            }
        }
        // entry_picinfo overrides index and picks the entry picture by pic_id. When no item has
        // that pic_id, only the index is set. Example: {index:2, pic_id:"p"} with no item "p"
        // leaves the picture null, which forces Translate in the P2P check below.
        int index = params.optInt("index");

        EntryPicInfo entryPicInfo = new EntryPicInfo();
        if (params.has("entry_picinfo")) {
            JSONObject picinfo = params.optJSONObject("entry_picinfo");
            if (picinfo != null) {
                index = picinfo.optInt("index");
                String picId = picinfo.optString("pic_id");
                for (PicInfo item : list) {
                    if (TextUtils.equals(picId, item.getPicId())) {
                        entryPicInfo.setPicInfo(item);
                        break;
                    }
                }
            }
        }
        entryPicInfo.setIndex(index);

        BradaVanContext context = new BradaVanContext(AppContextHolder.getMainContext());
        context.setPicList(list);
        context.setEntryPicInfo(entryPicInfo);

        // anim names are matched case-insensitively, with translate as the default, and an unknown
        // name leaves the context's own value. P2P falls back to Translate when there is no entry
        // picture, or when the item at index has no location. An index outside the list keeps P2P.
        String anim = params.optString("anim", "translate");
        for (Anim anim1 : Anim.getEntries()) {
            if (anim1.name().equalsIgnoreCase(anim)) {
                context.setAnim(anim1);
                break;
            }
        }
        if (context.getAnim() == Anim.P2P) {
            if (entryPicInfo.getPicInfo() == null) {
                context.setAnim(Anim.Translate);
            } else if (index >= 0 && index < list.size()) {
                if (list.get(index).getLocation() == null) {
                    context.setAnim(Anim.Translate);
                }
            }
        }


        // buttons and func_config are both mapped to Func values by name, each element adding
        // every Func whose name matches. When both are present, the func_config list replaces the
        // buttons list.
        if (params.has("buttons")) {
            ArrayList<Func> funcList = new ArrayList<>();
            JSONArray array = params.optJSONArray("buttons");
            for (int i = 0; i < array.length(); i++) {
                String button = array.optString(i, null);
                if (button != null) {
                    for (Func type : Func.getEntries()) {
                        if (type.getFuncName().equals(button)) {
                            funcList.add(type);
                        }
                    }
                }
            }
            context.setFuncs(funcList);
        }

        if (params.has("func_config")) {
            ArrayList<Func> funcList = new ArrayList<>();
            JSONArray array = params.optJSONArray("func_config");
            for (int i = 0; i < array.length(); i++) {
                String button = array.optString(i, null);
                if (button != null) {
                    for (Func type : Func.getEntries()) {
                        if (type.getFuncName().equals(button)) {
                            funcList.add(type);
                        }
                    }
                }
            }
            context.setFuncs(funcList);
        }

        context.setEntry(params.optString("entry"));

        context.setFuncLayerType(
                "h5".equals(params.optString("func_layer_type", "native")) ? FuncLayerType.H5 : FuncLayerType.NATIVE
        );
        context.setH5FuncLayerUrl(params.optString("h5_func_layer_url", null));
        // An H5 function layer cuts the native functions down to CLOSE and DOWNLOAD, replacing any
        // list set above, and defers the page's answer until the layer reports back: code 0, plus
        // webviewId when one is given. Without an H5 layer, the page gets code 0 before the
        // gallery message is even sent.
        if (context.getFuncLayerType() == FuncLayerType.H5 && !TextUtils.isEmpty(context.getH5FuncLayerUrl())) {
            context.setOnFuncClickCallback(new FuncLayerCallback() {
                @Override
                public void onResult(@Nullable Integer webViewId) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", 0);
                        if (webViewId != null) {
                            json.put("webviewId", String.valueOf(webViewId));
                        }
                    } catch (JSONException ignored) {
                    }
                    JSApiResult result = new JSApiResult(JsResultStatus.OK, json);
                    callback.onResult(result);
                }
            });
            ArrayList<Func> funcList = new ArrayList<>();
            funcList.add(Func.CLOSE);
            funcList.add(Func.DOWNLOAD);
            context.setFuncs(funcList);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("code", 0);
            } catch (JSONException ignored) {
            }
            callback.onResult(new JSApiResult(JsResultStatus.OK, json));
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_GALLERY_V2, 0, 0, context);
    }

    /**
     * Posts MSG_GET_WINDOW_BY_ID for the caller's window with an AiTaskPanelToggle holding entry,
     * distanceX, distanceY, serverId and whether to open. OK is returned before the panel changes,
     * and an exception is swallowed with the same answer.
     */
    private JSApiResult toggleAiTaskPanel(JSONObject params, int windowId, boolean open) {
        try {
            String entry = params.optString("entry");
            int x = params.optInt("distanceX", 0);
            int y = params.optInt("distanceY", 0);
            String currentServerId = params.optString("serverId", "");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WINDOW_BY_ID, windowId, 0, new AiTaskPanelToggle(entry, x, y, open, currentServerId));
        } catch (Exception ignored) {

        }
        return new JSApiResult(JsResultStatus.OK, "success");
    }

    /**
     * Compresses image_path so that its short side is at most max_short_length (default 1000), at
     * compress_quality (default 0.8), keeping the file extension, and returns the output path in
     * file_path. With inject_exif_info true, EXIF read from the original is copied onto the
     * output. Every outcome is OK: an empty path returns a message saying the path is required,
     * and any Throwable, such as a non-numeric quality, returns OK with an unknown-error text.
     */
    private JSApiResult compressImage(JSONObject params, int windowId) {
        JSONObject json = new JSONObject();
        try {
            String originPath = params.optString("image_path");
            int shortSide = params.optInt("max_short_length", 1000);
            String maxRatio = params.optString("compress_quality", "0.8");
            boolean isExifInject = params.optBoolean("inject_exif_info", true);
            if (TextUtils.isEmpty(originPath)) {
                json.put("msg", "图片路径不能为空");
                return new JSApiResult(JsResultStatus.OK, json);
            }
            ExifHelper exifHelper = ExifHelper.INSTANCE;
            ExifInterface exifInterface = isExifInject ? exifHelper.readExif(originPath) : null;
            // The extension is the text after the last dot. Example: "a/b.png" gives "png". A path
            // ending in a dot gives an empty string, which falls back to jpg.
            String extension = originPath.substring(originPath.lastIndexOf(".") + 1);
            extension = TextUtils.isEmpty(extension) ? "jpg" : extension;
            String resultPath = ImageCompressManager.INSTANCE
                    .compressImage(originPath, Float.parseFloat(maxRatio), shortSide, extension, true).getOutputPath();
            if (isExifInject && !TextUtils.isEmpty(resultPath) && exifInterface != null) {
                ExifInterface toInterface = exifHelper.readExif(resultPath);
                exifHelper.copyExif(exifInterface, toInterface);
            }
            json.put("msg", "压缩成功");
            json.put("file_path", resultPath);
            return new JSApiResult(JsResultStatus.OK, json);
        } catch (Throwable e) {
        }
        return new JSApiResult(JsResultStatus.OK, "未知异常");
    }

    /**
     * Posts MSG_UPGRADE with true and answers OK at once. The outcome of the upgrade is not
     * reported to the page.
     */
    private void updateApp(@NonNull JsApiCallback callback) {
        try {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_UPGRADE, 0, 0, true);
            callback.onResult(new JSApiResult(JsResultStatus.OK, ""));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "exception"));
        }
    }

    /**
     * Forwards the whole params object on MSG_UPDATE_WEBVIEW_CRASH_RECOVERY_URL only when both url
     * and webviewid are non-empty. Either way the page gets OK, so it cannot see whether the
     * update was sent.
     */
    private void updateCrashRecoveryUrl(JSONObject params, int windowId, @NonNull JsApiCallback callback) {
        try {
            String url = params.optString("url", "");
            String webViewIdStr = params.optString("webviewid", "");
            if (!TextUtils.isEmpty(webViewIdStr) && !TextUtils.isEmpty(url)) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_UPDATE_WEBVIEW_CRASH_RECOVERY_URL, 0, 0, params);
            }
            callback.onResult(new JSApiResult(JsResultStatus.OK, ""));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "exception"));
        }
    }

    /**
     * Opens the app market page for packageName, which defaults to this app's own package, from
     * the current top activity; autoInstall defaults to true. With no top activity it answers
     * UNKNOWN_ERROR, and any exception is logged and answered the same way.
     */
    private void openAppMarket(JSONObject params, int windowId, @NonNull JsApiCallback callback){
        try{
            String packageName = params.optString("packageName", AppContextHolder.getPackageName());
            boolean autoInstall = params.optBoolean("autoInstall", true);
            if(AppContextHolder.getTopActivity() != null){
                AppMarketUtils.INSTANCE.jumpToAppMarket(AppContextHolder.getTopActivity(), packageName, autoInstall);
                callback.onResult(new JSApiResult(JsResultStatus.OK, ""));
            } else{
                callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "getTopActivity null"));
            }
        } catch (Exception e) {
            Log.e("JSApiBizHandler", "gotoAppMarketDetails: ", e);
            callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "exception"));
        }
    }

    /**
     * Returns true for exactly ten method names. Every other method runs on whatever thread the
     * bridge chooses, so its code cannot assume the main thread.
     */
    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return TextUtils.equals(method, "biz.openPageUrl") ||
                TextUtils.equals(method, "biz.share") ||
                TextUtils.equals(method, "biz.shareDataConversionStatus") ||
                TextUtils.equals(method, "biz.showWebPanel") ||
                TextUtils.equals(method, "biz.updateWindowIdentify") ||
                TextUtils.equals(method, "biz.closeWebPanel") ||
                TextUtils.equals(method, "biz.openAiTaskPanel") ||
                TextUtils.equals(method, "biz.closeAiTaskPanel") ||
                TextUtils.equals(method, "biz.updateAppVersion") ||
                TextUtils.equals(method, "biz.openMultiPlatformRelayWindow");
    }

    /**
     * Dispatches on methodName through one if-else chain. Branches that set result have it sent to
     * the callback at the end. Branches that leave it null have answered the callback themselves,
     * will answer it later, or send no answer at all. The return value is always an empty string,
     * so data reaches the page only through the callback, and an unknown method name gets no
     * answer.
     */
    @Override
    public String execute(final String methodName, final JSONObject params, final int windowId, String url, final JsApiCallback callback) {
        JSApiResult result = null;
        if ("biz.isAppInstalled".equals(methodName)) {
            //判断是否安装
            String deepLink = params.optString("deeplink");
            // The deeplink counts as installed when an activity resolves it, and the answer is the
            // string "1" or "0".
            try {
                Context context = AppContextHolder.getAppContext();
                boolean isInstalled = ScreenUtilHelper.INSTANCE.canResolveActivityInfo(context, deepLink);

                JSONObject returnData = new JSONObject();
                returnData.put("is_installed", isInstalled ? "1" : "0");
                result = new JSApiResult(JsResultStatus.OK, returnData);
            } catch (Exception e) {
                Logger2.logError();
                result = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("biz.share".equals(methodName)) {
            result = share(params, windowId, callback);
        } else if ("biz.encryptOrDecrypt".equals(methodName)) {
            // Encrypts or decrypts each string value of data, key by key, returning them under the
            // same keys. type 1 encrypts and any other value decrypts. enc 1 picks SECURE_AES128
            // and anything else M9, except that encryption with enc 4 uses SECURE_AES128 with an
            // external key and Base64 output. Decryption Base64-decodes first; bad Base64 or a
            // failed decryption gives an empty string for that key. escape 1 unescapes the result
            // unless EncryptConfig disables escaping.
            JSONObject params0 = params.optJSONObject("data");
            int enc = params.optInt("enc");
            EncryptMethod encryptMethod = EncryptMethod.M9;
            if (enc == 1) {
                encryptMethod = EncryptMethod.SECURE_AES128;
            }
            int escape = params.optInt("escape");
            boolean urlEscape = false;
            if (escape == 1) {
                urlEscape = true;
            }
            if (EncryptConfig.forceDisableEscape) {
                urlEscape = false;
            }
            JSONObject data = new JSONObject();
            if (params0 != null && params0.length() > 0) {
                Iterator<String> iterator = params0.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = params0.optString(key);
                    try {
                        if (params.optInt("type") == 1) {
                            //加密
                            if (params.optInt("enc") == 4) {
                                // On Android the default charset of getBytes is UTF-8, which
                                // matches the utf-8 used when decrypted text is rebuilt below.
                                byte[] sourceData = value.getBytes();
                                byte[] encrypted = EncryptHelper.encryptByExternalKey(sourceData, EncryptMethod.SECURE_AES128);
                                value = Base64.encodeToString(encrypted, Base64.NO_WRAP);
                                data.put(key, value);
                            } else {
                                value = EncryptHelper.encrypt(value, encryptMethod);
                                data.put(key, value);
                            }
                        } else {
                            //解密
                            try {
                                byte[] decryptResult = EncryptHelper.decrypt(Base64.decode(value, Base64.DEFAULT), encryptMethod);
                                if (decryptResult != null) {
                                    value = new String(decryptResult, "utf-8");
                                } else {
                                    value = "";
                                }
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                value = "";
                            }
                            if (urlEscape) {
                                value = StatParser.unescape(value);
                            }
                            data.put(key, value);
                        }
                    } catch (JSONException e) {
                        //ignore
                    }
                }
            }
            result = new JSApiResult(JsResultStatus.OK, data);
        } else if ("biz.commonStat".equals(methodName)) {
            // A stat is sent only when event id, category and action are all non-empty; otherwise
            // the answer is INVALID_PARAM. The event id takes part only in that check, and
            // StatAgent receives category, action and params.
            CommonStatParams statParams = new CommonStatParams(params);
            if (!TextUtils.isEmpty(statParams.getEventId()) && !TextUtils.isEmpty(statParams.getCategory()) && !TextUtils.isEmpty(statParams.getAction())) {
                String eventCategory = statParams.getCategory();
                String eventAction = statParams.getAction();
                HashMap<String, String> statData = statParams.getParams();
                if (eventAction != null && eventCategory != null) {
                    StatAgent.stat(eventCategory, eventAction, statData);
                }
                result = new JSApiResult(JsResultStatus.OK, "");
            } else {
                result = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
            }
        } else if ("biz.openBradaVan".endsWith(methodName)) {
            result = openBradaVan(params);
        } else if ("biz.openBradaVanV2".endsWith(methodName)) {
            // result stays null here, and the gallery code answers the callback itself.
            openBradaVanV2WithCallback(params, windowId, callback);
        } else if ("biz.openBase64BradaVan".endsWith(methodName)) {
            // Decodes each data item's picBase64, dropping a PNG data-URL prefix, and writes it to
            // a new .jpg-named file in a fixed folder under the private data path. The collected
            // files are then opened in an image browser through MSG_OPEN_FLUTTER_APP. A file that
            // cannot be written is skipped. When no file is written nothing opens, yet OK is
            // returned.
            List<String> list = new ArrayList<>();
            if (params.has("data")) {
                JSONArray array = params.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    String picBase64 = object.optString("picBase64");
                    if (!TextUtils.isEmpty(picBase64)) {
                        if (picBase64.startsWith("data:image/png;base64,")) {
                            picBase64 = picBase64.replace("data:image/png;base64,", "");
                        }
                        byte[] picData = Base64.decode(picBase64, Base64.DEFAULT);
                        String cacheName = System.currentTimeMillis() + "_" + i + ".jpg";
                        try {
                            String path = PrivatePathConfig.getPrivateDataPath() + "/quark_ai/" + cacheName;
                            File file = FileUtils2.createFile(path);
                            FileUtils2.writeBytes(file, picData, false);
                            list.add(path);
                        } catch (IOException ignored) {
                        }
                    }
                }
            }


            if (!list.isEmpty()) {
                try {
                    // The viewer options are fixed: no toolbar or title bar, saving to the album
                    // allowed, starting at index 0. Only the files array is added, and the whole
                    // object is URL-encoded into qk_params.
                    JSONObject jsonObject = new JSONObject("{\n" +
                            "    \"statParams\": {\n" +
                            "        \"entry\": \"quark_ai\"\n" +
                            "    },\n" +
                            "    \"flutter_view_mode\": {\n" +
                            "        \"immerse\": true\n" +
                            "    },\n" +
                            "    \"params\": {},\n" +
                            "    \"enableToolbar\": false,\n" +
                            "    \"index\": 0,\n" +
                            "    \"enableSaveToAlbum\": true,\n" +
                            "    \"enableTitleBar\": false,\n" +
                            "    \"enableResizeImage\": false\n" +
                            "}");
                    JSONArray array = new JSONArray();
                    for (String path : list) {
                        array.put(path);
                    }
                    jsonObject.put("files", array);
                    String query = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, "https://www.app.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=image_browser&qk_params=" + query);
                } catch (UnsupportedEncodingException | JSONException ignored) {
                }
            }
            result = new JSApiResult(JsResultStatus.OK, "");
        } else if ("biz.ucparams".equals(methodName)) {
            // Asks a URL signer to expand uc_param_str=<params> and returns the expanded pairs as
            // a JSON object string. The CMS switch picks UrlSigner when it is "1", the default,
            // and UrlSignerLegacy otherwise.
            String param_str = params.optString("params");
            boolean https = params.optBoolean("isHttps");
            boolean needEncode = params.optBoolean("urlencode", true);
            if (TextUtils.isEmpty(ucParamExpandEnable)) {
                ucParamExpandEnable = CMSService.getInstance().getParamConfig("cms_jsapi_ucparam_newexpand_enable", "1");
            }
            String signResult = "1".equals(ucParamExpandEnable) ? UrlSigner.appendUcParams("uc_param_str=" + param_str, true, https, needEncode) : UrlSignerLegacy.appendUcParams("uc_param_str=" + param_str, true, https, needEncode);
            JSONObject ucParamJsonData = new JSONObject();
            if (!TextUtils.isEmpty(signResult)) {
                try {
                    // The signed text is split on & and then on =, and a pair is kept only when it
                    // splits into exactly two parts. Example: "a=1&b=&c=x=y" yields {a:"1"}, since
                    // "b=" gives one part and "c=x=y" gives three.
                    String[] paramList = signResult.split("&");
                    for (String keyValue : paramList) {
                        if (!TextUtils.isEmpty(keyValue)) {
                            String[] strs = keyValue.split("=");
                            if (strs.length == 2) {
                                ucParamJsonData.putOpt(strs[0], strs[1]);
                            }
                        }
                    }
                } catch (Exception e) {
                    result = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
                }
            }
            if (result == null) {
                result = new JSApiResult(JsResultStatus.OK, ucParamJsonData.toString());
            }
        } else if ("biz.popWindow".equals(methodName)) {
            // Posts MSG_POP_WINDOW with enable_ani (true only for "1"), target_url,
            // window_group_only and, when window_groups is given, its non-empty names. Empty group
            // names are left out, and an empty array adds no list at all.
            boolean enableAni = "1".equals(params.optString("enable_ani"));
            String targetUrl = params.optString("target_url");
            Bundle extra = new Bundle();
            extra.putBoolean("enable_ani", enableAni);
            extra.putString("target_url", targetUrl);
            JSONArray windowGroups = params.optJSONArray("window_groups");
            boolean windowGroupOnly = params.optBoolean("window_group_only", false);
            extra.putBoolean("window_group_only", windowGroupOnly);
            if (windowGroups != null && windowGroups.length() != 0) {
                ArrayList<String> windowGroupList = new ArrayList<>();
                for (int i = 0; i < windowGroups.length(); i++) {
                    String group = windowGroups.optString(i);
                    if (!TextUtils.isEmpty(group)) {
                        windowGroupList.add(group);
                    }
                }
                extra.putStringArrayList("window_groups", windowGroupList);
            }
            MessageBus.getInstance().sendMessage(MessageDef.MSG_POP_WINDOW, 0, 0, extra);
            result = new JSApiResult(JsResultStatus.OK, "");
        } else if ("biz.popTargetWindow".equals(methodName)) {
            boolean enableAni = "1".equals(params.optString("enable_ani"));
            String targetUrl = params.optString("target_url");
            // url_match_rule is passed on as a string, "0" when absent. An empty target_url is
            // rejected before anything is posted.
            String ruleStr = params.optString("url_match_rule", "0");
            if (TextUtils.isEmpty(targetUrl)) {
                result = new JSApiResult(JsResultStatus.INVALID_PARAM, "target url empty");
            } else {
                Bundle extra = new Bundle();
                extra.putBoolean("enable_ani", enableAni);
                extra.putString("target_url", targetUrl);
                extra.putString("url_match_rule", ruleStr);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_POP_TARGET_WINDOW, 0, 0, extra);
                result = new JSApiResult(JsResultStatus.OK, "");
            }
        } else if ("biz.popToRootWindow".equals(methodName)) {
            // Only enable_ani is read; the root window pop itself happens in the message receiver.
            boolean enableAni = "1".equals(params.optString("enable_ani"));
            Bundle extra = new Bundle();
            extra.putBoolean("enable_ani", enableAni);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_POP_TO_ROOT_WINDOW, 0, 0, extra);
            result = new JSApiResult(JsResultStatus.OK, "");
        } else if ("biz.enableSwipeBack".equals(methodName)) {
            // Only enable "1" turns swipe back on. Any other value, including absent, sends false
            // for targetUrl.
            String enableStr = params.optString("enable");
            String targetUrl = params.optString("targetUrl");
            boolean enable = "1".equals(enableStr);

            Bundle bundle = new Bundle();
            bundle.putBoolean("enable", enable);
            bundle.putString("targetUrl", targetUrl);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_ENABLE_SWIPE_BACK, 0, 0, bundle);
            result = new JSApiResult(JsResultStatus.OK, "");
        } else if ("biz.takeOverBackEvent".equals(methodName)) {
            // The caller's window id and page URL identify who takes over the back key. params are
            // not read.
            Bundle bundle = new Bundle();
            bundle.putInt("windowId", windowId);
            bundle.putString("callerUrl", url);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_BIZ_TAKE_OVER_BACK_EVENT, 0, 0, bundle);
            result = new JSApiResult(JsResultStatus.OK, "");
        } else if ("biz.setStatusBarMode".equals(methodName)) {
            // mode, 0 when absent, is sent as the message's int argument rather than inside a
            // Bundle.
            int mode = params.optInt("mode", 0);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_BIZ_WINDOW_STATUSBAR_MODE, mode);
            result = new JSApiResult(JsResultStatus.OK, "");
        } else if ("biz.checkFloatingPermission".equals(methodName)) {
            // state is 1 or 0 from the overlay permission check. If the check throws, the answer
            // is still OK with an empty object and no state.
            JSONObject data = new JSONObject();
            try {
                Context context = AppContextHolder.getAppContext();
                boolean isGrated = FloatPermissionChecker.isGranted(context);
                data.put("state", isGrated ? 1 : 0);
            } catch (Throwable ignored) {
            }
            result = new JSApiResult(JsResultStatus.OK, data);
        } else if ("biz.requestFloatingPermission".equals(methodName)) {
            try {
                // guide_text falls back to a default notice that the feature needs the overlay
                // permission. result stays null, so only FloatPermissionRequestCallback answers
                // the page, and if the request throws the page gets no answer.
                String guideText = params.optString("guide_text");
                if (TextUtils.isEmpty(guideText)) {
                    guideText = "此功能需要悬浮窗权限";
                }
                FloatWindowPermissionHelper.request(AppContextHolder.getMainContext(), guideText, null, new FloatPermissionRequestCallback(this, callback));
            } catch (Throwable ignored) {
            }
        } else if ("biz.setCurWinKeepScreenOn".equals(methodName)) {
            // on is sent as the int argument, 0 when absent.
            int on = params.optInt("on", 0);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_CUR_WINDOW_KEEP_SCREEN_ON, on);
            result = new JSApiResult(JsResultStatus.OK, "");
        } else if ("biz.setStatusBarBgColor".equals(methodName)) {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. An unparsable value
            // leaves color at 0, and 0 is rejected. Since #00000000 also parses to 0, fully
            // transparent black is rejected as well.
            String colorExp = params.optString("color");
            if (TextUtils.isEmpty(colorExp)) {
                result = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
            } else {
                int color = 0;
                try {
                    color = Color.parseColor(colorExp);
                } catch (Exception ignored) {
                }
                if (color == 0) {
                    result = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("color", color);
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_BIZ_WINDOW_STATUSBAR_COLOR, 0, 0, bundle);
                    result = new JSApiResult(JsResultStatus.OK, "");
                }
            }
        } else if ("biz.setStatusBarForegroundColor".equals(methodName)) {
            // An unparsable color is not rejected here; it is sent as 0 together with
            // animate_duration.
            String colorExp = params.optString("color");
            if (TextUtils.isEmpty(colorExp)) {
                result = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
            } else {
                int color = 0;
                try {
                    color = Color.parseColor(colorExp);
                } catch (Exception ignored) {
                }
                int animD = params.optInt("animate_duration", 0);
                Bundle bundle = new Bundle();
                bundle.putInt("color", color);
                bundle.putInt("animate_duration", animD);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_WINDOW_STATUSBAR_FOREGROUND_COLOR, 0, 0, bundle);
                result = new JSApiResult(JsResultStatus.OK, "");
            }
        } else if ("biz.setAddressBarForegroundColor".equals(methodName)) {
            // Handled like the status bar foreground color: a bad color goes out as 0 with
            // animate_duration.
            String colorExp = params.optString("color");
            if (TextUtils.isEmpty(colorExp)) {
                result = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
            } else {
                int color = 0;
                try {
                    color = Color.parseColor(colorExp);
                } catch (Exception ignored) {
                }
                int animD = params.optInt("animate_duration", 0);
                Bundle bundle = new Bundle();
                bundle.putInt("color", color);
                bundle.putInt("animate_duration", animD);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_WINDOW_ADDRESSBAR_FOREGROUND_COLOR, 0, 0, bundle);
                result = new JSApiResult(JsResultStatus.OK, "");
            }
        } else if ("biz.postBroadcastMessage".equals(methodName)) {
            // Answers OK without reading params or sending anything.
            result = new JSApiResult(JsResultStatus.OK, "");
        } else if ("biz.openPageUrl".equals(methodName)) {
            // The caller's window id, as text, becomes the earliest tab id of the new page.
            openPageUrl(String.valueOf(windowId), params);
            result = new JSApiResult(JsResultStatus.OK, "");
        } else if ("biz.openCompassUrl".equals(methodName)) {
            // Builds window params from url and the remaining params. A win_type of webwindow,
            // given directly or implied by the immersive flags, loads a new web window with
            // pageType 1 and ChannelStatusAction as web view callback. Anything else opens a
            // compass app through MSG_OPEN_COMPASS_APP_FROM_JS, with animation on unless set
            // false. Either way result stays null, and the action objects answer the callback.
            String compassUrl = params.optString("url");
            if (StringUtils2.isEmpty(compassUrl)) {
                result = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
            } else {
                WebWindowParams taskParams = buildWebWindowParams(compassUrl, params);
                boolean isNewWebWindow = "webwindow".equals(taskParams.getObject("win_type"));
                if (isNewWebWindow) {
                    taskParams.isFinished = false;
                    taskParams.pageType = 1;
                    taskParams.isLoading = true;
                    taskParams.webViewCallback = new ChannelStatusAction(this, callback);
                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, taskParams);
                } else {
                    ChannelListAction action = new ChannelListAction(this, callback);
                    CompassOpenParams openParams = new CompassOpenParams();
                    openParams.windowParams = taskParams;
                    openParams.resultCallback = action;
                    String compassAppStackId = params.optString("stack_id", "");
                    boolean shouldAnim = params.optBoolean("animation", true);
                    openParams.animation = shouldAnim;
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_COMPASS_APP_FROM_JS, 0, 0, openParams);
                }
            }
        } else if ("base.displayMode".equals(methodName)) {
            JSONObject data = new JSONObject();
            // When setting_night_mode_default_close is true, isNightMode becomes false and the
            // page is told mode "night"; when it is false, the page is told "day". skin is
            // "transparent" only for theme type 2.
            boolean isNightMode = AppConfig.getInstance().getBoolean("setting_night_mode_default_close", false) ? false : true;
            int type = ThemeManager.getInstance().getCurrentTheme().getThemeType();
            String themeSubType = type == 2 ? "transparent" : "";
            try {
                data.put("mode", isNightMode ? "day" : "night");
                data.put("skin", themeSubType);
                result = new JSApiResult(JsResultStatus.OK, data);
            } catch (Exception e) {
                result = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("base.onDisplayModeChange".equals(methodName)) {
            JSONObject data = new JSONObject();

            // Without isNightMode, no answer is produced. With it, true maps to mode "day" and
            // false to "night", the same pairing as base.displayMode. A non-boolean value throws,
            // is passed to the silent exception handler and answers UNKNOWN_ERROR.
            if (params.has("isNightMode")) {
                int type = ThemeManager.getInstance().getCurrentTheme().getThemeType();
                String themeSubType = type == 2 ? "transparent" : "";
                try {
                    data.put("mode", params.getBoolean("isNightMode") ? "day" : "night");
                    data.put("skin", themeSubType);
                    result = new JSApiResult(JsResultStatus.OK, data);
                } catch (JSONException e) {
                    result = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
                    ExceptionHandler.processSilentException(e);
                }
            }
        } else if ("base.setDisplayMode".equals(methodName)) {
            if (params == null) {
                result = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
            } else {
                // mode "night" or "0" means the stored setting should be true, and anything else
                // means false. Only a change writes the setting, sets the theme mode int to 1 or
                // 0, posts N_NIGHT_MODE_CHANGED and records the switch. Repeating the current mode
                // changes nothing and still answers OK.
                String modeExp = params.optString("mode", "");
                boolean isNightModeExp = "night".equals(modeExp) || "0".equals(modeExp);
                boolean isNightModeNow = AppConfig.getInstance().getBoolean("setting_night_mode_default_close", false);
                if (isNightModeExp != isNightModeNow) {
                    AppConfig.getInstance().setBoolean("setting_night_mode_default_close", isNightModeExp);
                    AppConfig.getInstance().setInt("setting_system_current_theme_mode", isNightModeExp ? 1 : 0);
                    NotificationCenter.getInstance().post(NotificationDef.N_NIGHT_MODE_CHANGED);
                    SettingsStatHelper.recordSwitch("jsapi", isNightModeExp);
                }
                result = new JSApiResult(JsResultStatus.OK, "");
            }
        } else if ("biz.queryApp".equals(methodName)) {
            // Accepts between 1 and 10 package names; a missing array, an empty one or more than
            // ten answers INVALID_PARAM_RESULT. Example: eleven names are rejected before any
            // lookup. The names go to queryAppsInfo, whose JSON text is returned as it is.
            JSONArray pkgsJson = params.optJSONArray("pkgs");
            result = INVALID_PARAM_RESULT;
            if (pkgsJson != null) {
                int size = pkgsJson.length();
                if (size != 0 && size <= 10) {
                    ArrayList<String> pkgs = new ArrayList<>(size);
                    String[] pkgArr = new String[size];
                    for (int index = 0; index < size; index++) {
                        String pkgName = pkgsJson.optString(index);
                        pkgs.add(pkgName);
                        pkgArr[index] = pkgName;
                    }
                    Context context = AppContextHolder.getAppContext();
                    String json = ScreenUtilHelper.INSTANCE.queryAppsInfo(context, pkgs);
                    result = new JSApiResult(JsResultStatus.OK, json);
                }
            }
        } else if ("biz.getCDParams".equals(methodName)) {
            if (params == null) {
                result = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
            } else {
                // key is looked up in CMS first, with the sentinel "key_not_found" as default so
                // that a missing key can be told apart from an empty value. Only a missing key
                // falls back to CDParamsService, whose default is an empty string.
                final String key = params.optString("key");
                if (!StringUtils2.isNotEmpty(key)) {
                    result = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
                } else {
                    String cmsValue = CMSService.getInstance().getParamConfig(key, "key_not_found");
                    if (StringUtils2.equals(cmsValue, "key_not_found")) {
                        cmsValue = CDParamsService.getInstance().getParam(key, "");
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("value", cmsValue);
                    } catch (JSONException e) {
                    }
                    result = new JSApiResult(JsResultStatus.OK, json);
                }
            }
        } else if ("biz.gotoAuthSetting".equals(methodName)) {
            if (params == null) {
                result = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
            } else {
                // type chooses the settings screen: notification or empty opens notification
                // settings, bluetooth the Bluetooth settings, location the location settings. Any
                // other type, and any failure to start a screen, answers UNKNOWN_ERROR.
                String authType = params.optString("type");
                if (TextUtils.equals(authType, "notification") || TextUtils.isEmpty(authType)) {
                    Context ctx = AppContextHolder.getAppContext();
                    try {
                        NotificationSettingsHelper.open(ctx);
                        result = new JSApiResult(JsResultStatus.OK, "");
                    } catch (Exception e) {
                        result = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
                    }
                } else if (TextUtils.equals(authType, "bluetooth")) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        Context ctx = AppContextHolder.getBaseContext();
                        ctx.startActivity(intent);
                        result = new JSApiResult(JsResultStatus.OK, "");
                    } catch (Exception e) {
                        result = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
                    }
                } else if (TextUtils.equals(authType, "location")) {
                    Intent intent = null;
                    try {
                        // For one device manufacturer, matched case-insensitively on
                        // Build.MANUFACTURER, the app's own details screen opens instead of the
                        // location source settings.
                        if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                            //oppo手机，启动应用详情
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Context ctx = AppContextHolder.getBaseContext();
                            Uri uri = Uri.parse("package:" + ctx.getPackageName());
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(intent);
                        } else {
                            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            Context ctx = AppContextHolder.getBaseContext();
                            ctx.startActivity(intent);
                        }
                        result = new JSApiResult(JsResultStatus.OK, "");
                    } catch (Exception e) {
                        result = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
                    }
                } else {
                    result = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
                }
            }
        } else if ("biz.gotoRelateDoc".equals(methodName)) {
            // Delegated entirely: the provider answers the callback, and result stays null.
            AiOfficeManagerProvider.Companion.getInstance().openRelateDoc(params, callback);
        } else if ("biz.saveToCloud".equals(methodName)) {
            if (params == null) {
                result = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
            } else {
                // OK is answered as soon as the permission request is made. The save runs only if
                // permission is granted, and a refusal is not reported to the page.
                PermissionsUtil.requestPermission(
                        new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean granted) {
                                if (granted) {
                                    CdSaveUtil.getInstance().saveToCloud(params);
                                }
                            }
                        }, true, null, "JsApiBiz_SaveToCloud");
                result = new JSApiResult(JsResultStatus.OK, "");
            }
        } else if ("biz.getABTestInfo".equals(methodName)) {
            JSONObject data = new JSONObject();
            try {
                // test_id and data_id come from ABTestHelper, and the object is returned as text.
                data.put("test_id", ABTestHelper.getInstance().getTestIds());
                data.put("data_id", ABTestHelper.getInstance().getDataIds());

                result = new JSApiResult(JsResultStatus.OK, data.toString());
            } catch (Exception e) {
                result = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("biz.faasStat".equals(methodName)) {
            if (params == null) {
                result = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
            } else {
                JSONObject data = new JSONObject();
                try {
                    // params and the calling page URL are handed to FaasStatReporter. Success
                    // answers with an empty JSON object as text.
                    FaasStatReporter.report(params, url);
                    result = new JSApiResult(JsResultStatus.OK, data.toString());
                } catch (Exception e) {
                    result = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
                }
            }
        } else if ("biz.setAppState".equals(methodName)) {
            result = setAppState(params);
        } else if ("biz.getAppState".equals(methodName)) {
            result = getAppState(params);
        } else if ("biz.showWebPanel".equals(methodName)) {
            result = showWebPanel(params);
        } else if ("biz.closeWebPanel".equals(methodName)) {
            // Closes the panel tied to the caller's window id. params are not read.
            CommonWebPanelHelper.close(windowId);
            result = new JSApiResult(JsResultStatus.OK, "");
        } else if ("biz.createShortcut".equals(methodName)) {
            // deeplink, iconRes and labelName are passed as given, and OK is answered whatever
            // createShortcut does.
            String deeplink = params.optString("deeplink");
            String iconRes = params.optString("iconRes");
            String labelName = params.optString("labelName");
            ShortcutHelper.ShortcutInfo info = new ShortcutHelper.ShortcutInfo();
            info.iconRes = iconRes;
            info.deeplink = deeplink;
            info.labelName = labelName;
            ShortcutHelper.createShortcut(info);
            result = new JSApiResult(JsResultStatus.OK, "");
        } else if ("biz.invokeCompassApi".equals(methodName)) {
            // CompassApi answers the callback itself, so result stays null.
            CompassApi.invoke(params, callback);
        } else if ("biz.updateWindowIdentify".equals(methodName)) {
            result = updateWindowIdentify(params);
        } else if ("biz.closeWebPage".equals(methodName)) {
            result = closeWebPage(params, windowId);
        } else if ("biz.isInHomePage".equals(methodName)) {
            checkInHomePage(params, callback);
        } else if ("biz.invokeResourceAccel".equals(methodName)) {
            result = invokeResourceAccel(params);
        } else if ("biz.getIsLandscapeInActivity".equals(methodName)) {
            result = getLandscapeState();
        } else if ("biz.getStartupTraceInfo".equals(methodName)) {
            result = getStartupTraceInfo();
        } else if ("biz.getQklinkStartupInfo".equals(methodName)) {
            result = getQklinkStartupInfo();
        } else if ("biz.setWebWindowLandscapeFullScreen".equals(methodName)) {
            setLandscapeFullScreen(params, windowId, callback);
        } else if ("biz.setWebWindowScreenStyle".equals(methodName)) {
            setScreenStyle(params, windowId, callback);
        } else if ("biz.addHistoryRecord".equals(methodName)) {
            addWebHistoryRecord(params, windowId, callback);
        } else if ("biz.updateCrashRecoveryUrl".equals(methodName)) {
            updateCrashRecoveryUrl(params, windowId, callback);
        } else if ("biz.getNetworkConnectType".equals(methodName)) {
            result = getNetworkConnectType();
        } else if ("biz.shareDataConversionStatus".equals(methodName)) {
            sendShareConversionStatus(params, windowId);
        } else if ("biz.isRuntime64bit".equals(methodName)) {
            result = isRuntime64bit();
        } else if ("biz.updateAppVersion".equals(methodName)) {
            updateApp(callback);
        } else if ("app.openMarket".equals(methodName)) {
            openAppMarket(params, windowId, callback);
        } else if ("biz.coinTaskRewardAwarded".equals(methodName)) {
            result = reportCoinTaskReward(params);
        } else if ("biz.takeOverShareEvent".equals(methodName)) {
            sendTakeOverShareEvent(params, windowId);
        } else if ("biz.getAIModel".equals(methodName)) {
            getAiModel(params, windowId, callback);
        } else if ("biz.setAIModel".equals(methodName)) {
            result = setAiModel(params, windowId, url, callback);
        } else if ("biz.takeOverShareWebLongPicEvent".equals(methodName)) {
            sendTakeOverShareLongPicEvent(params, windowId);
        } else if ("biz.compressImage".equals(methodName)) {
            result = compressImage(params, windowId);
        } else if ("biz.openAiTaskPanel".equals(methodName)) {
            result = toggleAiTaskPanel(params, windowId, true);
        } else if ("biz.closeAiTaskPanel".equals(methodName)) {
            result = toggleAiTaskPanel(params, windowId, false);
        } else if ("biz.statT2".equals(methodName)) {
            // The parsed params are reported as the T2 stat. result stays null, so the page gets
            // no answer.
            QuarkLinkMonitorHelper.reportStatT2(StatParser.parse(params));
        } else if ("biz.openMultiPlatformRelayWindow".equals(methodName)) {
            // sendFilesToPc answers the callback itself.
            sendFilesToPc(params, callback);
        }

        // Synchronous results are sent only here. A branch that has already called the callback
        // must leave result null, or the page would get two answers.
        if (callback != null && result != null) {
            callback.onResult(result);
        }
        return "";
    }

    /**
     * Packs screenOrientation, fullscreen and statusbar, each "0" by default, into one int and
     * sends it with windowId on MSG_SET_WEBWINDOW_SCREEN_STYLE. The message receiver answers the
     * callback.
     */
    private void setScreenStyle(JSONObject params, int windowId, JsApiCallback callback) {
        if (params == null) {
            callback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        try {
            String orientationStr = params.optString("screenOrientation", "0");
            String fullscreenStr = params.optString("fullscreen", "0");
            String statusbarStr = params.optString("statusbar", "0");

            String defaultValue = String.valueOf(0);
            // The request is rejected here only when none of the three values is "0", "1" or "2".
            // If at least one of them is, the others are parsed as they stand, and a non-numeric
            // one throws NumberFormatException, which the catch answers with INVALID_PARAM.
            if (!defaultValue.equals(orientationStr) && !String.valueOf(1).equals(orientationStr) && !String.valueOf(2).equals(orientationStr)
                    && !defaultValue.equals(fullscreenStr) && !String.valueOf(1).equals(fullscreenStr) && !String.valueOf(2).equals(fullscreenStr)
                    && !defaultValue.equals(statusbarStr) && !String.valueOf(2).equals(statusbarStr) && !String.valueOf(1).equals(statusbarStr)) {
                callback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, ""));
                return;
            }
            // orientation in the low bits, fullscreen shifted by 3, status bar shifted by 6
            int data = 0;
            // Example: orientation "1", fullscreen "2" and statusbar "1" give 1 | 2<<3 | 1<<6 = 1
            // + 16 + 64 = 81. All defaults give 0.
            if (!defaultValue.equals(orientationStr)) {
                data = Integer.parseInt(orientationStr);
            }
            if (!defaultValue.equals(fullscreenStr)) {
                data |= Integer.parseInt(fullscreenStr) << 3;
            }
            if (!defaultValue.equals(statusbarStr)) {
                data |= Integer.parseInt(statusbarStr) << 6;
            }
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_WEBWINDOW_SCREEN_STYLE, windowId, data, callback);
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, ""));
        }
    }

    /**
     * isLandscape must be the string "0" or "1". It is sent as the message's second int along with
     * windowId, and the receiver answers the callback. A missing key makes getString throw, which
     * is answered as INVALID_PARAM.
     */
    private void setLandscapeFullScreen(JSONObject params, int windowId, JsApiCallback callback) {
        if (params == null) {
            callback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        try {
            //横竖屏
            String isLandscape = params.getString("isLandscape");
            if (!"0".equals(isLandscape) && !"1".equals(isLandscape)) {
                callback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, ""));
            } else {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_WEBWINDOW_LANDSCAPE_FULL_SCREEN, windowId, Integer.valueOf(isLandscape), callback);
            }
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, ""));
        }
    }

    private JSApiResult getNetworkConnectType() {
        JSONObject data = new JSONObject();
        try {
            int netType = NetworkUtil.getNetworkType();
            // Network type 3 is reported as wifi and 2 as mobile; every other value is reported as
            // unknown.
            data.put("connType", netType == 3 ? "wifi" : (netType == 2 ? "mobile" : "unknown"));
        } catch (Exception e) {

        }
        return new JSApiResult(JsResultStatus.OK, data);
    }

    /**
     * Answers "1" for a 64-bit runtime and "0" otherwise, as a string.
     */
    private JSApiResult isRuntime64bit() {
        JSONObject data = new JSONObject();
        try {
            data.put("value", SystemUtil.is64Bit() ? "1" : "0");
        } catch (Exception e) {

        }
        return new JSApiResult(JsResultStatus.OK, data);
    }

    /**
     * Sends taskId on MSG_COIN_REWARD_AWARD only when the key is present, and a present but empty
     * taskId is still sent. The answer is OK either way.
     */
    private JSApiResult reportCoinTaskReward(JSONObject params) {
        if (params == null) {
            return new JSApiResult(JsResultStatus.INVALID_PARAM, "");
        }
        if (params.has("taskId")) {
            String taskId = params.optString("taskId", "");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_COIN_REWARD_AWARD, 0, 0, taskId);
        }
        return new JSApiResult(JsResultStatus.OK, "");
    }

    /**
     * Turns JS open options into WebWindowParams, with url as the tabId. Several options go into
     * fields with different names: data in pageTitle, mimetype (default text/html) in curUrl,
     * encoding (default UTF-8) in keyword, animation in needRestore, theme_bg_color in pageTag,
     * pre_render in isExpanded, and history_crossdomain_enable in isRedirect. Integer flags count
     * as set only when exactly 1. With null params, only tabId is set.
     */
    @NonNull
    public static WebWindowParams buildWebWindowParams(@NonNull String url, JSONObject params) {
        WebWindowParams taskParams = new WebWindowParams();
        taskParams.tabId = url;
        if (params != null) {
            String title = params.optString("data");
            String mimetype = params.optString("mimetype", "text/html");
            String encoding = params.optString("encoding", "UTF-8");
            String winType = params.optString("win_type");
            int is_forbid_gesture = params.optInt("is_forbid_gesture", 0);

            int forbid_sniffer = params.optInt("forbid_sniffer", 0);
            int sniff_manual = params.optInt("sniff_manual", 0);
            int forbid_readability = params.optInt("forbid_readability", 0);
            boolean forbid_recovery = params.optBoolean("forbid_recovery", false);
            int enable_webview_destroy = params.optInt("enable_webview_destroy", 0);
            int close_window_by_back_key = params.optInt("close_window_by_back_key", 0);
            int load_url_in_new_webview = params.optInt("load_url_in_new_webview", 0);
            int enable_use_dynamic_url = params.optInt("enable_use_dynamic_url", 0);
            int intercept_refresh = params.optInt("intercept_refresh", 0);
            int intercept_backward_action = params.optInt("intercept_backward_action", 0);
            int intercept_backkey_event = params.optInt("intercept_backkey_event", 0);
            // swipe_action is on by default, unlike the other interceptor flags; any value other
            // than 1 turns it off.
            int swipeAction = params.optInt("swipe_action", 1);
            WebWindowActionInterceptor webWindowActionInterceptor = new WebWindowActionInterceptor();
            webWindowActionInterceptor.interceptRefresh = intercept_refresh == 1;
            webWindowActionInterceptor.interceptBackwardAction = intercept_backward_action == 1;
            webWindowActionInterceptor.interceptBackKey = intercept_backkey_event == 1;
            webWindowActionInterceptor.swipeAction = swipeAction == 1;
            taskParams.actionInterceptor = webWindowActionInterceptor;

            boolean needAnimation = params.optBoolean("animation", true);
            String themeColor = params.optString("theme_bg_color");

            JSONObject extraMap = params.optJSONObject("extra_params");
            // A non-empty data value also sets channel to the url.
            if (!TextUtils.isEmpty(title)) {
                taskParams.channel = url;
            }
            taskParams.pageTitle = title;
            taskParams.curUrl = mimetype;
            taskParams.keyword = encoding;

            // isVisible is the inverse of is_forbid_gesture. For webwindow pages, a false value
            // also adds qk_enable_gesture "0" further down.
            taskParams.isVisible = is_forbid_gesture != 1;
            taskParams.needRestore = needAnimation;
            taskParams.pageTag = themeColor;

            WebViewSettings settings = new WebViewSettings();
            settings.forbidSniffer = forbid_sniffer == 1;
            settings.sniffManual = sniff_manual == 1;
            settings.forbidReadability = forbid_readability == 1;
            settings.enableWebviewDestroy = enable_webview_destroy == 1;
            settings.loadUrlInNewWebview = load_url_in_new_webview == 1;
            settings.closeWindowByBackKey = close_window_by_back_key == 1;
            settings.enableUseDynamicUrl = enable_use_dynamic_url == 1;
            settings.forbidRecovery = forbid_recovery;
            taskParams.webViewSettings = settings;

            // extra_params entries are copied as strings, and disable_web_save_plugin is added
            // only when extra_params exists: "1" when both sniffer and readability are forbidden.
            // Example: forbid_sniffer 1 with forbid_readability 0 gives "0".
            HashMap<String, String> extra = new HashMap<>();
            if (extraMap != null) {
                Iterator<String> keyIterator = extraMap.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    String extraValue = extraMap.optString(key);
                    extra.put(key, extraValue);
                }
                extra.put("disable_web_save_plugin", (settings.forbidSniffer && settings.forbidReadability) ? "1" : "0");
            }

            // immersive or immersive_hide_system_ui without an explicit win_type implies
            // webwindow, which sends biz.openCompassUrl down the new-web-window path. An explicit
            // win_type is kept even when those flags are set.
            boolean isImmersive = params.optBoolean("immersive");
            boolean isImmersiveWithHideSystemUi = params.optBoolean("immersive_hide_system_ui");
            if ((isImmersive || isImmersiveWithHideSystemUi) && TextUtils.isEmpty(winType)) {
                winType = "webwindow";
            }
            taskParams.putObject("win_type", winType);
            if (isImmersive) {
                extra.put("immersive", "1");
            }

            if (!extra.isEmpty()) {
                taskParams.putAllExtraInfo(extra);
            }
            // extraParams is always replaced with a fresh map. For webwindow only, immersive sets
            // IMMERSIVE 1, TOOLBAR_STYLE 0 and BACK_BTN_STYLE 0, and hide-system-ui also adds
            // PORTRAIT_FULLSCREEN 1.
            taskParams.extraParams = new HashMap<>();
            if (TextUtils.equals("webwindow", winType)) {
                if (isImmersive) {
                    taskParams.extraParams.put("IMMERSIVE", "1");
                    taskParams.extraParams.put("TOOLBAR_STYLE", "0");
                    taskParams.extraParams.put("BACK_BTN_STYLE","0");
                } else if (isImmersiveWithHideSystemUi) {
                    taskParams.extraParams.put("IMMERSIVE", "1");
                    taskParams.extraParams.put("TOOLBAR_STYLE", "0");
                    taskParams.extraParams.put("BACK_BTN_STYLE","0");
                    taskParams.extraParams.put("PORTRAIT_FULLSCREEN","1");
                }

                if (!taskParams.isVisible) {
                    taskParams.extraParams.put("qk_enable_gesture", "0");
                }
            }
            // tool_bar_style and back_btn_style of 0 or more are applied after the immersive
            // defaults, so they override them. Example: immersive with tool_bar_style 2 ends with
            // TOOLBAR_STYLE "2".
            int toolBarStyle = params.optInt("tool_bar_style",-1);
            if(toolBarStyle>=0){
                taskParams.extraParams.put("TOOLBAR_STYLE",String.valueOf(toolBarStyle));
            }
            int isRefresh = params.optInt("page_refresh_enable",-1);
            if(isRefresh>=0){
                taskParams.extraParams.put("W_PAGE_REFRESH",String.valueOf(isRefresh));
            }
            String vcId = params.optString("video_container_id","");
            if(!TextUtils.isEmpty(vcId)){
                taskParams.extraParams.put("VIDEO_CONTAINER_ID",vcId);
            }
            int backBtnStyle = params.optInt("back_btn_style",-1);
            if(backBtnStyle>=0){
                taskParams.extraParams.put("BACK_BTN_STYLE",String.valueOf(backBtnStyle));
            }

            // delegate is parsed into webViewDelegate. pre_render and history_crossdomain_enable
            // change their fields only when given as 0 or more, and absent or -1 leaves the
            // defaults.
            JSONObject delegateObj = params.optJSONObject("delegate");
            if (delegateObj != null) {
                taskParams.webViewDelegate = WebPageInfo.Parser.parse(delegateObj);
            }
            int preRender = params.optInt("pre_render", -1);
            if (preRender >= 0) {
                taskParams.isExpanded = preRender == 1;
            }
            int historyCrossdomainEnable = params.optInt("history_crossdomain_enable", -1);
            if (historyCrossdomainEnable >= 0) {
                taskParams.isRedirect = historyCrossdomainEnable == 1;
            }
        }
        return taskParams;
    }

    /**
     * Asks through CURRENT_WINDOW_IS_IN_HOME whether the current window shows the home page, and
     * answers isInHomePage as a boolean once the receiver replies. params are not read.
     */
    private void checkInHomePage(JSONObject params, JsApiCallback callback) {
        final JSONObject result = new JSONObject();
        ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {

            @Override
            public void onReceiveValue(Boolean inHomePage) {
                try {
                    result.put("isInHomePage", inHomePage);
                    JSApiResult jsApiResult = new JSApiResult(JsResultStatus.OK, result);
                    callback.onResult(jsApiResult);
                } catch (Exception e) {
                    callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }

        };
        MessageBus.getInstance().sendMessage(MessageDef.CURRENT_WINDOW_IS_IN_HOME, 0, 0, valueCallback);
    }

    /**
     * String result codes grouped in an annotation type: SUCCESS "0", DOWNLOAD_ERROR "1",
     * SAVE_ERROR "2", INVALID_PARAM "3".
     */
    private @interface SaveResultCode {
        String DOWNLOAD_ERROR = "1";
        String INVALID_PARAM = "3";
        String SAVE_ERROR = "2";
        String SUCCESS = "0";
    }
}
