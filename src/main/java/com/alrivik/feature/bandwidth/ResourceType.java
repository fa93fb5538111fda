package com.alrivik.feature.bandwidth;

/**
 * The kinds of resource the bandwidth manager downloads, each with the name its handler is
 * registered under (lower-cased, the name is also the handler's business type).
 */
public enum ResourceType {
    /** The web cache packages. */
    UCACHE("UCACHE"),
    /** The pre-parsed page resources. */
    PARS("PARS"),
    /** The native libraries. */
    LIB("LIB"),
    /** The dynamic feature bundles. */
    QIGSAW("QIGSAW"),
    /** Everything else. */
    OTHERS("OTHERS");

    private final String value;

    ResourceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The type whose value is name (in any case); OTHERS for an unknown or null name. */
    public static ResourceType map(String name) {
        if (name != null) {
            for (ResourceType type : values()) {
                if (type.value.equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return OTHERS;
    }
}
