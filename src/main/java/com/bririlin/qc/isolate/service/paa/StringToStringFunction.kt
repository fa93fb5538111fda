/*
 * Implements Callback2 as an identity mapping that returns each input string unchanged.
 */
package com.bririlin.qc.isolate.service.paa

import functional.Callback2

/**
 * 适配器类，将字符串转换为字符串的函数
 */
class StringToStringFunction : Callback2<String, String> {
    override fun invoke(it: String): String {
        return it.toString()
    }
}
