/*
 * Opens share-related dialogs on the top activity, builds ShareData with filled-in stat info, maps
 * file models to icon asset names, and stores each user's chosen share expiry in the Flutter
 * preferences store. Each show method dismisses the previous dialog of its kind before creating a
 * new one and keeping it in a field. When no theme is given, it is chosen from
 * ResourceUtil.isNightMode. Expiry is read with getShareExpiry whenever share data is prepared,
 * and written by saveShareExpiry using the same per-user key scheme.
 */
package com.alrivik.feature.clouddrive.newshare

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Handler
import appcontext.ActivityHolder
import appcontext.AppContextHolder
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.base.model.fileGetFileType
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import com.alrivik.business.stat.PageStatManager
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.chat_native.export.ProgressDialog
import com.alrivik.ui.resource.ResourceUtil
import fileutil.FileNameUtils
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.clouddrive.data.PrefsUtils
import dh.ShareData
import app.serialization.schema.ShareInfo
import sharelink.ShareLinkInfo
import sharepanel.ShareMenuDialog
import sharepanel.SharePanelDialog
import spm.SpmUtils

@SuppressLint("StaticFieldLeak")
object CloudShareDialogs {

    /**
     * Computed once by NewVersionSwitchProvider on the first read of isEnabled, then cached for
     * the life of the object.
     */
    private val isEnabledLazy: Boolean by lazy(NewVersionSwitchProvider())

    val isEnabled: Boolean
        get() = isEnabledLazy

