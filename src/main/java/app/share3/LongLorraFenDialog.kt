/*
 * Shows a full-screen dialog, anchored to the bottom, that previews a long screenshot bitmap and
 * lets the user share it to a platform, save it, or cancel. The init block inflates the layout and
 * turns the target names from shareData into two parallel lists: menu items and platforms. It also
 * sizes the preview to the screen and registers a selection listener that looks up the platform by
 * item index. Sharing first writes the bitmap to a file through ShareSnapshot.saveBitmap and
 * passes that path to ShareManager in the callback. Saving goes through a permission request
 * instead. Each handled click dismisses the dialog.
 */
package app.share3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import appcontext.ActivityHolder
import shareapi.ShareManager
import app.share6.ShareParams
import app.snapshot.ShareSnapshotCallback
import com.bririlin.browser.R
import com.alrivik.base.system.DeviceInfo3
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView.MenuItem2
import com.alrivik.chat_native.share.UI4SmallSelectItemView
import com.alrivik.feature.share.data.ShareWebLongPicData
import com.alrivik.feature.share.snapshot.ShareSnapshot
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.share.inter.SharePlatform
import com.ucweb.share.inter.ShareSourceType
import util.DimenUtil
import java.io.File

/**
 * The bitmap serves as both the preview image and the content that is shared or saved. shareData
 * supplies the title, the target names, the source, and the cancel-message flag.
 */
