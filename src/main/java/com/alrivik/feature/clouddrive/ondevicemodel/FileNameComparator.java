/*
 * Orders FileSpec objects by name with String.compareTo, which is case-sensitive and compares by
 * UTF-16 code unit.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.Comparator;

public final class FileNameComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ((FileSpec) a).getName().compareTo(((FileSpec) b).getName());
    }
}
