/*
 * Row type code plus an optional payload whose class depends on it.
 */
package com.norveza.platform.community.quark.post.detail

class ListItem(
    val type: Int,
    val data: Any? = null
)