class LongLorraFenDialog(
    context: Context, private val bitmap: Bitmap,
    private val shareData: ShareWebLongPicData
) :
    BaseProDialog(context) {
    private var picImageView: ImageView? = null
    private var titleTextView: TextView? = null
    private var cancelTextView: TextView? = null
    private var shareLayout: LinearLayout? = null
    private var shareContainer: LinearLayout? = null
    private var selectListView: UI4ItemSelectListView? = null
    /**
     * itemList and platforms are filled in step, so the menu item at position i belongs to
     * platforms[i]. The selection listener depends on this pairing.
     */
    private var itemList = ArrayList<MenuItem2>()
    private var platforms = ArrayList<SharePlatform>()

    /**
     * Handles the cancel and more buttons. In init, only the cancel view is given this listener.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.cancel_textView) {
            // A null source falls back to "web", so the close statistic always receives a value.
            var source = shareData.source
            if (source == null) {
                source = "web"
            }
            ShareStatistics.statLongPicClose(source, shareData)
            // The cancel message is posted only when shareData asks for it.
            if (shareData.sendCancelMessage) {
                ShareHelper.notifyReceiveMessage("response-share-cancel-click")
            }
        } else if (id == R.id.more_textView) {
            val platform = SharePlatform.SHARE_MORE
            // Sharing happens only inside the callback, once a path exists, and is skipped if the
            // file is missing. The statistic below is recorded whatever that outcome is.
            ShareSnapshot.saveBitmap(bitmap, ShareSnapshotCallback { filePath: String ->
                val file = File(filePath)
                if (file.exists()) {
                    val path = file.absolutePath
                    val shareParams: ShareParams = ShareParams.Builder()
                        .setImageUrl(path)
                        .setIconUrl(path)
                        .setSourceType(ShareSourceType.IMAGE)
                        .build()
                    val shareSuccess =
                        ShareManager.share(ActivityHolder.getInstance().activity, shareParams, platform, ShareHelper.buildWechatShareConfig())
                    ShareHelper.onShareSuccess(shareData, platform, shareSuccess)
                }
            })
            ShareStatistics.statLongLorraFen(platform, shareData)
        }
        // The dialog is dismissed for every click, including view ids that match neither branch.
        dismiss()
    }

    init {
        // shareData is a non-null parameter, so the null check the init began with could never
        // return (and a return is not allowed in an init block).
        this.setRootBackgroundColor(ResourceUtil.getColor(R.color.transparent))
        val layout = layoutInflater.inflate(R.layout.dialog_long_pic_share, this.currentRow, false)
        picImageView = layout.findViewById(R.id.pic_imageView)
        titleTextView = layout.findViewById(R.id.title_textView)
        cancelTextView = layout.findViewById(R.id.cancel_textView)
        shareLayout = layout.findViewById(R.id.share_lLayout)
        shareContainer = layout.findViewById(R.id.share_container)
        // The fill count starts at 5 and is lowered to 4 further down when exactly four items are
        // built.
        selectListView = UI4ItemSelectListView(this.context, UI4SmallSelectItemView::class.java)
        selectListView!!.setExpectFillCount(5)
        cancelTextView?.setOnClickListener(this)
        if (shareData.shareTitle != null) {
            titleTextView?.text = shareData.shareTitle
        }
        // A null or empty target list is replaced by four default names. Names that are null, or
        // that getSharePlatformByName does not resolve, are skipped, so the menu can end up with
        // fewer entries than names.
        var shareShowTarget = shareData.target
        // Default targets when the page does not specify any
        if (shareShowTarget == null || shareShowTarget.isEmpty()) {
            shareShowTarget = java.util.ArrayList()
            shareShowTarget.add("Weixin")
            shareShowTarget.add("WeixinFriend")
            shareShowTarget.add("QQ")
            shareShowTarget.add("SavePhoto")
        }
        val iterator = shareShowTarget.iterator()
        // index starts at -1 and is pre-incremented only for accepted platforms, so item ids have
        // no gaps. For example, three names where the second resolves to no platform give ids 0
        // and 1.
        var index = -1
        while (iterator.hasNext()) {
            val name = iterator.next() ?: continue
            val platform = SharePlatform.getSharePlatformByName(name) ?: continue
            // it is only an alias for this, so both forms reach the same lists.
            val it = this
            // Platforms without a case here, such as SHARE_MORE, fall to the else branch and are
            // left out of both lists.
            when (platform) {
                SharePlatform.WECHAT_FRIENDS -> {
                    val menuItem2 = MenuItem2(++index, "share_wechat_friends.svg",
                        ResourceUtil.getString(R.string.share_we_chat_friends))
                    // The appId is written onto the shared platform constant, so every later use
                    // of WECHAT_FRIENDS sees it, not just this dialog.
                    SharePlatform.WECHAT_FRIENDS.appId = "YOUR_WECHAT_APP_ID"
                    menuItem2.setIconName("share_wechat_friends.svg")
                    this.itemList.add(menuItem2)
                    this.platforms.add(SharePlatform.WECHAT_FRIENDS)
                }
                SharePlatform.WECHAT_TIMELINE -> {
                    val menuItem2 = MenuItem2(++index, "share_wechat_timelines.svg",
                        ResourceUtil.getString(R.string.share_we_chat_time_line))
                    SharePlatform.WECHAT_TIMELINE.appId = "YOUR_WECHAT_APP_ID"
                    menuItem2.setIconName("share_wechat_timelines.svg")
                    this.itemList.add(menuItem2)
                    this.platforms.add(SharePlatform.WECHAT_TIMELINE)
                }
                SharePlatform.QQ -> {
                    val menuItem2 = MenuItem2(++index, "share_qq_friends.svg",ResourceUtil.getString(R.string.share_qq_friends))
                    SharePlatform.QQ.appId = "YOUR_QQ_APP_ID"
                    menuItem2.setIconName("share_qq_friends.svg")
                    this.itemList.add(menuItem2)
                    this.platforms.add(SharePlatform.QQ)
                }
                SharePlatform.DING_TALK->{
                    val menuItem2 = MenuItem2(++index, "share_ding_talk.png", ResourceUtil.getString(R.string.share_ding_talk))
                    menuItem2.setIconName("share_ding_talk.png")
                    it.itemList.add(menuItem2)
                    it.platforms.add(SharePlatform.DING_TALK)
                    SharePlatform.DING_TALK.appId = "YOUR_DINGTALK_APP_ID"
                }
                // SAVE is the one case without a setIconName call, so its icon comes only from the
                // constructor argument.
                SharePlatform.SAVE -> {
                    it.itemList.add(MenuItem2(++index, "share_save.svg",
                        ResourceUtil.getString(R.string.share_dialog_long_save)))
                    it.platforms.add(SharePlatform.SAVE)
                }
                SharePlatform.QZONE->{
                    val menuItem = MenuItem2(++index, "share_qq_zone.png", ResourceUtil.getString(R.string.share_qq_z))
                    menuItem.setIconName("share_qq_zone.png")
                    it.itemList.add(menuItem)
                    it.platforms.add(SharePlatform.QZONE)
                }
                SharePlatform.WEIBO->{
                    val menuItem = MenuItem2(++index, "share_weibo.png", ResourceUtil.getString(R.string.share_wei_bo))
                    menuItem.setIconName("share_weibo.png")
                    it.itemList.add(menuItem)
                    it.platforms.add(SharePlatform.WEIBO)
                }
                else -> {}
            }
        }
        // Exactly four items switch the fill count to 4. Any other count keeps 5.
        if (itemList.size == 4) {
            if (selectListView != null) {
                selectListView!!.setExpectFillCount(4)
            }
        }
        if (selectListView != null) {
            selectListView!!.setSelectable(false)
            selectListView!!.setItems(itemList, 0)
        }
        shareContainer?.addView(selectListView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        this.addNewRow().addView(layout,
            LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // Called once here so the views found above get their colors and rounded backgrounds
        // before first display. It depends on those fields already being assigned.
        this.onThemeChange()
        val bitmapHeight = bitmap.height
        val bitmapWidth = bitmap.width
        val layoutParams = picImageView?.layoutParams
        // The preview width is the screen width minus 96dp, and the height keeps the bitmap's
        // aspect ratio. For example, if the screen is 1080px and 96dp is 288px, the width is
        // 792px. A 1000x3000 bitmap then gets a rate of 0.792 and a height of 2376.
        val maxWidth = DeviceInfo3.instance.getScreenWidth() - DimenUtil.dpToPx(96f)
        val rate = maxWidth.toFloat() / bitmapWidth.toFloat()
        val maxHeight = (bitmapHeight * rate).toInt()
        layoutParams?.width = maxWidth
        layoutParams?.height = maxHeight
        picImageView?.setImageBitmap(bitmap)
        val shadowView = layout.findViewById<View>(R.id.shadow_view)
        val colors = intArrayOf(0x222222, 0x33222222)
        shadowView.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        // The window is placed at the bottom, uses the dialog_pushpop animation and fills the
        // screen. Each of these steps is skipped when there is no window.
        val window = window
        val windowId = R.style.dialog_pushpop
        var attrs: WindowManager.LayoutParams? = null
        if (window != null) {
            attrs = window.attributes
        }
        if (attrs != null) {
            attrs.gravity = Gravity.BOTTOM
        }
        window?.attributes = attrs
        window?.setWindowAnimations(windowId)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The index is a position in itemList, which matches platforms by construction. An
        // out-of-range index dismisses the dialog without sharing anything.
        selectListView?.setSelectedItemListener { index: Int ->
            val platform: SharePlatform?
            try {
                platform = platforms[index]
            }catch (e : Exception){
                dismiss()
                return@setSelectedItemListener
            }
            try {
                ShareHelper.onShareClick(shareData, platform)
                // SAVE asks for a permission and saves to the album in its callback, rather than
                // writing a file to share. The statistic is recorded immediately in both branches.
                if (SharePlatform.SAVE == platform) {
                    PermissionsUtil.requestPermission({ _: Boolean? ->
                        ShareSnapshot.saveToAlbum(
                            bitmap
                        )
                    }, true, null, "LongPic_Save")
                    ShareStatistics.statLongLorraFen(platform, shareData)
                } else {
                    ShareSnapshot.saveBitmap(bitmap, ShareSnapshotCallback { path: String ->
                        val file = File(path)
                        if (file.exists()) {
                            val absolutePath = file.absolutePath
                            val shareParams: ShareParams = ShareParams.Builder()
                                .setImageUrl(absolutePath)
                                .setIconUrl(absolutePath)
                                .setSourceType(ShareSourceType.IMAGE)
                                .build()
                            val shareSuccess =
                                ShareManager.share(ActivityHolder.getInstance().activity, shareParams, platform,
                                    ShareHelper.buildWechatShareConfig()
                                )
                            ShareHelper.onShareSuccess(
                                shareData, platform,
                                shareSuccess
                            )
                        }
                    })
                    ShareStatistics.statLongLorraFen(platform, shareData)
                }
            } catch (ignored: Exception) {
            }
            dismiss()
        }
    }

    override fun onThemeChange() {
        val cancelView = cancelTextView
        super.onThemeChange()
        titleTextView?.setTextColor(ResourceUtil.getColorByName("default_maintext_gray"))
        cancelView?.setTextColor(ResourceUtil.getColorByName("default_maintext_gray"))
        val radius = DimenUtil.dpToPx(12f)
        cancelView?.background = ResourceUtil.getRoundRectDrawable(
            radius,
            radius,
            radius,
            radius,
            ResourceUtil.getColorByName("default_button_gray")
        )
        // The share panel gets 24dp rounding on two corners and 0 on the other two. The cancel
        // button above is rounded 12dp on all four corners.
        shareLayout?.background = ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(24f),
            DimenUtil.dpToPx(24f),
            0,
            0,
            ResourceUtil.getColorByName("default_panel_white")
        )
    }

    override fun show() {
        super.show()
        // The source falls back to "web" just as it does on cancel. The show statistic is sent
        // only after super.show() has run.
        var source = shareData?.source
        if (source == null) {
            source = "web"
        }
        shareData?.run {
            ShareStatistics.statLongPicShow(source, this)
        }
    }
}
