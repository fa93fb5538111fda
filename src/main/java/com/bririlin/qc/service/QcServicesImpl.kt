package com.bririlin.qc.service

/**
 * The QA core's services, created by their configuration; the same object as [QcServiceLocator].
 * Java code names it QcServiceLocator.INSTANCE.
 */
typealias QcServicesImpl = QcServiceLocator
