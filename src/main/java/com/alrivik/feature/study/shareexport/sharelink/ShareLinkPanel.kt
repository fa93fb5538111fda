/*
 * Inflates the share-link layout into this frame, looks up its child views, and forwards taps on
 * the close button, expiry row, gallery button, file-share row and share-item list to the one
 * Callback2 held in mCallback. The share list is built in code from six fixed items with ids 0
 * through 5. All colours and icons are set in onThemeChanged, which runs once at the end of
 * construction and again on each theme callback. updateExpireInfo only swaps the two expiry
 * strings. Until mCallback is assigned, every tap is silently dropped.
 */
package com.alrivik.feature.study.shareexport.sharelink

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.airship.AirshipListener
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView
import com.alrivik.chat_native.share.UI4SmallSelectItemView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import util.DimenUtils

/**
 * Open, so subclasses can override updateExpireInfo and onLinkTextChanged; as an AirshipListener
 * it must keep onThemeChanged able to run more than once.
 */
open class ShareLinkPanel(context: Context) : FrameLayout(context), AirshipListener, View.OnClickListener {
    private var rootLayout: LinearLayout? = null
    private var closeButton: ImageView? = null
    private var listContainer: FrameLayout? = null

    /**
     * Public and writable, so outside code can reach or replace it; onClick compares against the
     * current reference, so a replaced view's taps are no longer forwarded unless it also gets
     * this panel as listener.
     */
    public var mOpenGalleryBtn: TextView? = null
    private var expireContainer: LinearLayout? = null
    private var expireText: TextView? = null
    private var expireTip: TextView? = null
    private var expireIcon: ImageView? = null
    private var expireGoButton: ImageView? = null

    public var mShareFileContainer: LinearLayout? = null

    private var shareItemList: UI4ItemSelectListView? = null
    public var mCallback: Callback2? = null

