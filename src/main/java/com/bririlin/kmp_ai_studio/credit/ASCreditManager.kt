/*
 * Keeps each user's credit balance and consumed amount in cache storage, keyed by uid, and
 * notifies weakly held listeners when the balance changes. Every public call first checks the
 * product flag computed at object creation; for other products they return 0 or false, or do
 * nothing. Login, app launch and polling all lead to ASCreditModel sync or refresh calls in
 * Main-dispatcher coroutines. updateTotalAmount writes the new balance and passes it to the
 * listeners. Polling calls share retryCount and totalAmountRequesting.
 */
package com.bririlin.kmp_ai_studio.credit

import app.account2.AccountServiceImpl
import app.account2.LoginListener
import app.bridge4.AppConfigProxy
import bridge.WeakReference
import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.kmp.base.platform.AppProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import storage.CacheStorageType
import kotlin.math.max

object ASCreditManager {

    /** The manager itself, the name Java and some Kotlin callers reach it by. */
    @JvmField
    val instance: ASCreditManager = this

    /**
     * Held weakly so listeners can be collected without being removed; read through allListeners,
     * which prunes the cleared ones.
     */
    private val listeners = mutableListOf<WeakReference<ASCreditEventListener>>()

    /**
     * Set by onAppLaunch so a later login also reports the dailyLaunch event.
     */
    @Volatile
    private var appLaunched = false

    /**
     * Remaining follow-up refreshes for polling; each finished refresh uses one and schedules the
     * next after 3 s.
     */
    @Volatile
    private var retryCount = 0

    /**
     * True while a refresh coroutine is running, so overlapping requests do not start a second
     * one.
     */
    @Volatile
    private var totalAmountRequesting = false

    /**
     * Computed once when the object is first used; later configuration changes have no effect.
     */
    private val isQuarkProduct = AppConfigProxy.instance.getProduct() == AppProduct.QURAK

    /**
     * The login listener is registered only for this product, once for the object's lifetime.
     */
    init {
        if (this.isQuarkProduct) {
            AccountServiceImpl.instance.addLoginListener(object : LoginListener {
                override fun onLogin() {
                    this@ASCreditManager.onLoginStateChange(true)
                }

                override fun onLogout() {
                    this@ASCreditManager.onLoginStateChange(false)
                }
            })
        }
    }

    /**
     * On logout uid is null, so no cached balance is written and listeners receive (null, 0, 0,
     * "logout").
     */
    private fun onLoginStateChange(loggedIn: Boolean) {
        if (loggedIn) {
            CoroutineScope(Dispatchers.Main)
                .launch {
                    ASCreditModel.syncCredit()
                    if (appLaunched) {
                        ASCreditModel.reportEvent(
                            "dailyLaunch",
                            null as String?, null as String?
                        )
                    }

                    ASCreditModel.refreshCredit()
                }
        } else {
            updateTotalAmount(null, 0L, "logout")
        }
    }

    // Drops listeners whose weak reference has been cleared
    private val allListeners: MutableList<WeakReference<ASCreditEventListener>>
        get() {
            // Removes entries from the shared list in place, so add and remove always work on the
            // pruned list.
            val iterator = listeners.iterator()

            while (iterator.hasNext()) {
                val listenerRef = iterator.next()

                if (listenerRef.listener == null) {
                    iterator.remove()
                }
            }

            return listeners
        }

    // 开始定时检查余额 当需要等待余额更新时, 可以在这里触发
    fun startLoopCheckTotalAmount(retryCount: Int = 10) {
        // Replaces any remaining retry budget. With the default of 10, the first refresh runs
        // after 3 s and up to 11 refreshes follow, each about 3 s apart.
        if (!this.isQuarkProduct) return

        this.retryCount = retryCount
        CoroutineScope(Dispatchers.Main).launch {
            delay(3000L)
            requestTotalAmountAsync()
        }
    }

