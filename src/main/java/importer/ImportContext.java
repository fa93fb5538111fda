/*
 * Bundles mutable import state: parsers and files keyed by string and kept in insertion order,
 * plus a plain list of paths.
 */
package importer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import parsing.ImportParser;

public class ImportContext {
    public final LinkedHashMap<String, ImportParser> parsers = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> files = new LinkedHashMap<>();
    public final List<String> paths = new ArrayList<>();
}