    init {
        rootLayout = LayoutInflater.from(context)
            .inflate(R.layout.share_link_panel, this, false) as LinearLayout
        addView(rootLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Each cast is to a non-null type, so a layout missing any of these ids makes construction
        // throw rather than leave a null field.
        val title = rootLayout?.findViewById<View>(R.id.title) as TextView
        closeButton = rootLayout?.findViewById<View>(R.id.close_btn) as ImageView
        listContainer = rootLayout?.findViewById<View>(R.id.list_view) as FrameLayout
        expireContainer = rootLayout?.findViewById<View>(R.id.expire_container) as LinearLayout
        expireText = rootLayout?.findViewById<View>(R.id.expire_text) as TextView
        expireTip = rootLayout?.findViewById<View>(R.id.expire_tip) as TextView
        expireIcon = rootLayout?.findViewById<View>(R.id.expire_icon) as ImageView
        expireGoButton = rootLayout?.findViewById<View>(R.id.expire_go_btn) as ImageView
        mOpenGalleryBtn = rootLayout?.findViewById<View>(R.id.open_gallery_btn) as TextView
        mShareFileContainer = rootLayout?.findViewById<View>(R.id.sharefile_container) as LinearLayout

        // All four views share this panel as listener, and onClick tells them apart by reference.
        closeButton?.setOnClickListener(this)
        expireContainer?.setOnClickListener(this)
        mOpenGalleryBtn?.setOnClickListener(this)
        mShareFileContainer?.setOnClickListener(this)

        shareItemList = UI4ItemSelectListView(context, UI4SmallSelectItemView::class.java, 44, 44)
        shareItemList?.let {
            it.setExpectFillCount(5)
            it.setLastItemObvious(true)
            it.setSelectable(false)
            it.setHorizontalMargin(DimenUtils.dpToPx(20f))
            // The list is filled once here; getShareItems builds a fresh list on every call.
            it.setItems(getShareItems(), 0)
            // The inner it is the listener's argument, not the list view, and is handed straight
            // to onShareItemChosen.
            it.setSelectedItemListener {
                mCallback?.onShareItemChosen(it)
            }
        }
        listContainer?.addView(shareItemList, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Must run after every lookup above, because its safe calls would skip any view not yet
        // assigned and leave it unstyled.
        onThemeChanged()
    }

    /**
     * A count of zero or less uses the two fixed strings; for example 7 is formatted into both
     * templates.
     */
    open fun updateExpireInfo(expireDayCount: Int) {
        if (expireDayCount <= 0) {
            setExpireTexts(
                ResourceUtil.getString(R.string.ShareLinkWindow_0f90006a),
                ResourceUtil.getString(R.string.ShareLinkWindow_e3900743)
            )
        } else {
            setExpireTexts(
                String.format(ResourceUtil.getString(R.string.ShareLinkWindow_d901ac47), expireDayCount),
                String.format(ResourceUtil.getString(R.string.ShareLinkWindow_b000d063), expireDayCount)
            )
        }

    }

    fun setExpireTexts(text: String, tip: String) {
        this.expireText?.text = text
        this.expireTip?.text = tip
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    open fun onLinkTextChanged(text: String) {

    }

    /**
     * Item ids are 0 to 5 in display order, so reordering or renumbering changes what
     * onShareItemChosen receives.
     */
    fun getShareItems(): List<UI4ItemSelectListView.SelectItem> {
        val items = ArrayList<UI4ItemSelectListView.SelectItem>()
        items.add(UI4ItemSelectListView.SelectItem(0, ResourceUtil.getDrawable(R.drawable.share_wechat), ResourceUtil.getString(R.string.ShareLinkPanel_6120c786)))
        items.add(UI4ItemSelectListView.SelectItem(1, ResourceUtil.getDrawable(R.drawable.share_qq), "QQ"))
        items.add(UI4ItemSelectListView.SelectItem(2, ResourceUtil.getDrawable(R.drawable.share_dingding), ResourceUtil.getString(R.string.ShareLinkPanel_2d21e889)))
        items.add(UI4ItemSelectListView.SelectItem(3, ResourceUtil.getDrawable(R.drawable.share_link), ResourceUtil.getString(R.string.ShareLinkPanel_854d6d39)))
        items.add(
            UI4ItemSelectListView.SelectItem(
                4,
                ResourceUtil.getDrawable(R.drawable.share_encrypt_link),
                ResourceUtil.getString(R.string.ShareLinkPanel_e2e5b1a7)
            )
        )
        items.add(UI4ItemSelectListView.SelectItem(5, ResourceUtil.getDrawable(R.drawable.share_more), ResourceUtil.getString(R.string.ShareLinkPanel_44278a20)))

        return items
    }

    /**
     * Checks run in order against the stored views, and a view matching none of them is ignored.
     */
    override fun onClick(v: View?) {
        if (v == closeButton) {
            mCallback?.onCloseClicked()
        } else if (v == expireContainer) {
            mCallback?.onExpireClicked()
        } else if (v == mOpenGalleryBtn) {
            mCallback?.onOpenGalleryClicked()
        } else if (v == mShareFileContainer) {
            mCallback?.onShareFileClicked()
        }
    }

    /**
     * Builds new drawables on every call, so repeated theme changes replace backgrounds instead of
     * mutating shared ones.
     */
    override fun onThemeChanged() {
        val radius = DimenUtils.dpToPx(24f)
        rootLayout?.setBackgroundDrawable(
            RoundRectDrawable(
                radius, radius, 0, 0,
                Color.WHITE
            )
        )
        // This icon is looked up by file name, unlike the others, which use resource ids.
        closeButton?.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"))
        expireContainer?.setBackgroundDrawable(
            RoundRectDrawable(
                DimenUtils.dpToPx(8f), -0x80809
            )
        )
        expireIcon?.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_link_time))
        expireGoButton?.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_link_right_arrow))
        mOpenGalleryBtn?.setBackgroundDrawable(
            RoundRectDrawable(
                DimenUtils.dpToPx(12f), -0xf2ac01
            )
        )
        mShareFileContainer?.setBackgroundDrawable(
            RoundRectDrawable(
                DimenUtils.dpToPx(8f), -0x80809
            )
        )
    }

    /**
     * Every method is called with no argument checks, on whichever callback is set when the tap or
     * selection arrives.
     */
    interface Callback2 {

        fun onCloseClicked()

        fun onExpireClicked()

        fun onOpenGalleryClicked()

        fun onShareFileClicked()

        fun onShareItemChosen(itemId: Int)

        fun onSecondaryAction()

        fun onOptionChosen(option: Int)

        fun onShown()

        fun onDismissed()

    }
}
