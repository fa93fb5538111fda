/*
 * Builds and runs a bottom dialog that shows a bind conflict: the account already bound for the
 * conflicting login, and the account currently in use or a placeholder. The static show() entry
 * checks the Activity, logs and reports the popup, then constructs the dialog. The constructor
 * inflates the layout and wires the two action buttons. It fills the current-account card either
 * from the cached profile or through an async profile load that returns via onAccountInfoLoaded.
 * It registers with ConflictEventBus and PersonalLoginNotifier, and dismiss() or window detach
 * releases both. Child dialogs opened from the switch button are held in fields so
 * dismissDialogs() can close them together with this one.
 */
package account.bindconflict2

import account.bindconflict.AccountConflictInfo
import account.bindconflict.BindConflictLog
import account.bindconflict.BindConflictOption
import account.bindconflict.BindConflictStats
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bririlin.browser.R
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum
import com.uc.base.account.service.account.login.ThirdParyBean
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.personal.login.PersonalLoginNotifier
import com.alrivik.feature.personal.login.TaoBaoTinyAppLoginObserver
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.thread.ThreadManager
import conflictevent.ConflictEventBus
import nativelogin.NativeLoginHelper
import messaging.EventCenter
import account.AccountInfo
import java.net.URLDecoder

/**
 * boundAccount is the conflicting bound account and must be non-null. Every label, icon, stat and
 * login call in this dialog reads it.
 */
