/*
 * Holds one toolbar item's icon name, label and click event flow.
 */
package com.alrivik.feature.bradavan.view.function

import kotlinx.coroutines.flow.MutableSharedFlow

internal data class ItemInfo(val iconName: String, val text: String, val action: MutableSharedFlow<Any?>)
