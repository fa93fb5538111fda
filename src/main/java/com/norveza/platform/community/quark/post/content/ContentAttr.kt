/*
 * Holds the Context and optional callbacks that elements and parsers receive while they build
 * text. Every callback starts as null, so callers use safe calls.
 */
package com.norveza.platform.community.quark.post.content

import android.content.Context

class ContentAttr(val context: Context) {
    var onFinish: (() -> Unit)? = null
    var onLinkClick: ((String, String) -> Unit)? = null
    var onCopy: ((Boolean, String) -> Unit)? = null
    var onUserClick: ((userId: String, nickName: String) -> Unit)? = null
    var onAction: ((start: Boolean, text: String, type: String) -> Unit)? = null
}
