/*
 * Builds the scrolling content of an album share panel and turns a tapped share target into a
 * created share link. The constructor stacks, in one vertical container, an info header, a
 * divider, a row of app targets, a row of function targets, an optional settings card (only for
 * non-public shares) and a centred notice line. The card's rows edit three fields (access limit,
 * expiry type, auto-fill flag) through dialogs and a checkbox. `onShareItemSelected` reads those
 * fields into a `MarkdownConfig`, asks `CloudShareAlbumManager` to create the share, and
 * `shareToTarget` finishes the hand-off when the link arrives.
 */
package com.alrivik.feature.clouddrive.newshare.sharealbum

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import com.bririlin.kmp.kmp_clouddrive.share_album.CloudShareAlbumManager
import com.bririlin.kmp.kmp_clouddrive.share_album.CloudShareAlbumTrace
import com.alrivik.feature.clouddrive.newshare.AlbumShareConfig
import com.alrivik.feature.clouddrive.newshare.CloudShareAccessLimitDialog
import com.alrivik.feature.clouddrive.newshare.CloudShareContentLayout
import com.alrivik.feature.clouddrive.newshare.CloudShareExpireSettingDialog
import com.alrivik.feature.clouddrive.newshare.CloudShareHorizontalList
import com.alrivik.feature.clouddrive.newshare.CloudShareInfoLayout
import com.alrivik.feature.clouddrive.newshare.CloudShareItem
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.SColor
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.SDrawable
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import com.alrivik.feature.clouddrive.newshare.ShareItemListener
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox

import sharemodel.MarkdownConfig
import dh.ShareData

import sharelink.ShareLinkInfo

import sharestat.CompleteTask

import util.DimenUtil

/**
 * Acts as its own `ShareItemListener`, so both horizontal lists report taps straight back to
 * `onShareItemSelected`. It is built only through the one code constructor, hence the lint
 * suppression for the missing XML-inflation constructor.
 */
@SuppressLint("ViewConstructor")
class CloudShareAlbumShareContentLayout: ScrollView, ShareItemListener {

    /**
     * The album share being offered; it is passed unchanged to every tracking call and to share
     * creation.
     */
    private val shareData: ShareData<out Shareable>
    /**
     * Optional host hook; only `onFinished` is called, at the start of a share selection.
     */
    private val callback: CloudShareContentLayout.ShareCallback?
    private lateinit var shareInfoLayout: CloudShareInfoLayout
    private lateinit var container: LinearLayout
    private lateinit var appsHorizontalList: CloudShareHorizontalList
    private lateinit var funHorizontalList: CloudShareHorizontalList
    /**
     * Stays null for public shares, because the settings card is created only when
     * `isPublicShare()` is false.
     */
    private var privateSettingsLayout: LinearLayout? = null
    /**
     * Assigned inside `setupPrivateAccessLimit`, so it is initialised only for non-public shares;
     * `onAccessLimitSelected` is reachable only from that card's row.
     */
    private lateinit var privateAccessLimitTextView: TextView

    private val themeType: ThemeType

    /**
     * Current visit cap, default 100, shown in the access-limit row and sent with each created
     * share.
     */
    private var accessLimit: Int = 100
    /**
     * Mirrors the checkbox state; read into `MarkdownConfig` at share time.
     */
    private var autoFillCode: Boolean = true
    /**
     * Selected expiry, default seven days; replaced by the expiry dialog's choice.
     */
    private var expiredType: ShareExpiredType = ShareExpiredType.SEVEN_DAYS

    /**
     * Label of the expiry row, updated when a new type is picked; null until the settings card is
     * built.
     */
    private var expiredTextView: TextView? = null

