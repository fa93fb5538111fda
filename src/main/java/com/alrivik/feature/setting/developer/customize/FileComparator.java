package com.alrivik.feature.setting.developer.customize;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the files to upload by folder, then by name, so the files of one folder stay together
 * under one header in result.txt.
 */
final class FileComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        String parentA = a.getParent() != null ? a.getParent() : "";
        String parentB = b.getParent() != null ? b.getParent() : "";
        int byParent = parentA.compareTo(parentB);
        return byParent != 0 ? byParent : a.getName().compareTo(b.getName());
    }
}
