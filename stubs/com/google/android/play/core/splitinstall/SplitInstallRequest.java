/* Stand-in for the app store's split install library (com.google.android.play.core): no store delivers modules here, so no module is installed and every install fails. */
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The modules one install asks for. */
public final class SplitInstallRequest {
    private final List<String> moduleNames;

    private SplitInstallRequest(List<String> moduleNames) {
        this.moduleNames = Collections.unmodifiableList(moduleNames);
    }

    public List<String> getModuleNames() {
        return moduleNames;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<String> moduleNames = new ArrayList<>();

        public Builder addModule(String moduleName) {
            moduleNames.add(moduleName);
            return this;
        }

        public SplitInstallRequest build() {
            return new SplitInstallRequest(new ArrayList<>(moduleNames));
        }
    }
}
