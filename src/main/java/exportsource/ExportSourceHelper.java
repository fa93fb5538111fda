package exportsource;

/**
 * The source path a share-export manager files an export under. A business without a folder of
 * its own (the translate result...) exports under its business name, as the other plain exporters
 * do.
 */
public final class ExportSourceHelper {

    private ExportSourceHelper() {
    }

    public static String create(String bizName) {
        return bizName;
    }
}
