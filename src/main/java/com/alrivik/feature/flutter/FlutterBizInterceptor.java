/*
 * Routes Flutter deep links before a page opens, using the controller that each instance holds.
 * interceptUrl reads the link's business name and sub-page, and may take the link over. It does so
 * by starting a storage or media permission request, showing a login window, refreshing a group
 * page already on top, or opening another page; true means it did one of these. rewriteUrl returns
 * a URL whose qk_params JSON carries extra state such as backup settings, login status, CMS
 * switches, a device tier or manifest app state. The static helpers finish the permission flows,
 * and replaceQueryParam is how every rewrite writes its JSON back into the URL.
 */
package com.alrivik.feature.flutter;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.sharealbum.ShareAlbumPageUrls;
import com.alrivik.feature.flutter.cms.FlutterManifestData;
import com.alrivik.feature.flutter.cms.FlutterManifestManager;
import com.alrivik.feature.personal.mianpage.LoginDialogParams;
import com.alrivik.feature.study.nu.CameraNuStatHelper;
import com.alrivik.office.OfficeProxy;
import com.alrivik.services.permission.PermissionConstants;
import com.alrivik.services.permission.PermissionRequest;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.permission.scene.StorageScene;

import com.elmeza.group.GroupMessageManager;

import appcontext.AppContextHolder;
import cloud.alvania.backup.BackupFacade;
import cloud.alvania.backup.BackupManager;
import backupmodel.BackupTask;
import app.clouddrive.BackupRecordStore;
import cameraassets.AddSubtitleCallback;
import cms.CmsConfig;
import app.deeplink.DeepLink;
import app.deeplink.DeeplinkParser;
import app.deeplink.DeeplinkRouter;
import filescan.FileScanManager;
import appstate.JsonSerializer;
import messaging.EventCenter;
import messaging.MessageCenter;
import hostapi.StartupHelper;
import skimpl.StartupBridge;
import host.HostServicesRegistry;
import app.common.saf.SafImportHelper;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class FlutterBizInterceptor {
    /**
     * Used to open links, either directly or after login or permission, and to inspect the window
     * on top; the static callbacks reach it through the interceptor they are given.
     */
    private final FlutterAppController appController;

    public FlutterBizInterceptor(FlutterAppController appController) {
        this.appController = appController;
    }

    /**
     * Returns true when the link has been taken over here; a business name that matches no branch
     * returns false. Example: a "filemanager" link returns true at once, before the user answers
     * the prompt, and the link is opened later only from the callback and only if access is
     * granted.
     */
    public boolean interceptUrl(String deepLink) {
        String page = FlutterPageUtil.getBizName(deepLink);
        if (TextUtils.equals(page, "filemanager")) {
            StorageScene storageScene = StorageScene.FILE_MANAGER;
            DeeplinkRouter.getInstance();
            DeepLink parsedLink = DeeplinkParser.INSTANCE.parse(deepLink);
            // The "entry" query value only tags the request source: entry=home gives
            // "FileManager_home", and an unparsable link gives an empty entry and the source
            // "FileManager_".
            String entry = parsedLink != null ? parsedLink.getQueryParam("entry", "") : "";
            ValueCallback<Boolean> callback = aBoolean -> {
                openAppAfterPermission(FlutterBizInterceptor.this, deepLink, aBoolean);
            };
            PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
            // Sets the force flag; a grant is handled by openAppAfterPermission, and a denial
            // leads to nothing further here.
            builder.setForceRequest(true);
            builder.setSource("FileManager_" + entry);
            PermissionsUtil.requestStoragePermission(
                    callback,
                    new PermissionRequest(builder),
                    storageScene
            );
            return true;
        } else if (TextUtils.equals(page, "nearby_transfer")) {
            // Sent ahead of the permission prompt, so it happens whatever the user answers.
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_INIT_NEARBY_CONTROLLER);
            String title = ResourceUtil.getString(R.string.storage_permission_desc_title);
            String content = ResourceUtil.getString(R.string.nearby_permission_storage_desc_content);
            DeeplinkRouter.getInstance();
            DeepLink parsedLink = DeeplinkParser.INSTANCE.parse(deepLink);
            String entry = "";
            if (parsedLink != null) {
                entry = parsedLink.getQueryParam("entry", "");
            }
            String scene = "NearBy_" + entry;

            // The scene string is built once and used both as the request source and as a callback
            // argument. The request shows a custom title and content and sets no force flag.
            ValueCallback<Boolean> callback = new LocationPermissionCallback(FlutterBizInterceptor.this, scene, deepLink);
            PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
            builder.setTitle(title);
            builder.setContent(content);
            builder.setSource(scene);
            PermissionsUtil.requestStoragePermission(
                    callback,
                    new PermissionRequest(builder),
                    StorageScene.FILE_MANAGER
            );
            return true;
        } else if (TextUtils.equals(page, "cloud_disk")) {
            // Every cloud_disk link calls startBackupFrom and announces the page open before any
            // sub-page rule below runs, so these side effects happen even when a later branch
            // returns false.
            BackupFacade.startBackupFrom(false, BackupFacade.TRIGGER_DEEPLINK);
            String subPageKey = FlutterPageUtil.getPageKey(deepLink);
            EventCenter.getInstance().sendNotificationWithArgs(NotificationDef.N_ON_CLOUD_DRIVE_PAGE_OPEN,
                    0, 0, subPageKey);
            MessageCenter.getInstance().postMessage(MessageDef.MSG_INIT_CLOUD_DRIVE_SESSION_IF_NEED);
            //直聊拦截
            if (!TextUtils.isEmpty(subPageKey) && subPageKey.startsWith("cloud_disk_/clouddrive/mutual_transport")) {
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_INIT_NEARBY_CONTROLLER);//Nearby初始化监听的提前
                String subPage = FlutterPageUtil.getPageKey(deepLink);
                //区分入口再进行权限申请
                if ("cloud_disk_/clouddrive/mutual_transport/single_chat".equals(subPage)) {
                    String title = ResourceUtil.getString(R.string.storage_permission_desc_title);
                    String content = ResourceUtil.getString(R.string.nearby_permission_storage_desc_content);
                    DeeplinkRouter.getInstance();
                    DeepLink parsedLink = DeeplinkParser.INSTANCE.parse(deepLink);
                    String entry = "";
                    if (parsedLink != null) {
                        entry = parsedLink.getQueryParam("entry", "");
                    }
                    ValueCallback<Boolean> callback = new NearbyPermissionCallback(FlutterBizInterceptor.this, deepLink, entry);
                    PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
                    builder.setTitle(title);
                    builder.setContent(content);
                    builder.setForceRequest(true);
                    builder.setSource("NearBy_" + entry);
                    PermissionsUtil.requestStoragePermission(
                            callback,
                            new PermissionRequest(builder),
                            StorageScene.CLOUD_DRIVE
                    );
                } else {
                    // Other mutual transport pages start nearby at once and return false, so the
                    // link is not taken over here.
                    MessageCenter.getInstance().sendMessage(MessageDef.MSG_INIT_NEARBY);
                    return false;
                }
                return true;
            }
            //群组需要登录拦截
            if (!TextUtils.isEmpty(subPageKey) && subPageKey.startsWith("cloud_disk_/clouddrive/group")) {
                // Only logged-in users reach the group rules. Otherwise a login window is shown
                // whose callback opens this same link again, and the method returns true.
                if (AccountManager.getInstance().isLogin()) {
                    MessageCenter.getInstance().sendMessage(MessageDef.MSG_CLOSE_CURRENT_TOP_STUDY_CAMERA_WINDOW);
                    String subPage = FlutterPageUtil.getPageKey(deepLink);
                    // For the group main page with a group page already on top, the open window
                    // gets a reload event carrying this link's qk params, or an empty string when
                    // there are none, and true is returned. Any other case falls through to return
                    // false.
                    if ("cloud_disk_/clouddrive/group/main".equals(subPage) && appController.getCurrentWindow() instanceof FlutterAppWindow) {
                        String currentWindowPageName = null;
                        if (!TextUtils.isEmpty(((FlutterAppWindow) appController.getCurrentWindow()).getWindowPageName())) {
                            currentWindowPageName = ((FlutterAppWindow) appController.getCurrentWindow()).getWindowPageName();
                        }
                        if (!TextUtils.isEmpty(currentWindowPageName) && currentWindowPageName.startsWith("cloud_disk_/clouddrive/group")) {
                            //直接刷新
                            JSONObject params = FlutterUtil.getQkParams(Uri.parse(deepLink));
                            FlutterViewManager.InstanceHolder.instance.dispatchEventSafely("onCloudDriveGroupReloadNotify", params != null ? params.toString() : "");
                            return true;
                        }
                    } else if ("cloud_disk_/clouddrive/group/chat".equals(subPage)) {
                        //当前已是群聊页时，比较会话id
                        if (appController.getCurrentWindow() instanceof FlutterAppWindow
                                && "cloud_disk_/clouddrive/group/chat".equals(((FlutterAppWindow) appController.getCurrentWindow()).getWindowPageName())) {
                            Uri uri = Uri.parse(((FlutterAppWindow) appController.getCurrentWindow()).getDeepLink());
                            JSONObject jsonObject = FlutterUtil.getQkParams(uri);
                            if (jsonObject != null) {
                                String sessionId = jsonObject.optString("conversationId");
                                return GroupMessageManager.getInstance().getSelfSessionId().equals(sessionId);
                            }
                        }
                    } else if ("cloud_disk_/clouddrive/group/group_select".equals(subPage)) {
                        //云盘中进入群聊选择
                        EventCenter.getInstance().sendNotification(NotificationDef.N_CLOUD_ON_ENTER_GROUP_SELECT_PAGE);
                    }
                } else {
                    // Uses login type "2" with a non-forced login and the cloud drive share entry
                    // and source; the image library and share album branches repeat the same
                    // settings.
                    LoginDialogParams params = new LoginDialogParams();
                    params.setForceLogin(false);
                    params.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                            AccountDefine.EntryInfo.CLOUD_DRIVE_SHARE, AccountDefine.SourceInfo.CLOUD_DRIVE_SHARE));
                    params.setLoginType("2");
                    params.setLoginCallback(() -> appController.openFlutterApp(deepLink));
                    MessageCenter.getInstance().sendMessageWithArgs(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params);
                    return true;
                }
                return false;
            }
            //拦截图库页面
            if (!TextUtils.isEmpty(subPageKey) && subPageKey.startsWith("cloud_disk_/clouddrive/image_library_single_page")) {
                // Logged out: the same login window and reopen callback as the group branch.
                // Logged in: only a join_share_album action inside params is taken over, by
                // opening the album page URL built from the whole qk params. Anything else returns
                // false, including a failure swallowed by the catch.
                if (!AccountManager.getInstance().isLogin()) {
                    LoginDialogParams loginDialogParams = new LoginDialogParams();
                    loginDialogParams.setForceLogin(false);
                    loginDialogParams.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                            AccountDefine.EntryInfo.CLOUD_DRIVE_SHARE, AccountDefine.SourceInfo.CLOUD_DRIVE_SHARE));
                    loginDialogParams.setLoginType("2");
                    loginDialogParams.setLoginCallback(() -> appController.openFlutterApp(deepLink));
                    MessageCenter.getInstance().sendMessageWithArgs(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, loginDialogParams);
                    return true;
                } else {
                    try {
                        JSONObject params = getParamsJson(Uri.parse(deepLink));
                        JSONObject jsonObject = params.optJSONObject("params");
                        if (jsonObject != null) {
                            String action = jsonObject.optString("action");
                            if ("join_share_album".equals(action)) {
                                String albumPageUrl = ShareAlbumPageUrls.instance.getAlbumPageUrl(params);
                                appController.openFlutterApp(albumPageUrl);
                                return true;
                            }
                        }
                    } catch (Exception e) {

                    }
                    return false;
                }
            }
            //拦截共享相册首页
            if (!TextUtils.isEmpty(subPageKey) && subPageKey.startsWith("cloud_disk_/clouddrive/share_album_home_page")) {
                // The share album home page only requires login; once the user is logged in, the
                // page is not taken over.
                if (!AccountManager.getInstance().isLogin()) {
                    LoginDialogParams loginDialogParams = new LoginDialogParams();
                    loginDialogParams.setForceLogin(false);
                    loginDialogParams.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                            AccountDefine.EntryInfo.CLOUD_DRIVE_SHARE, AccountDefine.SourceInfo.CLOUD_DRIVE_SHARE));
                    loginDialogParams.setLoginType("2");
                    loginDialogParams.setLoginCallback(() -> appController.openFlutterApp(deepLink));
                    MessageCenter.getInstance().sendMessageWithArgs(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, loginDialogParams);
                    return true;
                } else {
                    return false;
                }
            }
            //需要登录拦截的页面
            String storyPageKey = FlutterPageUtil.getPageKey(deepLink);
            // Story pages request login through a positional list (not forced, story entry, type
            // "2") instead of LoginDialogParams. No callback is attached, so after login this link
            // is not reopened from here.
            if (TextUtils.equals(storyPageKey, CloudDriveConfig.STORY_PAGE_KEY) ||
                    TextUtils.equals(storyPageKey, CloudDriveConfig.STORY_VIEWER_PAGE_KEY)) {
                if (!AccountManager.getInstance().isLogin()) {
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(false);
                    list.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.CLOUD_DRIVE_STORY, AccountDefine.SourceInfo.CLOUD_DRIVE_STORY));
                    list.add("2");
                    MessageCenter.getInstance().sendMessageWithArgs(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, list);
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } else if (TextUtils.equals(page, "clean_util")) {
            //文件清理
            StorageScene storageScene = StorageScene.FILE_MANAGER;
            // hasPre is the inverse of the current grant, so the method returns true exactly when
            // a permission request is started. If permission is already held, it returns false and
            // makes no request.
            boolean hasPermission = PermissionsUtil.hasStoragePermission(storageScene);//判断是否获取到文管权限
            boolean hasPre = !hasPermission;
            DeeplinkRouter.getInstance();
            DeepLink parsedLink = DeeplinkParser.INSTANCE.parse(deepLink);
            String entry = "";
            if (parsedLink != null) {
                entry = parsedLink.getQueryParam("entry", "");
            }
            //没有文管权限
            if (!hasPermission) {
                // OpenUrlCallback is given only the link, not this interceptor.
                ValueCallback<Boolean> callback = new OpenUrlCallback(deepLink);
                PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
                builder.setForceRequest(true);
                builder.setSource("CleanUtil_" + entry);
                PermissionsUtil.requestStoragePermission(
                        callback,
                        new PermissionRequest(builder),
                        storageScene
                );
            }
            return hasPre;
        } else if (StringUtils2.isEqual(page, "camera_assets")) {
            // Link monitoring starts for every camera_assets link, including those that return
            // false just below.
            QuarkLinkMonitorHelper.startLinkMonitor("camera_assets");
            QuarkLinkMonitorHelper.trackLinkStep("camera_assets");

            String pageName = FlutterPageUtil.getPageKey(deepLink);
            if (!StringUtils2.isEqual(pageName, "camera_assets_home_page")) {
                return false;
            }
            // The startup helper is cast to StartupBridge, so the registry must hand back that
            // type here or a ClassCastException is thrown.
            StartupHelper startup = HostServicesRegistry.getInstance().getStartup();
            ValueCallback<Boolean> permissionResult = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean granted) {
                    // A null or false answer is ignored; only an explicit grant fires the success
                    // event, with an empty map.
                    if (!Boolean.TRUE.equals(granted)) {
                        return;
                    }
                    DeventHelper.fire(CameraAssetsDefine.FUNCTION_ON_PERMISSION_SUCCESS, new HashMap<>());
                }
            };
            ((StartupBridge) startup).mediaImageVideoAudio(null, null, permissionResult);
            return true;
        }
        return false;
    }

    /**
     * Runs on the permission answer. hasPermission is unboxed, so a null answer throws. On grant
     * it opens the link, unpauses file scanning and notifies the office proxy; on denial nothing
     * happens.
     */
    public static void openAppAfterPermission(FlutterBizInterceptor interceptor, String deepLink, Boolean hasPermission) {
        if (hasPermission) {
            interceptor.appController.openFlutterApp(deepLink);
            FileScanManager.getInstance().setScanPaused(false);
            OfficeProxy.onStoragePermissionGranted();
        }
    }

    /**
     * On grant it starts nearby, opens the link and unpauses file scanning. On denial it shows the
     * settings dialog for the nearby location permission set, tagged "NearBy_" plus the entry.
     * granted is unboxed and must not be null.
     */
    public static void onNearbyPermissionResult(FlutterBizInterceptor interceptor, String deeplink, String entry, Boolean granted) {
        if (granted.booleanValue()) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_INIT_NEARBY);
            interceptor.appController.openFlutterApp(deeplink);
            FileScanManager.getInstance().setScanPaused(false);
        } else {
            PermissionsUtil.showPermissionSettingDialog(
                    AppContextHolder.getTopActivity(),
                    ResourceUtil.getString(R.string.permission_group_location),
                    PermissionConstants.NEARBY_LOCATION_PERMISSIONS,
                    "NearBy_" + entry
            );
        }
    }

    /**
     * Same flow as onNearbyPermissionResult, except that the denial dialog uses the general
     * location permission set and takes the caller's scene as its tag unchanged.
     */
    public static void onNearbyPermissionResultWithScene(FlutterBizInterceptor interceptor, String deeplink, String scene, Boolean granted) {
        if (granted.booleanValue()) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_INIT_NEARBY);
            interceptor.appController.openFlutterApp(deeplink);
            FileScanManager.getInstance().setScanPaused(false);
        } else {
            PermissionsUtil.showPermissionSettingDialog(
                    AppContextHolder.getTopActivity(),
                    ResourceUtil.getString(R.string.permission_group_location),
                    PermissionConstants.LOCATION_PERMISSIONS,
                    scene
            );
        }
    }

    /**
     * Returns an empty string for cloud notes, clean_util, the file manager and the user center
     * tab module. Handled cloud drive and camera pages get a rewritten URL; other links get the
     * first manifest match or the input unchanged. Rewrites only replace an existing qk_params
     * value, so a link without that parameter gains none.
     */
    public String rewriteUrl(String url) {
        String bizName = FlutterPageUtil.getBizName(url);
        Uri parsedUri = Uri.parse(url);
        String cameraUrl = null;
        String moduleMark = parsedUri != null ? parsedUri.getQueryParameter("qk_module") : null;
        if (TextUtils.equals(bizName, "cloud_note")) {
            return "";
        } else if (TextUtils.equals(bizName, "clean_util") || TextUtils.equals(bizName, "filemanager")) {
            return "";
        } else if (TextUtils.equals(bizName, "user_center") && TextUtils.equals(moduleMark, "user_center_tab")) {
            return "";
        }
        String pageKey = FlutterPageUtil.getPageKey(url);
        // On album pages the extra fields go into the nested "params" object, while
        // local_backup_id goes at the top level of qk_params. Any exception, for example a null
        // result from getQkParams, is logged and the URL is returned as it came in; elapsed time
        // is logged either way.
        if (TextUtils.equals(pageKey, "cloud_disk_/clouddrive/image_album_path") || TextUtils.equals(pageKey, "cloud_disk_/clouddrive/image_main_single_page")) {
            //跳转相册相关页面时传递参数
            long t1 = System.currentTimeMillis();
            String folderKey = "params";
            try {
                Uri uri = Uri.parse(url);
                JSONObject jsonObject = FlutterUtil.getQkParams(uri);
                JSONObject paramObject = jsonObject.optJSONObject(folderKey);
                if (paramObject != null) {
                    JSONObject imageJsonObj = BackupManager.getInstance().getTaskInfo("IMAGE");
                    if (imageJsonObj != null) paramObject.put("imageBackupItem", imageJsonObj);
                    JSONObject videoJsonObj = BackupManager.getInstance().getTaskInfo("VIDEO");
                    if (videoJsonObj != null) paramObject.put("videoBackupItem", videoJsonObj);
                    paramObject.put("isLogin", AccountManager.getInstance().isLogin() ? "1" : "0");

                    // CMS values are passed as strings, with these fallbacks: "" for card style,
                    // "1" for the new timeline switch and "3" for the album home version.
                    String categoryCardStyle = CmsConfig.getString("clouddrive_album_category_card_style_new", "");
                    paramObject.put("category_card_style", categoryCardStyle);

                    String isNewTimelineStyle = CmsConfig.getString("clouddrive_album_new_version_switch", "1");
                    paramObject.put("isNewTimeline", isNewTimelineStyle);

                    String albumHomeVersion = CmsConfig.getString("clouddrive_album_version", "3");
                    paramObject.put("albumHomeVersion", albumHomeVersion);

                    String devicePerformanceLevel = getDevicePerformanceLevel();
                    paramObject.put("devicePerformanceLevel", devicePerformanceLevel);
                }
                jsonObject.put(folderKey, paramObject);

                // An empty id is sent when no backup setting exists or its id is empty.
                BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
                String id = "";
                if (backupTask != null && !TextUtils.isEmpty(backupTask.getBackupId())) {
                    id = backupTask.getBackupId();
                }
                jsonObject.put("local_backup_id", id);

                uri = replaceQueryParam(uri, "qk_params", jsonObject.toString());
                long t2 = System.currentTimeMillis();
                ULog.i("相册跳转时长", String.valueOf(t2 - t1));
                url = uri.toString();
            } catch (Exception e) {
                ULog.e("相册跳转时长", "error: " + e.getMessage());
                long t2 = System.currentTimeMillis();
                ULog.i("相册跳转时长", String.valueOf(t2 - t1));
            }
            return url;
        } else if (TextUtils.equals(pageKey, "cloud_disk_/clouddrive/memories_home_card_hero_page")) {
            //拦截回忆入口相关页面
            //获取回忆卡片入口位置
            try {
                // DistanceCallback holds the same jsonObject that is written back after the send.
                // Any fields it has added by the time sendSyncMessageWithArgs returns end up in
                // qk_params; failures are logged and leave the URL unchanged.
                Uri uri = Uri.parse(url);
                JSONObject jsonObject = getParamsJson(uri);
                Map paramsMap = new HashMap();
                paramsMap.put("callback", new DistanceCallback(jsonObject));
                MessageCenter.getInstance().sendSyncMessageWithArgs(MessageDef.MSG_GET_MEMORIES_HOME_CARD_POSITION, 0, 0, paramsMap);
                uri = replaceQueryParam(uri, "qk_params", jsonObject.toString());
                url = uri.toString();
            } catch (Exception e) {
                ULog.e("interceptMemoriesHomeCardHeroPage", "error: " + e.getMessage());
            }
            return url;
        } else if (TextUtils.equals(pageKey, "cloud_disk_/clouddrive/backup_home")) {
            // Adds local_backup_id, is_enable_backup and show_permission_banner to qk_params;
            // exceptions are swallowed and the URL is returned unchanged.
            long t1 = System.currentTimeMillis();
            try {
                Uri uri = Uri.parse(url);
                JSONObject jsonObject = getParamsJson(uri);

                BackupTask lastSetting = BackupRecordStore.getInstance().getCurrentSetting();
                boolean isNeedBackup = false;
                String lastLocalBackupId = "";
                if (lastSetting != null) {
                    if (!TextUtils.isEmpty(lastSetting.getBackupId())) {
                        lastLocalBackupId = lastSetting.getBackupId();
                    }
                    // Backup counts as enabled only when a setting exists and is enabled for the
                    // default scope; with no setting, the flag is false and the id is empty.
                    isNeedBackup = lastSetting.isEnabledFor(BackupTask.DEFAULT_SCOPE);
                }

                jsonObject.put("local_backup_id", lastLocalBackupId);
                jsonObject.put("is_enable_backup", isNeedBackup);

                boolean showPermissionBanner = false;
                if (SafImportHelper.isSafEnabled()) {
                    // The banner is shown only when SAF import is on and manage-all-files access
                    // for the cloud drive scene is missing.
                    showPermissionBanner = !PermissionsUtil.hasManageAllFilePermission(ManageAllFileScene.CLOUD_DRIVE);
                }
                jsonObject.put("show_permission_banner", showPermissionBanner);

                uri = replaceQueryParam(uri, "qk_params", jsonObject.toString());
                long t2 = System.currentTimeMillis();
                ULog.i("BackupHomePage_DeepLink", "interceptCloudBackupHomePage: " + (t2 - t1));
                url = uri.toString();
            } catch (Exception e) {
            }
            return url;
        } else if (TextUtils.equals(pageKey, "cloud_disk_/clouddrive/main")) {
            // The main cloud drive page defers to CloudAppInterceptor; a null answer keeps the
            // original URL.
            String rewritten = CloudAppInterceptor.DeepLinkRouter.intercept(url);
            return rewritten != null ? rewritten : url;
        }
        HostServicesRegistry.getInstance().getFlutter();
        if (TextUtils.equals(pageKey, "camera_assets_home_page")) {
            // On first use the link is marked used and tagged with first_use and the nu trace ids.
            // If that fails, the untouched URL is returned, which also skips the manifest step.
            // Later uses only mark it used and fall through to the manifest rules.
            if (AddSubtitleCallback.isFirstUse(url)) {
                AddSubtitleCallback.markUsed();
                try {
                    CameraNuStatHelper.startTrace();
                    Uri uri = Uri.parse(url);
                    JSONObject jsonObject = getParamsJson(uri);
                    jsonObject.put("first_use", "1");
                    jsonObject.put("nu_trace_id", CameraNuStatHelper.getTraceId());
                    jsonObject.put("nu_parent_id", CameraNuStatHelper.getParentId());
                    cameraUrl = replaceQueryParam(uri, "qk_params", jsonObject.toString()).toString();
                } catch (Throwable e) {
                    cameraUrl = url;
                }
            } else {
                AddSubtitleCallback.markUsed();
            }
        }
        if (!TextUtils.isEmpty(cameraUrl)) {
            return cameraUrl;
        }
        //按 manifest 配置改写其他页面
        if (FlutterManifestManager.getInstance().getManifestList() != null) {
            long t1 = System.currentTimeMillis();
            List<FlutterManifestData> list = FlutterManifestManager.getInstance().getManifestList();
            String routerBiz = FlutterPageUtil.getBizName(url);
            String pageName = FlutterPageUtil.getPageKey(url);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    FlutterManifestData data = list.get(i);
                    if (!TextUtils.isEmpty(data.routerUrl) && TextUtils.equals(data.routerUrl, pageName)) {
                        return applyManifestConfig(url, data, pageName, t1);
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    FlutterManifestData data = list.get(i);
                    if (!TextUtils.isEmpty(data.routerBiz) && TextUtils.equals(data.routerBiz, routerBiz)) {
                        return applyManifestConfig(url, data, pageName, t1);
                    }
                }
                return url;
            }
        }
        return url;
    }

    @NotNull
    public static JSONObject getParamsJson(Uri uri) {
        JSONObject jsonObject = FlutterUtil.getQkParams(uri);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Tiers the device for the album. A CMS blacklist value of "1" forces "low" and is checked
     * before the whitelist, which forces "high". Otherwise core count and whole gigabytes of total
     * memory decide, and any exception gives "low".
     */
    private String getDevicePerformanceLevel() {
        try {
            String compat = CmsConfig.getString("clouddrive_album_new_version_high_density_blacklist", "0");
            if (TextUtils.equals("1", compat)) {
                return "low";
            }

            compat = CmsConfig.getString("clouddrive_album_new_version_high_density_whitelist", "0");
            if (TextUtils.equals("1", compat)) {
                return "high";
            }

            int cpuCoreCount = Runtime.getRuntime().availableProcessors();
            ActivityManager activityManager =
                    (ActivityManager) AppContextHolder.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Integer division floors to whole GiB, so 5.8 GiB counts as 5. With 8 cores, 5.8 GiB
            // gives "medium", 6 GiB gives "high" and 3.9 GiB gives "low".
            long totalMem = memoryInfo.totalMem / (1024 * 1024 * 1024);

            if (cpuCoreCount >= 6 && totalMem >= 6) {
                return "high";
            } else if (cpuCoreCount >= 4 && totalMem >= 4) {
                return "medium";
            } else {
                return "low";
            }
        } catch (Exception e) {
            return "low";
        }
    }

    /**
     * Only entries whose status is exactly "enable" change the URL; others return it unchanged.
     * The app state is serialized to a string under app_state, the extra router params are
     * applied, and then qk_params is replaced. Any exception returns the original URL.
     */
    private String applyManifestConfig(String url, FlutterManifestData data, String pageName, long t1) {
        try {
            if (TextUtils.isEmpty(data.status) || !TextUtils.equals(data.status, "enable")) {
                return url;
            }
            Uri uri = Uri.parse(url);
            JSONObject jsonObject = getParamsJson(uri);
            com.alibaba.fastjson.JSONObject appState = FlutterManifestManager.getInstance().getAppState(data);
            String appState_str = JsonSerializer.getInstance().toJsonString(appState);
            jsonObject.put("app_state", appState_str);
            uri = appendExtraRouterParams(data, uri);
            uri = replaceQueryParam(uri, "qk_params", jsonObject.toString());
            long t2 = System.currentTimeMillis();
            ULog.i("FlutterBizInterceptor", "interceptManifestConfigPage " + pageName + " cost : " + (t2 - t1) + "ms");
            uri.toString();
            return uri.toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Rebuilds the query with each name once, in the order returned by getQueryParameterNames,
     * using its first value and putting newValue in for key. An absent key is not added. Example:
     * "?a=1&qk_params=x&b=2" with qk_params and "y" gives "?a=1&qk_params=y&b=2", and repeated
     * names such as "a=1&a=2" collapse to "a=1".
     */
    public static Uri replaceQueryParam(Uri uri, String key, String newValue) {
        Set<String> paramNames = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String param : paramNames) {
            builder.appendQueryParameter(param, param.equals(key) ? newValue : uri.getQueryParameter(param));
        }
        return builder.build();
    }

    /**
     * For each extra param with a non-empty key, an existing value is replaced and a missing one
     * is appended, so the key ends up present exactly once. Null entries and empty keys are
     * skipped, and a missing config or list leaves the URI as it is.
     */
    private Uri appendExtraRouterParams(FlutterManifestData data, Uri uri) {
        if (data.manifestConfig != null && data.manifestConfig.extraRouterParamsList != null && data.manifestConfig.extraRouterParamsList.size() > 0) {
            List<FlutterManifestData.ExtraRouterParams> extraRouterParams = data.manifestConfig.extraRouterParamsList;
            for (int i = 0; i < extraRouterParams.size(); i++) {
                FlutterManifestData.ExtraRouterParams param = extraRouterParams.get(i);
                if (param != null && !TextUtils.isEmpty(param.key)) {
                    String key = param.key;
                    String value = param.value;
                    uri = replaceQueryParam(uri, key, value);
                    Set<String> existKeys = uri.getQueryParameterNames();
                    Uri.Builder uriBuilder = uri.buildUpon();
                    if (!existKeys.contains(key)) {
                        uriBuilder.appendQueryParameter(key, value);
                    }
                    uri = uriBuilder.build();
                }
            }
        }
        return uri;
    }
}
