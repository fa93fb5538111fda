/*
 * Validated, immutable settings naming a model, the resource and variant to read, the field
 * holding its URL, and a check deciding whether it is enabled.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.function.BooleanSupplier;

public final class RemoteModelConfig {
    private final String resource;
    private final String variant;
    private final String name;
    private final BooleanSupplier enabledCheck;
    private final String urlField;

    public RemoteModelConfig(String name, String resource, String variant,
                             BooleanSupplier enabledCheck, String urlField) {
        ModelSpec.validateName(name);
        // Whitespace-only values count as missing, though accepted values are stored untrimmed.
        if (resource == null || resource.trim().isEmpty()) {
            throw new IllegalArgumentException("Missing CMS resource");
        }
        if (urlField == null || urlField.trim().isEmpty()) {
            throw new IllegalArgumentException("Missing URL field");
        }
        this.name = name;
        this.resource = resource;
        // A null variant becomes an empty string and a null check becomes AlwaysTrueSupplier, so
        // the model is enabled by default.
        this.variant = variant == null ? "" : variant;
        this.enabledCheck = enabledCheck == null ? new AlwaysTrueSupplier() : enabledCheck;
        this.urlField = urlField;
    }

    public String getName() { return name; }
    public String getResource() { return resource; }
    public String getVariant() { return variant; }
    public String getUrlField() { return urlField; }
    /**
     * A check that throws a RuntimeException counts as disabled.
     */
    public boolean isEnabled() {
        try { return enabledCheck.getAsBoolean(); }
        catch (RuntimeException ignored) { return false; }
    }
}
