package filebrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Which files a file list shows, from a config of "include" (the file extensions shown, without
 * the dot; none for every file) and "exclude" (name prefixes never shown, such as "." for hidden
 * files). Folders are shown unless excluded by name.
 */
public class FileFilter implements java.io.FileFilter {

    private final Set<String> includes = new HashSet<>();
    private final List<String> excludes = new ArrayList<>();

    public void setConfig(Map<String, Object> config) {
        includes.clear();
        excludes.clear();
        if (config == null) {
            return;
        }
        Object include = config.get("include");
        if (include instanceof String[]) {
            for (String ext : (String[]) include) {
                if (ext != null && !ext.isEmpty()) {
                    includes.add(ext.toLowerCase(Locale.ROOT));
                }
            }
        }
        Object exclude = config.get("exclude");
        if (exclude instanceof String[]) {
            for (String prefix : (String[]) exclude) {
                if (prefix != null && !prefix.isEmpty()) {
                    excludes.add(prefix);
                }
            }
        }
    }

    @Override
    public boolean accept(File file) {
        if (file == null) {
            return false;
        }
        return file.isDirectory() ? acceptFolder(file.getName()) : acceptName(file.getName());
    }

    /** Whether a folder of this name is shown. */
    public boolean acceptFolder(String name) {
        return name != null && !isExcluded(name);
    }

    /** Whether a file of this name is shown. */
    public boolean acceptName(String name) {
        if (name == null || isExcluded(name)) {
            return false;
        }
        if (includes.isEmpty()) {
            return true;
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 && includes.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** The extensions shown; empty for every file. */
    public Set<String> getIncludes() {
        return includes;
    }

    private boolean isExcluded(String name) {
        for (String prefix : excludes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
