package app.bandwidth.pars;

import com.alrivik.feature.bandwidth.ResourceType;

import app.bundle2.BundleInterceptor;

/**
 * Holds the downloads of the pre-parsed page resources (ResourceType.PARS) until the bandwidth worker lets them go.
 */
public class ParsBandwidthHandler extends BundleInterceptor {
    @Override
    public String getBizTypeKey() {
        // The key is the lowercase form of the same value that getBizType returns.
        return ResourceType.PARS.getValue().toLowerCase();
    }

    @Override
    public String getBizType() {
        return ResourceType.PARS.getValue();
    }
}
