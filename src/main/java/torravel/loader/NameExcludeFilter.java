/*
 * File filter that rejects only entries whose name equals the stored name exactly and
 * case-sensitively; a null name rejects nothing.
 */
package torravel.loader;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

final public class NameExcludeFilter implements FileFilter {

    public final String name;

    public NameExcludeFilter (String name) {
        this.name = name;
    }

    @Override
    public final boolean accept(File pathname) {
        return !TextUtils.equals(pathname.getName(), name);
    }
}