    /**
     * `themeType` defaults to DAY and selects every colour and drawable used below.
     */
    constructor(
        context: Context,
        shareData: ShareData<out Shareable>,
        callback: CloudShareContentLayout.ShareCallback?,
        themeType: ThemeType = ThemeType.DAY
    ) : super(context) {
        this.shareData = shareData
        this.callback = callback
        this.themeType = themeType
        // Binds `CompleteTask` to this share's trace key before the `record` and `trackClick`
        // calls that follow later.
        CompleteTask.bind(shareData.getTraceKey())
        // Scrollbars are hidden on both axes; the panel still scrolls vertically as a
        // `ScrollView`.
        setHorizontalScrollBarEnabled(false)
        setVerticalScrollBarEnabled(false)
        // A `ScrollView` may hold only one direct child, so all sections go into this vertical
        // container, which is added last.
        container = LinearLayout(context).also { it.orientation = LinearLayout.VERTICAL }
        // 分享信息
        shareInfoLayout = CloudShareInfoLayout(context, shareData, true, themeType)
        // The header is fixed at 80 dp high and uses the shared dialog side margins plus a 10 dp
        // top gap.
        container.addView(
            shareInfoLayout,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(80f)
            ).also {
                // The same left and right dialog margin dimens are reused for each section so
                // their edges line up.
                val leftMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_left).toInt()
                val rightMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_right).toInt()
                it.setMargins(leftMargin, DimenUtil.dp(10f), rightMargin, 0)
            }
        )
        // 分隔线
        container.addView(View(context).apply {
            // A 1-pixel-high view tinted with the theme's line colour serves as the divider.
            setBackgroundColor(SColor.Line.toColor(themeType))
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1))
        // app分享
        appsHorizontalList = CloudShareHorizontalList(context, getAppItems(), DimenUtil.dp(32f), themeType, this)
        // App icons are 32 dp and function icons 24 dp (the size passed to each list); each row
        // has only a left margin, so it can run to the right edge.
        container.addView(
            appsHorizontalList,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                val leftMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_left).toInt()
                setMargins(leftMargin, DimenUtil.dp(20f), 0, 0)
            }
        )
        // 功能分享
        funHorizontalList = CloudShareHorizontalList(context, getFunctionItems(), DimenUtil.dp(24f), themeType, this)
        container.addView(
            funHorizontalList,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                val leftMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_left).toInt()
                setMargins(leftMargin, DimenUtil.dp(20f), 0, 0)
            }
        )
        // 设置
        if (!shareData.isPublicShare()) {
            // The settings card exists only for non-public shares and sits between the function
            // row and the notice text.
            privateSettingsLayout = LinearLayout(context).also { it.orientation = LinearLayout.VERTICAL }
            container.addView(privateSettingsLayout, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).also {
                val leftMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_left).toInt()
                val rightMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_right).toInt()
                it.setMargins(leftMargin, DimenUtil.dp(20f), rightMargin, 0)
            })
            // The card gets a 10 dp radius on all four corners, filled with the theme's grey
            // button colour.
            privateSettingsLayout?.also { layout ->
                layout.removeAllViews()
                val value = DimenUtil.dp(10f)
                layout.background = ResourceUtil.createRoundDrawable(
                    value, value, value, value, SColor.ButtonGrey.toColor(themeType)
                )
                // Rows are added in this order, so the card reads top to bottom as access limit,
                // expiry, auto-fill.
                setupPrivateAccessLimit(layout)
                setupPrivateExpired(layout)
                setupPrivateAutoFillCode(layout)
            }
        }
        // 提示
        container.addView(TextView(context).also {
            it.text = "响应净网行动，严禁传播色情违法内容，否则封号"
            // Fixed grey (0xFF999999) that ignores the theme; the same colour is used for the
            // value labels in the settings rows.
            it.setTextColor(0xFF999999.toInt())
            // Text size is given in raw pixels using the converted 11 dp value, so it does not
            // follow the user's font scaling.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(11f).toFloat())
            it.gravity = Gravity.CENTER
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(48f)).apply {
            val leftMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_left).toInt()
            val rightMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_right).toInt()
            setMargins(leftMargin, 0, rightMargin, 0)
        })
        // 装配容器
        addView(
            container, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        )
        // Page-view and completion tracking run once per construction, after the layout is
        // assembled.
        CloudShareAlbumTrace.getInstance().trackPv(shareData)
        CompleteTask.record(shareData)
    }

    /**
     * Handles a tap on any item in either list. The host is told to finish and the panel is
     * scheduled to close before the share is created; the creation callback then receives the
     * link.
     */
    override fun onShareItemSelected(item: CloudShareItem) {
        callback?.onFinished()
        AlbumShareConfig.dismissLater()
        // The config snapshots the three settings at tap time; later edits do not affect this
        // request.
        CloudShareAlbumManager.createShare(
            item.target, MarkdownConfig(
                accessLimit = accessLimit, expiredType = expiredType, autoFillCode = autoFillCode
            ), shareData
        ) {
            // Runs when `createShare` delivers its `ShareLinkInfo`.
            shareToTarget(item, it)
        }
        // The item's target display name is used as the click label.
        CompleteTask.trackClick(item.target, shareData, item.target.displayName)
    }

    /**
     * Click handler of the auto-fill checkbox. It logs the click and then toggles the box, and
     * that toggle updates `autoFillCode` through the change listener.
     */
    private fun onAutoFillCodeClick(
        layout: CloudShareAlbumShareContentLayout,
        item: BooleanSettingItemViewCheckBox,
        v: View
    ) {
        // The label is chosen from `autoFillCode` before the toggle, so it names the action being
        // taken rather than the resulting state.
        CompleteTask.trackClick(item = null, shareData = layout.shareData, (if (layout.autoFillCode) "关闭" else "开启")+ "自动填充邀请码")
        item.toggleChecked()
    }

    /**
     * Applies a chosen expiry: it updates the field and the row label, then stores the choice
     * through `AlbumShareConfig` with `private = true`.
     */
    private fun onExpiredTypeSelected(
        layout: CloudShareAlbumShareContentLayout,
        type: ShareExpiredType
    ) {
        layout.expiredType = type
        layout.expiredTextView?.text = type.title
        AlbumShareConfig.saveShareExpiry(type, private = true)
    }

    /**
     * Opens the expiry dialog preselected with the current type and logs the click. The selection
     * arrives later through the dialog's callback.
     */
    private fun onExpiredClick(layout: CloudShareAlbumShareContentLayout, it: LinearLayout, v: View) {
        val type = layout.expiredType
        CloudShareExpireSettingDialog(it.context, type, layout.themeType) { selectedType ->
            onExpiredTypeSelected(layout, selectedType)
        }.show()
        CompleteTask.trackClick(item = null, shareData = layout.shareData, "有效期")
    }

    /**
     * Stores the new cap and rebuilds the row label, for example a limit of 50 gives the prefix,
     * then 50, then the suffix.
     */
    private fun onAccessLimitSelected(layout: CloudShareAlbumShareContentLayout, limit: Int) {
        layout.accessLimit = limit
        layout.privateAccessLimitTextView.text = "限制访问" + layout.accessLimit + "次"
    }

    /**
     * Checkbox change listener; the only place `autoFillCode` changes after construction.
     */
    private fun onAutoFillCodeChanged(
        layout: CloudShareAlbumShareContentLayout,
        button: CompoundButton,
        checked: Boolean
    ) {
        layout.autoFillCode = checked
    }

    /**
     * Opens the access-limit dialog seeded with the current limit; its third argument is passed as
     * false.
     */
    private fun onAccessLimitClick(it: LinearLayout, layout: CloudShareAlbumShareContentLayout, v: View) {
        CloudShareAccessLimitDialog(it.context, layout.themeType, false, layout.accessLimit) { newLimit ->
            onAccessLimitSelected(layout, newLimit)
        }.show()
        CompleteTask.trackClick(item = null, shareData = layout.shareData, "限制访问次数")
    }

    /**
     * Final step of a selection: it hides the progress dialog and passes target, share and a fresh
     * config to `CompleteTask.share`. That config is rebuilt from the current fields rather than
     * taken from the one sent to `createShare`.
     */
    private fun shareToTarget(item: CloudShareItem, c: ShareLinkInfo) {
        AlbumShareConfig.dismissProgressDialog()
        CompleteTask.share(
            item.target, shareData, MarkdownConfig(
                accessLimit = accessLimit, expiredType = expiredType, autoFillCode = autoFillCode
            )
        )
    }

    /**
     * Fixed order of the app row: four targets, shown left to right.
     */
    private fun getAppItems(): List<CloudShareItem> {
        return listOf(CloudShareItem.SHARE_WECHAT_FRIENDS, CloudShareItem.SHARE_QQ_FRIENDS, CloudShareItem.SHARE_WEIBO, CloudShareItem.SHARE_DING,)
    }

    /**
     * Function row: copy link, then more.
     */
    private fun getFunctionItems(): List<CloudShareItem> {
        return listOf(
            CloudShareItem.SHARE_FUN_COPY_LINK, CloudShareItem.SHARE_FUN_MORE
        )
    }

    /**
     * Builds a 50 dp row with a label that takes the free width (width 0, weight 1) and a checkbox
     * at the end, seeded from `autoFillCode`.
     */
    private fun setupPrivateAutoFillCode(parent: LinearLayout) {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setPadding(DimenUtil.dp(16f), 0, DimenUtil.dp(12f), 0)
        val channelText = TextView(layout.context)
        channelText.text = "分享链接自动填充邀请码"
        channelText.setTextColor(SColor.TextBlack.toColor(themeType))
        // `Typeface.create` with a numeric weight needs API 28, so weight 500 is used there and
        // older versions fall back to the default bold face.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            channelText.typeface = Typeface.create(Typeface.DEFAULT, 500, false)
        } else {
            channelText.setTypeface(Typeface.DEFAULT_BOLD)
        }
        channelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(13f).toFloat())
        channelText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        layout.addView(
            channelText, LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
            )
        )
        // The checkbox has both a change listener and a click listener; the click path calls
        // `toggleChecked`, and the change path stores the value.
        val checkBox = BooleanSettingItemViewCheckBox(layout.context)
        checkBox.setChecked(autoFillCode)
        checkBox.setOnCheckedChangeListener { button, checked ->
            onAutoFillCodeChanged(this, button, checked)
        }
        checkBox.setOnClickListener { v ->
            onAutoFillCodeClick(this, checkBox, v)
        }
        layout.addView(checkBox, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        parent.addView(layout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(50f)))
    }

    /**
     * Builds the tappable access-limit row: a label, a value text that fills the remaining width
     * and is right-aligned, and a 16 dp arrow.
     */
    private fun setupPrivateAccessLimit(parent: LinearLayout) {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.setPadding(DimenUtil.dp(16f), 0, DimenUtil.dp(12f), 0)
        layout.gravity = Gravity.CENTER_VERTICAL
        // The whole row is the click target, not only the arrow.
        layout.setOnClickListener { v ->
            onAccessLimitClick(layout, this, v)
        }
        val channelText = TextView(layout.context)
        channelText.text = "限制访问"
        channelText.setTextColor(SColor.TextBlack.toColor(themeType))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            channelText.typeface = Typeface.create(Typeface.DEFAULT, 500, false)
        } else {
            channelText.setTypeface(Typeface.DEFAULT_BOLD)
        }
        channelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(13f).toFloat())
        channelText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        layout.addView(
            channelText, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // Kept as a field so `onAccessLimitSelected` can rewrite the value after the dialog
        // returns.
        privateAccessLimitTextView = TextView(layout.context)
        privateAccessLimitTextView.text = "限制访问" + this.accessLimit + "次"
        privateAccessLimitTextView.setTextColor(0xFF999999.toInt())
        privateAccessLimitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12f).toFloat())
        privateAccessLimitTextView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        // Width 0 with weight 1 lets the value text take the space left between the label and the
        // arrow, pushing the arrow to the far end.
        layout.addView(
            privateAccessLimitTextView, LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
            )
        )
        val size = DimenUtil.dp(16f)
        val arrow = ImageView(layout.context)
        arrow.setImageDrawable(SDrawable.RightArrowIcon.toDrawable(themeType))
        layout.addView(arrow, FrameLayout.LayoutParams(size,size))
        parent.addView(layout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(50f)))
    }

    /**
     * Builds the expiry row the same way as the access-limit row, but its right padding is 10 dp
     * instead of 12.
     */
    private fun setupPrivateExpired(parent: LinearLayout) {
        // A local copy of the field is read once to fill the initial label; later changes go
        // through `onExpiredTypeSelected`.
        val expiredType = expiredType
        val layout = LinearLayout(this.context)
        // As with the access-limit row, a tap anywhere on the row opens the dialog.
        layout.setOnClickListener { v ->
            onExpiredClick(this, layout, v)
        }
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setPadding(DimenUtil.dp(16f), 0, DimenUtil.dp(10f), 0)
        val channelText = TextView(this.context)
        channelText.text = "有效期"
        channelText.setTextColor(SColor.TextBlack.toColor(themeType))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            channelText.typeface = Typeface.create(Typeface.DEFAULT, 500, false)
        } else {
            channelText.setTypeface(Typeface.DEFAULT_BOLD)
        }
        channelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(13f).toFloat())
        channelText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        layout.addView(channelText, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        // Stored on the instance so `onExpiredTypeSelected` can update the shown title after a new
        // choice.
        this.expiredTextView = TextView(this.context)
        this.expiredTextView?.also {
            it.text = expiredType.title
            it.setTextColor(0xFF999999.toInt())
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12f).toFloat())
            it.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
        layout.addView(
            this.expiredTextView,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            }
        )
        val arrow = ImageView(this.context)
        arrow.setImageDrawable(SDrawable.RightArrowIcon.toDrawable(themeType))
        val ps = DimenUtil.dp(16f)
        layout.addView(arrow, FrameLayout.LayoutParams(ps, ps))
        // Each settings row is 50 dp high and fills the card's width.
        parent.addView(layout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(50f)))
    }
}
