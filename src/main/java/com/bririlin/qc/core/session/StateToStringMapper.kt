/*
 * Maps a session message extra to its toString text.
 */
package com.bririlin.qc.core.session

import functional.Callback2

/**
 * 将数据转换为字符串
 */
internal class StateToStringMapper : Callback2<SessionMessageExtra, String> {
    override fun invoke(p1: SessionMessageExtra): String {
        return p1.toString()
    }
}
