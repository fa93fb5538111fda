package app.base

import app.account2.LoginListener

/**
 * The base of the chat core's services and session models: each one hears of login and logout
 * (both ignored unless a service overrides them).
 */
abstract class BaseService : LoginListener
