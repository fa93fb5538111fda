package com.alrivik.chat.titlebar.logo

import android.content.Context
import com.alrivik.chat.titlebar.TitleBarWidget2

/** The title bar style without logo or title: the middle of the bar stays empty. */
class NoLogoView(context: Context) : TitleBarWidget2(context)
