package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/** 作用于播放条目状态的 Middleware 基类 */
abstract class BaseMiddleware : Middleware<CloudPlayerItemState>
