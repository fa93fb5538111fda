package com.bririlin.kmp.base.net

import app.bridge4.AppConfigLocator

/**
 * Description: URL 查询参数解析工具，
 *              解析逻辑委托给 app 层配置实现。
 */

/**
 * 从 URL 中解析查询参数。
 */
fun parseQueryParams(url: String): Map<String, String> =
    AppConfigLocator.locate().getUrlQueryMap(url)

/**
 * 根据 key 与 text 获取参数 Map，委托给 app 层配置实现。
 */
fun buildParamMap(key: String, text: String): Map<String, String> =
    AppConfigLocator.locate().buildHeaders(key, text)
