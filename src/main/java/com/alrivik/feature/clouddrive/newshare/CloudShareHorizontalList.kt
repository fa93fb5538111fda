/*
 * Lays out the entries as fixed-width cells in one horizontal row inside a scroll view. Each cell
 * takes its icon asset from iconName and its label from titleOf. A tap on a cell forwards that
 * cell's entry to the listener. The companion functions are static, so other code can get the same
 * label or asset name without building a list; CloudShareContentLayout uses titleOf as its default
 * title.
 */
package com.alrivik.feature.clouddrive.newshare

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

/**
 * A row of share entries (apps or functions), each an icon of [iconSize] px over its name; a tap
 * hands the entry to [listener].
 */
@SuppressLint("ViewConstructor")
class CloudShareHorizontalList(
    context: Context,
    private val items: List<CloudShareItem>,
    private val iconSize: Int,
    private val themeType: CloudShareTheme.ThemeType,
    private val listener: ShareItemListener?
) : HorizontalScrollView(context) {

    /**
     * A HorizontalScrollView takes a single direct child, so every cell goes into this one row.
     */
    private val row = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false
        row.orientation = LinearLayout.HORIZONTAL
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        for (item in items) {
            // Each cell is 64dp wide whatever its label. With four entries the row is 256dp wide
            // and scrolls when the view is narrower than that.
            row.addView(createItemView(item), LinearLayout.LayoutParams(DimenUtils.dp(64F), LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun createItemView(item: CloudShareItem): LinearLayout {
        val cell = LinearLayout(context)
        cell.orientation = LinearLayout.VERTICAL
        cell.gravity = Gravity.CENTER_HORIZONTAL
        val icon = ImageView(context)
        // The asset name depends on the theme, so the same entry loads a different file in night
        // mode.
        icon.setImageDrawable(ResourceUtil.getDrawable(iconName(item, themeType)))
        cell.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
        val title = TextView(context)
        title.text = titleOf(item)
        title.gravity = Gravity.CENTER
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(11F).toFloat())
        title.setTextColor(CloudShareTheme.SColor.TextGrey2.toColor(themeType))
        cell.addView(title, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtils.dp(6F)
        })
        // With a null listener, taps do nothing.
        cell.setOnClickListener { listener?.onShareItemSelected(item) }
        return cell
    }

    companion object {
        /** The name shown under an entry. */
        @JvmStatic
        fun titleOf(item: CloudShareItem): String = when (item) {
            CloudShareItem.SHARE_WECHAT_FRIENDS, CloudShareItem.SHARE_WECHAT -> "微信好友"
            CloudShareItem.SHARE_WECHAT_TIMELINE -> "朋友圈"
            CloudShareItem.SHARE_QQ_FRIENDS, CloudShareItem.SHARE_QQ -> "QQ好友"
            CloudShareItem.SHARE_QQ_ZONE -> "QQ空间"
            CloudShareItem.SHARE_WEIBO -> "微博"
            CloudShareItem.SHARE_DING -> "钉钉"
            CloudShareItem.SHARE_FUN_URL_COPY, CloudShareItem.SHARE_FUN_COPY_LINK -> "复制链接"
            CloudShareItem.SHARE_FUN_URL_PASSCODE -> "复制链接和提取码"
            CloudShareItem.SHARE_FUN_SEND_TO_PC -> "发送到电脑"
            CloudShareItem.SHARE_FUN_SEND_TO_GROUP -> "发送到群"
            CloudShareItem.SHARE_FUN_MORE -> "更多"
            CloudShareItem.SHARE_FUN_QR_ACTION -> "二维码"
            CloudShareItem.SHARE_FUN_SAVE_TO_LOCAL_IMG -> "保存图片"
            CloudShareItem.SHARE_FUN_SEND_AS_FILE -> "以文件发送"
        }

        /** The icon asset of an entry for the theme. */
        @JvmStatic
        fun iconName(item: CloudShareItem, themeType: CloudShareTheme.ThemeType?): String {
            // Kotlin's lowercase() does not depend on the device locale. For example,
            // SHARE_QQ_ZONE with NIGHT gives cloud_alvania_share_share_qq_zone_night.png. Any
            // other theme, null included, gives the name without _night.
            val base = "cloud_alvania_share_" + item.name.lowercase()
            return if (themeType == CloudShareTheme.ThemeType.NIGHT) base + "_night.png" else "$base.png"
        }
    }
}
