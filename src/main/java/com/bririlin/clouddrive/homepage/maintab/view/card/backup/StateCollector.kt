/*
 * Passes each BackupCardData from the view model's state flow to BackupCardView.updateView when
 * its view type is LOGOUT, OFF or ON, and drops every other type, such as INIT.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import kotlinx.coroutines.flow.FlowCollector

/**
 * 状态收集器
 */
internal class StateCollector(private val cardView: BackupCardView) : FlowCollector<BackupCardData> {
    override suspend fun emit(value: BackupCardData) {
        when (value.viewType) {
            ViewType.LOGOUT, ViewType.OFF, ViewType.ON -> cardView.updateView(value)
            else -> {}
        }
    }

}
