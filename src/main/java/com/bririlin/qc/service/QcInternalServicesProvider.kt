/*
 * Returns, on each call, the service held by ServiceHolder cast to QcServiceConfigOwner; a service
 * of another type throws ClassCastException.
 */
package com.bririlin.qc.service

import app.qa.ServiceHolder

class QcInternalServicesProvider(): () -> QcServiceConfigOwner {
    override fun invoke(): QcServiceConfigOwner {
        return ServiceHolder.getService() as QcServiceConfigOwner
    }
}
