/*
 * Accepts every file whose name differs from excludedName. With a null excludedName,
 * TextUtils.equals never matches, so all files are accepted.
 */
package app.sollalor;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

public final class ExcludeNameFilter implements FileFilter {

    public final String excludedName;

    public ExcludeNameFilter(String excludedName) {
        this.excludedName = excludedName;
    }

    @Override
    public final boolean accept(File file) {
        return !TextUtils.equals(file.getName(), excludedName);
    }
}
