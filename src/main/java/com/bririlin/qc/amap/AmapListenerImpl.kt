package com.bririlin.qc.amap

import app.chat.model.ClientConfig

/**
 * The map service as QcGlobal keeps it under [AmapListener]. The interface asks for no members;
 * the service keeps the client config it was created with.
 */
internal class AmapListenerImpl(val config: ClientConfig) : AmapListener
