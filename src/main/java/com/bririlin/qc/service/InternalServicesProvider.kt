package com.bririlin.qc.service

import app.chat.model.ServiceHolder

class InternalServicesProvider : () -> IQcInternalServices {
    override fun invoke(): IQcInternalServices {
        // Read on every call. A service of another type throws ClassCastException.
        return ServiceHolder.getService() as IQcInternalServices
    }
}
