/*
 * Builds the share dialog: an optional title line, then a CloudShareContentLayout row. A touch
 * release on the decor view and the back key both go through onCloseRequested. In private-share
 * mode that method hands the close to the content layout; otherwise it cancels the dialog, and the
 * cancel listener then reports a "cancel" trace event. The width widens to full screen when
 * DeviceChecker asks for it. A theme change repaints the panel background, but only in the
 * native_video scene.
 */
package com.alrivik.feature.clouddrive.newshare

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.CloudShareTaskManager
import com.bririlin.kmp.kmp_clouddrive.share.CloudShareTrace
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import com.alrivik.feature.player.ui.layers.PanelDrawableFactory
import com.alrivik.feature.player.ui.layers.ShowFrom
import device.DeviceChecker
import sharemodel.ShareContent
import dh.ShareData

@SuppressLint("ClickableViewAccessibility")
internal class CloudShareDialog(
    context: Context,
    shareData: ShareData<out Shareable>,
    themeType: ThemeType,
    resultCallback: CloudShareResultCallback?,
    shareContent: ShareContent?
) : CloudShareDialogBase(context, themeType) {

    private var shareData: ShareData<out Shareable> = shareData
    /**
     * The result callback is kept here because reportCancel and onThemeChange read its source type
     * and scene after construction.
     */
    private val shareParams = resultCallback

    private lateinit var shareContentLayout: CloudShareContentLayout

    init {
        setCanceledOnTouchOutside(false)
        setOnCancelListener { reportCancel() }
        // 抬起手指时按关闭请求处理
        window?.decorView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                onCloseRequested()
            }
            // Returning false leaves the event unconsumed, so this listener only watches for the
            // release.
            false
        }
        setOrientationChangeListener(DialogCancelListener(context, this))
        setOnDismissListener(DismissFlowListener())

        // 没有指定提示文案时，按群分享类型给出默认提示
        val toastText = resultCallback?.getToastText()?.takeIf { it.isNotBlank() }
            ?: when (resultCallback?.getSourceInfo()?.getType()) {
                "group_link" -> "已复制群链接"
                "group_token" -> "已复制群口令"
                else -> null
            }
        // A blank custom text falls back to the type default. An unknown type gives null, and then
        // no title row is added.
        if (!toastText.isNullOrBlank()) {
            addShareTitle(toastText, 24f, 24f)
        }
        // The content layout gets the same data, callback and content, plus a dismiss listener
        // bound to this dialog.
        shareContentLayout = CloudShareContentLayout(
            getContext(), shareData, ContentLayoutDismissListener(this), theme, resultCallback, shareContent
        )
        addNewRow(Gravity.START).addView(
            shareContentLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

    }

    private fun CloudShareDialog.reportCancel() {
        val trace = CloudShareTrace.getInstance()
        val map = mutableMapOf("dim_8" to "cancel").apply {
            shareParams?.getSourceInfo()?.getType()?.takeIf { it.isNotBlank() }?.let { put("type", it) }
            shareParams?.scene?.takeIf { it.isNotBlank() }?.let { put("share_scene", it) }
            // putAll runs last, so task-manager params with the same keys overwrite "type" or
            // "share_scene". With type "group_link" and a blank scene, the map holds dim_8=cancel
            // and type=group_link, plus those params.
            putAll(CloudShareTaskManager.buildTraceParams(shareData = shareData))
        }

        trace.report(
            map, true
        )
    }

    private fun onCloseRequested() {
        // In private share this method does not cancel by itself; the layout decides what closing
        // means.
        if (shareContentLayout.isPrivateShare()) {
            shareContentLayout.onCloseInPrivateShare()
        } else {
            cancel()
        }
    }

    override fun getDialogWidth(): Int {
        // A context that is not an Activity becomes null in this check.
        if (DeviceChecker.shouldUseFullWidth(mContext as? Activity)) {
            return ViewGroup.LayoutParams.MATCH_PARENT
        }
        return super.getDialogWidth()
    }

    override fun onBackPressed() {
        onCloseRequested()
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // Only the native_video scene gets the panel drawable. NIGHT maps to 1 and every other
        // theme maps to 0.
        if (shareParams?.scene == "native_video") {
            mRoot.background = PanelDrawableFactory.createBackground(
                if (theme == ThemeType.NIGHT) 1 else 0,
                ShowFrom.Bottom
            )
        }
    }


}
