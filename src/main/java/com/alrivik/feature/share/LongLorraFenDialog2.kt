/*
 * Shows a full-screen, bottom-anchored dialog that previews a long image and offers share targets
 * in two icon rows built from the target names in ShareWebLongPicData. The init block splits those
 * names into a first and a second row using a fixed name list per row. It stores each row's
 * ShareType list so a tapped position maps back to a platform. A tap goes through shareToPlatform:
 * SAVE asks for storage permission and then saves the bitmap to the album, while any other
 * platform first has ShareSnapshot write the bitmap to a file, which shareImageFile then passes to
 * ShareManager. Row taps and every click handled by onClick end in dismiss.
 */
package com.alrivik.feature.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.base.system.DeviceInfo3
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView.MenuItem2
import com.alrivik.chat_native.share.UI4SmallSelectItemView
import com.alrivik.feature.share.ShareConfig.ShareType
import com.alrivik.feature.share.data.ShareWebLongPicData
import com.alrivik.feature.share.snapshot.ShareSnapshot
import com.alrivik.feature.share.view.LongLorraFenContentView
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.share.inter.SharePlatform
import com.ucweb.share.inter.ShareSourceType
import app.share3.ShareHelper
import app.share3.ShareStatistics
import app.share6.ShareParams
import shareapi.ShareManager
import app.snapshot.ShareSnapshotCallback
import appcontext.ActivityHolder
import util.DimenUtil
import java.io.File

/**
 * 长图分享
 */