class BindConflictDialog(
    context: Context,
    private val boundAccount: AccountConflictInfo
) : BaseProDialog(context), ConflictEventBus.ConflictEventListener {

    companion object {
        private const val TAG = "BindConflictDialog"
        const val INITIAL_STATE = 0

        /**
         * Entry point for showing the dialog. A null Activity, or one that is finishing or
         * destroyed, is logged and nothing is shown.
         */
        @JvmStatic
        fun show(activity: Activity?, bindConflictInfo: AccountConflictInfo?) {
            if (activity == null) {
                BindConflictLog.logError("show_dialog_failed", "No valid Activity found")
                return
            }
            if (activity.isFinishing || activity.isDestroyed) {
                BindConflictLog.logError("show_skip", "Activity is finishing or destroyed")
                return
            }
            
            // Everything from building log extras to dialog.show() is inside one try. A null
            // bindConflictInfo makes the first !! throw, and that exception is logged as
            // show_dialog_error rather than propagated.
            try {
                val extraInfo = HashMap<String, String>().apply {
                    put("bound_account_type", safeString(bindConflictInfo!!.getTypeLabel()))
                    // The token value is never logged, only whether it exists: presenceOf turns it
                    // into "***" or an empty string.
                    put("bound_phone", presenceOf(bindConflictInfo!!.getLoginRefreshToken()))
                    put("has_conflict_list", (bindConflictInfo!!.getBindList() != null && !bindConflictInfo!!.getBindList().isEmpty()).toString())
                }
                BindConflictLog.logInfo("dialog_show", extraInfo.toString())
                
                // Cancelable and cancel-on-outside-touch are set again here after construction, so
                // a cancel fires the cancel listener installed in init.
                val dialog = BindConflictDialog(activity, bindConflictInfo!!).apply {
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                }

                // The display stat is reported before show(), so it is counted even if show() then
                // throws into the catch below.
                CloudDriveStats.reportPageUpdateWithExtras(
                    BindConflictStats.POPUP_DISPLAY,
                    BindConflictStats.bindingTypeParams(bindConflictInfo!!.getAccountTypeName())
                )

                dialog.show()
            } catch (e: Exception) {
                BindConflictLog.logError("show_dialog_error", "Error showing dialog: ${e.message}")
            }
        }

        /**
         * Callback target for the async profile load started in init. It requires
         * dialog.currentAccount to be non-null, and only the logged-in branch of init creates it
         * before starting that load.
         */
        @JvmStatic
        fun onAccountInfoLoaded(dialog: BindConflictDialog, accountInfo: AccountInfo?) {
            // The cached profile is used only when all three hold: the info is non-null, its
            // third-party bean is non-null and its nickname is non-empty. Anything less falls
            // through to the defaults below.
            if (accountInfo != null && accountInfo.getThirdPartyBean() != null && !TextUtils.isEmpty(accountInfo.getNickname())) {
                dialog.currentAccount!!.setNickname(accountInfo.getNickname())
                dialog.currentAccount!!.setThirdPartyBean(accountInfo.getThirdPartyBean())
                // The avatar is stored as an empty string, not null, when missing, so
                // refreshCurrentAccountView always has a string to decode and falls back to the
                // default drawable.
                if (!TextUtils.isEmpty(accountInfo.getAvatarUrl())) {
                    dialog.currentAccount!!.setAvatar(accountInfo.getAvatarUrl())
                } else {
                    dialog.currentAccount!!.setAvatar("")
                }
                dialog.refreshCurrentAccountView()
                ULog.d(TAG, "Loaded profile async")
                return
            }
            // Fallback path: fixed nickname literal, empty avatar and null bean. In
            // refreshCurrentAccountView, a null bean selects the phone icon and the empty avatar
            // selects the default image.
            dialog.currentAccount!!.setNickname("未知用户")
            dialog.currentAccount!!.setAvatar("")
            dialog.currentAccount!!.setThirdPartyBean(null)
            dialog.refreshCurrentAccountView()
            BindConflictLog.logError(TAG, "Failed to load profile, using defaults")
        }

        /**
         * Read-only accessor so code outside the class can reach the private boundAccount.
         */
        @JvmStatic
        fun getBoundAccount(dialog: BindConflictDialog): AccountConflictInfo = dialog.boundAccount

        /**
         * Lets outside code hand the dialog its confirm dialog. dismissDialogs() closes that
         * dialog only if it is still showing.
         */
        @JvmStatic
        fun setBindDialog(dialog: BindConflictDialog, bindDialog: BindConflictConfirmDialog?) {
            dialog.bindDialog = bindDialog
        }

        /**
         * Normalises null and empty to "". For example, safeString(null) returns "" and
         * safeString("QQ") returns "QQ", so log maps never hold null values.
         */
        @JvmStatic
        fun safeString(str: String?): String {
            return if (TextUtils.isEmpty(str)) "" else str!!
        }

        /**
         * Masks a value for logs. Any non-empty input, such as a token, becomes "***" and null or
         * empty becomes "", so only presence is recorded.
         */
        private fun presenceOf(str: String?): String {
            return if (TextUtils.isEmpty(str)) "" else "***"
        }
    }

    /**
     * The lateinit views are dereferenced without null checks here and in onThemeChange, so the
     * layout must contain these ids.
     */
    private lateinit var rootLayout: LinearLayout
    private lateinit var titleText: TextView
    private lateinit var descriptionText: TextView

    private lateinit var switchLoginContainer: View
    private lateinit var switchLoginText: TextView
    /**
     * The card views are nullable and used through ?. in init, but onThemeChange applies !! to
     * several of them, so it still needs them to exist.
     */
    private var boundAccountAvatar: ImageView? = null
    private var boundAccountIcon: ImageView? = null
    private var boundAccountDisplayName: TextView? = null
    private var boundAccountInstruction: TextView? = null
    private var loginThisAccountButton: TextView? = null

    private lateinit var switchBindContainer: View
    private var switchBindText: TextView? = null
    private var currentAccountAvatar: ImageView? = null
    private var currentAccountIcon: ImageView? = null
    private var currentAccountDisplayName: TextView? = null
    private var currentAccountInstruction: TextView? = null
    private var switchToThisAccountButton: TextView? = null

    /**
     * Set only when a user is logged in at construction time. It stays null otherwise, and
     * refreshCurrentAccountView and onAccountInfoLoaded use !! on it.
     */
    private var currentAccount: AccountConflictInfo? = null

    /**
     * Kept so releaseLoginListener can remove exactly the observer added at the end of init. It is
     * also the once-only flag for that release.
     */
    private var loginResultListener: TaoBaoTinyAppLoginObserver? = null
    /**
     * These child dialog references are filled by the switch button and cleared by dismissDialogs
     * after the dialog they hold is closed.
     */
    private var pendingLoginDialog: CachedManifest? = null
    private var bindDialog: BindConflictConfirmDialog? = null
    private var conflictListDialog: BackupDeviceInfo? = null

    init {
        // The layout is inflated with a null parent and set as the content view before any
        // findViewById, since every lookup reads from this view.
        val view = layoutInflater.inflate(R.layout.personal_bind_conflict_dialog, null)
        setContentView(view)

        rootLayout = view.findViewById(R.id.root)
        titleText = view.findViewById(R.id.title_text)
        descriptionText = view.findViewById(R.id.description_text)

        switchLoginText = view.findViewById(R.id.switch_login_text)
        switchLoginContainer = view.findViewById(R.id.switch_login_container)
        boundAccountAvatar = view.findViewById(R.id.bound_account_avatar)
        boundAccountDisplayName = view.findViewById(R.id.bound_account_display_name)
        boundAccountIcon = view.findViewById(R.id.bound_account_icon)
        boundAccountInstruction = view.findViewById(R.id.bound_account_instruction)
        loginThisAccountButton = view.findViewById(R.id.tv_login_this_account)

        switchBindText = view.findViewById(R.id.switch_bind_text)
        switchBindContainer = view.findViewById(R.id.switch_bind_container)
        currentAccountAvatar = view.findViewById(R.id.current_account_avatar)
        currentAccountDisplayName = view.findViewById(R.id.current_account_display_name)
        currentAccountIcon = view.findViewById(R.id.current_account_icon)
        currentAccountInstruction = view.findViewById(R.id.current_account_instruction)
        switchToThisAccountButton = view.findViewById(R.id.tv_switch_to_this_account)

        // Registered on the event bus at construction. The matching unregister is in
        // releaseLoginListener and runs only while loginResultListener is still set.
        ConflictEventBus.getInstance().register(this)

        // If the button is missing, the elvis branch logs an init error instead of failing. The
        // click delegates to onLoginBoundClick with this dialog.
        loginThisAccountButton?.setOnClickListener { 
            onLoginBoundClick(this, it)
        } ?: run {
            BindConflictLog.logError("init_view_failed", "Button 'btn_login_this_account' not found in layout!")
        }

        // The switch button reports the click stat and log first. It then picks the next dialog
        // based on whether the bound account carries a list of other conflicts.
        switchToThisAccountButton?.setOnClickListener {
            val extras = HashMap<String, String>().apply {
                put("bound_account_type_name", safeString(boundAccount?.getAccountTypeName()))
                put("current_account_type_name", safeString(currentAccount?.getAccountTypeName()))
                put("has_other_conflicts", (boundAccount != null && boundAccount.getBindList() != null && !boundAccount.getBindList().isEmpty()).toString())
            }
            CloudDriveStats.reportPageWithExtras(BindConflictStats.SWITCH_BIND_CLICK, BindConflictStats.bindingTypeParams(boundAccount.getAccountTypeName()))
            BindConflictLog.logInfo("click_switch_bind", extras.toString())

            // Non-empty list: open the conflict list dialog with confirm params ("1","0"). A null
            // or empty list opens CachedManifest with ("1","1").
            val bindList: List<BindConflictOption>? = boundAccount?.getBindList()
            if (bindList != null && bindList.isNotEmpty()) {
                CloudDriveStats.reportPageUpdateWithExtras(BindConflictStats.POPUP_CONFIRM_DISPLAY, BindConflictStats.confirmParams("1", "0"))
                
                // The returned dialog is stored so dismissDialogs can close it and unregister it
                // from the event bus when this dialog goes away.
                conflictListDialog = BackupDeviceInfo.show(bindList, boundAccount, ForwardingCallbackTwo(this))
            } else {
                CloudDriveStats.reportPageUpdateWithExtras(BindConflictStats.POPUP_CONFIRM_DISPLAY, BindConflictStats.confirmParams("1", "1"))
                
                pendingLoginDialog = CachedManifest.show(ForwardingCallbackOne(this), boundAccount)
            }
        } ?: run {
            BindConflictLog.logError("init_view_failed", "Button 'btn_switch_to_this_account' not found in layout!")
        }

        // The current-account card has two sources. Logged in, it shows the real profile, cached
        // or loaded. Logged out, it shows fixed text with an icon chosen from the bound account's
        // login params.
        if (AccountManager.getInstance().isLoggedIn()) {
            currentAccount = AccountConflictInfo()
            val accountInfo = AccountManager.getInstance().getCachedAccountInfo()
            if (accountInfo != null) {
                accountInfo.getUid()
                if (accountInfo.getThirdPartyBean() != null) {
                    accountInfo.getThirdPartyBean().getName()
                }
            }

            // This is the same three-part check as onAccountInfoLoaded. When it passes, the card
            // renders synchronously from the cache.
            if (accountInfo != null && accountInfo.getThirdPartyBean() != null && !TextUtils.isEmpty(accountInfo.getNickname())) {
                currentAccount?.setNickname(accountInfo.getNickname())
                currentAccount?.setThirdPartyBean(accountInfo.getThirdPartyBean())
                if (!TextUtils.isEmpty(accountInfo.getAvatarUrl())) {
                    currentAccount?.setAvatar(accountInfo.getAvatarUrl())
                } else {
                    currentAccount?.setAvatar("")
                }
                refreshCurrentAccountView()
                ULog.d(TAG, "Using cached profile")
            } else {
                // Otherwise the card shows a loading text with default images. The async load
                // later fills it through AccountLoadCallback and onAccountInfoLoaded.
                currentAccountDisplayName?.text = "加载中..."
                currentAccountAvatar?.setImageDrawable(ResourceUtil.getDrawable("default-user-login@3x.png"))
                currentAccountIcon?.setImageDrawable(ResourceUtil.getDrawable("ic_login_phone.png"))
                
                AccountManager.getInstance().getAccountProfileAsync(AccountLoadCallback(this), null)
            }
        } else {
            // The logged-out branch requires boundAccount.loginParams to be non-null because of
            // the !!. A null thirdPartyBean, or one the when does not list, falls back to the
            // phone icon.
            val currentThirdPartyBean = boundAccount.loginParams!!.thirdPartyBean
            currentAccountDisplayName?.text = "示例用户0001"
            currentAccountAvatar?.setImageDrawable(ResourceUtil.getDrawable("default-user-login@3x.png"))
            currentAccountIcon?.setImageDrawable(
                currentThirdPartyBean?.let { bean ->
                    when (bean) {
                        ThirdParyBean.WECHAT -> ResourceUtil.getDrawable("ic_login_wechat.png")
                        ThirdParyBean.QQ -> ResourceUtil.getDrawable("ic_login_qq.png")
                        ThirdParyBean.TAOBAO -> ResourceUtil.getDrawable("ic_login_taobao.png")
                        ThirdParyBean.ZHIFUBAO -> ResourceUtil.getDrawable("ic_login_alipay.png")
                        ThirdParyBean.WEIBO -> ResourceUtil.getDrawable("ic_login_weibo.png")
                        ThirdParyBean.DINGTALK -> ResourceUtil.getDrawable("ic_login_dingtalk.png")
                        else -> ResourceUtil.getDrawable("ic_login_phone.png")
                    }
                } ?: ResourceUtil.getDrawable("ic_login_phone.png")
            )
        }

        // All texts below use the same accountTypeName in format strings, so each string resource
        // is expected to take one string argument.
        titleText.setText(R.string.personal_bind_conflict_title)
        val accountTypeName = boundAccount.getAccountTypeName()
        var descFormat = ResourceUtil.getString(R.string.personal_bind_conflict_instruction)
        val accountTypeNameStr = accountTypeName
        descriptionText.text = String.format(descFormat, accountTypeNameStr)

        var switchLoginFormat = ResourceUtil.getString(R.string.personal_bind_conflict_switch_login_bound_account)
        switchLoginText.text = String.format(switchLoginFormat, accountTypeNameStr)

        // The bound avatar is loaded through Glide with the application context, circle-cropped
        // and with default placeholder and error images. An empty URL or a thrown exception sets
        // the default drawable directly.
        boundAccountAvatar?.let { avatar ->
            val avatarUrl = boundAccount.getAvatar()
            if (!TextUtils.isEmpty(avatarUrl)) {
                try {
                    Glide.with(context.applicationContext)
                        .load(avatarUrl)
                        .placeholder(ResourceUtil.getDrawable("default-user-login@3x.png"))
                        .transform(CircleCrop())
                        .error(ResourceUtil.getDrawable("default-user-login@3x.png"))
                        .into(avatar)
                } catch (e: Exception) {
                    BindConflictLog.logError("BindConflictDialog", "Glide load error: ${e.message}")
                    avatar.setImageDrawable(ResourceUtil.getDrawable("default-user-login@3x.png"))
                }
            } else {
                avatar.setImageDrawable(ResourceUtil.getDrawable("default-user-login@3x.png"))
            }
        }

        // The bound icon is chosen from getAccountType(), an enum separate from the ThirdParyBean
        // used for the current account. Values it does not list use the phone icon.
        boundAccountIcon?.let { icon ->
            icon.setImageDrawable(
                when (boundAccount.getAccountType()) {
                    ThirdPartyAccountEnum.WECHAT -> ResourceUtil.getDrawable("ic_login_wechat.png")
                    ThirdPartyAccountEnum.QQ -> ResourceUtil.getDrawable("ic_login_qq.png")
                    ThirdPartyAccountEnum.TAOBAO -> ResourceUtil.getDrawable("ic_login_taobao.png")
                    ThirdPartyAccountEnum.ZHIFUBAO -> ResourceUtil.getDrawable("ic_login_alipay.png")
                    ThirdPartyAccountEnum.WEIBO -> ResourceUtil.getDrawable("ic_login_weibo.png")
                    ThirdPartyAccountEnum.DINGTALK -> ResourceUtil.getDrawable("ic_login_dingtalk.png")
                    else -> ResourceUtil.getDrawable("ic_login_phone.png")
                }
            )
            icon.visibility = View.VISIBLE
        }

        boundAccountDisplayName?.let {
            it.text = boundAccount.nickname
        }

        boundAccountInstruction?.let {
            it.text = String.format(ResourceUtil.getString(R.string.personal_bind_conflict_bound_account), accountTypeNameStr)
        }

        switchBindText?.let {
            var switchBindFormat = ResourceUtil.getString(R.string.personal_bind_conflict_switch_bind_account)
            it.text = String.format(switchBindFormat, accountTypeNameStr)
        }

        // BindConflictShowListener receives this dialog and is invoked by the platform when the
        // dialog is shown.
        setOnShowListener(BindConflictShowListener(this))

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Only cancellation, by back press or outside touch, reaches this listener. Dismissing
        // through dismiss() does not.
        setOnCancelListener { _ ->
            if (AccountManager.getInstance().isLoggedIn()) {
                // Logged in with a phone-type bound account: send the mobile-bind cancel
                // notification and also tell PersonalLoginNotifier to cancel. Any other type sends
                // only the third-party-auth cancel notification.
                if (boundAccount.getThirdPartyBean() == ThirdParyBean.PHONE) {
                    EventCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_BIND_MOBILE_CANCEL)
                    PersonalLoginNotifier.getInstance().cancelBindMobile()
                } else {
                    EventCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_CANCEL)
                }
            } else {
                // Not logged in: no notification is sent and only an error toast is shown. After
                // either branch, the cancel log and stat are always recorded.
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_login_bind_phone_number_error), 1)
            }
            BindConflictLog.logInfo("dialog_cancel_by_user", HashMap<String, String>().toString())
            CloudDriveStats.reportRawStat(BindConflictStats.POPUP_CANCEL, BindConflictStats.bindingTypeParams(boundAccount.accountTypeName))
        }

        // Observer for login and bind outcomes started from this dialog's flows. Most callbacks
        // only log or report stats, and only onBindSuccess changes the UI, by closing dialogs.
        val loginListener = object : TaoBaoTinyAppLoginObserver {
            override fun onLoginSuccess(loginType: String?, isPKV: Boolean) {
                val params = HashMap<String, String>().apply {
                    put("entry", safeString(loginType))
                    put("is_mobile_bind", isPKV.toString())
                }
                BindConflictLog.logInfo("login_success", params.toString())
                // The login result stat is tagged byswitch_login/succeed with a null second
                // argument. The bind callbacks below pass "" in that position.
                CloudDriveStats.reportRawStat(BindConflictStats.LOGIN_RESULT, BindConflictStats.resultParams(boundAccount.accountTypeName, null, "byswitch_login", "succeed"))
            }

            override fun onLoginStart() {
            }

            override fun onLoginComplete() {
            }

            override fun onCancel() {
                BindConflictLog.logInfo("login_cancel", HashMap<String, String>().toString())
            }

            override fun onFailure(loginType: String?) {
                BindConflictLog.logError("login_fail", "Login failed for type: $loginType")
                ToastManager.getInstance().showToast("登录失败", 0)
                val params = HashMap<String, String>().apply {
                    put("login_type", safeString(loginType))
                }
                BindConflictLog.logInfo("login_fail", params.toString())
            }

            override fun onBindMobileStart() {
            }

            override fun onBindComplete() {
            }

            override fun onBindMobileCancel() {
                BindConflictLog.logInfo("bind_cancel", HashMap<String, String>().toString())
            }

            override fun onBindMobileFailure() {
                val params = HashMap<String, String>().apply {
                    // Phone and account type are masked or normalised before logging. Only
                    // presence of the refresh token is recorded.
                    put("phone", presenceOf(if (boundAccount != null) boundAccount.loginRefreshToken else ""))
                    put("account_type_name", safeString(if (boundAccount != null) boundAccount.accountTypeName else ""))
                }
                BindConflictLog.logInfo("bind_fail", params.toString())
                StatAgent.trackCustom(19999, BindConflictStats.LOGIN_RESULT, BindConflictStats.resultParams(boundAccount.accountTypeName, "", "byswitch_bind", "failed"))
            }

            // A successful bind closes this dialog first. dismiss() already runs dismissDialogs,
            // so the second call here finds the fields null or not showing and does nothing more.
            override fun onBindSuccess() {
                dismiss()
                dismissDialogs()
                val params = HashMap<String, String>().apply {
                    put("phone", presenceOf(if (boundAccount != null) boundAccount.loginRefreshToken else ""))
                    // Only record whether a token exists, never its value
                    val authToken = safeString(if (boundAccount != null) boundAccount.loginParams!!.authToken else "")
                    put("auth_token", if (authToken.isEmpty()) "" else "***")
                    put("account_type_name", safeString(if (boundAccount != null) boundAccount.accountTypeName else ""))
                }
                BindConflictLog.logInfo("bind_success", params.toString())
                StatAgent.trackCustom(19999, BindConflictStats.LOGIN_RESULT, BindConflictStats.resultParams(boundAccount.accountTypeName, "", "byswitch_bind", "succeed"))
            }
        }
        // The reference is stored before registering so that releaseLoginListener can remove it
        // later. It also guards against removing it twice.
        loginResultListener = loginListener
        PersonalLoginNotifier.addListener(loginListener)
    }

    /**
     * Closes any child dialog still showing and drops its reference. A child that is not showing
     * keeps its field, and a later call checks isShowing again.
     */
    private fun dismissDialogs() {
        // The first two dismissals are posted to the UI thread through task objects, while the
        // conflict list dialog is dismissed directly on the calling thread.
        pendingLoginDialog?.takeIf { it.isShowing }?.let { dialog ->
            ThreadManager.runOnUiThread(DismissTask(dialog))
            pendingLoginDialog = null
        }

        bindDialog?.takeIf { it.isShowing }?.let { dialog ->
            ThreadManager.runOnUiThread(DismissDialogTask(dialog))
            bindDialog = null
        }

        // The conflict list dialog is unregistered from the event bus before being dismissed. This
        // mirrors how this dialog unregisters itself in releaseLoginListener.
        conflictListDialog?.takeIf { it.isShowing }?.let { dialog ->
            dialog.takeIf { it.isShowing }?.let {
                ConflictEventBus.getInstance().unregister(dialog)
                dialog.dismiss()
            }
            conflictListDialog = null
        }
    }

    /**
     * Handles the log-in-bound-account button. Called only from init with this same dialog as the
     * argument.
     */
    private fun onLoginBoundClick(dialog: BindConflictDialog, view: View?) {
        val params = HashMap<String, String>().apply {
            put("account_type", safeString(if (dialog.boundAccount != null) dialog.boundAccount.typeLabel else ""))
        }
        BindConflictLog.logInfo("click_login_bound", params.toString())
        CloudDriveStats.reportPageWithExtras(BindConflictStats.SWITCH_LOGIN_CLICK, BindConflictStats.bindingTypeParams(dialog.boundAccount.getAccountTypeName()))
        // The dialog is dismissed before validation, so an empty type label still closes it and
        // only logs the failure.
        dialog.dismiss()
        val boundAccountInfo = dialog.boundAccount

        // If the label is empty, this returns. That is why accountType below can only be null when
        // the label was empty, a case that never gets past this point.
        if (boundAccountInfo == null || TextUtils.isEmpty(boundAccountInfo.getTypeLabel())) {
            val failParams = HashMap<String, String>().apply {
                put("reason", "account_info_null")
            }
            BindConflictLog.logError("login_bound_fail", failParams.toString())
            return
        }

        // Maps the bound account's display label text to a login type. Any label not in the list
        // becomes UNKNOWN.
        val typeLabel = boundAccountInfo.getTypeLabel()
        var accountType: AccountDefine.AccountType? = null
        if (!TextUtils.isEmpty(typeLabel)) {
            accountType = when (typeLabel) {
                "微信账号" -> AccountDefine.AccountType.WECHAT
                "QQ账号" -> AccountDefine.AccountType.QQ
                "淘宝账号" -> AccountDefine.AccountType.TAOBAO
                "手机号" -> AccountDefine.AccountType.PHONE
                "支付宝账号" -> AccountDefine.AccountType.ALIPAY
                "微博账号" -> AccountDefine.AccountType.WEIBO
                "钉钉账号" -> AccountDefine.AccountType.DINGTALK
                else -> AccountDefine.AccountType.UNKNOWN
            }
        }

        // The label-based type is only used when no auth token is present
        var loginType: AccountDefine.AccountType? = AccountDefine.AccountType.UNKNOWN
        // Example: a label that maps to QQ with a null authToken logs in as QQ. The same label
        // with any non-null token logs in as UNKNOWN. loginParams must be non-null here.
        if (dialog.boundAccount.loginParams!!.authToken == null) {
            loginType = accountType
        }

        ULog.d(TAG, "Using native login for: $loginType")

        // Starts the native login with fixed bound-account entry and source values. Failures come
        // back through LoginFailureCallback, and successes reach the observer registered in init.
        NativeLoginHelper.login(
            loginType,
            AccountDefine.EntryInfo.BOUND_ACCOUNT,
            AccountDefine.SourceInfo.LOGIN_BOUND,
            LoginFailureCallback(dialog)
        )
    }

    /**
     * Renders the current-account card from currentAccount. It must run only after currentAccount
     * is set, in the logged-in path of init or in onAccountInfoLoaded.
     */
    private fun refreshCurrentAccountView() {
        currentAccountAvatar?.let { avatar ->
            val avatarUrl = URLDecoder.decode(currentAccount!!.getAvatar())
            if (!TextUtils.isEmpty(avatarUrl)) {
                try {
                    Glide.with(context.applicationContext)
                        .load(avatarUrl)
                        .placeholder(ResourceUtil.getDrawable("default-user-login@3x.png"))
                        .transform(CircleCrop())
                        .error(ResourceUtil.getDrawable("default-user-login@3x.png"))
                        .into(avatar)
                } catch (e: Exception) {
                    BindConflictLog.logError("BindConflictDialog", "Glide load error: ${e.message}")
                    avatar.setImageDrawable(ResourceUtil.getDrawable("default-user-login@3x.png"))
                }
            } else {
                avatar.setImageDrawable(ResourceUtil.getDrawable("default-user-login@3x.png"))
            }
        }

        // A null bean, set by the fallback in onAccountInfoLoaded, or one the when does not list,
        // shows the phone icon.
        currentAccountIcon?.let { icon ->
            icon.setImageDrawable(
                currentAccount!!.thirdPartyBean?.let { bean ->
                    when (bean) {
                        ThirdParyBean.WECHAT -> ResourceUtil.getDrawable("ic_login_wechat.png")
                        ThirdParyBean.QQ -> ResourceUtil.getDrawable("ic_login_qq.png")
                        ThirdParyBean.TAOBAO -> ResourceUtil.getDrawable("ic_login_taobao.png")
                        ThirdParyBean.ZHIFUBAO -> ResourceUtil.getDrawable("ic_login_alipay.png")
                        ThirdParyBean.WEIBO -> ResourceUtil.getDrawable("ic_login_weibo.png")
                        ThirdParyBean.DINGTALK -> ResourceUtil.getDrawable("ic_login_dingtalk.png")
                        else -> ResourceUtil.getDrawable("ic_login_phone.png")
                    }
                } ?: ResourceUtil.getDrawable("ic_login_phone.png")
            )
        }

        // An empty nickname is shown as the same fixed unknown-user text that onAccountInfoLoaded
        // writes.
        currentAccountDisplayName?.let {
            val nickname = currentAccount!!.nickname
            it.text = if (TextUtils.isEmpty(nickname)) "未知用户" else nickname
        }

        currentAccountInstruction?.let {
            it.setText(R.string.personal_bind_conflict_current_account)
        }

        // These debug lines pass through safeString, so null fields print as empty text.
        ULog.d(TAG, "mCurrentAccount - DisplayName: ${safeString(currentAccount!!.nickname)}")
        ULog.d(TAG, "mCurrentAccount - AccountTypeName: ${safeString(currentAccount!!.accountTypeName)}")
        ULog.d(TAG, "mCurrentAccount - AvatarUrl: ${safeString(currentAccount!!.getAvatar())}")
    }

    /**
     * Reapplies theme colours and backgrounds. The !! uses mean every card view and button must
     * exist in the layout when this runs.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        val cornerRadius = ResourceUtil.getDimension(R.dimen.dd24).toInt()
        val subContainerCornerRadius = ResourceUtil.getDimension(R.dimen.dd14).toInt()
        val buttonCornerRadius = ResourceUtil.getDimension(R.dimen.dd06).toInt()

        // The root background passes zero for the last two corner radii, while the sub-containers
        // and buttons pass the same radius for all four.
        rootLayout.background = ResourceUtil.createRoundRectDrawable(
            cornerRadius, cornerRadius, 0, 0,
            ResourceUtil.getColor("OnPage_Bg_White")
        )
        titleText.setTextColor(ResourceUtil.getColor("Text_Black"))
        descriptionText.setTextColor(ResourceUtil.getColor("Text_Black"))

        switchLoginText.setTextColor(ResourceUtil.getColor("Text_Black"))
        switchLoginContainer.background = ResourceUtil.createRoundRectDrawable(
            subContainerCornerRadius, subContainerCornerRadius,
            subContainerCornerRadius, subContainerCornerRadius,
            ResourceUtil.getColor("OnPage_Bg_Grey1")
        )
        boundAccountDisplayName!!.setTextColor(ResourceUtil.getColor("Text_Black"))
        boundAccountInstruction!!.setTextColor(ResourceUtil.getColor("Text_Grey1"))
        loginThisAccountButton!!.background = ResourceUtil.createRoundRectDrawable(
            buttonCornerRadius, buttonCornerRadius,
            buttonCornerRadius, buttonCornerRadius,
            ResourceUtil.getColor("Button_Blue")
        )
        loginThisAccountButton!!.setTextColor(ResourceUtil.getColor("White_Constant"))

        switchBindText!!.setTextColor(ResourceUtil.getColor("Text_Black"))
        switchBindContainer.background = ResourceUtil.createRoundRectDrawable(
            subContainerCornerRadius, subContainerCornerRadius,
            subContainerCornerRadius, subContainerCornerRadius,
            ResourceUtil.getColor("OnPage_Bg_Grey1")
        )
        currentAccountDisplayName!!.setTextColor(ResourceUtil.getColor("Text_Black"))
        currentAccountInstruction!!.setTextColor(ResourceUtil.getColor("Text_Grey1"))
        switchToThisAccountButton!!.background = ResourceUtil.createRoundRectDrawable(
            buttonCornerRadius, buttonCornerRadius,
            buttonCornerRadius, buttonCornerRadius,
            ResourceUtil.getColor("Button_Blue")
        )
        switchToThisAccountButton!!.setTextColor(ResourceUtil.getColor("White_Constant"))
    }

    /**
     * Cleanup order: clear Glide requests on both avatars, dismiss the window, release listeners,
     * then close child dialogs.
     */
    override fun dismiss() {
        try {
            // Glide is cleared only if the context is not an Activity or is one not yet destroyed.
            // Any exception is logged so super.dismiss() still runs.
            if (context !is Activity || !(context as Activity).isDestroyed) {
                boundAccountAvatar?.let { Glide.with(context.applicationContext).clear(it) }
                currentAccountAvatar?.let { Glide.with(context.applicationContext).clear(it) }
            }
        } catch (e: Exception) {
            BindConflictLog.logError(TAG, "Cleanup error: ${e.message}")
        }

        super.dismiss()

        // Listener release is idempotent through the null check in releaseLoginListener, so the
        // later call from onDetachedFromWindow does nothing.
        releaseLoginListener()

        dismissDialogs()
    }

    /**
     * Also releases listeners when the window detaches without going through dismiss(), for
     * example when it is torn down with its Activity.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseLoginListener()
    }

    /**
     * Removes the notifier observer and unregisters this dialog from the event bus together. Both
     * happen only while loginResultListener is set, which is then cleared so a second call does
     * nothing.
     */
    private fun releaseLoginListener() {
        loginResultListener?.let {
            PersonalLoginNotifier.removeListener(it)
            ConflictEventBus.getInstance().unregister(this)
            loginResultListener = null
        }
    }
}
