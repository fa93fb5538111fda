/*
 * Shows the files of one FileCardItem as rows, each with a type icon or signed thumbnail, an
 * ellipsized name, a time-and-size line and a save icon. setShareData replaces the data and
 * redraws every row, and onBindViewHolder reads the current shareInfo for each position. Both
 * click handlers read share credentials from shareInfo when the click happens. A save-icon click
 * reports a stat and, for unsaved files, passes a cleaned file map to
 * CloudAppPlugin.saveSelectFile. A row click opens a preview, reports a stat and clears the detail
 * badge on the activity-scoped ShareCardViewModel.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bririlin.browser.R
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModelMerger
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.filepicker.TimeFormatter
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import com.ucweb.common.util.ui.ViewHelper
import camera.anim.FileTypeChecker
import share.ShareUpdateStat
import app.clouddrive2.TextEllipsis
import ee.ClickListenerWrapper
import fh.FileCardItem
import app.milevex.findCardContainerWidth
import hg.JsonParser
import hg.JsonProvider
import logging.Logger
import ig.ShareLogLevel
import dimen.DimenUtils
import account.AccountSession
import clouddrive.home.RefreshableAdapter
import formatter.DurationFormatter
import app.flutter.cover.ShareSourceMapper
import sv0.ServerClock
import app.sharecard.ShareCardViewModel
import glide.GlideRequestBuilder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement

class ShareSaveAdapter(context: FragmentActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RefreshableAdapter {

    /**
     * When null, getItemCount returns 0 and onBindViewHolder binds nothing; click handlers read
     * this field at click time rather than capturing it at bind time.
     */
    private var shareInfo: FileCardItem? = null
    /**
     * Taken from the activity's ViewModelProvider, so every adapter created with the same activity
     * gets the same instance.
     */
    private var viewModel = ViewModelProvider(context).get(ShareCardViewModel::class.java)

    /**
     * containerView is the RecyclerView parent from onCreateViewHolder, and its card container
     * width sets the ellipsis width for the name and detail text.
     */
    class ShareSaveViewHolder (view: View, val containerView: ViewGroup) : RecyclerView.ViewHolder(view), RefreshCallback {
        val iconView: ImageView = view.findViewById(R.id.file_icon)
        val nameView: TextView = view.findViewById(R.id.file_name)
        val detailView: TextView = view.findViewById(R.id.file_detail_tv)
        val saveIconView: ImageView = view.findViewById(R.id.save_to_iv)

        // Resets text colours and removes any save-icon tint; binding calls it first so a recycled
        // row never keeps older styling.
        override fun onRefresh() {
            nameView.setTextColor(ResourceUtil.getColor("Text_Black"))
            detailView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            saveIconView.imageTintList = null
        }
    }

    /**
     * Reports the click stat in every case, but starts a save only when isSaved is false; missing
     * share fields are reported as empty strings.
     */
    private fun onSaveIconClick(fileModel: FileModel, isSaved: Boolean, view: View) {
        val pwdId = shareInfo?.pwdId ?: ""
        val shareId = shareInfo?.shareId ?: ""
        val title = shareInfo?.title ?: ""
        val subTitle = fileModel.fileName ?: ""
        // A null updatedAt is formatted as time 0L.
        val updateTime = ShareSourceMapper.formatTime(fileModel.updatedAt?.toLong() ?: 0L)
        val status = fileModel.saveAsStatus.toString()

        val extra = HashMap<String, String>()
        extra["pwd_id"] = pwdId
        extra["share_id"] = shareId
        extra["title"] = title
        extra["sub_title"] = subTitle
        extra["update_time"] = updateTime
        extra["icon_status"] = status

        Logger.c(ShareLogLevel.DEFAULT, "ShareSaveStatHelper", "statShareUpdateTabSaveIconClick extra = $extra")
        CloudDriveStats.statClick(
            "page_clouddrive_home",
            "homepage",
            "share",
            "subtitle_save",
            "subtitle_save",
            null,
            extra
        )

        // Saved files stop after the stat, so tapping the saved icon never triggers a second save.
        if (!isSaved) {
            val params = mapOf(
                "pwdId" to (shareInfo?.pwdId ?: ""),
                "stoken" to (shareInfo?.stoken ?: ""),
                "fileUpdateAt" to (shareInfo?.fileUpdateAt ?: 0L),
            )
            // If the encoded element is not a JsonObject, the safe cast gives null and the file
            // map sent below is empty.
            val fileModelJson = JsonProvider.json().encodeToJsonElement<FileModel>(fileModel) as? JsonObject
            // 去掉空值字段
            val fileModelParams = (fileModelJson?.let { JsonParser.toMap(it) } ?: mutableMapOf<String, Any?>())
                .filterValues { value ->
                    !(value == null || value == "null" || value == "" || when (value) {
                        is List<*> -> value.isEmpty()
                        is Map<*, *> -> value.isEmpty()
                        is Array<*> -> value.isEmpty()
                        is IntArray -> value.isEmpty()
                        is String -> value.isEmpty()
                        else -> false
                    })
                }
            // The saved payload has the filtered file map under "fileModel" plus pwdId, stoken and
            // fileUpdateAt at top level. For example,
            // {"fileName":"a.mp4","thumbnail":"","tags":[]} is reduced to {"fileName":"a.mp4"}
            // before sending.
            CloudAppPlugin.saveSelectFile(mutableMapOf<String, Any?>().apply {
                put("fileModel", fileModelParams)
                putAll(params)
            })
        }
    }

    /**
     * Opens the preview with the file and share credentials, then reports which of the first two
     * list slots was tapped.
     */
    private fun onItemClick(fileModel: FileModel, position: Int, view: View) {
        val params = mapOf(
            "withContainer" to true,
            "windowAnimation" to "alpha",
            "nativeScene" to "native_home",
            "pwdId" to (shareInfo?.pwdId ?: ""),
            "stoken" to (shareInfo?.stoken ?: ""),
            "pathEntry" to "update_sub_share",
        )
        // Unlike the save path, the preview receives the full FileModelMerger map with no
        // filtering of empty fields.
        CloudAppPlugin.previewFileWithBasicInfo(mutableMapOf<String, Any?>().apply {
            put("fileModel", FileModelMerger.encodeToMap(fileModel))
            putAll(params)
        })

        val fileList = shareInfo?.fileList
        // Names of the first two files are reported, with "NA" for any missing slot or null name;
        // a one-file list reports item2Name "NA".
        val item1Name = if (!fileList.isNullOrEmpty()) fileList[0].fileName ?: "NA" else "NA"
        val item2Name =
            if (fileList != null && fileList.size > 1) fileList[1].fileName ?: "NA" else "NA"
        // Position 0 maps to "sub1" and every other position to "sub2".
        val itemNo = if (position == 0) "sub1" else "sub2"
        val isVideo = FileTypeChecker.isVideo(fileModel)
        val requestDelay = 2000L
        // Videos clear the badge through requestRefresh 2000 ms later on the UI thread; all other
        // files clear it right away with the same call.
        if (isVideo) {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, Runnable { requestRefresh() }, requestDelay)
        } else {
            viewModel.markDetailBadge(false, null)
        }
        // The reported time is the share's fileUpdateAt, not the tapped file's updatedAt.
        ShareUpdateStat.reportUpdateTabItemClick(
            shareInfo?.shareId ?: "",
            shareInfo?.title ?: "",
            item1Name,
            item2Name,
            itemNo,
            ShareSourceMapper.formatTime(shareInfo?.fileUpdateAt ?: 0L)
        )
    }

    /**
     * Public, and identical to the call made directly for non-video clicks.
     */
    fun requestRefresh() {
        viewModel.markDetailBadge(false, null)
    }

    override fun getItemCount(): Int {
        return shareInfo?.fileList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ShareSaveViewHolder.
        holder as ShareSaveViewHolder

        holder.onRefresh()

        shareInfo?.let { shareInfo ->
            shareInfo.fileList?.let { fileList ->
                val fileModel = fileList[position]
                // 图标
                holder.iconView.apply {
                    // 视频 / 图片
                    var width = 36
                    var height = 36
                    // Sizes are in dp: non-videos are 36x36; a video is 30 wide by 36 high unless
                    // it is landscape. A 1920x1080 video becomes 36x30, while missing dimensions
                    // count as 0x0 and stay 30x36.
                    if (FileTypeChecker.isVideo(fileModel)) {
                        width = 30
                        val videoWidth = fileModel.videoWidth ?: 0
                        val videoHeight = fileModel.videoHeight ?: 0
                        if (videoWidth > videoHeight) { // 横屏
                            width = 36
                            height = 30
                        }
                    }
                    val layoutParams = this.layoutParams
                    layoutParams.width = DimenUtils.dp(width)
                    layoutParams.height = DimenUtils.dp(height)
                    this.layoutParams = layoutParams

                    // Only videos and images are clipped to rounded corners; other files reset to
                    // the BACKGROUND outline so a recycled view does not keep clipping.
                    if (FileTypeChecker.isVideo(fileModel) || FileTypeChecker.getCategory(fileModel) == "image") {
                        // 设置圆角大小
                        this.outlineProvider = RoundedOutlineProvider()
                        // 启用裁剪到轮廓
                        this.clipToOutline = true
                    } else {
                        this.outlineProvider = ViewOutlineProvider.BACKGROUND
                        this.clipToOutline = false
                    }

                    // Office files always show the type icon; clearing the tag makes a later bind
                    // with a thumbnail load it again.
                    if (fileModel.isOfficeType) {
                        this.tag = null
                        this.setImageResource(FileTypeChecker.iconResource(fileModel))
                        return@apply
                    }

                    val bigThumbnail = fileModel.bigThumbnail
                    if (bigThumbnail.isNullOrEmpty()) {
                        this.tag = null
                        this.setImageResource(FileTypeChecker.iconResource(fileModel))
                        return@apply
                    }

                    // The tag holds the last thumbnail URL loaded into this view, and
                    // URLUtil.normalize is applied to both sides before comparing. A rebind with
                    // the same URL skips a new request and new headers.
                    if (URLUtil.normalize(this.tag as? String) != URLUtil.normalize(bigThumbnail)) {
                        val kpsWg = AccountSession.getInstance().token
                        // The same vcode is both sent as X-U-VCODE and passed to getProperty to
                        // produce the signature, so the two headers must come from one value.
                        val vcode = System.currentTimeMillis().toString()
                        val signWg = AccountSession.getInstance().getProperty(vcode)
                        val cookie = CloudDriveCookieModel.getInstance().getCookie(ServerClock.currentTime().toString(), false) // 加载缩略图要带上cookie


                        // If any credential is missing the image is cleared and the tag left
                        // unchanged, so the next bind tries again.
                        if (kpsWg.isNullOrEmpty() || signWg.isNullOrEmpty() || cookie.isNullOrEmpty()) {
                            this.setImageDrawable(null)
                            Log.e("ShareUpdateAdapter", "kpsWg is null or signWg is null or cookie is null")
                            return@apply
                        }
                        val glideUrl = GlideUrl(bigThumbnail, LazyHeaders.Builder()
                            .addHeader("X-U-KPS-WG", kpsWg)
                            .addHeader("X-U-VCODE", vcode)
                            .addHeader("X-U-SIGN-WG", signWg)
                            .addHeader("Cookie", cookie)
                            .build())
                        (Glide.with(this) as GlideRequestBuilder)
                            .load(glideUrl)
                            .placeholder(FileTypeChecker.iconResource(fileModel))
                            .into(this)
                        // Set after the request is queued, so the URL counts as loaded even before
                        // Glide finishes.
                        this.tag = bigThumbnail
                    }

                }
                // 文件名
                val containerWidth = holder.containerView.findCardContainerWidth()
                // Name and detail share this width; a 1000 px container gives 549.86, truncated to
                // 549 px by toInt.
                val maxWidth = containerWidth * 0.54985756F
                holder.nameView.apply {
                    text = TextEllipsis.ellipsize(fileModel.fileName ?: "", maxWidth.toInt(), textSize = this.textSize, maxLines = 1)
                }
                // 文本和时间
                holder.detailView.text = ""
                // Cleared first so a recycled row without updatedAt shows empty detail instead of
                // an older file's text.
                fileModel.updatedAt?.let { updatedAt ->
                    var detail = TimeFormatter.format(updatedAt.toLong())
                    // "刚刚更新" 缩短为 "刚刚"
                    if (detail == "刚刚更新") {
                        detail = "刚刚"
                    }
                    holder.detailView.apply {
                        // Time and formatted size are joined with two spaces before ellipsizing.
                        detail += " " + " " + DurationFormatter.format(fileModel.size, true, true)
                        text = TextEllipsis.ellipsize(detail, maxWidth.toInt(), textSize = this.textSize, maxLines = 1)
                    }
                }
                // 保存图标
                val isSaved = fileModel.saveAsStatus == 1
                // A saveAsStatus of 1 shows the saved icon, and any other value shows the save-to
                // icon. The touch area grows by 6 dp on each side.
                holder.saveIconView.apply {
                    setImageDrawable(ResourceUtil.getDrawable(if (isSaved) "ic_saved.png" else "ic_save_to.png"))
                    ViewHelper.expandTouchArea(this, DimenUtils.dp(6), DimenUtils.dp(6), DimenUtils.dp(6), DimenUtils.dp(6))
                    // Listeners are replaced on every bind and capture this bind's fileModel,
                    // isSaved and position, so they stay in step with the row.
                    setOnClickListener(ClickListenerWrapper { v ->
                        this@ShareSaveAdapter.onSaveIconClick(fileModel, isSaved, v)
                    })
                }
                // 整体点击
                holder.itemView.setOnClickListener(ClickListenerWrapper { v ->
                    this@ShareSaveAdapter.onItemClick(fileModel, position, v)
                })
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without attaching; the parent is also kept as the holder's containerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_update_file, parent, false)
        return ShareSaveViewHolder(view, parent)
    }

    /**
     * Passing null empties the list; any call rebinds every row through notifyDataSetChanged.
     */
    fun setShareData(shareInfo: FileCardItem?) {
        this.shareInfo = shareInfo
        notifyDataSetChanged()
    }
}