    fun addListener(listener: ASCreditEventListener?) {
        if (!this.isQuarkProduct) return

        if (listener != null) {
            // Compares against live referents so the same object is not registered twice.
            val contains = allListeners.any { it.listener == listener }

            if (!contains) {
                allListeners.add(WeakReference(listener))
            }
        }
    }

    fun getConsumeAmount(uid: String?): Long {
        if (!this.isQuarkProduct) return 0L

        // The uid is inserted as it is, so a null uid gives a key ending in "null".
        val key = "aistudio_consume_amount_$uid"
        return CacheStorageType.getLong(key, 0L)
    }

    val rechargeUrl: String
        get() = CMSServiceUtil.getParam(
            "cms_as_credit_home_page",
            "https://pages.example/r/ai-studio-mobile/recharge?uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AIMMERSIVE%401"
        )


    fun getCurrentTotalAmount(): Long {
        if (!this.isQuarkProduct) return 0L
        return getTotalAmountByUid(AccountServiceImpl.instance.getUid())
    }

    fun getTotalAmountByUid(uid: String?): Long {
        // This check is not gated on the product; a null or empty uid gives 0.
        if (uid != null && !uid.isEmpty()) {
            val key = "aistudio_credit_total_amount_$uid"
            return CacheStorageType.getLong(key, 0L)
        }
        return 0L
    }

    // 用户打开app 如果已经登录, 触发拉取一次余额
    fun onAppLaunch() {
        if (!this.isQuarkProduct) return

        appLaunched = true
        CoroutineScope(Dispatchers.Main).launch {
            ASCreditModel.syncCredit()

            // Sync runs even when logged out; reporting and refresh need a logged-in account.
            if (!AccountServiceImpl.instance.isLoggedIn) return@launch

            ASCreditModel.reportEvent("dailyLaunch", null, null)
            ASCreditModel.refreshCredit()
        }
    }

    fun removeListener(listener: ASCreditEventListener?) {
        if (!this.isQuarkProduct) return
        allListeners.removeIf { it.listener == listener }
    }

    // 请求余额更新
    fun requestTotalAmountAsync(): Boolean {
        if (!this.isQuarkProduct) return false

        if (totalAmountRequesting) {
            // While a refresh is running, the caller only makes sure at least one more refresh
            // follows: a budget of 0 becomes 1 and larger budgets stay. The false return means no
            // new request was started.
            if (this.retryCount == 0) {
                this.retryCount = 1
            }
            return false
        }

        totalAmountRequesting = true
        CoroutineScope(Dispatchers.Main).launch {
            ASCreditModel.refreshCredit()
            // Cleared before the retry check so the recursive call below is not rejected as busy.
            totalAmountRequesting = false

            if (retryCount > 0) {
                retryCount--
                delay(3000L)
                requestTotalAmountAsync()
            }
        }

        return true
    }

    fun saveConsumeAmount(uid: String?, amount: Long?) {
        if (!this.isQuarkProduct) return

        if (uid != null && !uid.isEmpty()) {
            val key = "aistudio_consume_amount_$uid"
            CacheStorageType.putLong(
                key,
                amount ?: 0L
            )
        }
    }

    fun updateTotalAmount(uid: String?, amount: Long, updateFrom: String?) {
        if (!this.isQuarkProduct) return

        // Negative amounts are clamped, e.g. -5 is stored and reported as 0.
        val newAmount = max(0L, amount)

        // UI 回调/listener 逻辑，放主线程
        CoroutineScope(Dispatchers.Main).launch {
            // ===== 异步：读取旧余额 =====
            val oldAmount = getTotalAmountByUid(uid)

            // ===== 异步：保存新余额 =====
            if (uid != null && !uid.isEmpty()) {
                val key = "aistudio_credit_total_amount_$uid"
                CacheStorageType.putLong(
                    key,
                    newAmount
                )
            }

            // UI 回调/listener 逻辑，放主线程
            for (listener in allListeners.toList()) {
                listener.listener?.onTotalAmountUpdate(uid, oldAmount, newAmount, updateFrom)
            }

        }


    }
}
