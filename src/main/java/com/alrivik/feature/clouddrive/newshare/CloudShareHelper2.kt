/*
 * Opens the cloud-drive share UI on the current top activity (share dialog, share panel, share
 * menu and loading dialog) and keeps one reference to each so that a new one replaces the one
 * already showing. The native-share and JSON entry points (showAppLinkShare, showAppShareFromJson,
 * showImagePreviewShare, showWechatShareGuide) decide whether they handle a request and return
 * false when they don't. When they do, they build a CloudShareResultCallback header and post the
 * display through ThreadManager. Share expiry is saved per account uid as a Chinese label through
 * CloudGroupConfigStore and read back from the "FlutterSharedPreferences" preferences it returns.
 * The icon helpers map fileType, category or file name to an icon resource name.
 */
package com.alrivik.feature.clouddrive.newshare

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Handler
import android.util.Log
import appcontext.ActivityContextHolder
import appcontext.AppContextHolder
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.base.model.fileGetFileType
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import com.bririlin.kmp.kmp_clouddrive.share.model.CloudShareTarget
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.share.LoadingDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import login.LoginResult
import com.ucweb.common.util.thread.ThreadManager
import com.ucweb.share.inter.SharePlatform
import com.ucweb.share.inter.ShareSourceType
import fileutil.FileUtil
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONObject
import groupconfig.CloudGroupConfigStore
import app.share.longpic.ShareActions
import sharemodel.ShareContent
import sharedialog.QcWebServiceLazyImpl
import sharemenu.ShareEntryItem
import dh.ShareData
import sharemodel.ShareStatInfo
import sharesdk.ShareDispatcher
import java.io.File

/**
 * 云盘分享入口：分享弹框、加载框、分享面板与分享过期时间配置。
 */
@SuppressLint("StaticFieldLeak")
object CloudShareHelper2 {

    /**
     * The initializer from NewShareVersionSwitch runs once, on the first isFlagEnabled call. After
     * that, lazy returns the cached Boolean for the life of the process.
     */
    private val flagLazy: Lazy<Boolean> = lazy(NewShareVersionSwitch())

    /**
     * A single Handler is shared by hideLater and dismissLoadingDialog, so removeCallbacks acts on
     * the same queue that postDelayed used.
     */
    private val handlerLazy: Lazy<Handler> = lazy(MainHandlerProvider())
    /**
     * This is one fixed instance so that removeCallbacks in dismissLoadingDialog can match and
     * cancel the post made by hideLater; a fresh Runnable on each post would never match.
     */
    private val hideRunnable: Runnable = CloudShareClearRunnable()

    /**
     * The field is null whenever no loading dialog is held. dismissLoadingDialog always resets it
     * to null.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Holds the dialog last shown by showShareDialog, which dismisses it before showing the next
     * one. dismiss alone keeps the reference; only clearShareDialog drops it.
     */
    private var shareDialog: CloudShareDialog? = null

    /**
     * Kept apart from shareDialog, so showAppSharePanel replaces only an earlier panel and leaves
     * a file-share dialog from showShareDialog alone.
     */
    private var sharePanelDialog: CloudShareDialog? = null

    /**
     * At most one share menu is kept. showShareMenu dismisses a visible one before showing the new
     * one.
     */
    private var shareMenuDialog: QcWebServiceLazyImpl? = null

    /**
     * 当前分享对话框的主题，可能为 null（跟随系统默认）。
     */
    private var currentTheme: CloudShareTheme.ThemeType? = null

    fun isFlagEnabled(): Boolean {
        return flagLazy.value
    }

    /**
     * 设置当前分享对话框的主题。
     */
    fun setCurrentTheme(themeType: CloudShareTheme.ThemeType?) {
        // showShareDialog overwrites this on every call, and showWechatShareGuide reads it to
        // theme its fallback dialog. A null value means the theme is chosen from night mode at
        // that point.
        currentTheme = themeType
    }

    /**
     * 获取当前分享对话框的主题。返回 null 表示跟随系统默认。
     */
    fun getCurrentTheme(): CloudShareTheme.ThemeType? {
        return currentTheme
    }

    /**
     * 判断当前是否处于横屏状态。
     */
    fun isLandscape(): Boolean {
        val context = AppContextHolder.appContext()
        // Reads the application context's configuration, not an activity's, so the result follows
        // the process-wide configuration.
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Dismiss the current share dialog, if any.
     */
    fun dismissShareDialog() {
        // The reference stays set after dismiss. Call clearShareDialog to release it.
        shareDialog?.dismiss()
    }

    /**
     * Clear the reference to the share dialog.
     */
    fun clearShareDialog() {
        shareDialog = null
    }

    /**
     * Show the share menu panel for the given entry item, replacing a visible one.
     */
    @JvmStatic
    fun showShareMenu(entryItem: ShareEntryItem, fromWhere: String) {
        if (shareMenuDialog?.isShowing == true) {
            shareMenuDialog?.dismiss()
        }
        val activity: Activity = ActivityContextHolder.instance().topActivity
        // The theme comes from night mode each time; currentTheme is not consulted here.
        val themeType = if (ResourceUtil.isNightMode()) CloudShareTheme.ThemeType.NIGHT else CloudShareTheme.ThemeType.DAY
        val dialog = QcWebServiceLazyImpl(activity, entryItem, fromWhere, themeType)
        dialog.show()
        // The reference is stored only after show, so the next call can find and dismiss this
        // menu.
        shareMenuDialog = dialog
    }

    /**
     * Show the loading dialog.
     */
    @JvmStatic
    fun showLoadingDialog() {
        // dismissLoadingDialog cancels any pending hideRunnable and always sets loadingDialog to
        // null. The null check below therefore always builds a new LoadingDialog on the current
        // top activity.
        dismissLoadingDialog()
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(ActivityContextHolder.instance().topActivity).apply {
                // Cancelable, so the user can close the loading dialog with back while work
                // continues.
                setCancelable(true)
            }
        }
        loadingDialog?.show()
    }

