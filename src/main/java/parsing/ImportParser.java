package parsing;

/**
 * A parser that an import keeps under its name in {@link importer.ImportContext#parsers}. The
 * import code only holds parsers by name; no caller uses a member of one.
 */
public interface ImportParser {
}
