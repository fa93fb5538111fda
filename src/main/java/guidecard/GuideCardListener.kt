package guidecard

import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem

/**
 * Hears the cloud drive home's new-user guidance card: a page of the carousel came into view,
 * a card or its button was tapped (with its position), or the card was closed (by a long press
 * or not).
 */
interface GuideCardListener {
    fun onPageSelected(data: TelmeNiaCardItem)

    fun onCardClicked(data: TelmeNiaCardItem, position: Int)

    fun onButtonClicked(data: TelmeNiaCardItem, position: Int)

    fun onCloseClicked(isLongClick: Boolean)
}
