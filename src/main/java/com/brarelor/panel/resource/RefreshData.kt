/*
 * Delegates data loading to the panel's view model, adding no logic of its own.
 */
package com.brarelor.panel.resource

internal suspend fun <T> FlatResourcePanel<T>.refreshData() {
    viewModel.loadData()
}
