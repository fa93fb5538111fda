package externalutil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The suffixes (lower case, without the dot) of the plain-text files the app opens itself when
 * another app hands one over, used while the CMS gives no list of its own.
 */
public final class TextFileTypeList {

    public static final Set<String> types = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "txt", "text", "log", "md", "markdown", "csv", "json", "xml", "ini", "conf", "cfg",
            "yml", "yaml", "properties", "html", "htm")));

    private TextFileTypeList() {
    }
}