    /**
     * A login asked for by a shared link ended neither with success nor with an account
     * (CloudShareLoginResultHandler): the user is told the login failed.
     */
    @JvmStatic
    fun handleLoginResult(result: LoginResult, from: String?) {
        ToastManager.getInstance().showToast("登录失败，请尝试其他方式", 0)
    }

    /**
     * Dismiss the loading dialog and post the delayed runnable after one second.
     */
    fun hideLater() {
        // The dialog closes at once, and hideRunnable runs 1000 ms later unless
        // dismissLoadingDialog or showLoadingDialog is called first and removes it.
        dismissLoadingDialog()
        val handler = handlerLazy.value
        handler.postDelayed(hideRunnable, 1000L)
    }

    /**
     * Dismiss the loading dialog if showing.
     */
    fun dismissLoadingDialog() {
        val handler = handlerLazy.value
        // The pending hideRunnable is removed first, so a delayed post from an earlier hideLater
        // does not run after this explicit dismissal.
        handler.removeCallbacks(hideRunnable)
        loadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        loadingDialog = null
    }

    /**
     * 将 ShareContent 中的图片通过目标类型分享到对应平台。
     *
     * @param shareData 分享内容，缺少可用图片时提示分享失败
     * @param target 目标分享平台
     */
    fun shareToTarget(shareData: ShareContent, target: CloudShareTarget) {
        // Tries imageUrl first, then thumbnailUrl, and takes the first one that is non-blank and
        // passes FileUtil.isUrl. If neither qualifies, a failure toast is shown and nothing is
        // shared.
        val filePath = getShareFilePath(shareData)
        val misPath = filePath == null || filePath.isBlank()
        if (misPath) {
            ToastManager.getInstance().showToast("分享失败", 0)
            return
        }
        // Each shown CloudShareTarget maps to a SharePlatform. Any other target makes the elvis
        // return exit silently, without the failure toast that a missing path or activity
        // produces.
        val platform = when (target) {
            CloudShareTarget.WEIXIN -> SharePlatform.WECHAT_FRIENDS
            CloudShareTarget.WEIXIN_FRIEND -> SharePlatform.WECHAT_TIMELINE
            CloudShareTarget.QQ -> SharePlatform.QQ
            CloudShareTarget.QQ_ZONE -> SharePlatform.QZONE
            CloudShareTarget.WEIBO -> SharePlatform.WEIBO
            CloudShareTarget.DING -> SharePlatform.DING_TALK.setAppId("YOUR_DINGTALK_APP_ID")
            CloudShareTarget.MORE -> SharePlatform.SHARE_MORE
            else -> null
        } ?: return

        val activity = ActivityContextHolder.instance().topActivity
        // A null or finishing top activity cannot host the share flow, so the user gets the
        // failure toast instead.
        val invalid = activity == null || activity.isFinishing
        if (invalid) {
            ToastManager.getInstance().showToast("分享失败", 0)
            return
        }

        val builder = ShareContent.ShareInfoBuilder()
        // 无标题时以文件名作为标题
        val title: String = shareData.title?.takeIf { it.isNotBlank() } ?: File(filePath).name
        builder.setTitle(title)

        // The same string serves as both URL and file path for the share SDK.
        builder.setUrl(filePath)
        builder.setFilePath(filePath)

        val shareContent: ShareContent
        // Reference comparison against SHARE_MORE. That target sends a one-item image list as
        // MULTI_IMAGE; every other platform gets a single IMAGE share.
        if (platform === SharePlatform.SHARE_MORE) {
            // 更多：视为图片列表分享，复用同一文件路径
            builder.setImageList(listOf(filePath))
            builder.setSourceType(ShareSourceType.MULTI_IMAGE)
            shareContent = builder.build()
        } else {
            builder.setSourceType(ShareSourceType.IMAGE)
            shareContent = builder.build()
        }

        try {
            // Any Throwable from the dispatcher, including runtime errors, is caught and shown as
            // the failure toast rather than thrown to the caller.
            ShareDispatcher.share(
                activity,
                shareContent,
                platform,
                ShareActions.getConfig()
            )
        } catch (e: Throwable) {
            ToastManager.getInstance().showToast("分享失败", 0)
        }
    }

