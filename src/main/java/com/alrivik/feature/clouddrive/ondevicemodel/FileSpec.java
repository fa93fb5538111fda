/*
 * Immutable name and size of one model file; the name must pass ModelSpec's relative-path rules
 * and the size must be zero or more.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

public final class FileSpec {
    private final String name;
    private final long size;

    public FileSpec(String name, long size) {
        ModelSpec.validateRelativePath(name);
        if (size < 0) throw new IllegalArgumentException("Negative file size");
        this.name = name;
        this.size = size;
    }

    public String getName() { return name; }
    public long getSize() { return size; }


}
