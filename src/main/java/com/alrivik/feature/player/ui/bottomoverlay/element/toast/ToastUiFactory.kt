/*
 * Builds toast models for trial-rights prompts from a RightsTrialItem. createFirstToast reads the
 * first entry of openEndArray, while createToast reads the item's own open fields. Both map a type
 * string to a ToastAction, fill the button text through replacePlaceholder, and turn seconds into
 * milliseconds. Both return null when there is no title to show.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import app.toast.MemberInteractiveToastState
import app.audio.trial.RightsTrialItem

object ToastUiFactory {

    // Replaces the first "$" with the day count for "never" or with the price for "price".
    private fun replacePlaceholder(template: String, type: String?, neverDay: Int, price: String): String {
        var result = template
        if (type == "never") {
            result = result.replaceFirst("$", neverDay.toString())
        } else if (type == "price") {
            result = result.replaceFirst("$", price)
        }
        return result
    }

    fun createFirstToast(item: RightsTrialItem, price: String) : ToastUi? {
        val openArray = item.openEndArray
        // An empty openEndArray yields null here, so no toast is built.
        val trialInfo = openArray.firstOrNull() ?: return null
        if (trialInfo.title.isEmpty()) {
            return null
        }

        val action = if (trialInfo.type == "price") {
            ToastAction.PriceAction
        } else {
            ToastAction.DefaultAction
        }
        // The action text is blanked for "hide", and for "price" when the price is empty, so the
        // button never shows a template with an empty price substituted.
        return ToastUi(
            state = MemberInteractiveToastState(
                text = trialInfo.title,
                actionText = if (trialInfo.type == "hide" || (trialInfo.type == "price" && price.isEmpty())) {
                    ""
                } else {
                    // No day count is passed, so a "never" template here would have its "$" filled
                    // with 0.
                    replacePlaceholder(trialInfo.template, trialInfo.type, 0, price)
                },
                showClose = true,
            ),
            durationMs = trialInfo.seconds * 1000L,
            action = action
        )
    }

    fun createToast(item: RightsTrialItem, price: String): ToastUi? {
        if (item.openTitle.isEmpty()) {
            return null
        }
        // For "never" with openNeverDay = 7, the action is NeverShow(7) and the first "$" becomes
        // "7".
        val action: com.alrivik.feature.player.ui.bottomoverlay.element.toast.ToastUiFactory.ToastAction = if (item.openBtnAction == "never") {
            ToastAction.NeverShow(item.openNeverDay)
        } else if (item.openBtnAction == "price") {
            ToastAction.PriceAction
        } else {
            ToastAction.DefaultAction
        }
        // The duration is computed as a Long, so 5 seconds becomes 5000 ms without Int overflow;
        // only "never" renders the action as a link.
        return ToastUi(
            state = MemberInteractiveToastState(
                text = item.openTitle,
                actionText = if (item.openBtnAction == "hide" || (item.openBtnAction == "price" && price.isEmpty())) {
                    ""
                } else {
                    replacePlaceholder(item.openBtnTitle, item.openBtnAction, item.openNeverDay, price)
                },
                showClose = true,
                actionAsLink = item.openBtnAction == "never",
            ),
            durationMs = item.openShowSec * 1000L,
            action = action
        )
    }

    data class ToastUi(
        val state: MemberInteractiveToastState,
        val durationMs: Long,
        val action: ToastAction
    )

    sealed interface ToastAction {
        object DefaultAction : ToastAction
        object HideAction : ToastAction
        object PriceAction : ToastAction
        /**
         * Carries the same day count that was substituted into the button text.
         */
        data class NeverShow(val days: Int) : ToastAction
    }
}
