/*
 * Formats a ready card item as a label string through the Callback2 interface; a null or
 * other-typed value fails the cast with an exception.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu

import functional.Callback2
import telmenia.TelmeNiaReadyItem

/**
 * value must be a TelmeNiaReadyItem. Returns "cardId:resourceKey:configVersion", for example
 * "c1:r2:3".
 */
internal class NuCardItemLabelFunction : Callback2<Any?, Any> {
    override fun invoke(value: Any?): Any {
        val readyItem: TelmeNiaReadyItem = value as TelmeNiaReadyItem
        val cardId: String = readyItem.cardId
        val resourceKey: String = readyItem.resourceKey
        val configVersion: String = readyItem.configVersion
        return "$cardId:$resourceKey:$configVersion"
    }
}