class LongLorraFenDialog2(
    context: Context,
    private val bitmap: Bitmap,
    private val longPicData: ShareWebLongPicData,
) : BaseProDialog(context) {

    private var picImageView: ImageView? = null
    private var cancelTextView: TextView? = null
    private var shareLayout: LinearLayout? = null

    private var shareContainer: LinearLayout? = null
    private var firstRowView: UI4ItemSelectListView? = null
    private var secondRowView: UI4ItemSelectListView? = null

    // 对应 first/second 行的顺序缓存，用于绑点击事件
    private var firstRowTypes: List<ShareType>? = null
    private var secondRowTypes: List<ShareType>? = null

    init {
        // Icon cell width and row side margin are converted from dp once and shared by both rows.
        val menuItemColorWidth: Int = DimenUtil.dpToPx(54f)
        val MENU_HORIZONTAL_MARGIN: Int = DimenUtil.dpToPx(25f)
        setRootBackgroundColor(ResourceUtil.getColorById(R.color.transparent))

        val inflater = layoutInflater
        // Inflated against currentRow without attaching, so its layout params resolve; it is
        // attached to the dialog only later, through addNewRow.
        val contentLongPicView = inflater.inflate(R.layout.evo_dialog_long_pic_share, currentRow, false)

        picImageView = contentLongPicView.findViewById(R.id.pic_imageView)
        cancelTextView = contentLongPicView.findViewById(R.id.cancel_textView)
        // The dialog itself is the click listener, so cancel taps land in onClick.
        cancelTextView?.setOnClickListener(this)
        shareLayout = contentLongPicView.findViewById(R.id.share_lLayout)

        // Index 0 puts the content view ahead of the layout's existing children.
        shareLayout?.addView(LongLorraFenContentView(getContext(), longPicData, bitmap), 0)
        shareContainer = contentLongPicView.findViewById<LinearLayout>(R.id.share_container)

        // 配置为空则走默认值
        var list: List<String>? = longPicData.target
        // With no configured targets the default list applies: Weixin, WeixinFriend, QQ and Ding
        // pass the first-row filter, while SavePhoto and More pass the second.
        if (list.isNullOrEmpty()) {
            list = arrayListOf("Weixin", "WeixinFriend", "QQ", "SavePhoto", "Ding", "More")
        }
        // 集成第1行
        val firstTypes = filterShareTypes(list, true)
        firstRowTypes = firstTypes
        val firstItems = buildItems(firstTypes)
        firstRowView = UI4ItemSelectListView(getContext(), UI4SmallSelectItemView::class.java, 44, 44, menuItemColorWidth)
        firstRowView?.setHorizontalMargin(MENU_HORIZONTAL_MARGIN)
        firstRowView?.setExpectFillCount(5)
        firstRowView?.setUseLeftAlign(true)
        // True only when the row holds more than the expected fill count of 5, for example when
        // all six first-row names are configured.
        firstRowView?.setLastItemObvious(firstTypes.size > 5)
        firstRowView?.setSelectable(false)
        // Item ids come from indices in firstTypes, and the click listener indexes firstRowTypes
        // by position, so both lists must keep the same order.
        firstRowView?.setData(firstItems, 0)
        shareContainer?.addView(firstRowView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // 集成第2行
        val secondTypes = filterShareTypes(list, false)
        secondRowTypes = secondTypes
        val secondItems = buildItems(secondTypes)
        secondRowView = UI4ItemSelectListView(getContext(), UI4SmallSelectItemView::class.java, 44, 44, menuItemColorWidth)
        secondRowView?.setHorizontalMargin(MENU_HORIZONTAL_MARGIN)
        secondRowView?.setExpectFillCount(5)
        secondRowView?.setUseLeftAlign(true)
        secondRowView?.setSelectable(false)
        secondRowView?.setData(secondItems, 0)
        // Only the second row gets a 20dp top margin, which separates it from the first.
        val rowParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        rowParams.topMargin = DimenUtil.dpToPx(20f)
        shareContainer?.addView(secondRowView, rowParams)

        // The theme is applied after the views are found, because onThemeChange recolors
        // cancelTextView and shareLayout through null-safe calls and does nothing while they are
        // null.
        addNewRow().addView(contentLongPicView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        onThemeChange()

        // 长图比例
        val height = bitmap.height
        val width = bitmap.width
        val ivParams = picImageView?.layoutParams
        // The preview is the screen width minus 96dp, and its height keeps the bitmap's aspect
        // ratio: for a 792px preview width and a 1000x4000 bitmap, 792 / 1000 * 4000 gives 3168px.
        val imageWidth = DeviceInfo3.ScreenUtilHelper.getScreenWidth() - DimenUtil.dpToPx(96f)
        val imageHeight = imageWidth.toFloat() / width * height
        ivParams?.width = imageWidth
        ivParams?.height = imageHeight.toInt()
        picImageView?.setImageBitmap(bitmap)
        val shadowDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(0x222222, 0x33222222),
        )
        contentLongPicView.findViewById<View>(R.id.shadow_view).setBackground(shadowDrawable)
        val window = getWindow()
        val animationStyle: Int = R.style.dialog_pushpop
        val attr = window?.getAttributes()
        // Bottom gravity, a full-screen layout and the push/pop animation make the panel slide in
        // from the bottom edge.
        attr?.gravity = Gravity.BOTTOM
        window?.setAttributes(attr)
        window?.setWindowAnimations(animationStyle)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )

        // If the position has no type or no platform, the lambda returns before dismiss and the
        // dialog stays open; an exception from indexing or sharing is swallowed and the dialog
        // still closes.
        firstRowView?.setSelectedItemListener { position: Int ->
            try {
                val type = firstRowTypes
                    ?.get(position)
                    ?.getSharePlatform() ?: return@setSelectedItemListener
                shareToPlatform(type)
            } catch (e: Exception) {
            }
            // 点击后关闭长图弹窗
            dismiss()
        }
        // Same mapping as the first row, but against secondRowTypes.
        secondRowView?.setSelectedItemListener { position: Int ->
            try {
                val type = secondRowTypes
                    ?.get(position)
                    ?.getSharePlatform() ?: return@setSelectedItemListener
                shareToPlatform(type)
            } catch (e: Exception) {
            }
            // 点击后关闭长图弹窗
            dismiss()
        }
    }

    /**
     * Each item's id is its index in types, so a null entry is skipped but later items keep their
     * original index. The six excluded types get no separate icon drawable name, though the
     * constructor still receives their drawable name, and SEND_TEXT_TO_PC gets a gray icon color.
     */
    private fun buildItems(types: List<ShareType?>): List<MenuItem2> {
        val items: MutableList<MenuItem2> = mutableListOf<MenuItem2>()
        for (i in types.indices) {
            val st = types[i] ?: continue
            val menuItem = MenuItem2(i, st.getDrawableName(), st.getDesc(), false)
            if (st != ShareType.COPY_LINK
                && st != ShareType.QRCODE
                && st != ShareType.MORE
                && st != ShareType.U_TOKEN
                && st != ShareType.LONG_SCREENSHOT
                && st != ShareType.SEND_TEXT_TO_PC
            ) {
                menuItem.setIconDrawableName(st.getDrawableName())
            }
            if (st == ShareType.SEND_TEXT_TO_PC) {
                menuItem.setIconColorName("default_maintext_gray")
            }
            items.add(menuItem)
        }
        return items
    }

    /**
     * Keeps only the config names that belong to the requested row, then resolves each one through
     * ShareConfig. Duplicates are kept, and names that do not resolve are dropped. For example,
     * config ["QQ", "Copy", "Foo", "Weixin"] yields [QQ, Weixin] for the first row and [Copy] for
     * the second, and Foo appears in neither.
     */
    private fun filterShareTypes(config: List<String>, first: Boolean): MutableList<ShareType> {
        val arrayList = mutableListOf(
            // 第一行
            "Weixin", "WeixinFriend", "Weibo", "QQ", "QZone", "Ding",
        )
        if (!first) {
            arrayList.clear()
            // 第二行
            arrayList += listOf(
                "System", "More", "Copy", "UToken", "SavePhoto",
            )
        }
        val result = mutableListOf<String>()
        config.orEmpty().forEach {
            if (arrayList.contains(it)) {
                result.add(it)
            }
        }
        val types = mutableListOf<ShareType>()
        if (result.isNotEmpty()) {
            for (type in result) {
                val st = ShareConfig.findShareTypeByName(type)
                if (st != null) {
                    types.add(st)
                }
            }
        }
        return types
    }

    /**
     * onShareClick fires for every platform before any branching.
     */
    private fun shareToPlatform(platform: SharePlatform) {
        val data: ShareWebLongPicData = longPicData
        ShareHelper.onShareClick(data, platform)
        // SAVE never creates a snapshot file: it asks for storage permission with
        // saveBitmapToAlbum as the callback, records statistics and returns.
        if (SharePlatform.SAVE == platform) {
            PermissionsUtil.requestStoragePermission({ this.saveBitmapToAlbum(it) }, true, null, "LongPic_Save")
            ShareStatistics.statLongLorraFen(platform, data)
            return
        }

        // 异步生成图片文件后再分享
        val snapshotCallback: ShareSnapshotCallback = ShareSnapshotCallback { shareImageFile(platform, it) }
        // The file is produced asynchronously; statistics are recorded right away and do not wait
        // for the share to finish.
        ShareSnapshot.createSnapshotFile(bitmap, snapshotCallback)
        ShareStatistics.statLongLorraFen(platform, data)
    }

    private fun shareImageFile(p: SharePlatform, path: String) {
        val f = File(path)
        // If the snapshot path has no file, nothing is shared and onShareSuccess is not called.
        if (!f.exists()) return
        val absolutePath = f.absolutePath
        val builder: ShareParams.Builder = ShareParams.Builder()
        // The same absolute file path serves as both image and icon.
        builder.setImageUrl(absolutePath)
        builder.setIconUrl(absolutePath)
        builder.setSourceType(ShareSourceType.IMAGE)
        val shareParams = builder.build()
        // Shares from whatever activity ActivityHolder reports as current, and passes the result
        // on to onShareSuccess.
        val res = ShareManager.share(
            ActivityHolder.getInstance().getCurrentActivity(),
            shareParams,
            p,
            ShareHelper.buildWechatShareConfig(),
        )
        ShareHelper.onShareSuccess(longPicData, p, res)
    }

    private fun saveBitmapToAlbum(granted: Boolean?) {
        ShareSnapshot.saveToAlbum(bitmap)
    }

    override fun onClick(v: View?) {
        val id = v?.getId()
        var properties = longPicData
        // Cancel records a close event, with the source defaulting to "web", and sends the cancel
        // message only when the data asks for it.
        if (id == R.id.cancel_textView) {
            val source = properties.source ?: "web"
            ShareStatistics.statLongPicClose(source, properties)
            if (properties.sendCancelMessage) {
                ShareHelper.notifyReceiveMessage("response-share-cancel-click")
            }
        } else if (id == R.id.more_textView) {
            val platform = SharePlatform.SHARE_MORE
            val snapshotCallback: ShareSnapshotCallback = ShareSnapshotCallback { shareImageFile(platform, it) }
            ShareSnapshot.createSnapshotFile(bitmap, snapshotCallback)
            ShareStatistics.statLongLorraFen(platform, properties)
        }
        // Any click reaching this method closes the dialog, including clicks from unmatched ids or
        // a null view.
        dismiss()
    }

    /**
     * Colors are read by name on each call, so a theme switch recolors the cancel button and the
     * panel. Cancel gets 12dp radii on all corners, while the panel gets 24dp radii on the top
     * corners and square bottom corners.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        cancelTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        val radius: Int = DimenUtil.dpToPx(12f)
        cancelTextView?.setBackground(
            ResourceUtil.getRoundRectShapeDrawable(
                radius,
                radius,
                radius,
                radius,
                ResourceUtil.getColor("default_button_gray"),
            ),
        )
        val rect: Int = DimenUtil.dpToPx(24f)
        shareLayout?.setBackground(
            ResourceUtil.getRoundRectShapeDrawable(
                rect,
                rect,
                0,
                0,
                ResourceUtil.getColor("default_panel_white"),
            ),
        )
    }

    override fun show() {
        super.show()
        val sl: ShareWebLongPicData = longPicData
        /**
         * 展现长图分享面板
         */
        val source = sl.source ?: "web"
        // The show event is recorded after super.show, with the source defaulting to "web".
        ShareStatistics.statLongPicShow(source, sl)
    }
}