    /**
     * 调用系统 Intent.ACTION_SEND 分享纯文本。
     *
     * @param text 要分享的文本内容
     */
    fun shareText(text: String) {
        try {
            // Builds a plain-text ACTION_SEND intent and wraps it in a chooser titled "分享到".
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, text)
                type = "text/plain"
            }
            // Falls back to the application context when there is no top activity.
            val context: Context = ActivityContextHolder.instance().topActivity
                ?: AppContextHolder.appContext()
            val it = Intent.createChooser(intent, "分享到")
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            // Without it, startActivity throws, which would end in the failure toast.
            if (context !is Activity) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(it)
        } catch (t: Throwable) {
            ToastManager.getInstance().showToast("分享失败", 0)
        }
    }

    /**
     * Return the first non-blank url-like image value found in the share content.
     */
    private fun getShareFilePath(shareData: ShareContent): String? {
        // Order matters: imageUrl is always preferred. thumbnailUrl is used only when imageUrl is
        // null, blank or rejected by FileUtil.isUrl. The result is null when both fail.
        return listOf(shareData.imageUrl, shareData.thumbnailUrl)
            .asSequence()
            .filterNotNull()
            .firstOrNull { !it.isBlank() && FileUtil.isUrl(it) }
    }

    /**
     * Return the first non-blank value among the given keys.
     */
    private fun firstNonBlank(map: Map<String, String>, vararg keys: String): String? {
        // Keys are checked in the order given, and the first non-blank value wins even if later
        // keys also hold values. For example, with qrContent blank and qrCodeUrl set, qrCodeUrl is
        // returned.
        for (key in keys) {
            val value = map[key]
            if (value != null && !value.isBlank()) {
                return value
            }
        }
        return null
    }

    /**
     * Read a non-blank string value from the JSON object, or null.
     */
    private fun optNonBlankString(json: JSONObject, key: String): String? {
        // The has and isNull checks keep an absent key or a JSON null from reaching optString,
        // which would turn a JSON null into text.
        if (json.has(key) && !json.isNull(key)) {
            val value = json.optString(key)
            if (!value.isBlank()) {
                return value
            }
        }
        return null
    }

    /**
     * 构建视频场景的默认分享配置（仅复制链接）。
     */
    fun buildDefaultShareInfo(): CloudShareResultCallback {
        // defaultOption is fixed to SHARE_FUN_COPY_LINK, so the mapping below always yields
        // "copy_link" here.
        val defaultOption =
            CloudShareItem.SHARE_FUN_COPY_LINK
        // The when expression lists CloudShareItem values with no else, so adding a value to that
        // type breaks compilation until it gets a keyword here.
        val keyword = when (defaultOption) {
            CloudShareItem.SHARE_WECHAT_FRIENDS, CloudShareItem.SHARE_WECHAT -> "wechat"
            CloudShareItem.SHARE_WECHAT_TIMELINE -> "wechat_timeline"
            CloudShareItem.SHARE_QQ_FRIENDS, CloudShareItem.SHARE_QQ -> "qq"
            CloudShareItem.SHARE_QQ_ZONE -> "qzone"
            CloudShareItem.SHARE_WEIBO -> "weibo"
            CloudShareItem.SHARE_DING -> "ding"
            CloudShareItem.SHARE_FUN_URL_COPY -> "public_link"
            CloudShareItem.SHARE_FUN_URL_PASSCODE -> "encrypted_link"
            CloudShareItem.SHARE_FUN_COPY_LINK -> "copy_link"
            CloudShareItem.SHARE_FUN_SEND_TO_PC -> "send_to_pc"
            CloudShareItem.SHARE_FUN_SEND_TO_GROUP -> "send_to_group"
            CloudShareItem.SHARE_FUN_MORE -> "more"
            CloudShareItem.SHARE_FUN_QR_ACTION -> "qr_action"
            CloudShareItem.SHARE_FUN_SAVE_TO_LOCAL_IMG -> "save_to_local_img"
            CloudShareItem.SHARE_FUN_SEND_AS_FILE -> "send_as_file"
        }
        // A single option, initially not selected, carrying the keyword computed above.
        val defaultOptions = listOf(
            CloudShareResultCallback.ShareOption(
                keyword,
                false // selected
            )
        )
        // "native_video" is passed as the first argument, the scene, next to the one default
        // option.
        return CloudShareResultCallback(
            "native_video",
            shareOptions = defaultOptions
        )
    }

    /**
     * 显示云盘文件分享弹框，视频场景附带默认分享配置。
     */
    fun showFileShare(fileModel: FileModel, statInfo: ShareStatInfo?, themeType: CloudShareTheme.ThemeType?) {
        // statInfo 为空时使用默认统计信息
        var statInfo = statInfo
        // When no stat info is given, it is derived from CloudShareStatsReporter's default
        // context, with pageName as the scene and spmB as the source.
        if ((statInfo == null)) {
            statInfo = CloudShareStatsReporter.createDefaultContext().let { ShareStatInfo(scene = it.pageName, source = it.spmB) }
        }
        val shareData: ShareData<out Shareable> =
            buildShareData(fileModel, statInfo, "")
        val scene: String = statInfo.scene
        val sourceFileName: String = statInfo.source
        // The match is case-insensitive on either field. For example, scene "VideoPlayer" or
        // source "my_video.mp4" counts as video and adds buildDefaultShareInfo's copy_link option.
        val isVideoScene: Boolean =
            (scene.contains("video", ignoreCase = true)
                    || sourceFileName.contains("video", ignoreCase = true))
        // No native ShareContent is passed. A null themeType is resolved from night mode inside
        // showShareDialog.
        showShareDialog(
            shareData, themeType,
            if (isVideoScene) buildDefaultShareInfo() else null, null
        )
    }

    /**
     * 按已保存的过期时间（或 shareInfo 指定的过期时间）显示分享弹框。
     */
    fun shareDataFor(shareData: ShareData<out Shareable>, shareInfo: CloudShareResultCallback?) {
        // The saved default (non-private, non-album) expiry applies first. A non-null expiryType
        // from shareInfo then overrides it.
        shareData.expiredType = getShareExpiry()
        if (shareInfo != null) {
            val expiryType: ShareExpiredType? = shareInfo.expiryType()
            if (expiryType != null) {
                shareData.expiredType = expiryType
            }
        }
        // Passing a null theme also resets currentTheme to null, and the dialog follows night
        // mode.
        showShareDialog(shareData, null, shareInfo, null)
    }

    /**
     * 显示分享弹框。
     *
     * @param shareData ShareData，包含目标、文件列表和统计信息
     * @param themeType 主题类型，null 表示跟随系统
     * @param shareInfo 分享配置信息，可为 null
     * @param nativeShare 原生分享内容，可为 null
     */
    private fun showShareDialog(
        shareData: ShareData<out Shareable>,
        themeType: CloudShareTheme.ThemeType?,
        shareInfo: CloudShareResultCallback?,
        nativeShare: ShareContent?
    ) {
        // currentTheme changes even when the activity check below fails and no dialog appears.
        currentTheme = themeType
        // The previous dialog is dismissed first. Its reference is kept until a new dialog
        // replaces it.
        shareDialog?.dismiss()
        // On data from buildShareData this is the second pass. Because extras are merged after the
        // fresh memberType, the memberType from the first pass is kept.
        attachMemberInfo(shareData)
        val activity = ActivityContextHolder.instance().topActivity
        if (activity != null && !activity.isFinishing) {
            // Failures while building or showing the dialog are only logged. Unlike
            // showAppSharePanel, no toast is shown.
            runCatching {
                val theme = themeType
                    ?: if (ResourceUtil.isNightMode()) CloudShareTheme.ThemeType.NIGHT else CloudShareTheme.ThemeType.DAY
                val dialog = CloudShareDialog(activity, shareData, theme, shareInfo, nativeShare)
                dialog.show()
                // The reference is stored only after show returns without throwing.
                shareDialog = dialog
            }.onFailure {
                Log.e("CloudShareHelper", "showShareDialog failed", it)
            }
        }
    }

    /**
     * 显示分享面板，默认使用相册分享的过期时间配置。
     */
    @JvmStatic
    fun showAppSharePanel(shareData: ShareData<out Shareable>, shareInfo: CloudShareResultCallback?) {
        // The album key is read here, so with no saved value the panel defaults to SEVEN_DAYS. A
        // non-null shareInfo.expiryType() overrides it.
        shareData.expiredType = getShareExpiry(forAlbum = true)
        if (shareInfo != null) {
            val expiryType: ShareExpiredType? = shareInfo.expiryType()
            if (expiryType != null) {
                shareData.expiredType = expiryType
            }
        }
        val activity = ActivityContextHolder.instance().topActivity
        if (activity != null && !activity.isFinishing) {
            if (sharePanelDialog?.isShowing == true) {
                sharePanelDialog?.dismiss()
            }
            sharePanelDialog?.dismiss()
            // Any failure is logged and reported to the user with the failure toast.
            runCatching {
                val dialog = CloudShareDialog(
                    activity,
                    shareData,
                    if (ResourceUtil.isNightMode()) CloudShareTheme.ThemeType.NIGHT else CloudShareTheme.ThemeType.DAY,
                    shareInfo,
                    null
                )
                dialog.show()
                sharePanelDialog = dialog
            }.onFailure {
                Log.e("CloudShareHelper", "showAppSharePanel failed", it)
                ToastManager.getInstance().showToast("分享失败", 0)
            }
        }
    }

    /**
     * 以链接形式在主线程弹出分享面板。
     */
    private fun shareAppLink(url: String, fromWhere: String, shareInfo: CloudShareResultCallback) {
        // This is an external share with no files, only a URL. showAppSharePanel replaces the
        // expiredType set here with the album expiry.
        val shareData = ShareData(
            fileList = emptyList<Shareable>(),
            isExternal = true,
            url = url,
            fromWhere = fromWhere,
            expiredType = getShareExpiry()
        )
        // Display is posted through ThreadManager instead of run inline, so the caller's return
        // value is produced before the panel opens.
        ThreadManager.post(2) { showAppSharePanel(shareData, shareInfo) }
    }

    /**
     * 处理 JSON 参数发起的 "app" 类型分享；参数不足时返回 false。
     */
    @JvmStatic
    fun showAppShareFromJson(json: JSONObject?, shareInfo: CloudShareResultCallback?): Boolean {
        // Nothing is shown and false is returned unless the JSON exists and shareInfo has a header
        // of type "app".
        if (json == null) {
            return false
        }
        val header = shareInfo?.header
        if (shareInfo == null || header == null || header.type != "app") {
            return false
        }
        val isCloudDrive = CloudDriveConfig.getInstance().isEnabled()
        val url = header.url?.takeIf { it.isNotBlank() }
            ?: optNonBlankString(json, "shareUrl")
            ?: optNonBlankString(json, "sourceUrl")
            ?: header.content?.takeIf { it.isNotBlank() }
            ?: if (isCloudDrive) "https://netdisk.example" else null
        // Title precedence is header.title, then JSON title, then the fixed cloud-drive title when
        // enabled.
        val title = header.title?.takeIf { it.isNotBlank() }
            ?: optNonBlankString(json, "title")
            ?: if (isCloudDrive) "示例云盘" else null
        // With cloud drive disabled, missing URL or title data ends here with false.
        if (url == null || url.isBlank() || title == null || title.isBlank()) {
            return false
        }
        // The QR value comes from the header first, then from four JSON key spellings in this
        // order. It may stay null.
        val qrContent = header.qrContent?.takeIf { it.isNotBlank() }
            ?: optNonBlankString(json, "qrContent")
            ?: optNonBlankString(json, "qrCodeUrl")
            ?: optNonBlankString(json, "qr_content")
            ?: optNonBlankString(json, "qr_code_url")
        val iconUrl = header.iconUrl?.takeIf { it.isNotBlank() }
            ?: optNonBlankString(json, "iconUrl")
            ?: optNonBlankString(json, "imageUrl")
        // Content falls back to the URL, so the header always carries some content.
        val content = header.content?.takeIf { it.isNotBlank() }
            ?: optNonBlankString(json, "content")
            ?: url
        // copy keeps the rest of shareInfo, such as scene and options. Only the header fields
        // listed here are replaced with the resolved values.
        val newShareInfo = shareInfo.copy(
            header = header.copy(
                title = title,
                iconUrl = iconUrl,
                content = content,
                url = url,
                qrContent = qrContent
            )
        )
        val fromWhere = optNonBlankString(json, "fromWhere")
        // A missing or blank JSON fromWhere becomes "app_share".
        shareAppLink(url, fromWhere ?: "app_share", newShareInfo)
        return true
    }

    /**
     * 处理链接类型的原生分享，展示 "app" 头部的分享面板；不满足条件时返回 false。
     */
    @JvmStatic
    fun showAppLinkShare(shareContent: ShareContent?): Boolean {
        // Handles only requests without a chosen platform, that is, panel requests, and only while
        // cloud drive is enabled.
        if (!CloudDriveConfig.getInstance().isEnabled() || shareContent == null || shareContent.platform != null) {
            return false
        }
        if (shareContent.sourceType != ShareSourceType.LINK) {
            return false
        }
        // The request is accepted when source is "main_website" or "app_share" (case-insensitive),
        // or when extraParams sets panel_header_type or header_type to "app".
        if (!shareContent.source.equals("main_website", ignoreCase = true)
            && !shareContent.source.equals("app_share", ignoreCase = true)
            && shareContent.extraParams?.get("panel_header_type") != "app"
            && shareContent.extraParams?.get("header_type") != "app"
        ) {
            return false
        }
        // isEnabled() already returned true above, so the fallbacks below apply unless the config
        // changes between the two calls.
        val isCloudDrive = CloudDriveConfig.getInstance().isEnabled()
        val isMainWebsite = shareContent.source.equals("main_website", ignoreCase = true)
        val url = shareContent.url?.takeIf { it.isNotBlank() }
            ?: if (isCloudDrive) "https://netdisk.example" else null
        // For "main_website" the title and content are fixed strings, whatever the ShareContent
        // holds. Other sources use title, then popTitle, then the fixed title.
        val title = if (!isMainWebsite) {
            shareContent.title?.takeIf { it.isNotBlank() }
                ?: shareContent.popTitle?.takeIf { it.isNotBlank() }
                ?: if (isCloudDrive) "示例云盘" else null
        } else {
            "示例云盘"
        }
        if (url == null || url.isBlank() || title == null || title.isBlank()) {
            return false
        }
        val content = if (!isMainWebsite) {
            shareContent.shareText?.takeIf { it.isNotBlank() }
                ?: shareContent.content?.takeIf { it.isNotBlank() }
                ?: url
        } else {
            "https://netdisk.example"
        }
        // The scene comes only from extraParams and may be null.
        val scene = shareContent.extraParams?.get("share_scene")
        // The icon prefers thumbnailUrl over imageUrl, the opposite of getShareFilePath's order.
        val iconUrl = shareContent.thumbnailUrl?.takeIf { it.isNotBlank() }
            ?: shareContent.imageUrl?.takeIf { it.isNotBlank() }
        val qrContent = shareContent.extraParams?.let {
            firstNonBlank(it, "qrContent", "qrCodeUrl", "qr_content", "qr_code_url")
        }
        val header = CloudShareResultCallback.HeaderInfo(
            type = "app",
            title = title,
            iconUrl = iconUrl,
            content = content,
            url = url,
            qrContent = qrContent
        )
        // The panel offers public link, encrypted link and send-to-group, none selected, plus a QR
        // action added below.
        val shareOptions = mutableListOf(
            CloudShareResultCallback.ShareOption("public_link", false),
            CloudShareResultCallback.ShareOption("encrypted_link", false),
            CloudShareResultCallback.ShareOption("send_to_group", false)
        )
        // The QR action title comes from qrTitle or qr_action_title in extraParams, and otherwise
        // defaults to "二维码".
        val qrTitle = shareContent.extraParams?.let { firstNonBlank(it, "qrTitle", "qr_action_title") }
            ?: "二维码"
        shareOptions.add(CloudShareResultCallback.ShareOption("qr_action", title = qrTitle))
        // An empty shareTargets list means this header carries no platform targets, only the
        // options above.
        val shareInfo = CloudShareResultCallback(
            scene,
            header = header,
            shareTargets = emptyList(),
            shareOptions = shareOptions
        )
        // A blank or null source becomes "app_share", matching the JSON path's default.
        val fromWhere = shareContent.source?.takeIf { it.isNotBlank() } ?: "app_share"
        shareAppLink(url, fromWhere, shareInfo)
        return true
    }

    /**
     * 处理图片编辑/预览场景的原生图片分享；不满足条件时返回 false。
     */
    @JvmStatic
    fun showImagePreviewShare(shareContent: ShareContent?): Boolean {
        // Same gate as showAppLinkShare, but for IMAGE or MULTI_IMAGE content.
        if (!CloudDriveConfig.getInstance().isEnabled() || shareContent == null || shareContent.platform != null) {
            return false
        }
        val sourceType = shareContent.sourceType
        if (sourceType != ShareSourceType.IMAGE && sourceType != ShareSourceType.MULTI_IMAGE) {
            return false
        }
        // listOfNotNull drops the missing values. The source and four extraParams keys are all
        // treated as scene names.
        val scenes = listOfNotNull(
            shareContent.source,
            shareContent.extraParams?.get("share_scene"),
            shareContent.extraParams?.get("fromWhere"),
            shareContent.extraParams?.get("from_where"),
            shareContent.extraParams?.get("scene")
        )
        // Matching is case-insensitive. For example, source "ScreenEdit" qualifies.
        val isEditScene = scenes.any {
            it.equals("screenedit", ignoreCase = true)
                    || it.equals("screenshot_edit", ignoreCase = true)
                    || it.equals("picture_editor", ignoreCase = true)
                    || it.equals("picture_editor_finish", ignoreCase = true)
                    || it.equals("pic_edit", ignoreCase = true)
        }
        // Non-edit scenes are still accepted when extraParams requests the "image_preview" header.
        if (!isEditScene
            && shareContent.extraParams?.get("panel_header_type") != "image_preview"
            && shareContent.extraParams?.get("header_type") != "image_preview"
        ) {
            return false
        }
        val imagePath = getShareFilePath(shareContent)
        // Returns true even here: the request counts as handled, and a toast replaces the panel.
        if (imagePath == null || imagePath.isBlank()) {
            ToastManager.getInstance().showToast("分享失败", 0)
            return true
        }
        val scene = shareContent.extraParams?.get("share_scene")
        // Panel title, subtitle and description come from extraParams when non-blank. The title
        // and description have fixed defaults; the subtitle may be null.
        val panelTitle = shareContent.extraParams?.get("panel_title")?.takeIf { it.isNotBlank() }
            ?: "保存成功"
        val panelSubTitle = shareContent.extraParams?.get("panel_sub_title")?.takeIf { it.isNotBlank() }
        val description = shareContent.extraParams?.get("panel_description")?.takeIf { it.isNotBlank() }
            ?: "快来将你的作品分享到"
        // The preview prefers preview_url, then thumbnailUrl, then the image path found above.
        val previewUrl = shareContent.extraParams?.get("preview_url")?.takeIf { it.isNotBlank() }
            ?: shareContent.thumbnailUrl?.takeIf { it.isNotBlank() }
            ?: imagePath
        val header = CloudShareResultCallback.HeaderInfo(
            type = "image_preview",
            title = panelTitle,
            imageUrl = previewUrl,
            content = panelSubTitle,
            description = description
        )
        // Only the scene and header are given; every other field takes CloudShareResultCallback's
        // defaults.
        val shareInfo = CloudShareResultCallback(scene, header = header)
        val fromWhere = shareContent.source?.takeIf { it.isNotBlank() } ?: "screenedit"
        // This ShareData has no URL and no files. The image reaches the dialog through the
        // ShareContent passed as nativeShare.
        val shareData = ShareData(
            fileList = emptyList<Shareable>(),
            isExternal = true,
            fromWhere = fromWhere,
            expiredType = getShareExpiry()
        )
        // A null theme makes showShareDialog follow night mode and reset currentTheme.
        ThreadManager.post(2) { showShareDialog(shareData, null, shareInfo, shareContent) }
        return true
    }

    /**
     * 分享到微信好友/朋友圈时展示引导；没有可分享的链接或文本时返回 false。
     */
    @JvmStatic
    fun showWechatShareGuide(shareContent: ShareContent?, platform: SharePlatform?): Boolean {
        // Only WeChat friends and timeline are handled, and only while cloud drive is enabled.
        if (!CloudDriveConfig.getInstance().isEnabled() || shareContent == null
            || (platform != SharePlatform.WECHAT_FRIENDS && platform != SharePlatform.WECHAT_TIMELINE)
        ) {
            return false
        }
        // The text to share is url, then content, then title. If all are blank, false is returned
        // and no dialog is shown.
        val link = shareContent.url?.takeIf { it.isNotBlank() }
            ?: shareContent.content?.takeIf { it.isNotBlank() }
            ?: shareContent.title?.takeIf { it.isNotBlank() }
            ?: return false
        val actionTitle = if (platform == SharePlatform.WECHAT_TIMELINE) "分享到朋友圈" else "分享到微信"
        // Reuses the theme of the last share dialog when one was set, and otherwise uses night
        // mode.
        val themeType = currentTheme
            ?: if (ResourceUtil.isNightMode()) CloudShareTheme.ThemeType.NIGHT else CloudShareTheme.ThemeType.DAY
        ThreadManager.post(ThreadManager.THREAD_UI, WechatFallbackDialogRunnable(themeType, link, actionTitle))
        return true
    }

    /**
     * 保存分享过期时间配置。
     *
     * @param expiry 用户选中的过期时间类型
     */
    fun saveShareExpiry(expiry: ShareExpiredType, isPrivate: Boolean = false, forAlbum: Boolean = false) {
        // These labels are the stored values, and getShareExpiry parses the same strings. For
        // example, SEVEN_DAYS is saved as "7天". Changing one side without the other makes reads
        // fall back to the default.
        val expiryValue: String =
            when (expiry) {
                ShareExpiredType.FOREVER -> "永久"
                ShareExpiredType.ONE_DAY -> "1天"
                ShareExpiredType.SEVEN_DAYS -> "7天"
                ShareExpiredType.THIRTY_DAYS -> "30天"
            }
        val uid: String? = AccountManager.getInstance().getUid()
        // forAlbum takes priority over isPrivate. The uid is appended through a string template,
        // so a null uid becomes the text "null" and all signed-out saves share one key.
        val key: String =
            if (forAlbum) ("clouddrive_share_album_share_expiry$uid") else if (isPrivate) ("flutter.store_share_expiry_private$uid") else ("flutter.store_share_expiry_new$uid")
        CloudGroupConfigStore.save(key, expiryValue)
    }

    /**
     * 根据文件模型构建 ShareData；fromWhere 为空时按视频场景推断来源。
     */
    fun buildShareData(
        fileModel: FileModel, statInfo: ShareStatInfo,
        fromWhere: String
    ): ShareData<out Shareable> {
        var fromWhere = fromWhere
        // Always uses the non-private, non-album expiry.
        val shareExpiredType: ShareExpiredType = getShareExpiry()
        if (fromWhere.isBlank()) {
            val scene: String = statInfo.scene
            val sourceFileName: String = statInfo.source
            val isVideoScene: Boolean =
                (scene.contains("video", ignoreCase = true)
                        || sourceFileName.contains(
                    "video",
                    ignoreCase = true
                ))
            // For example, scene "native_video" gives "native_video_player". Non-video scenes keep
            // "".
            fromWhere = if (isVideoScene) "native_video_player" else ""
        }

        val shareData = ShareData(
            fileList = listOf(fileModel),
            statInfo = statInfo,
            fromWhere = fromWhere,
            expiredType = shareExpiredType
        )
        // memberType is added to the stat extras here, before showShareDialog adds it again.
        attachMemberInfo(shareData)
        return shareData
    }

    /**
     * 为统计信息补充会员类型，空的场景字段填为 "default"。
     */
    private fun attachMemberInfo(shareData: ShareData<out Shareable>) {
        // A null statInfo stays null, and no memberType is recorded.
        val statInfo = shareData.statInfo
        val newStatInfo = if (statInfo != null) {
            // memberType is put first and the existing extras are merged after it, so a memberType
            // already present in extras overrides the current value.
            val map = mutableMapOf<String, JsonElement>(
                "memberType" to JsonPrimitive(MemberModel.getInstance().getMemberType())
            )
            val extras = statInfo.extras
            if (extras != null) {
                map.putAll(extras)
            }
            val scene = statInfo.scene
            val source = statInfo.source
            // Empty scene or source strings become "default". For example, scene "" and source
            // "drive" give "default" and "drive".
            statInfo.copy(
                scene = if (scene.isEmpty()) "default" else scene,
                source = if (source.isEmpty()) "default" else source,
                extras = JsonObject(map)
            )
        } else {
            null
        }
        shareData.statInfo = newStatInfo
    }

    /**
     * 获取当前分享过期时间配置；未配置时相册或私密分享默认 7 天，其余默认永久。
     */
    fun getShareExpiry(isPrivate: Boolean = false, forAlbum: Boolean = false): ShareExpiredType {
        // Uses the same key scheme as saveShareExpiry, so each save and read pair must use the
        // same flags.
        val uid: String? = AccountManager.getInstance().getUid()
        val key: String =
            if (forAlbum) ("clouddrive_share_album_share_expiry$uid") else if (isPrivate) ("flutter.store_share_expiry_private$uid") else ("flutter.store_share_expiry_new$uid")
        var value: String? = ""
        try {
            val sp: SharedPreferences? =
                CloudGroupConfigStore.getPreferences("FlutterSharedPreferences")
            if (sp != null) {
                // Missing preferences or any read error leave value as "", which leads to the
                // default below.
                value = sp.getString(key, "")
            }
        } catch (e: Throwable) {
            e.message
        }
        // An empty or unrecognised label falls through. For example, with nothing saved, forAlbum
        // = true returns SEVEN_DAYS and the plain call returns FOREVER.
        if (value!!.isNotEmpty()) {
            when (value) {
                "永久" -> return ShareExpiredType.FOREVER
                "1天" -> return ShareExpiredType.ONE_DAY
                "7天" -> return ShareExpiredType.SEVEN_DAYS
                "30天" -> return ShareExpiredType.THIRTY_DAYS
            }
        }
        return if (forAlbum || isPrivate) ShareExpiredType.SEVEN_DAYS else ShareExpiredType.FOREVER
    }

    /**
     * 获取文件图标资源名。
     *
     * 文件类型为 0 时按 category 分类；否则按文件名推断。
     */
    fun getFileIcon(fileModel: FileModel): String {
        // Only fileType 0 uses category. Any other fileType infers the icon from the name, with
        // the unknown icon as fallback.
        val fileName: String? = fileModel.fileName
        val category: Int? =
            (if ((fileModel.fileType == 0)) fileModel.category else null)
        return if ((category == null)) iconForFileName(fileName, true) else iconForCategory(
            category,
            fileName
        )
    }

    /**
     * 根据 fileType/category/fileName 获取图标资源名，兼容外部只传基础字段的调用场景。
     */
    fun getFileIconByType(fileType: Int?, category: Int?, fileName: String?): String {
        // Same decision as getFileIcon. A null fileType also goes to name-based lookup.
        val resolvedCategory: Int? =
            (if ((fileType == 0)) category else null)
        return if ((resolvedCategory == null)) iconForFileName(
            fileName,
            true
        ) else iconForCategory(resolvedCategory, fileName)
    }

    /**
     * 按 category 映射图标。
     *
     * 文档类（4）按文件名推断；压缩包（7）与安装包（8）先按文件名推断，推断不出时使用固定图标。
     */
    private fun iconForCategory(category: Int, fileName: String?): String {
        // Categories not listed here, such as 6, get the unknown icon.
        return when (category) {
            0 -> "file_type_folder.png"
            1 -> "file_type_video.png"
            2 -> "file_type_music.png"
            3 -> "file_type_picture.png"
            4 -> iconForFileName(fileName, true)
            5 -> "clouddrive_torrent_icon.png"
            7 -> {
                // false makes a failed lookup return "", which triggers the fixed archive icon
                // below.
                val icon: String = iconForFileName(fileName, false)
                if (!(icon.isEmpty())) icon else "file_type_rar.png"
            }

            8 -> {
                val icon: String = iconForFileName(fileName, false)
                if (!(icon.isEmpty())) icon else "file_type_apk.png"
            }

            9 -> "clouddrive_link_icon.png"
            else -> "file_type_unknown.png"
        }
    }

    /**
     * 根据文件名或扩展名获取图标资源名。 .html/.htm 映射到 ic_cd_html.png。
     *
     * @param fileName           文件名
     * @param fallbackToUnknown  true 表示未知时返回 file_type_unknown.png；false 返回空字符串
     */
    private fun iconForFileName(fileName: String?, fallbackToUnknown: Boolean): String {
        // A null or empty name gives the unknown icon or "", depending on fallbackToUnknown.
        if (fileName == null || fileName.isEmpty()) {
            return if (fallbackToUnknown) "file_type_unknown.png" else ""
        }
        // .html / .htm 在类型判断前单独映射
        val ext: String? = FileUtil.getExtension(fileName)
        if ((ext.equals("html", ignoreCase = true)) || (ext.equals("htm", ignoreCase = true))) {
            return "ic_cd_html.png"
        }
        val type: ContentType? = fileGetFileType(fileName)
        var icon: String? = ""
        when (type) {
            ContentType.VIDEO -> icon = "file_type_video.png"
            ContentType.AUDIO -> icon = "file_type_music.png"
            ContentType.IMAGE -> icon = "file_type_picture.png"
            // zip, rar and 7z get their own icons, and any other archive extension gets the
            // generic rar icon.
            ContentType.ARCHIVE -> icon = when (FileUtil.getExtension(fileName)) {
                "zip" -> "clouddrive_archive_zip_icon.png"
                "rar" -> "clouddrive_archive_rar_icon.png"
                "7z" -> "clouddrive_archive_7z_icon.png"
                else -> "file_type_rar.png"
            }

            ContentType.TORRENT -> icon = "clouddrive_torrent_icon.png"
            ContentType.EPUB -> icon = "clouddrive_epub_icon.png"
            ContentType.PDF -> icon = "file_type_pdf.png"
            ContentType.TXT -> icon = "file_type_txt.png"
            ContentType.DOC -> icon = "file_type_doc.png"
            ContentType.XLS -> icon = "file_type_excel.png"
            ContentType.PPT -> icon = "file_type_ppt.png"
            ContentType.NOTE -> icon = "clouddrive_note_icon.png"
            // Only the extension "exe" gets the exe icon. Every other APP file gets the apk icon.
            ContentType.APP -> icon =
                if (("exe" == FileUtil.getExtension(fileName))) "clouddrive_exe_icon.png" else "file_type_apk.png"

            else -> icon = ""
        }
        // An empty icon means no type matched, so the fallback flag decides between the unknown
        // icon and "".
        if (!(icon!!.isEmpty())) {
            return icon
        }
        return if (fallbackToUnknown) {
            "file_type_unknown.png"
        } else ""
    }
}
