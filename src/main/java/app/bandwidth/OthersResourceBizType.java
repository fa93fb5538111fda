/*
 * Supplies this interceptor's business type from the OTHERS resource type, with the key being the
 * same value in lower case.
 */
package app.bandwidth;

import com.alrivik.feature.bandwidth.ResourceType;

import app.bundle2.BundleInterceptor;

public class OthersResourceBizType extends BundleInterceptor {
    @Override
    public String getBizTypeKey() {
        return ResourceType.OTHERS.getValue().toLowerCase();
    }

    @Override
    public String getBizType() {
        return ResourceType.OTHERS.getValue();
    }
}
