/*
 * Builds a personal-page window from an inflated layout. An inner holder keeps its views, and
 * presenter-driven setters fill them with the nickname, the phone subtitle and the avatar. Avatars
 * are loaded with Glide as circle crops only for network URLs while the network is available, with
 * a bundled default icon shown otherwise. Approval-state updates switch failure hints and view
 * visibility before delegating to the plain setters. The window also supplies page statistics
 * fields, posts gallery and dismiss requests on the message bus, and asks the presenter to log out
 * on one window state.
 */
package com.alrivik.feature.personal.mianpage.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.personal.mianpage.PersonalAccountView
import com.alrivik.feature.personal.mianpage.PersonalPageView
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryItem
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryParam
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import glide.GlideRequestManager
import messaging.MessageBus
import mvp.Presenter
import quark.novel.util.NetworkStateUtil
import app.account.AvatarClickListener
import app.account.ModifyAvatarClickListener
import app.account.ModifyNameClickListener
import app.account.PhoneBindClickListener
import app.camera.contract.ExtendedPageInfo
import app.camera.contract.StrUtil

class PersonalIMPageWindow(context: Context?) : AbsWindow(context), PersonalPageView,
    ExtendedPageInfo {
    /**
     * Inflated in init with this window as parent but not attached, then added through addLayer.
     * All holder views are looked up from it.
     */
    private var rootView: View
    /**
     * Created and bound in init before any setter can run. Its getters return null for ids absent
     * from the layout, so callers use ?. throughout.
     */
    private var viewHolder: PersonalPageViews
    @JvmField
    var presenter: PersonalAccountView<PersonalIMPageWindow>? = null
    /**
     * A back tap only tells the presenter to show loading. With no presenter set, the tap does
     * nothing.
     */
    private fun onBackClick(window: PersonalIMPageWindow, view: View?) {
        window.presenter?.apply {
            setLoading(true)
        }
    }

    /**
     * Wraps the single URL, which may be null and is not checked, in a one-item gallery that
     * starts at index 0 with a "download" menu entry. The gallery is posted on the bus and true is
     * returned.
     */
    fun openGallery(url: String?): Boolean {
        val items = ArrayList<GalleryItem>()
        items.add(GalleryItem(null, url, GalleryItem.Type.IMAGE))
        if (items.isEmpty()) {
            return false
        }
        val galleryParam = GalleryParam(items)
        galleryParam.setCurrentIndex(0)
        galleryParam.setMenuItems(arrayOf("download"))
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_GALLERY, 0, 0, galleryParam)
        return true
    }

    override fun setPresenter(presenter: Presenter?) {
        // A presenter that is not a PersonalAccountView throws ClassCastException here. Null is
        // accepted and clears the field.
        this.presenter = presenter as PersonalAccountView<PersonalIMPageWindow>?
    }

    /**
     * Views are bound before applyTheme colours them, and the layer is added last, so the window
     * receives a fully themed tree.
     */
    init {
        setWindowNickName("ImPersonalPageWindow")
        val context = getContext()
        val inflater = LayoutInflater.from(context)
        rootView =
            inflater.inflate(R.layout.im_personal_page_setting_layout, this, false)
        val backView = rootView.findViewById<ImageView>(R.id.personal_page_setting_back)
        backView.setOnClickListener { v: View? ->
            onBackClick(
                this,
                v
            )
        }
        viewHolder = PersonalPageViews()
        viewHolder.bindViews(rootView)
        rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"))
        backView.setImageDrawable(ResourceUtil.getDrawable("back.svg"))
        viewHolder.applyTheme()
        addLayer(rootView)
    }

    /**
     * The same text goes to both the list-row nickname and the large header text. Null or empty
     * input becomes "".
     */
    override fun setNickname(nickname: String?) {
        val originText = if (TextUtils.isEmpty(nickname)) {
            ""
        } else {
            nickname
        }
        viewHolder.getNicknameContent()?.setText(originText)
        viewHolder.getNicknameBigText()?.setText(originText)
    }

    override fun setSignature(signature: String?) {}
    /**
     * Null or empty text shows the need_bind resource string in the phone row instead.
     */
    override fun setSubtitle(text: String?) {
        val subtitle = if (TextUtils.isEmpty(text)) {
            ResourceUtil.getString(R.string.need_bind)
        } else {
            text
        }
        viewHolder?.getPhoneContent()?.setText(subtitle)
    }

    override fun showBindResult(result: Boolean, text: String?) {}
    override fun showUnbindResult(result: Boolean, text: String?) {}
    /**
     * If the URL is not a network URL, both images get the default icon and the method returns.
     * For a network URL, the default is set only when the small image has no drawable, so an
     * already shown avatar is not replaced by the placeholder. Without a network, whatever is
     * shown stays.
     */
    override fun setAvatarUrl(avatarUrl: String?) {
        if (!URLUtil.isNetworkUrl(avatarUrl)) {
            viewHolder.getAvatarSmallImage()
                ?.setImageDrawable(ResourceUtil.getBitmapDrawable("personal_default_icon.png"))
            viewHolder.getAvatarBigImage()
                ?.setImageDrawable(ResourceUtil.getBitmapDrawable("personal_default_icon.png"))
            return
        }
        val drawable = viewHolder.getAvatarSmallImage()?.drawable
        if (drawable == null) {
            viewHolder.getAvatarSmallImage()
                ?.setImageDrawable(ResourceUtil.getBitmapDrawable("personal_default_icon.png"))
            viewHolder.getAvatarBigImage()
                ?.setImageDrawable(ResourceUtil.getBitmapDrawable("personal_default_icon.png"))
        }
        // Each image loads the same URL separately with a circle crop. Glide's manager is cast to
        // GlideRequestManager to reach loadUrl.
        if (NetworkStateUtil.isNetworkAvailable(context)) {
            viewHolder.getAvatarSmallImage()?.run {
                (Glide.with(this@PersonalIMPageWindow.getContext()) as GlideRequestManager)
                    .loadUrl(avatarUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(this)
            }
            viewHolder.getAvatarBigImage()?.run {
                (Glide.with(this@PersonalIMPageWindow.getContext()) as GlideRequestManager)
                    .loadUrl(avatarUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(this)
            }
        }
    }

    override fun resetAccountView() {}
    override fun setSyncEnabled(enabled: Boolean) {}

    /**
     * In the failure state only the big image changes, following the same default-then-load rule
     * as setAvatarUrl but checking its own drawable. Any other state shows the small image, hides
     * the hint and delegates to setAvatarUrl, which updates both images.
     */
    fun updateAvatarView(avatar: String?, approvalstate: Int) {
        // State 2 shows the failure hint and only the big avatar
        if (approvalstate == 2) {
            viewHolder.getAvatarSmallImage()?.visibility = GONE
            viewHolder.getAvatarFailText()?.visibility = VISIBLE
            val imageView: ImageView? = viewHolder.getAvatarBigImage()
            if (!URLUtil.isNetworkUrl(avatar)) {
                imageView?.setImageDrawable(ResourceUtil.getBitmapDrawable("personal_default_icon.png"))
                return
            }
            if (imageView != null && imageView.drawable == null) {
                imageView.setImageDrawable(ResourceUtil.getBitmapDrawable("personal_default_icon.png"))
            }
            if (NetworkStateUtil.isNetworkAvailable(this.context)) {
                imageView?.run {
                    (Glide.with(this@PersonalIMPageWindow.context) as GlideRequestManager)
                        .loadUrl(avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .into(this)
                }
            }
            return
        }
        viewHolder.getAvatarSmallImage()?.visibility = VISIBLE
        viewHolder.getAvatarFailText()?.visibility = GONE
        setAvatarUrl(avatar)
    }

    /**
     * State 2 hides the list-row nickname, shows the spacer and the failure hint, and writes only
     * the big text. Any other state reverses that visibility and lets setNickname fill both texts.
     */
    fun updateNicknameView(nick: String?, approvalState: Int) {
        ULog.i("PersonalIMPageWindow", "im personal page updateNickname approvalState: $approvalState, nickname: $nick")
        if (approvalState == 2) {
            viewHolder.getNicknameContent()?.visibility = GONE
            viewHolder.getNickSpace()?.visibility = VISIBLE
            viewHolder.getNickFailText()?.visibility = VISIBLE
            viewHolder.getNicknameBigText()?.text = if (TextUtils.isEmpty(nick)) "" else nick
            return
        }
        viewHolder.getNicknameContent()?.visibility = VISIBLE
        viewHolder.getNickSpace()?.visibility = GONE
        viewHolder.getNickFailText()?.visibility = GONE
        setNickname(nick)
    }

    override fun getActivity(): Activity {
        // Requires the window to have been built with an Activity context. Any other context makes
        // this cast throw.
        return this.context as Activity
    }

    override fun getSpm(): String? {
        return StrUtil.concat3("29069119", "0", "0")
    }

    /**
     * Builds a new map on each call. log_type reflects the login state at call time: "1" when
     * logged in, "0" otherwise.
     */
    override fun getExtras(): Map<String, String> {
        val map = HashMap<String, String>()
        map["ev_ct"] = "clouddrive"
        map["spm"] = StrUtil.concat3("29069119", "0", "0")
        map["entry"] = "unknown"
        map["log_type"] = if (AccountManager.getInstance().isLogin()) "1" else "0"
        return map
    }

    /**
     * The base handling runs first. On state 13, the setting page is dismissed and the presenter,
     * if set, is told to log out.
     */
    override fun onWindowStateChange(windowState: Byte) {
        super.onWindowStateChange(windowState)
        if (windowState.toInt() == 13) {
            MessageBus.getInstance()
                .sendEmptyMessage(MessageDef.MSG_DISMISS_PERSONAL_SETTING_PAGE_WINDOW)
            presenter?.onLogout()
        }
    }

    override fun getPageName(): String {
        return "page_clouddrive_im_chat_detail"
    }

    /**
     * Caches the views found in the root layout. bindViews must run first, or every getter returns
     * null, and applyTheme follows it.
     */
    inner class PersonalPageViews {
        private var ftImBg: View? = null
        private var userInfoTitle: View? = null
        private var avatarItem: View? = null
        private var nicknameItem: View? = null
        private var phoneItem: View? = null
        private var avatarCycle: View? = null
        private var itemsLayout: View? = null
        private var avatarSmallImg: ImageView? = null
        private var avatarBigImg: ImageView? = null
        private var avatarSmallText: TextView? = null
        private var avatarFailText: View? = null
        private var nicknameContent: TextView? = null
        private var nickFailText: View? = null
        private var nicknameBigText: TextView? = null
        private var nicknameText: TextView? = null
        private var nickSpace: View? = null
        private var phoneContent: TextView? = null
        private var phoneText: TextView? = null
        private var bgMask: View? = null
        private var avatarArrows: ImageView? = null
        private var nicknameArrows: ImageView? = null
        private var phoneArrows: ImageView? = null
        fun getAvatarSmallImage(): ImageView? {
            return avatarSmallImg
        }

        fun getAvatarFailText(): View? {
            return avatarFailText
        }

        fun getAvatarBigImage(): ImageView? {
            return avatarBigImg
        }

        fun getNicknameBigText(): TextView? {
            return nicknameBigText
        }

        fun getNickFailText(): View? {
            return nickFailText
        }

        fun getNickSpace(): View? {
            return nickSpace
        }

        fun getNicknameContent(): TextView? {
            return nicknameContent
        }

        fun getPhoneContent(): TextView? {
            return phoneContent
        }

        /**
         * Night mode is read only here, so the mask and the item and avatar backgrounds keep the
         * mode that was in effect at binding. Listeners on the avatar, nickname and phone rows and
         * on the big avatar each receive the outer window.
         */
        fun bindViews(parent: View) {
            ftImBg = parent.findViewById(R.id.ft_im_personal_page_bg)
            bgMask = parent.findViewById(R.id.im_personal_page_bg_mask)
            bgMask?.visibility = if (ResourceUtil.isNightMode()) View.VISIBLE else View.GONE
            itemsLayout = parent.findViewById(R.id.ll_personal_page_items)
            itemsLayout?.setBackgroundResource(
                if (ResourceUtil.isNightMode()) R.drawable.clouddrive_im_personal_page_item_bg_night
                else R.drawable
                    .clouddrive_im_personal_page_item_bg_day
            )
            parent.findViewById<ImageView>(R.id.im_personal_page_bg)
                ?.setImageResource(R.drawable.personal_im_page_bg)
            userInfoTitle = parent.findViewById(R.id.personal_page_user_info_title)
            avatarBigImg =
                parent.findViewById(R.id.personal_page_setting_avatar_big_img)
            nicknameBigText = parent.findViewById(R.id.personal_page_nickname_big)
            avatarItem = parent.findViewById(R.id.personal_page_avatar_item)
            avatarSmallImg = parent.findViewById(R.id.personal_page_setting_avatar_img)
            avatarSmallText = parent.findViewById(R.id.personal_page_setting_avatar_text)
            avatarFailText = parent.findViewById(R.id.ll_avatar_fail_text)
            avatarArrows = parent.findViewById(R.id.personal_page_setting_avatar_arrows)
            avatarCycle = parent.findViewById(R.id.personal_page_setting_avatar_cycle)
            avatarCycle?.setBackgroundResource(
                if (ResourceUtil.isNightMode()) R
                    .drawable.clouddrive_im_personal_avatar_circle_night
                else
                    R.drawable.clouddrive_im_personal_avatar_circle_day
            )
            nicknameItem = parent.findViewById(R.id.personal_page_nickname_item)
            nicknameContent =
                parent.findViewById(R.id.personal_page_setting_nickname_content)
            nicknameText = parent.findViewById(R.id.personal_page_setting_nickname_text)
            nicknameArrows =
                parent.findViewById(R.id.personal_page_setting_nickname_arrows)
            nickFailText = parent.findViewById(R.id.ll_nick_name_fail_text)
            nickSpace = parent.findViewById(R.id.personal_page_setting_nickname_space)
            phoneItem = parent.findViewById(R.id.personal_page_phone_item)
            phoneContent =
                parent.findViewById(R.id.personal_page_setting_phone_content)
            phoneText = parent.findViewById(R.id.personal_page_setting_phone_text)
            phoneArrows =
                parent.findViewById(R.id.personal_page_setting_phone_arrows)
            avatarItem?.setOnClickListener(ModifyAvatarClickListener(this@PersonalIMPageWindow))
            nicknameItem?.setOnClickListener(
                ModifyNameClickListener(
                    this@PersonalIMPageWindow
                )
            )
            phoneItem?.setOnClickListener(PhoneBindClickListener(this@PersonalIMPageWindow))
            avatarBigImg?.setOnClickListener(AvatarClickListener(this@PersonalIMPageWindow))
        }

        /**
         * Also sets the small avatar to the default icon, so a later setAvatarUrl finds a drawable
         * and skips the placeholder step.
         */
        fun applyTheme() {
            val arrowDrawable = ResourceUtil.getDrawable("setting_enter.svg")
            val mainColor = ResourceUtil.getColor("default_maintext_gray")
            val assistColor = ResourceUtil.getColor("default_assisttext_gray")
            nicknameBigText?.setTextColor(mainColor)
            avatarSmallImg?.setImageDrawable(ResourceUtil.getBitmapDrawable("personal_default_icon.png"))
            avatarSmallText?.setTextColor(mainColor)
            avatarArrows?.setImageDrawable(arrowDrawable)
            nicknameContent?.setTextColor(assistColor)
            nicknameText?.setTextColor(mainColor)
            nicknameArrows?.setImageDrawable(arrowDrawable)
            phoneContent?.setTextColor(assistColor)
            phoneText?.setTextColor(mainColor)
            phoneArrows?.setImageDrawable(arrowDrawable)
        }
    }

    companion object PageStatsReporter {
        /**
         * Records a click on this page with the given spm parts and arg1 under "group_chat",
         * passing an empty args map. Returns early when the resolved page id string is empty.
         */
        fun reportClick(spmc: String, spmd: String, arg1: String) {
            val pId = StrUtil.stringOf("29069119")
            if (TextUtils.isEmpty(pId) || TextUtils.isEmpty("page_clouddrive_im_chat_detail")) {
                return
            }
            val args = HashMap<String, String?>()
            CloudDriveStats.trackClick(
                "page_clouddrive_im_chat_detail",
                StrUtil.secondChar(pId),
                spmc,
                spmd,
                arg1,
                "group_chat",
                args
            )
        }
    }
}
