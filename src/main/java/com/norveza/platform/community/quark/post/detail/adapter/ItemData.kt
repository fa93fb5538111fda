/*
 * Pairs a list row's view type with an optional payload for binding.
 */
package com.norveza.platform.community.quark.post.detail.adapter

class ItemData(val type: Int, val data: Any? = null)
