package config;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The removal settings of a page for one removal type: the types that may be chosen on it, and
 * those of them the page must have chosen.
 */
public class PageConfig {

    @NonNull
    private final List<String> enabledTypes;
    @NonNull
    private final List<String> requiredTypes;

    public PageConfig(List<String> enabledTypes, List<String> requiredTypes) {
        this.enabledTypes = enabledTypes != null ? new ArrayList<>(enabledTypes) : new ArrayList<>();
        this.requiredTypes = requiredTypes != null ? new ArrayList<>(requiredTypes) : new ArrayList<>();
    }

    @NonNull
    public List<String> getEnabledTypes() {
        return enabledTypes;
    }

    @NonNull
    public List<String> getRequiredTypes() {
        return requiredTypes;
    }
}
