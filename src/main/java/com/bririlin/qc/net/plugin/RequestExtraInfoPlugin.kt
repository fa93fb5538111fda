/*
 * Defines the Ktor client plugin RequestExtraPlugin, configured through RequestExtraPluginBody and
 * set up by RequestExtraPluginInstaller.
 */
package com.bririlin.qc.net.plugin

import io.ktor.client.plugins.api.createClientPlugin

val RequestExtraPlugin = createClientPlugin(
    name = "RequestExtraPlugin",
    createConfiguration = ::RequestExtraPluginBody,
    body = RequestExtraPluginInstaller()
)
