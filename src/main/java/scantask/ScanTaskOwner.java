package scantask;

import java.util.List;

/**
 * What starts the files module's scan tasks (com.alrivik.files.scan.FileScanManager): a general
 * scan task hands it the subfolders it found, and the owner queues a scan of them.
 */
public interface ScanTaskOwner {

    void scanPaths(List<String> paths);
}
