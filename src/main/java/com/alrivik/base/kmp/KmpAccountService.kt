package com.alrivik.base.kmp

import account.BindRequest
import android.webkit.ValueCallback
import app.account2.AccountServiceImpl
import app.auth.AccountService
import app.auth.AuthSmsCodeResult
import com.alrivik.business.stat.UtdidHelper
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.study.main.member.MemberManager2

/**
 * The shared code's [AccountService]: the signed-in account of the app's [AccountManager] (through
 * [AccountServiceImpl]) and its membership from [MemberManager2]. A token or user info handed in
 * by the shared code is kept and answered while no account is logged in.
 */
class KmpAccountService : AccountService {

    @Volatile
    private var token: String? = null

    @Volatile
    private var userId: String? = null

    @Volatile
    private var nickname: String? = null

    /** The request carries no fields yet, so there is nothing to bind. */
    override fun bindAccount(request: BindRequest) {
    }

    override fun checkLogin(cb: ValueCallback<Boolean>?) {
        cb?.onReceiveValue(isLogin())
    }

    override fun checkVip(cb: ValueCallback<Boolean>?) {
        cb?.onReceiveValue(isVip())
    }

    override fun fetchToken(cb: ValueCallback<String>?) {
        cb?.onReceiveValue(getSessionId())
    }

    override fun getAvatarUrl(): String =
        if (isLogin()) AccountManager.getInstance().getAccountInfo()?.getAvatarUrl() ?: "" else ""

    override fun getNickname(): String = AccountServiceImpl.getNickName() ?: nickname ?: ""

    override fun getSessionId(): String = AccountServiceImpl.getSessionToken() ?: token ?: ""

    override fun getUserId(): String = AccountServiceImpl.getUid() ?: userId ?: ""

    override fun getUtdid(): String = UtdidHelper.getUtdid() ?: ""

    override fun isLogin(): Boolean = AccountServiceImpl.isLoggedIn()

    override fun isVip(): Boolean = isLogin() && MemberManager2.isVip()

    override fun logout() {
        token = null
        userId = null
        nickname = null
        AccountManager.getInstance().logout()
    }

    /** Answers with the current account: success and its session token while logged in. */
    override fun queryAccount(type: String?, cb: ValueCallback<AuthSmsCodeResult>?) {
        val result = AuthSmsCodeResult()
        result.success = isLogin()
        if (result.success) {
            result.securityToken = getSessionId()
        } else {
            result.errMsg = "not logged in"
        }
        cb?.onReceiveValue(result)
    }

    override fun setToken(token: String?) {
        this.token = token
    }

    override fun setUserInfo(userId: String?, nickname: String?) {
        this.userId = userId
        this.nickname = nickname
    }
}
