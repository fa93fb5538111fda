package com.bririlin.kmp_ai_studio.image_editor.context

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper

/** A node payload that replaces the node a panel works on. */
data class AccountExitAction(
    val nodeWrapper: NodeWrapper,
)
