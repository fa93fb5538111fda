package app.bandwidth.ucache;

import com.alrivik.feature.bandwidth.ResourceType;

import app.bundle2.BundleInterceptor;

/**
 * Holds the downloads of the web cache packages (ResourceType.UCACHE) until the bandwidth worker lets them go.
 */
public class UcacheBandwidthHandler extends BundleInterceptor {
    @Override
    public String getBizTypeKey() {
        // The key is the lowercase form of the same value that getBizType returns.
        return ResourceType.UCACHE.getValue().toLowerCase();
    }

    @Override
    public String getBizType() {
        return ResourceType.UCACHE.getValue();
    }
}
