/*
 * Maps a modality toggle to selection by tool id; show only decides whether the change animates.
 */
package com.alrivik.brarelor.component.aimode

class AiModalityToolListener constructor(private val component: AiModalityComponent) : AiModalityListener {

    override fun onModalityToggled(modalityToolId: String, show: Boolean) {
        component.layout.updateSelectedItem(modalityToolId, show)
    }
}
