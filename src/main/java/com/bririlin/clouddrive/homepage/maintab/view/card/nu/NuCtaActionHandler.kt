/*
 * Forwards a CTA key, which must be a String, together with the bound card item to
 * NuCardCtaRouter, and returns Unit.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu

import functional.Callback2
import telmenia.TelmeNiaReadyItem
import nu.valvatec.resource.NuCardCtaRouter

internal class NuCtaActionHandler(val cardItem: TelmeNiaReadyItem) : Callback2<Any?, Any> {
    override fun invoke(value: Any?): Any {
        val ctaKey: String = value as String
        NuCardCtaRouter.handleCtaAction(cardItem, ctaKey)
        return Unit
    }
}
