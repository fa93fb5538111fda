package com.bririlin.qc.net.plugin

/**
 * The configuration of [QcTracePlugin]; it has no settings: whether a request is traced is read
 * from its own attributes ([traceEnableKey]).
 */
class QcTracePluginConfig
