package net.alletec

import com.uc.sdk.cms.CMSService
import java.util.concurrent.TimeUnit

class ProbeThrottleInterval : () -> Long {
    override fun invoke(): Long {
        val throttleSec =
            CMSService.getInstance().getParamConfig("cloud_network_probe_throttle_s", "").toIntOrNull() ?: 30
        // Minimum time between probes to avoid wasting resources
        return TimeUnit.SECONDS.toMillis(throttleSec.toLong())
    }

}
