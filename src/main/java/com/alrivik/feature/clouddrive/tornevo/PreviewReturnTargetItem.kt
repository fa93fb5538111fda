/*
 * One return route: its type, business, module, name and parameters, with reuse and create
 * policies kept as strings.
 */
package com.alrivik.feature.clouddrive.tornevo

data class PreviewReturnTargetItem(
    val routeType: String = "",
    val biz: String = "",
    val module: String = "",
    val routeName: String = "",
    val routeParams: Map<String, Any?> = emptyMap(),
    val reusePolicy: String = "",
    val createPolicy: String = "",
)
