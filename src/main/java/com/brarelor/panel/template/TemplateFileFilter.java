/*
 * Lets a java.io.FileFilter listing keep only the files that TemplateLocator.isTemplateFile
 * accepts.
 */
package com.brarelor.panel.template;

import java.io.File;
import java.io.FileFilter;

public final class TemplateFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return TemplateLocator.isTemplateFile(file);
    }
}
