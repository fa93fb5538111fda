package app.exportmodel;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import importer.ImportContext;

/**
 * One export of the edited pages: the imported source files (by page id, from the import context)
 * and, once the export task has copied them, the result files by page id.
 */
public class ExportRequest {

    private ImportContext context;
    private final LinkedHashMap<String, File> resultFiles = new LinkedHashMap<>();

    public void setContext(ImportContext context) {
        this.context = context;
    }

    /** Same as {@link #setContext(ImportContext)}. */
    public void setImportContext(ImportContext context) {
        setContext(context);
    }

    /** The imported files by page id; empty without an import context. */
    public Map<String, File> getSourceFiles() {
        if (context == null) {
            return Collections.emptyMap();
        }
        return context.files;
    }

    public void setResultFiles(Map<String, File> files) {
        resultFiles.clear();
        if (files != null) {
            resultFiles.putAll(files);
        }
    }

    public Map<String, File> getResultFiles() {
        return resultFiles;
    }

    /**
     * Null when every imported page has a non-empty result file; otherwise the outcome names the
     * first page (counted from 1) that has none.
     */
    public SplitOutcome validate() {
        Map<String, File> sources = getSourceFiles();
        if (sources.isEmpty()) {
            return new SplitOutcome("没有可导出的页面");
        }
        int index = 0;
        for (String pageId : sources.keySet()) {
            index++;
            File result = resultFiles.get(pageId);
            if (result == null || !result.isFile() || result.length() == 0) {
                return new SplitOutcome("第" + index + "页导出失败");
            }
        }
        return null;
    }
}
