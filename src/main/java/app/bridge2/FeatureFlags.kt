package app.bridge2

import com.bririlin.kmp.base.utils.ValueCallback2

/**
 * The account of the chat user, read through the host's [AccountProvider] (set once by the chat
 * module initializer), with the chat switches that depend on it and the request signing.
 */
object FeatureFlags {
    private lateinit var lazyDelegate: Lazy<AccountProvider>

    fun setDelegate(delegate: Lazy<AccountProvider>) {
        lazyDelegate = delegate
    }

    private fun provider(): AccountProvider = lazyDelegate.value

    /** The logged-in state and identity of the user. */
    class Account internal constructor() {
        fun isLoggedIn(): Boolean = provider().isAccountLoggedIn

        fun getLoggedIn(): Boolean = isLoggedIn()

        fun isLogin(): Boolean = isLoggedIn()

        /** The user id, empty when logged out. */
        fun getUid(): String = provider().uid.orEmpty()

        @get:JvmName("uidValue")
        val uid: String
            get() = getUid()

        /** The device id that the host gives for the account. */
        fun getDeviceId(): String = provider().getUserProperty("deviceId").orEmpty()

        /**
         * Refreshes the account: [success] gets whether it is logged in afterwards, [userInfo] the
         * result (code 0 is logged in).
         */
        fun verifyLogin(success: ValueCallback2<Boolean>?, userInfo: ValueCallback2<UserInfo2>) {
            provider().refreshAccount(success, userInfo)
        }

        fun getConfig(): ChatSwitches = ChatSwitches
    }

    /** Chat switches; the tree names no remote key for them, so each stays at its default (on). */
    object ChatSwitches {
        /** Whether the session list offers "more sessions". */
        fun isMoreSessionEnabled(): Boolean = true
    }

    /** Whether the session list loads more sessions on scrolling (the tree names no remote key: on). */
    object Policy {
        val enabled: Boolean
            get() = true
    }

    /** A number switch; the tree names no remote key for it, so it stays at its default. */
    class IntSwitch internal constructor(private val defaultValue: Int) {
        fun getInt(): Int = defaultValue
    }

    /** Signs requests with the account's token. */
    object SignProvider {
        /** The token of the logged-in account, or null. */
        fun getKps(): String? = provider().token

        /** The signature of the token and [text] (e.g. a timestamp), or null when logged out. */
        fun sign(text: String): String? {
            val kps = getKps() ?: return null
            return EncryptHolder.get().signature(kps + text)
        }
    }

    private val account = Account()

    @get:JvmName("instanceValue")
    val instance: Account
        get() = account

    fun getInstance(): Account = account

    fun get(): Account = account

    fun getAccount(): Account = account

    fun currentUser(): Account = account

    fun getUserInfo(): Account = account

    val policy: Policy
        get() = Policy

    val signProvider: SignProvider
        get() = SignProvider

    /** Which empty state the session list shows (the stream list version). */
    fun chatStreamListV2(): IntSwitch = IntSwitch(0)
}
