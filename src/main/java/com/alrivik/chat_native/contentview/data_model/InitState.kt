/*
 * Immutable snapshot of how far chat content initialization has progressed; as a data class,
 * updates are made through copy, and local and remote readiness are tracked separately.
 */
package com.alrivik.chat_native.contentview.data_model

data class InitState(
    val isNewSession: Boolean = false,                    //是否是新会话
    val isNewSessionNeedShowWelcome: Boolean = true,      //判断新会话是否需要展示欢迎
    val showLoading: Boolean = false,                    //是否显示loading
    val initFinish: Boolean = false,                    //初始化是否完成
    val withData: Boolean = false,                    //是否传了数据
    val localInit: InitStatus = InitStatus(),             //本地是否初始化完成
    val remoteInit: InitStatus = InitStatus(),            //远端是否初始化完成
    val jumpTargetRet: Boolean?=null,                     //跳转是否成功
)
