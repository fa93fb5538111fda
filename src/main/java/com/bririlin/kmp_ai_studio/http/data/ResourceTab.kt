package com.bririlin.kmp_ai_studio.http.data

/**
 * A tab of the editor's resource panel; it is the UiTab of the resource catalogue.
 */
typealias ResourceTab = UiTab
