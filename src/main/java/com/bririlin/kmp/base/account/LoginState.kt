package com.bririlin.kmp.base.account

/** Whether the user is logged in: not at all, with a free account, or fully. */
enum class LoginState {
    UNLOGGED,
    FREE,
    LOGGED
}
