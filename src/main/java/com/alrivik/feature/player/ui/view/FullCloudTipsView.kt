/*
 * Shows a one-line tip bar with an optional 16dp icon and a bold HTML label, filled either from
 * tips handed in through setWorkerTips or from a CMS multi-data config. refresh bumps version,
 * marks the bar active, posts loadTips while needFetch is set, and shows any valid worker tips at
 * once. loadTips picks worker tips, cached CMS tips or a fresh CMS lookup, and passes the result
 * to a callback. The callback applies it only if version, active and entryVisible have not changed
 * since that refresh. hide and every refresh bump version, so callbacks from earlier refreshes are
 * dropped.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import com.ucweb.common.util.thread.ThreadManager
import app.ui.AssetBatchRunnable
import collectionutil.CollectionUtil.isEmpty
import dimen.DimenUtils.dp
import cms.CmsConfig
import app.files.FileUtils.isLocalFile
import appcontext.AppContextHolder
import java.io.File

class FullCloudTipsView(context: Context?) : LinearLayout(context) {

    /**
     * Receives null when no tips were found or the CMS cache was cleared, so implementations must
     * handle null and invalid data.
     */
    interface TipsCallback {
        fun onResult(tipsData: TipsData?)
    }

    private val icon: ImageView = ImageView(context)
    private val label: TextView = TextView(context)
    /**
     * Set by each refresh and reused by setWorkerTips, setEntryVisible and loadCmsTips to tag
     * playFrom and choose the CMS resource code.
     */
    private var fromCloudDrive = false
    /**
     * Cache filled by loadCmsTips; while it is non-null, loadTips reuses it instead of querying
     * CMSService again, and clearCmsTips resets it to null.
     */
    private var cmsTips: TipsData? = null
    private var workerTips: TipsData? = null

    /**
     * True from refresh until hide; the async callback checks it, and setWorkerTips and
     * setEntryVisible re-run refresh only while it is true.
     */
    internal var active: Boolean = false
    // 防止异步赋值后生效
    internal var version: Long = 0L

    //    业务方可能手动控制显示区域，此处增加一个强校验
    internal var entryVisible: Boolean = true

    // 如果后台已经透传，不再走CMS
    private var needFetch: Boolean = true

    /**
     * Pixel values; setStyle overrides them, and cornerRadius only takes effect in showTips when
     * the background drawable is rebuilt.
     */
    private var cornerRadius = dp(6f)
    private var labelTextSize = dp(12f)
    private var horizontalPadding = dp(11f)
    private var labelTextColor = 0xffecdcae.toInt()

    init {
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        icon.visibility = View.GONE
        addView(icon, LayoutParams(dp(16f), dp(16f)))

        label.run {
            setSingleLine()
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(labelTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize.toFloat())
        }
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = dp(6f)
        })
    }

    internal fun showTips(tipsData: TipsData?) {
        // Both this check and the one in the refresh callback are needed, because showTips is also
        // called directly with worker tips.
        if (!entryVisible) return
        if (tipsData == null || !tipsData.isValid()) {
            return
        }

        // Stats are reported only on the transition from not visible to visible, so repeated
        // showTips calls on a bar that is already shown report once; dataFrom "op" wins over
        // isFromCloud.
        if (getVisibility() != View.VISIBLE) {
            // 用于前端点展的收集
            if (TextUtils.equals(tipsData.dataFrom, "op")) {
                CloudDriveStats.reportPageUpdate(
                    "Page_quark_video",
                    "12674040",
                    "diversion_tb",
                    "display",
                    "diversion_tb_display",
                    null,
                    null as Map<String, String>?
                )
            } else if (tipsData.isFromCloud()) {
                CloudDriveStats.reportPageUpdate(
                    "Page_quark_video",
                    "12674040",
                    "cloudvideo",
                    "actshow_bar",
                    "cloudvideo_actshow_bar",
                    null,
                    tipsData.getArgs()
                )
            } else {
                CloudDriveStats.reportPageUpdate(
                    "Page_quark_video",
                    "12674040",
                    "webvideo",
                    "actshow_bar",
                    "webvideo_actshow_bar",
                    null,
                    tipsData.getArgs()
                )
            }
        }

        setVisibility(View.VISIBLE)
        // The local image-pack path is preferred and is decoded at the 16dp icon size. img is
        // loaded with Glide when it is not empty. Otherwise the icon is hidden.
        if (isLocalFile(tipsData.imgPath)) {
            icon.visibility = View.VISIBLE
            val bitmap = AssetBatchRunnable.decodeBitmap(tipsData.imgPath, dp(16f), dp(16f), null)
            icon.setImageBitmap(bitmap)
        } else if (!TextUtils.isEmpty(tipsData.img)) {
            icon.visibility = View.VISIBLE
            Glide.with(AppContextHolder.getAppContext()).load(tipsData.img).into(icon)
        } else {
            icon.visibility = View.GONE
        }

        // The label text is parsed as HTML by CloudDriveHelper, so markup in tipsData.text is
        // rendered, not shown literally.
        label.text = CloudDriveHelper.fromHtmlWithDin(tipsData.text)
        setBackgroundDrawable(tipsData.getBgDrawable(cornerRadius))
        // A new listener bound to this exact tipsData replaces the old one on every show.
        setOnClickListener(CloudTipsClickListener(this, tipsData))
    }

    /**
     * Sizes are in pixels, not dp; text, color and padding apply now, while cornerRadius waits for
     * the next showTips.
     */
    fun setStyle(cornerRadius: Int, textSize: Int, horizontalPadding: Int, textColor: Int) {
        this.cornerRadius = cornerRadius
        this.labelTextSize = textSize
        this.horizontalPadding = horizontalPadding
        this.labelTextColor = textColor

        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        label.setTextColor(this.labelTextColor)
        setPadding(this.horizontalPadding, 0, this.horizontalPadding, 0)
    }

    fun hide() {
        // Bumping version makes any pending refresh callback fail its curVersion check, so an
        // in-flight load cannot reshow the bar.
        version += 1
        active = false
        setVisibility(View.GONE)
    }

    fun refresh(fromCloudDrive: Boolean, forceHide: Boolean) {
        version += 1
        // Captured per refresh; for example, refresh sets version 3 and posts a load, then hide
        // makes it 4, and the callback carrying 3 is ignored.
        val curVersion = version
        active = true
        this.fromCloudDrive = fromCloudDrive

        if (!entryVisible) {
            setVisibility(View.GONE)
            return
        }

        if (needFetch) {
            val callback: TipsCallback = object : TipsCallback {
                override fun onResult(tipsData: TipsData?) {
                    if (curVersion == version && active && entryVisible) {
                        if (tipsData == null || !tipsData.isValid()) {
                            return
                        }
                        showTips(tipsData)
                    }
                }
            }

            if (needFetch) {
                // loadTips runs through ThreadManager id 0 and later delivers through id 2; the
                // result reaches showTips only through the version-checked callback.
                ThreadManager.post(0) { loadTips(this, callback, fromCloudDrive) }
            } else if (workerTips == null) {
                callback.onResult(null)
            }
        }

        // Worker tips are shown synchronously; otherwise the bar stays GONE until the callback
        // delivers valid data, which also triggers the display stat in showTips.
        if (workerTips != null && workerTips!!.isValid()) {
            showTips(workerTips)
        } else {
            setVisibility(View.GONE)
        }
    }

    /**
     * This checks the icon, so a visible bar without an image reports false.
     */
    fun isCloudTipsShown(): Boolean {
        return icon.visibility == View.VISIBLE
    }

    /**
     * Invalid tips are stored as null. playFrom is tagged from the fromCloudDrive of the last
     * refresh, which is false before any refresh.
     */
    fun setWorkerTips(tipsData: TipsData?, fetch: Boolean) {
        // With fetch false, refresh skips loadTips entirely, so only these worker tips can be
        // shown.
        needFetch = fetch
        workerTips = if (tipsData != null && tipsData.isValid()) tipsData else null
        if ((workerTips != null)) {
            workerTips!!.playFrom = if (fromCloudDrive) "clouddrive" else "web"
        }
        // Re-running refresh makes new worker tips visible right away, or hides the bar if they
        // are null.
        if (active) {
            refresh(fromCloudDrive, false)
        }
    }


    fun setEntryVisible(visible: Boolean) {
        // An unchanged value returns early, which avoids a needless refresh and version bump.
        if (entryVisible == visible) {
            return
        }
        entryVisible = visible
        if (active) {
            refresh(fromCloudDrive, false)
        }
    }

    companion object {
        /**
         * Chooses a source in order: worker tips (when the CMS flag, default true, is on and
         * worker tips exist or fetching is off), then cached cmsTips, then a fresh CMS query.
         * Delivery is always posted, and an empty CMS result clears the cache and delivers null.
         */
        fun loadTips(
            tipsView: FullCloudTipsView,
            callback: TipsCallback,
            fromCloudDrive: Boolean
        ) {
            val workerEnable = CmsConfig.getBoolean(
                "video_player_full_bottom_tips_app_worker_enable",
                true
            )
            if (workerEnable && (tipsView.workerTips != null || !tipsView.needFetch)) {
                ThreadManager.post(2) { deliverWorkerTips(callback, tipsView) }
            } else if (tipsView.cmsTips != null) {
                ThreadManager.post(2) { deliverCmsTips(callback, tipsView) }
            } else {
                val resCode =
                    if (fromCloudDrive) "cms_ucv_cloud_playback_operational" else "cms_ucv_webvideo_playback_operational"
                val multiData =
                    CMSService.getInstance().getMultiDataConfig(resCode, TipsData::class.java)
                // A null config or an empty bizDataList counts as having no CMS tips.
                val useCms = multiData != null && !isEmpty(multiData.bizDataList)
                if (useCms) {
                    ThreadManager.post(2) { loadCmsTips(multiData, fromCloudDrive, resCode, tipsView, callback) }
                } else {
                    ThreadManager.post(2) { clearCmsTips(tipsView, callback) }
                }
            }
        }


        private fun clearCmsTips(tipsView: FullCloudTipsView, callback: TipsCallback?) {
            tipsView.cmsTips = null
            if (callback != null) {
                callback!!.onResult(null)
            }
        }

        private fun loadCmsTips(
            multiData: CMSMultiData<TipsData>,
            fromCloudDrive: Boolean,
            resCode: String,
            tipsView: FullCloudTipsView,
            callback: TipsCallback?
        ) {
            // Only the first entry of bizDataList is used, and the rest are ignored.
            val tipsData = multiData.bizDataList[0] as TipsData
            tipsData.playFrom = if (fromCloudDrive) "clouddrive" else "web"
            tipsData.dataFrom = "cms"
            tipsData.resCode = resCode
            tipsData.dataId = multiData.dataId
            tipsData.appKey = multiData.appKey
            // imgPath points into the downloaded image pack; showTips prefers it over the img URL
            // when isLocalFile accepts it.
            tipsData.imgPath = multiData.imagePackSavePath + File.separator + tipsData.img
            tipsView.cmsTips = tipsData
            if (callback != null) {
                callback!!.onResult(tipsData)
            }
        }

        private fun deliverWorkerTips(callback: TipsCallback?, tipsView: FullCloudTipsView) {
            callback?.onResult(tipsView.workerTips)
        }

        private fun deliverCmsTips(callback: TipsCallback?, tipsView: FullCloudTipsView) {
            callback?.onResult(tipsView.cmsTips)
        }
    }
}
