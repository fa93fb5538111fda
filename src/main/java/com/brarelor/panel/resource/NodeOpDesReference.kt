package com.brarelor.panel.resource

import com.brarelor.panel.resource.model.NodeUIWrapper

/**
 * The bound reference keeps this view model and calls extractNodeOpDes on it.
 */
internal fun <T : Any?> FlatResourceViewModel<T>.nodeOpDesFor(): (NodeUIWrapper) -> String = this::extractNodeOpDes
