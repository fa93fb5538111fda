/*
 * Binds the files of one shared item into list rows, each with an icon or thumbnail, a shortened
 * name, a detail line with relative time and size, and a save icon. setShareData stores the item
 * and rebinds every row. onBindViewHolder reads each file by position and attaches both click
 * listeners to the companion handlers. The save handler records a click stat and, for files not
 * yet saved, passes a filtered map of the file model plus share parameters to the plugin. The row
 * handler opens a preview, refreshes the shared view model (at once, or after two seconds for
 * videos) and sends an update stat.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

import account.UserIdProvider
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.click.ThrottledClickListener
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.ThemeRefreshable
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModelMerger
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveStats
import app.clouddrive3.TimeFormatter as FileTimeFormatter
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import com.ucweb.common.util.ui.ViewHelper
import dimen.DimenUtil
import display.ScreenInfo
import app.helper.formatFileSize
import app.fileicon.FileTypeIcons
import imageloader.ImageRequestManager
import codec.JsonCodec
import jsonutil.JsonUtils
import kotlin.reflect.typeOf
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer
import logging.AppLogger
import logging.LogLevel
import com.alrivik.feature.account.AccountManager
import app.sharecard.viewmodel.ShareCardViewModel
import sharedata.ShareFileItem
import share.stats.ShareUpdateStats
import app.clouddrive3.TextEllipsizer
import flutter.capture.TimeAgoFormatter

class ShareUpdateAdapter(context: FragmentActivity) : RecyclerView.Adapter<ShareUpdateAdapter.FileViewHolder>() {
    /**
     * Holds the current share; while it is null the list is empty and onBindViewHolder returns
     * early.
     */
    private var shareData: ShareFileItem? = null
    /**
     * Comes from the activity's ViewModelProvider, so every adapter built on the same activity
     * gets the same ShareCardViewModel instance.
     */
    private val viewModel: ShareCardViewModel = ViewModelProvider(context)[ShareCardViewModel::class.java]

    companion object {
        /**
         * Wrapper used as the delayed callback when a video row is tapped in onItemClick.
         */
        private fun refreshData(adapter: ShareUpdateAdapter) {
            adapter.viewModel.refresh()
        }

        /**
         * Records a save-icon click stat on every tap, then starts a save only when isSaved is
         * false. Missing share fields become empty strings, and a null updatedAt is formatted as
         * time 0.
         */
        private fun onSaveIconClick(adapter: ShareUpdateAdapter, item: FileModel, isSaved: Boolean, view: View?) {
            val pwdId = adapter.shareData?.pwdId ?: ""
            val token = adapter.shareData?.shareId ?: ""
            val title = adapter.shareData?.title ?: ""
            val subTitle = item.fileName ?: ""
            val updateTime = TimeAgoFormatter.formatTimeAgo(item.updatedAt ?: 0L)
            val iconStatus = item.saveAsStatus.toString()

            val extra = HashMap<String, String>().apply {
                put("pwd_id", pwdId)
                put("share_id", token)
                put("title", title)
                put("sub_title", subTitle)
                put("update_time", updateTime)
                put("icon_status", iconStatus)
            }
            AppLogger.log(LogLevel.DEBUG, "ShareSaveStatHelper", "statShareUpdateTabSaveIconClick extra = $extra")
            CloudDriveStats.statClick(
                "page_clouddrive_home",
                "homepage",
                "share",
                "subtitle_save",
                "subtitle_save",
                null,
                extra
            )
            // A file that is already saved produces only the stat above; fileUpdateAt falls back
            // to 0 when it is absent.
            if (!isSaved) {
                val params = mapOf(
                    "pwdId" to pwdId,
                    "stoken" to (adapter.shareData?.stoken ?: ""),
                    "fileUpdateAt" to (adapter.shareData?.fileUpdateAt ?: 0L)
                )
                val json = JsonCodec.defaultJson()
                val serializer = json.serializersModule.serializer(typeOf<FileModel>())
                // If the FileModel encodes to anything other than a JSON object, the result is an
                // empty map, so the filter below passes nothing on.
                val entryMap = (json.encodeToJsonElement(serializer, item) as? JsonObject)?.let { JsonUtils.toMap(it) }
                    ?: hashMapOf()
                // Drop null, "null" and empty values before handing the file model over
                val fileModelMap = entryMap.filterValues { value ->
                    when (value) {
                        null -> false
                        "null" -> false
                        "" -> false
                        is List<*> -> value.isNotEmpty()
                        is Map<*, *> -> value.isNotEmpty()
                        is Array<*> -> value.isNotEmpty()
                        is IntArray -> value.isNotEmpty()
                        is String -> value.isNotEmpty()
                        else -> true
                    }
                }
                // The LinkedHashMap keeps fileModel as the first key, followed by pwdId, stoken
                // and fileUpdateAt; the keys all differ, so putAll overwrites nothing.
                val args = LinkedHashMap<String, Any>()
                args["fileModel"] = fileModelMap
                args.putAll(params)
                CloudAppPlugin.saveSelectFile(args)
            }
        }

        /**
         * Opens the file preview with the share parameters, refreshes the view model, then sends a
         * stat naming the first two files of the share and whether the tapped row was the first.
         */
        private fun onItemClick(item: FileModel, adapter: ShareUpdateAdapter, position: Int, view: View?) {
            val params = mapOf(
                "withContainer" to true,
                "windowAnimation" to "alpha",
                "nativeScene" to "native_home",
                "pwdId" to (adapter.shareData?.pwdId ?: ""),
                "stoken" to (adapter.shareData?.stoken ?: ""),
                "pathEntry" to "update_sub_share"
            )

            val args = mutableMapOf<String, Any>("fileModel" to FileModelMerger.encodeToMap(item))
            args.putAll(params)
            CloudAppPlugin.previewFileWithBasicInfo(args)

            val fileIdsArray = adapter.shareData?.files
            val newFileId: String
            val newFileIdBackup: String
            if (fileIdsArray != null) {
                // The names of the first two files become the stat ids. For example, a share with
                // one file gives that file's name and "NA"; a null list or a null name also gives
                // "NA".
                newFileId = if (fileIdsArray.isEmpty()) "NA" else fileIdsArray[0].fileName ?: "NA"
                newFileIdBackup = if (fileIdsArray.size > 1) fileIdsArray[1].fileName ?: "NA" else "NA"
            } else {
                newFileId = "NA"
                newFileIdBackup = "NA"
            }

            // A tap on a video refreshes after 2000 ms on the UI thread; every other file type
            // refreshes at once.
            if (with(FileTypeIcons) { item.isVideo() }) {
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, { refreshData(adapter) }, 2000L)
            } else {
                adapter.viewModel.refresh()
            }
            // Position 0 is reported as sub1 and every other position as sub2; the position is the
            // one captured when the row was bound.
            ShareUpdateStats.sendShareUpdateStat(
                adapter.shareData?.shareId ?: "",
                adapter.shareData?.title ?: "",
                newFileId,
                newFileIdBackup,
                (if (position == 0) "sub1" else "sub2"),
                TimeAgoFormatter.formatTimeAgo(adapter.shareData?.fileUpdateAt ?: 0L)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_update_file, parent, false)
        return FileViewHolder(view)
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        // Theme colours are reset before the early return, so a row is themed even when no item is
        // available.
        holder.refresh()
        val item = shareData?.files?.get(position) ?: return
        val fileIcon = holder.getFileIcon()
        val fileTypeIcons = FileTypeIcons
        val isVideoType = with(fileTypeIcons) { item.isVideo() }
        var normalWidth = 36
        var normalHeight = 36

        if (isVideoType) {
            // Missing dimensions count as 0, so a file with no size info is treated as portrait
            // and gets 30 dp wide by 36 dp high; a 1920x1080 video gets 36 by 30.
            val isHorizontal = (item.videoWidth ?: 0) > (item.videoHeight ?: 0)
            normalWidth = if (isHorizontal) 36 else 30
            normalHeight = if (isHorizontal) 30 else 36
        }
        fileIcon.layoutParams = fileIcon.layoutParams.apply {
            width = DimenUtil.dpToPx(normalWidth)
            height = DimenUtil.dpToPx(normalHeight)
        }
        // Both branches set the outline and clipping because holders are recycled; without the
        // else, a document row could keep a previous thumbnail's rounded clip.
        if (isVideoType || with(fileTypeIcons) { item.getFileType() } == "image") {
            fileIcon.outlineProvider = RoundOutlineProvider2()
            fileIcon.clipToOutline = true
        } else {
            fileIcon.outlineProvider = ViewOutlineProvider.BACKGROUND
            fileIcon.clipToOutline = false
        }
        // Office files always show the type icon and clear the tag, so a later thumbnail bind on
        // this holder is not skipped by the URL check below.
        if (item.isOfficeType) {
            val defaultImageRes = with(fileTypeIcons) { item.getFileIcon() }
            fileIcon.setImageResource(defaultImageRes)
            fileIcon.tag = null
        } else {
            item.bigThumbnail?.let { url ->
                if (url.isEmpty()) {
                    val defaultImageRes = with(fileTypeIcons) { item.getFileIcon() }
                    fileIcon.setImageResource(defaultImageRes)
                    fileIcon.tag = null
                } else if (URLUtil.normalizeUrl(fileIcon.tag as? String) != URLUtil.normalizeUrl(url)) {
                    // Each load signs a fresh timestamp: the same value is sent as X-U-VCODE and
                    // is used to create the signature header.
                    var kpsWg = AccountManager.getInstance().getKpsWg()
                    val timestamp = System.currentTimeMillis().toString()
                    var signWg = AccountManager.getInstance().createSignWithTime(timestamp)
                    val cookie = CloudDriveCookieModel.getInstance()
                        .getCookie(UserIdProvider.getUserId().toString(), false) ?: ""
                    // When any credential is missing, the icon is blanked and the tag is left as
                    // it was, so a later bind can try the load again.
                    if (kpsWg.isNullOrEmpty() || signWg.isNullOrEmpty() || cookie.isEmpty()) {
                        fileIcon.setImageDrawable(null)
                        Log.e("ShareUpdateAdapter", "kpsWg is null or signWg is null or cookie is null")
                    } else {
                        val glideUrl = GlideUrl(
                            url,
                            LazyHeaders.Builder()
                                .addHeader("X-U-KPS-WG", kpsWg)
                                .addHeader("X-U-VCODE", timestamp)
                                .addHeader("X-U-SIGN-WG", signWg)
                                .addHeader("Cookie", cookie)
                                .build()
                        )
                        (Glide.with(fileIcon) as ImageRequestManager).loadImage(glideUrl)
                            .placeholder(with(fileTypeIcons) { item.getFileIcon() }).into(fileIcon)
                        // Set only after the request is queued, which marks this URL as loaded for
                        // the check above.
                        fileIcon.tag = url
                    }
                }
            } ?: run {
                // A null thumbnail URL falls back to the type icon, the same as an empty one.
                val defaultImageRes = with(fileTypeIcons) { item.getFileIcon() }
                fileIcon.setImageResource(defaultImageRes)
                fileIcon.tag = null
            }
        }

        // The text width is a fixed fraction of the screen width; on a screen 1080 pixels wide it
        // is about 593.8, truncated to 593 pixels.
        val fileNameMaxWidth = ScreenInfo.displayMetrics.widthPixels * 0.54985756f
        holder.getFileName2().text = TextEllipsizer.ellipsize(
            item.fileName ?: "",
            fileNameMaxWidth.toInt(),
            textSize = holder.getFileName2().textSize,
            maxLines = 1
        )

        // Cleared first, so a file with no updatedAt shows nothing instead of a recycled row's old
        // text.
        holder.getFileDetail().text = ""
        item.updatedAt?.let {
            val relativeTime = FileTimeFormatter.formatRelativeTime(it)
            // One specific relative-time phrase is swapped for a shorter one. The time and the
            // formatted size are then joined by two spaces and shortened to the same width as the
            // name.
            val result = ((if (relativeTime == "刚刚更新") "刚刚" else relativeTime) + "  " + formatFileSize(
                item.size,
                true,
                true
            ))
            holder.getFileDetail().text = TextEllipsizer.ellipsize(
                result,
                fileNameMaxWidth.toInt(),
                textSize = holder.getFileDetail().textSize,
                maxLines = 1
            )
        }

        val saveIcon = holder.getSaveIcon()
        // Only status 1 counts as saved; any other value shows the save-to icon and lets a tap
        // start a save.
        val isSaved = item.saveAsStatus == 1
        saveIcon.setImageDrawable(ResourceUtil.getDrawable(if (isSaved) "ic_saved.png" else "ic_save_to.png"))

        val padding = DimenUtil.dpToPx(6)
        // Enlarges the save icon's touch area by 6 dp on each side.
        ViewHelper.expandTouchArea(saveIcon, padding, padding, padding, padding)

        // The listeners capture item, isSaved and position from this bind and are replaced on
        // every rebind.
        holder.getSaveIcon().setOnClickListener(ThrottledClickListener {
            onSaveIconClick(this, item, isSaved, it)
        })
        holder.itemView.setOnClickListener(ThrottledClickListener {
            onItemClick(item, this, position, it)
        })
    }

    /**
     * Zero rows when either the share or its file list is null.
     */
    override fun getItemCount(): Int = shareData?.files?.size ?: 0

    fun setShareData(data: ShareFileItem?) {
        shareData = data
        // Rebinds every row, which also re-runs the thumbnail tag checks and the click captures.
        notifyDataSetChanged()
    }

    /**
     * Looks up the four row views once, when the holder is created; refresh reapplies the theme
     * text colours and clears any tint on the save icon.
     */
    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view), ThemeRefreshable {
        private val fileIcon: ImageView = view.findViewById(R.id.file_icon)
        private val fileName: TextView = view.findViewById(R.id.file_name)
        private val fileDetail: TextView = view.findViewById(R.id.file_detail_tv)
        private val saveIcon: ImageView = view.findViewById(R.id.save_to_iv)

        override fun refresh() {
            fileName.setTextColor(ResourceUtil.getColor("Text_Black"))
            fileDetail.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            saveIcon.imageTintList = null
        }

        fun getFileIcon() = fileIcon

        fun getFileName2() = fileName

        fun getFileDetail() = fileDetail

        fun getSaveIcon() = saveIcon
    }
}
