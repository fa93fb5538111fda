/*
 * Accepts only file names ending in .cms when listing a directory.
 */
package com.uc.sdk.cms.core;

import java.io.File;
import java.io.FilenameFilter;

class CmsFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".cms");
    }
}
