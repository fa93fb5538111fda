/*
 * Feature-flag queries: a string value per key, one global enabled check and a per-feature
 * permission check.
 */
package app.service.api;

import app.service.ServiceHandle;

public interface FeatureService extends ServiceHandle {
    String getFeatureValue(String key);

    boolean isEnabledFeature();

    boolean isAllowed(String feature);
}
