package com.bririlin.qc.service

/** The QA core's services; the same object as [QcServiceLocator]. */
typealias QcServiceManager = QcServiceLocator
