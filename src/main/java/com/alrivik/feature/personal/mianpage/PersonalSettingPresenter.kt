/*
 * Presents account data in the personal profile window and forwards avatar actions onto the
 * message bus. Construction registers an account-review receiver, which is unregistered only in
 * onLogout. The refresh methods read an AccountInfo and push the avatar, nickname and phone into
 * the view, which must be a PersonalIMPageWindow because each of them casts view. Picking an
 * avatar sends MSG_IM_PERSONAL_CROP_AVATAR with the caller's callback, which
 * ImPersonalAvatarController stores and later hands to the edit page.
 */
package com.alrivik.feature.personal.mianpage

import android.content.Context
import android.text.TextUtils
import android.webkit.ValueCallback
import android.widget.Toast
import app.media.FileUtils
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.personal.mianpage.model.NickNameEditGuard
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import fv2.KeyValueStore
import notification.AccountChangeRegistry
import notification.NotificationReceiver
import java.net.URLDecoder
import messaging.MessageBus
import account.AccountInfo

class PersonalSettingPresenter(context: Context, windowManager: WindowManager2 ) : AccountSettingPresenter<PersonalPageView>(context, windowManager, null) {
    private var accountListener: NotificationReceiver? = null
    /**
     * Fetches the profile asynchronously. The result goes to a PersonalInfoUpdateCallback holding
     * this presenter instead of being applied here.
     */
    override fun refreshAccountInfo() {
        val userCenter = AccountManager.getInstance()
        userCenter.getAccountProfileAsync(PersonalInfoUpdateCallback(this), null)
    }

    /**
     * A null window is accepted, but a window of any other type makes this cast throw.
     */
    override fun attachView(window: PersonalPageView?) {
        view = window as PersonalIMPageWindow?
        val accountInfo = AccountManager.getInstance().getAccountInfo()
        if (accountInfo != null) {
            refreshAvatar(accountInfo)
            refreshNickName(accountInfo)
            refreshPhone(accountInfo)
        }
    }

    public override fun refreshAvatar(accountInfo: AccountInfo?) {
        if (accountInfo == null) {
            (view as PersonalIMPageWindow).setAvatarUrl(null)
            return
        }
        val avatarUrl = accountInfo.avatarUrl
        val avatarType = accountInfo.avatarType
        if (!TextUtils.isEmpty(avatarUrl)) {
            val decode = URLDecoder.decode(avatarUrl)
            if (!URLUtil.isValidUrl(decode)) {
                return
            }
            (view as PersonalIMPageWindow).updateAvatarView(decode, avatarType)
        } else {
            (view as PersonalIMPageWindow).setAvatarUrl(null)
        }
    }

    /**
     * The nickname falls back to the account name when it is empty. When FileUtils.isTagMatched
     * accepts the account, a flag keyed by a fixed prefix plus the uid is written true once, and
     * later calls find it set and skip the write.
     */
    public override fun refreshNickName(accountInfo: AccountInfo?) {
        if (accountInfo == null) {
            (view as PersonalIMPageWindow).setNickname("")
            return
        }
        val accountType = accountInfo.accountType
        (view as PersonalIMPageWindow).updateNicknameView(if (TextUtils.isEmpty(accountInfo.nickName)) accountInfo.accountName else accountInfo.nickName, accountType)
        if (FileUtils.isTagMatched(accountInfo)) {
            val accountKey = "5AA344568C1FB14BEDF14DA30E701BE6" + AccountManager.getInstance().getUid()
            val sharedPreferences = KeyValueStore.getBoolean(accountKey, false)
            if (!sharedPreferences) {
                KeyValueStore.putBoolean(accountKey, true)
            }
        }
    }

    /**
     * Uses the same guard as cropAvatar in the controller, so a blocked user gets the toast and no
     * message is sent.
     */
    override fun pickAvatarImage(callback: ValueCallback<*>?) {
        if (NickNameEditGuard.getInstance().isBlocked()) {
            ToastManager.getInstance().showToast(NickNameEditGuard.getInstance().getBlockMessage(), Toast.LENGTH_SHORT)
            return
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_IM_PERSONAL_CROP_AVATAR, 0, 0, callback)
    }

    /**
     * Wraps finish and the callback in a PendingCallbackHolder, which travels as the message
     * object.
     */
    override fun updateAvatar(finish: Boolean, callback: ValueCallback<*>) {
        val data = PendingCallbackHolder()
        data.setPending(finish)
        data.setCallback(callback)
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_PAGE_NICK_NAME_WINDOW, 0, 0, data)
    }

    override fun onLogout() {
        AccountChangeRegistry.getInstance().unregister(accountListener)
    }

    /**
     * Runs after the property initializer, so the null default of accountListener is replaced
     * before registration.
     */
    init {
        accountListener = AccountReviewMessageReceiver(this)
        AccountChangeRegistry.getInstance().register(accountListener)
    }
}
