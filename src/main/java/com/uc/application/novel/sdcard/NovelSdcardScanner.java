/*
 * Walks sdcard directories breadth-first and reports each file the filter accepts to the import
 * service. The walk runs only while state is STATE_SCANNING, so the caller sets that state through
 * setState before calling scanDirectory. reset, or any setState to another value, stops the walk
 * within one entry, and finishScan(0, true) is then called. The filter and callback are cast to
 * NovelSdcardFileFilter and NovelSdcardImportService, so other implementations fail with
 * ClassCastException.
 */
package com.uc.application.novel.sdcard;

import com.uc.util.base.system.SdcardPathProvider;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class NovelSdcardScanner implements AccountExitAction {
    private static final int STATE_NONE = 0;
    private static final int STATE_SCANNING = 1;
    private int state = STATE_NONE;

    static int getState(NovelSdcardScanner scanner) {
        return scanner.state;
    }

    static void setState(NovelSdcardScanner scanner, int state) {
        scanner.state = state;
    }

    static void scanDirectory(NovelSdcardScanner scanner, String rootPath, BookItemCreator callback, int startIndex, NovelFileFilter filter) {
        scanner.getClass();
        LinkedList directories = new LinkedList();
        File rootDir = new File(rootPath);
        // The root marker or an unwritable path means every sdcard path is scanned instead; no
        // paths ends the scan without any callback.
        if (rootPath.equals(SdcardFileLister.ROOT) || SdcardFileLister.isUnwritablePath(rootPath)) {
            List<String> sdcardPaths = SdcardPathProvider.getInstance().getSdcardPaths();
            if (sdcardPaths == null) {
                return;
            }
            if (sdcardPaths.size() == 0) {
                return;
            }

            for (String sdcardPath : sdcardPaths) {
                File sdcardDir = new File(sdcardPath);
                // Each sdcard directory's modification time is set to now before it is queued.
                sdcardDir.setLastModified(System.currentTimeMillis());
                directories.add(sdcardDir);
            }
        } else {
            // A missing root, or one that is a file, ends the scan without any callback.
            if (!rootDir.exists()) {
                return;
            }

            if (!rootDir.isDirectory()) {
                return;
            }

            directories.add(rootDir);
        }

        // Breadth-first walk; stops as soon as the state leaves STATE_SCANNING
        while (directories.size() > 0) {
            // Checked before each directory; when the queue runs out instead, the method returns
            // without calling finishScan.
            if (scanner.state != STATE_SCANNING) {
                if (callback != null) {
                    ((NovelSdcardImportService) callback).finishScan(0, true);
                }
                break;
            }

            File currentDir = (File) directories.removeFirst();
            // listFiles gives null for unreadable directories, which are then skipped.
            File[] children = currentDir.listFiles();
            if (children != null) {
                if (children.length != 0) {
                    for (File child : children) {
                        // Counts every child, directories included, so the index passed to
                        // onFileFound is a running count of the entries seen, continuing from
                        // startIndex.
                        startIndex++;

                        if (child.isDirectory()) {
                            directories.add(child);
                        } else if (filter != null && ((NovelSdcardFileFilter) filter).accept(child)) {
                            ScannedFile scannedFile = new ScannedFile();
                            scannedFile.setPath(child.getPath());
                            // Reads the name that accept just stored in currentName, so this must
                            // follow the accept call directly.
                            scannedFile.setName(((NovelSdcardFileFilter) filter).currentName);
                            scannedFile.setSize(child.length());
                            scannedFile.setLastModified(child.lastModified());

                            if (callback != null) {
                                ((NovelSdcardImportService) callback).onFileFound(startIndex, scannedFile);
                            }
                        }

                        // Checked after each child, so a stop request takes effect within one
                        // entry.
                        if (scanner.state != STATE_SCANNING) {
                            if (callback != null) {
                                ((NovelSdcardImportService) callback).finishScan(0, true);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Setting STATE_NONE makes a running scanDirectory stop at its next check.
     */
    public void reset() {
        this.state = STATE_NONE;
    }
}
