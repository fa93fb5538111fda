package com.bririlin.qc.amap

import app.qa.QcSettings

/**
 * The map service as QcServiceLocator keeps it under [QcAmapService]. The interface asks for no
 * members; the service keeps the settings it was created with.
 */
internal class QcAmapServiceImpl(val config: QcSettings) : QcAmapService
