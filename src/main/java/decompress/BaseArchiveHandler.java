/*
 * Base for archive handlers: it keeps the entry list a subclass loads, builds a per-folder view of
 * it on first request, and runs extraction requests through the subclass's per-entry and batch
 * extract methods. processTempTask handles Temp requests by extracting the requested file and the
 * files grouped with it, in priority order. processRequest extracts every matching file and
 * reports progress, then completion or an error code, to the listener. The counters activeCount,
 * doneCount and totalBytes and the stop flag are shared across a run. reset clears them before the
 * next run, and stop sets the flag that both loops check.
 */
package decompress;

import com.alrivik.feature.compress.external.DirType;

import fileutil.FileInfoUtil;
import fileutil.FileKeyUtil;
import textutil.MediaMetadataParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseArchiveHandler implements archive.ArchiveHandler {
    /** The run was stopped; DecompressManager leaves the queue to the cancel that stopped it. */
    protected static final int ERROR_STOPPED = 1;
    /** An entry is encrypted and the password is missing, wrong or of a kind not supported. */
    protected static final int ERROR_PASSWORD = 2;
    /** The archive could not be read or an output file not written. */
    protected static final int ERROR_IO = 3;
    /**
     * Never cleared by reset. processRequest compares it with the value taken before its loop, so
     * only failures during that run lead to onError.
     */
    protected int errorCount;
    /** The code of the last failed entry, reported once the request has run. */
    protected int lastErrorCode;
    /**
     * Defaults to FlutterTaskReporter until setListener replaces it.
     */
    protected archive.DecompressListener listener;
    /**
     * Filled by loadEntries. getEntries hands out this same list, not a copy.
     */
    protected final List<archive.ArchiveEntry> entries;
    /**
     * Maps a folder key to that folder's children, each keyed by full path; the top level sits
     * under File.separator. Built once from entries by getDirectoryEntries.
     */
    private final Map<String, Map<String, archive.ArchiveEntry>> entryCache;
    private String archivePath;
    /**
     * Checked between entries by processRequest and between rounds of processTempTask's outward
     * walk. Set by stop, cleared by reset.
     */
    private volatile AtomicBoolean stopped;
    protected int doneCount;
    /**
     * Number of files the current run will extract. processRequest sets it from countTargets, and
     * canStartTask refuses to start at zero; processTempTask caps it at 3.
     */
    protected int activeCount;
    /**
     * countTargets adds to it for most request types, so it must be reset between runs; Temp
     * requests assign it instead.
     */
    protected long totalBytes;

    public BaseArchiveHandler(String archivePath) {
        this.listener = new FlutterTaskReporter();
        this.entries = new ArrayList<archive.ArchiveEntry>();
        this.entryCache = new HashMap<String, Map<String, archive.ArchiveEntry>>();
        this.stopped = new AtomicBoolean(false);
        this.doneCount = 0;
        this.activeCount = 0;
        this.totalBytes = 0L;
        this.archivePath = archivePath;
    }

    /**
     * Loads only while the list is empty, so an archive with no entries is reloaded on every call.
     * The argument goes straight to loadEntries.
     */
    @Override
    public List<archive.ArchiveEntry> getEntries(final String archivePath) {
        if (this.entries.size() != 0) {
            return this.entries;
        }
        if (this.entries.size() == 0) {
            this.loadEntries(archivePath);
        }
        return this.entries;
    }

    @Override
    public String getArchivePath() {
        return this.archivePath;
    }

    /**
     * Once the cache holds anything, it is served as is, and a prefixPath that names no folder
     * gives null. With no entries the cache stays empty and the build is tried again on the next
     * call.
     */
    @Override
    public Map<String, archive.ArchiveEntry> getDirectoryEntries(final String archivePath, final String prefixPath) {
        if (this.entryCache.size() != 0) {
            return this.entryCache.get(prefixPath);
        }
        if (this.entryCache.size() == 0) {
            this.getEntries(archivePath);
        }
        if (this.entries.size() > 0) {
            this.entryCache.clear();
            final Map<String, Map<String, archive.ArchiveEntry>> tempMap = new HashMap<String, Map<String, archive.ArchiveEntry>>();
            for (int i = 0; i < this.entries.size(); ++i) {
                final archive.ArchiveEntry cacheEntry = this.entries.get(i);
                String entryPath = cacheEntry.getPath();
                // Directory paths lose their trailing separator so the key buildTree files them
                // under (docs for docs/) matches the parent key their children use.
                if (cacheEntry.isDirectory() && MediaMetadataParser.isDirectoryPath(entryPath) && entryPath.endsWith(File.separator)) {
                    entryPath = entryPath.substring(0, entryPath.length() - File.separator.length());
                }
                // split takes a regular expression. The list index i becomes the index of any
                // placeholder folder this entry creates.
                final List<String> keyList = Arrays.asList(entryPath.split(File.separator));
                final String separator = File.separator;
                ArchiveEntries.buildTree(tempMap, keyList, cacheEntry, separator, "", 0, i);
            }
            this.entryCache.putAll(tempMap);
        }
        return this.entryCache.get(prefixPath);
    }

    @Override
    public void setListener(final archive.DecompressListener listener) {
        this.listener = listener;
    }

    /**
     * Counts the files a request will extract and adds their sizes to totalBytes. Formal counts
     * every file and Temp counts at most the one file equal to path. Any other type matches a
     * folder by prefix or a file by exact path.
     */
    protected int countTargets(final archive.DecompressRequest param) {
        int targetCount = 0;
        switch (param.dirType) {
            case Formal: {
                for (final archive.ArchiveEntry cacheEntry : this.entries) {
                    if (!cacheEntry.isDirectory()) {
                        ++targetCount;
                        this.totalBytes += cacheEntry.getSize();
                    }
                }
                break;
            }
            default: {
                String entryPath;
                if (param.isDirectory) {
                    // The appended separator keeps folder pics from matching pics2/x.jpg, while
                    // pics/x.jpg still matches.
                    entryPath = param.path + File.separator;
                }
                else {
                    entryPath = param.path;
                }
                for (final archive.ArchiveEntry cacheEntry : this.entries) {
                    if (!cacheEntry.isDirectory()) {
                        if (param.isDirectory && cacheEntry.getPath().startsWith(entryPath)) {
                            ++targetCount;
                            this.totalBytes += cacheEntry.getSize();
                        }
                        else if (!param.isDirectory && cacheEntry.getPath().equals(entryPath)) {
                            ++targetCount;
                            this.totalBytes += cacheEntry.getSize();
                        }
                    }
                }
                break;
            }
            case Temp: {
                boolean exists = false;
                for (final archive.ArchiveEntry cacheEntry : this.entries) {
                    if (!cacheEntry.isDirectory()) {
                        if (param.path == null || !param.path.equals(cacheEntry.getPath())) {
                            continue;
                        }
                        exists = true;
                        // Assigned rather than added, so a Temp count ignores any earlier total.
                        this.totalBytes = cacheEntry.getSize();
                        break;
                    }
                }
                targetCount = (exists ? 1 : 0);
                break;
            }
        }
        return targetCount;
    }

    /**
     * With at least one target the run may start. Otherwise it reports code 5 when the whole
     * archive was requested or nothing was loaded, and 4 when a specific path matched nothing,
     * then returns false.
     */
    protected boolean canStartTask(final archive.DecompressRequest param) {
        if (this.activeCount > 0) {
            return true;
        }
        if (param.dirType == DirType.Formal || this.entries.size() == 0) {
            this.listener.onError(5);
        }
        else {
            this.listener.onError(4);
        }
        return false;
    }

    protected boolean isStopped() {
        return this.stopped.get();
    }

    /**
     * Extracts the requested Temp file together with every file FileKeyUtil.getKey groups with it.
     * Returns false when the request is not Temp, the status check fails or nothing matches;
     * otherwise it returns true, whatever extractEntries returns.
     */
    public boolean processTempTask(final archive.DecompressRequest param) {
        if (param.dirType == DirType.Temp && FileInfoUtil.isSameStatus(FileInfoUtil.normalize(param.path), FileInfoUtil.getFileSystem().getStatus(param.path))) {
            String baseKey = FileKeyUtil.getKey(param.path);
            // A null key is read as empty, so entries without a key fall into the same group as a
            // request without one.
            if (baseKey == null) {
                baseKey = "";
            }
            final String outputPath = param.resolveOutputDir(this.archivePath);
            final List<archive.ArchiveEntry> matchedEntries = new ArrayList<archive.ArchiveEntry>();
            final List<String> targetPaths = new ArrayList<String>();
            int currentIndex = 0;
            // Collect the files whose key matches the requested entry's key
            for (final archive.ArchiveEntry cacheEntry : this.entries) {
                if (cacheEntry.isDirectory()) {
                    continue;
                }
                String entryKey = FileKeyUtil.getKey(cacheEntry.getPath());
                if (entryKey == null) {
                    entryKey = "";
                }
                if (baseKey.equals(entryKey) && FileInfoUtil.isSameStatus(FileInfoUtil.normalize(cacheEntry.getPath()), FileInfoUtil.getFileSystem().getStatus(cacheEntry.getPath()))) {
                    matchedEntries.add(cacheEntry);
                    targetPaths.add(FileKeyUtil.resolvePath(outputPath, cacheEntry.getPath()));
                    // currentIndex stays 0 when the requested path itself is not among the
                    // matches.
                    if (cacheEntry.getPath().equals(param.path)) {
                        currentIndex = matchedEntries.size() - 1;
                    }
                }
            }
            if (matchedEntries.size() <= 0) {
                return false;
            }
            // At most three entries count as active, the size of the first batch.
            if (matchedEntries.size() <= 3) {
                this.activeCount = matchedEntries.size();
            }
            else {
                this.activeCount = 3;
            }
            if (matchedEntries.size() <= 3) {
                this.extractEntries(param, matchedEntries, targetPaths, currentIndex, outputPath);
            }
            else {
                // The requested entry and two neighbours go first, the rest follows outward from it
                final List<archive.ArchiveEntry> prioritized = new ArrayList<archive.ArchiveEntry>();
                prioritized.add(matchedEntries.get(currentIndex));
                // At either end, the two nearest entries on the only available side are taken;
                // more than three matches guarantees they exist.
                if (currentIndex == 0) {
                    prioritized.add(matchedEntries.get(currentIndex + 1));
                    prioritized.add(matchedEntries.get(currentIndex + 2));
                }
                else if (currentIndex == matchedEntries.size() - 1) {
                    prioritized.add(matchedEntries.get(currentIndex - 1));
                    prioritized.add(matchedEntries.get(currentIndex - 2));
                }
                else {
                    prioritized.add(matchedEntries.get(currentIndex - 1));
                    prioritized.add(matchedEntries.get(currentIndex + 1));
                }
                // The outward walk runs only if the first batch succeeded. Each round steps one
                // back and one forward, so entries nearer the requested one are extracted first,
                // until both ends are reached.
                if (this.extractEntries(param, prioritized, targetPaths, currentIndex, outputPath)) {
                    int forwardIndex = currentIndex;
                    int backwardIndex = currentIndex;
                    while ((backwardIndex > 0 || forwardIndex < matchedEntries.size() - 1) && !this.stopped.get()) {
                        if (backwardIndex > 0) {
                            --backwardIndex;
                            final archive.ArchiveEntry prevEntry = matchedEntries.get(backwardIndex);
                            this.extractEntry(param, prevEntry, outputPath);
                        }
                        if (forwardIndex < matchedEntries.size() - 1) {
                            ++forwardIndex;
                            final archive.ArchiveEntry nextEntry = matchedEntries.get(forwardIndex);
                            this.extractEntry(param, nextEntry, outputPath);
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the run counters and stop flag but not errorCount, entries or the folder cache, so
     * the same handler can take another request for its archive.
     */
    public void reset() {
        this.doneCount = 0;
        this.activeCount = 0;
        this.totalBytes = 0L;
        this.stopped.set(false);
    }

    protected void setStopped(final boolean flag) {
        this.stopped.set(flag);
    }

    /**
     * The flag is only read between entries, so an entry already being extracted is not
     * interrupted here.
     */
    @Override
    public void stop() {
        this.stopped.set(true);
    }

    /**
     * Extracts every file countTargets counts for the request (the whole archive, a folder, or one
     * file) into the output folder, reporting progress by bytes. Used for the requests that
     * processTempTask does not take; true once it has reported its outcome.
     */
    protected boolean processRequest(final archive.DecompressRequest param) {
        // countTargets also adds this request's sizes to totalBytes, the total passed to the
        // progress calls below.
        this.activeCount = this.countTargets(param);
        if (!this.canStartTask(param)) {
            // canStartTask has already reported the error, so true still means the request was
            // handled.
            return true;
        }
        final String outputPath = param.resolveOutputDir(this.archivePath);
        final String prefix = param.isDirectory ? param.path + File.separator : param.path;
        final List<String> outputPaths = new ArrayList<String>();
        final int errorsBefore = this.errorCount;
        long doneBytes = 0L;
        // Iterates a copy so changes to entries during extraction cannot break the loop.
        for (final archive.ArchiveEntry cacheEntry : new ArrayList<archive.ArchiveEntry>(this.entries)) {
            if (this.isStopped()) {
                // A stopped run reports ERROR_STOPPED and sends no completion event.
                this.listener.onError(ERROR_STOPPED);
                return true;
            }
            if (cacheEntry.isDirectory()) {
                continue;
            }
            final boolean target;
            // Mirrors the matching rule of countTargets, so doneBytes ends equal to what
            // countTargets added. For example, two matching files of 100 and 300 bytes give
            // progress 100 of 400, then 400 of 400, when totalBytes started at zero.
            if (param.dirType == DirType.Formal) {
                target = true;
            }
            else if (param.dirType == DirType.Temp || !param.isDirectory) {
                target = cacheEntry.getPath().equals(param.path);
            }
            else {
                target = cacheEntry.getPath().startsWith(prefix);
            }
            if (!target) {
                continue;
            }
            this.extractEntry(param, cacheEntry, outputPath);
            // The path is recorded whether or not extractEntry failed; a failure only changes
            // which event is sent at the end.
            outputPaths.add(FileKeyUtil.resolvePath(outputPath, cacheEntry.getPath()));
            ++this.doneCount;
            doneBytes += cacheEntry.getSize();
            this.listener.onProgressChanged(doneBytes, this.totalBytes);
        }
        // Any failure in this run turns the whole result into one onError carrying the last code.
        // Otherwise completion reports firstIndex 0.
        if (this.errorCount > errorsBefore) {
            this.listener.onError(this.lastErrorCode);
        }
        else {
            this.listener.onComplete(outputPaths, 0);
        }
        return true;
    }

    /**
     * Called once per file to extract. processRequest learns of failures only through errorCount
     * and lastErrorCode.
     */
    protected abstract void extractEntry(final archive.DecompressRequest request, final archive.ArchiveEntry entry, final String outputPath);

    /**
     * Must fill entries; getEntries calls it only while that list is empty.
     */
    protected abstract void loadEntries(final String archivePath);

    /**
     * Receives the first batch of up to three entries, the output paths of all matched entries and
     * the requested entry's index among them. Returning false keeps processTempTask from
     * extracting the rest.
     */
    protected abstract boolean extractEntries(final archive.DecompressRequest request, final List<archive.ArchiveEntry> entryList, final List<String> targetPaths, final int currentIndex, final String outputPath);
}
