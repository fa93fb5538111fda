/*
 * Sets the contract for model config providers: each lookup yields a ConfigResult tagged with an
 * int status, and callbacks receive that result together with the model name.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ModelConfigProvider {

    @Retention(RetentionPolicy.SOURCE)
    @interface Status {
        int FOUND = 0;
        int EMPTY = 1;
        int INVALID = 2;
        int RECALLED = 3;
    }

    final class ConfigResult {
        final int status;
        final ModelSpec config;
        final boolean fromCache;
        final String reason;

        public ConfigResult(int status, ModelSpec config, boolean fromCache, String reason) {
            if (status != Status.FOUND && status != Status.EMPTY
                    && status != Status.INVALID && status != Status.RECALLED) {
                throw new IllegalArgumentException("Invalid config result");
            }
            // FOUND must carry a config and the other statuses must not. fromCache is allowed only
            // on FOUND, so new ConfigResult(EMPTY, null, true, r) throws.
            if ((status == Status.FOUND) != (config != null) || (fromCache && status != Status.FOUND)) {
                throw new IllegalArgumentException("Invalid config result");
            }
            this.status = status;
            this.config = config;
            this.fromCache = fromCache;
            this.reason = reason;
        }
    }

    interface ResultCallback {
        void onResult(String modelName, ConfigResult result);
    }
}
