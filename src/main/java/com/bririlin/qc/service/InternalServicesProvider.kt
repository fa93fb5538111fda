/*
 * Returns the shared QcServices instance on each call by casting the object that
 * ServiceHolder.getService returns.
 */
package com.bririlin.qc.service

import app.chat.model.QcServices
import app.chat.model.ServiceHolder

class InternalServicesProvider : () -> QcServices {
    override fun invoke(): QcServices {
        return ServiceHolder.getService() as QcServices
    }
}
