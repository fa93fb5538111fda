/*
 * Builds a change-detection key for a card from its id, both lottie fields and video URL.
 */
package nu.valvatec.resource

import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem

class TelmeNiaCardItemKeyFunction : (TelmeNiaCardItem) -> String {
    override fun invoke(it: TelmeNiaCardItem): String = "${it.id}:${it.lottieIcon}:${it.lottieNight}:${it.videoUrl}"
}
