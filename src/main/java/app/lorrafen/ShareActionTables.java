package app.lorrafen;

import java.util.HashMap;
import java.util.Map;

/**
 * The share entries' aliases that convert the shared images to a file, with the file type each
 * converts to ("pdf", "word", "excel" or "txt", the types ConvertStatReporter counts). The
 * manifest declares only the scan entries, so no alias converts and every alias is a scan.
 */
final class ShareActionTables {

    private static final Map<String, String> FILE_TYPES = new HashMap<>();

    private ShareActionTables() {
    }

    /** The file type the alias converts to; null for a scan alias or an unknown one. */
    static String toFileType(String alias) {
        return alias == null ? null : FILE_TYPES.get(alias);
    }
}
