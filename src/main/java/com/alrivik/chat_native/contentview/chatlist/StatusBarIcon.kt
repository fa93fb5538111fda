/*
 * Icons a status bar can show; only NORMAL_LOADING_LOTTIE and DS_LOADING_LOTTIE count as Lottie
 * icons.
 */
package com.alrivik.chat_native.contentview.chatlist

enum class StatusBarIcon {

    NORMAL_LOADING_LOTTIE,
    NORMAL_ICON,
    DS_ICON,
    DS_LOADING_LOTTIE,
    DRS_LOADING_LOTTIE,
    DRS_ICON,
    ERROR_ICON;

    fun isLottieIcon(): Boolean {
        return this == NORMAL_LOADING_LOTTIE || this == DS_LOADING_LOTTIE
    }

}