    fun isLandscape(): Boolean {
        return AppContextHolder.getContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Each field keeps the latest dialog of its kind so the next show call can dismiss it. Because
     * these dialogs are bound to an activity and held by a static object, the StaticFieldLeak lint
     * warning is suppressed.
     */
    private var shareDialog: CloudShareDialog? = null
    private var theme: CloudShareTheme.ThemeType? = null
    private var progressDialog: ProgressDialog? = null
    private var sharePanelDialog: SharePanelDialog? = null
    private var shareMenuDialog: ShareMenuDialog? = null


    fun clearShareDialog() {
        shareDialog = null
    }

    fun getTheme(): CloudShareTheme.ThemeType? {
        return theme
    }

    fun setTheme(newTheme: CloudShareTheme.ThemeType?) {
        this.theme = newTheme
    }

    @JvmStatic
    fun showProgressDialog() {
        // dismissProgressDialog cancels any pending hideRunnable and sets progressDialog to null,
        // so every call builds a new cancelable dialog on the current top activity.
        dismissProgressDialog()
        if (progressDialog == null) {
            val dialog = ProgressDialog(ActivityHolder.getInstance().getTopActivity())
            dialog.setCancelable(true)
            progressDialog = dialog
        }
        progressDialog?.show()
    }

    @JvmStatic
    fun showSharePanel(shareLinkInfo: ShareLinkInfo, strFile: String) {
        if (sharePanelDialog?.isShowing == true) {
            sharePanelDialog?.dismiss()
        }
        val type = if (ResourceUtil.isNightMode()) {
            CloudShareTheme.ThemeType.NIGHT
        } else {
            CloudShareTheme.ThemeType.DAY
        }
        val dialog = SharePanelDialog(
            ActivityHolder.getInstance().getTopActivity(),
            shareLinkInfo,
            strFile,
            type,
        )
        dialog.show()
        sharePanelDialog = dialog
    }

    @JvmStatic
    fun showShareSheet(shareData: ShareData<out Shareable>) {
        // Uses the album expiry key, so with no saved choice this defaults to SEVEN_DAYS.
        shareData.expiredType = getShareExpiry(isAlbumShare = true)
        if (shareMenuDialog?.isShowing == true) {
            shareMenuDialog?.dismiss()
        }
        shareMenuDialog?.dismiss()
        val type = if (ResourceUtil.isNightMode()) {
            CloudShareTheme.ThemeType.NIGHT
        } else {
            CloudShareTheme.ThemeType.DAY
        }
        val dialog = ShareMenuDialog(ActivityHolder.getInstance().getTopActivity(), shareData, type)
        dialog.show()
        shareMenuDialog = dialog
    }

    private fun fillShareInfo(shareData: ShareData<out Shareable>) {
        // A null statInfo stays null. Otherwise an empty spmC or spmD becomes "default", e.g. spmC
        // "" becomes "default" while "home" is kept.
        val shareInfo = shareData.statInfo?.let { info ->
            info.copy(
                spmC = info.spmC.let {
                    if (it.isEmpty()) "default" else it
                },
                spmD = info.spmD.let {
                    if (it.isEmpty()) "default" else it
                },
                extendParams = JsonObject(mutableMapOf<String, JsonElement>().apply {
                    // memberType is put first and the existing extendParams are added after it, so
                    // a memberType already present in the caller's params overrides the freshly
                    // computed one.
                    put("memberType", JsonPrimitive(MemberModel.getInstance().getMemberType()))
                    info.extendParams?.let {
                        putAll(it)
                    }
                })
            )
        }
        shareData.statInfo = shareInfo
    }


    /**
     * 创建分享数据
     *
     * @param fileModel 文件模型
     * @param statInfo 统计信息
     * @return 分享数据
     */
    fun createShareData(
        fileModel: FileModel,
        statInfo: ShareInfo
    ): ShareData<out Shareable> {
        val shareData = ShareData(
            shareItems = listOf(fileModel),
            statInfo = statInfo,
            expiredType = getShareExpiry()
        )
        // showShareDialog runs fillShareInfo again. The second pass keeps the spm values, and the
        // memberType from the first pass wins because it is re-added by putAll.
        fillShareInfo(shareData)
        return shareData
    }

    fun share(
        fileModel: FileModel,
        shareInfo: ShareInfo? = null,
        theme: CloudShareTheme.ThemeType? = null,
    ) {
        // Used when the caller passes no stat info: spmC is the page name with "default" as
        // fallback and is asserted non-null, and spmD falls back to "share" when SpmUtils finds
        // none.
        val statInfo = shareInfo ?: ShareInfo(
            spmC = PageStatManager.getInstance().getPageName2("default")!!,
            spmD = SpmUtils.getSpmD(PageStatManager.getInstance().getSpm("default")) ?: "share"
        )
        val shareData = createShareData(fileModel, statInfo)
        showShareDialog(shareData, theme)
    }

    /**
     * 使用预构建的ShareData直接进行分享
     *
     * @param shareData 已构建好的分享数据
     */
    fun shareWithData(shareData: ShareData<out Shareable>) {
        // Any expiredType already in the prebuilt data is replaced with the saved non-private,
        // non-album preference.
        shareData.expiredType = getShareExpiry()
        showShareDialog(shareData, null)
    }

    private fun showShareDialog(
        shareData: ShareData<out Shareable>,
        theme: CloudShareTheme.ThemeType?
    ) {
        // The field stores the theme as passed, which may be null, while the dialog gets the
        // resolved currentTheme. getTheme therefore returns null when the caller passed none.
        this.theme = theme
        shareDialog?.dismiss()
        fillShareInfo(shareData)
        val currentTheme = theme ?: if (ResourceUtil.isNightMode()) CloudShareTheme.ThemeType.NIGHT
        else CloudShareTheme.ThemeType.DAY
        // 创建并显示分享弹窗
        val dialog = CloudShareDialog(
            ActivityHolder.getInstance().getTopActivity(),
            shareData,
            currentTheme
        )
        dialog.show()
        shareDialog = dialog
    }

    fun dismissShareDialog() {
        shareDialog?.dismiss()
    }

    private val handler: Handler by lazy(MainHandlerProvider())
    /**
     * A single shared instance, so removeCallbacks in dismissProgressDialog can cancel a run
     * posted by dismissLater.
     */
    private val hideRunnable = ResetShareStateRunnable()

    fun dismissProgressDialog() {
        handler.removeCallbacks(hideRunnable)
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        progressDialog = null
    }

    /**
     * Dismisses at once, then runs hideRunnable after 1000 ms. A showProgressDialog or
     * dismissProgressDialog call within that second cancels the run.
     */
    fun dismissLater() {
        dismissProgressDialog()
        handler.postDelayed(hideRunnable, 1000L)
    }

    fun getFileIconPath(fileModel: FileModel): String {
        // Category is used only when fileType is 0; otherwise the icon comes from the file name,
        // with unknown as fallback. For example, category 3 gives the picture icon, and category 7
        // with "a.zip" gives the zip archive icon.
        val category = if (fileModel.fileType == 0) fileModel.category else null
        if (category == null) return getFileIconName(fileModel.fileName, defaultNull = true)

        val fileName = fileModel.fileName

        return when (category) {
            0 -> "file_type_folder.png"
            1 -> "file_type_video.png"
            2 -> "file_type_music.png"
            3 -> "file_type_picture.png"
            4 -> getFileIconName(fileName, defaultNull = true)
            5 -> "clouddrive_torrent_icon.png"
            // For category 7 and 8, the name-based icon is tried first, without the unknown
            // fallback, so an unrecognized name ends up with the rar or apk icon.
            7 -> getFileIconName(fileName, defaultNull = false).ifEmpty { "file_type_rar.png" }
            8 -> getFileIconName(fileName, defaultNull = false).ifEmpty { "file_type_apk.png" }
            9 -> "clouddrive_link_icon.png"
            else -> "file_type_unknown.png"
        }
    }

    private fun getFileIconName(fileName: String?, defaultNull: Boolean): String {
        // With no name, the result is the unknown icon or an empty string, depending on
        // defaultNull.
        if (fileName.isNullOrEmpty()) return if (defaultNull) "file_type_unknown.png" else ""

        val ext = FileNameUtils.getExtension(fileName)
        // The HTML check runs before content-type detection and ignores case, so "PAGE.HTM" still
        // gets the html icon.
        if ("html".equals(ext, true) || "htm".equals(ext, true)) return "ic_cd_html.png"

        val contentType = fileGetFileType(fileName)

        var iconName = when (contentType) {
            ContentType.APP -> {
                // This comparison is case-sensitive, unlike the html check, so "SETUP.EXE" gets
                // the apk icon.
                if (FileNameUtils.getExtension(fileName) == "exe") {
                    "clouddrive_exe_icon.png"
                } else {
                    "file_type_apk.png"
                }
            }

            ContentType.TORRENT -> "clouddrive_torrent_icon.png"
            ContentType.VIDEO -> "file_type_video.png"
            ContentType.AUDIO -> "file_type_music.png"
            ContentType.IMAGE -> "file_type_picture.png"
            ContentType.ARCHIVE -> {
                // The extension match is case-sensitive, so "a.RAR" falls through to the generic
                // archive icon.
                when (FileNameUtils.getExtension(fileName)) {
                    "rar" -> "clouddrive_archive_rar_icon.png"
                    "zip" -> "clouddrive_archive_zip_icon.png"
                    "7z" -> "clouddrive_archive_7z_icon.png"
                    else -> "file_type_rar.png"
                }
            }
            ContentType.PDF -> "file_type_pdf.png"
            ContentType.TXT -> "file_type_txt.png"
            ContentType.DOC -> "file_type_doc.png"
            ContentType.XLS -> "file_type_excel.png"
            ContentType.PPT -> "file_type_ppt.png"
            ContentType.NOTE -> "clouddrive_note_icon.png"
            ContentType.EPUB -> "clouddrive_epub_icon.png"
            else -> ""
        }

        // An empty result becomes the unknown icon only when defaultNull is set; callers that pass
        // false rely on the empty string to apply their own fallback.
        if (iconName.isEmpty() && defaultNull) {
            iconName = "file_type_unknown.png"
        }

        return iconName
    }

    private fun getShareExpiry(
        isPrivate: Boolean = false,
        isAlbumShare: Boolean = false,
    ): ShareExpiredType {
        val uid = AccountManager.getInstance().getUid()
        // The key ends with the uid, so each account keeps its own choice. The album flag takes
        // precedence over isPrivate.
        val prefKey = if (isAlbumShare) {
            "clouddrive_share_album_share_expiry$uid"
        } else if (isPrivate) {
            "flutter.store_share_expiry_private$uid"
        } else {
            "flutter.store_share_expiry_new$uid"
        }
        var savedText: String? = ""
        // Any failure while reading the preferences is swallowed, leaving savedText empty so the
        // default is returned.
        try {
            val prefs = PrefsUtils.getFlutterPrefs("FlutterSharedPreferences")
            if (prefs != null) {
                savedText = prefs.getString(prefKey, "")
            }
        } catch (e: Throwable) {
            e.message
        }

        // Album and private shares default to SEVEN_DAYS and other shares to FOREVER. The same
        // default is used for stored text that matches none of the four labels.
        val defaultExpiry = if (isAlbumShare || isPrivate) ShareExpiredType.SEVEN_DAYS else ShareExpiredType.FOREVER
        if (savedText!!.isEmpty()) return defaultExpiry

        // These labels must match the ones written by saveShareExpiry exactly, or a saved choice
        // is read back as the default.
        return when (savedText) {
            "永久" -> ShareExpiredType.FOREVER
            "1天" -> ShareExpiredType.ONE_DAY
            "7天" -> ShareExpiredType.SEVEN_DAYS
            "30天" -> ShareExpiredType.THIRTY_DAYS
            else -> defaultExpiry
        }
    }

    fun saveShareExpiry(
        expiredType: ShareExpiredType,
        isPrivate: Boolean = false,
        isAlbumShare: Boolean = false,
    ) {
        // The when lists every ShareExpiredType value, so a new value needs a label here and a
        // matching branch in getShareExpiry.
        val textToSave = when (expiredType) {
            ShareExpiredType.FOREVER -> "永久"
            ShareExpiredType.ONE_DAY -> "1天"
            ShareExpiredType.SEVEN_DAYS -> "7天"
            ShareExpiredType.THIRTY_DAYS -> "30天"
        }

        val uid = AccountManager.getInstance().getUid()
        // The key scheme must stay identical to getShareExpiry's, including the album-over-private
        // precedence, so a saved value is found on the next read.
        val prefKey = if (isAlbumShare) {
            "clouddrive_share_album_share_expiry$uid"
        } else if (isPrivate) {
            "flutter.store_share_expiry_private$uid"
        } else {
            "flutter.store_share_expiry_new$uid"
        }

        PrefsUtils.putFlutterString(prefKey, textToSave)
    }
}
