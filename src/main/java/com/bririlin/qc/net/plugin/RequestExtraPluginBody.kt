package com.bririlin.qc.net.plugin

/**
 * The configuration of [RequestExtraPlugin]; it has no settings.
 */
class RequestExtraPluginBody
