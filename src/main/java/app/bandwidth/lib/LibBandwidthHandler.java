package app.bandwidth.lib;

import com.alrivik.feature.bandwidth.ResourceType;

import app.bundle2.BundleInterceptor;

/**
 * Holds the downloads of the native libraries (ResourceType.LIB) until the bandwidth worker lets them go.
 */
public class LibBandwidthHandler extends BundleInterceptor {
    @Override
    public String getBizTypeKey() {
        // The key is the lowercase form of the same value that getBizType returns.
        return ResourceType.LIB.getValue().toLowerCase();
    }

    @Override
    public String getBizType() {
        return ResourceType.LIB.getValue();
    }
}
