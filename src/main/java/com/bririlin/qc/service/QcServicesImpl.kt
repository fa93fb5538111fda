package com.bririlin.qc.service

/**
 * The QA core's services of the chat-model family (app.chat.model.QcServices); the same object as
 * [QcGlobal], which app.chat.model.ServiceFactory hands out. Java code names it QcGlobal.INSTANCE.
 */
typealias QcServicesImpl = QcGlobal
