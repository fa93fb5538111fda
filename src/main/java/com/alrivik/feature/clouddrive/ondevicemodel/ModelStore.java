/*
 * Keeps each on-device model's state in a per-model directory under on_device_model/models, named
 * by ModelSpec.sha256Hex of the model name, with a JSON record file beside downloads, staging and
 * versions subdirectories. loadModelRecord reads and strictly validates the record through
 * AtomicFile, caches the parsed update with its exact bytes, and once per model prunes
 * unreferenced package directories. commitRecord accepts a replacement only against the cached
 * instance, then reads the file back to decide whether the write landed. Install flow:
 * createAttempt gives the paths, loadPackageContents checks a staged tree against size and entry
 * budgets, and promoteAttempt renames staging into versions. Any model whose disk state cannot be
 * confirmed is marked unavailable until it is loaded again.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import android.util.AtomicFile;

import java.util.concurrent.ConcurrentHashMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ModelStore {

    /**
     * Upper bound on record.json bytes, 2 MiB (2,097,152), enforced both while reading and after
     * encoding.
     */
    private static final long MAX_RECORD_BYTES = 2L * 1024 * 1024;

    /**
     * Total bytes allowed across all regular files of one expanded package, 512 MiB (536,870,912).
     */
    private static final long MAX_PACKAGE_BYTES = 512L * 1024 * 1024;

    /**
     * Limit on entries, counting directories and files alike, in one package walk, and on files
     * listed in one recorded package.
     */
    private static final int MAX_PACKAGE_ENTRIES = 4096;

    /**
     * Paths for one install attempt: the package-wide zip download, plus staging and version
     * directories named by package id and attempt id.
     */
    static final class AttemptFiles {
        final File downloadFile;
        final File stagingFile;
        final File versionFile;

        AttemptFiles(File downloadFile, File stagingFile, File versionFile) {
            this.downloadFile = downloadFile;
            this.stagingFile = stagingFile;
            this.versionFile = versionFile;
        }
    }

    /**
     * Abstraction over the record file; read returns null only when the record has never been
     * written.
     */
    interface RecordStorage {
        byte[] read() throws IOException;
        void write(byte[] bytes) throws IOException;
    }

    /**
     * RecordStorage backed by android.util.AtomicFile, which keeps a ".bak" backup and a ".new"
     * scratch file next to the record.
     */
    static final class AtomicRecordFile implements RecordStorage {
        private final AtomicFile file;
        private final File record;

        AtomicRecordFile(File record) {
            this.record = record;
            file = new AtomicFile(record);
        }

        @Override
        public byte[] read() throws IOException {
            // The record and both AtomicFile side files must have no symbolic link or alias in
            // their path before anything is opened.
            checkNotAliased(record);
            checkNotAliased(new File(record.getPath() + ".bak"));
            checkNotAliased(new File(record.getPath() + ".new"));
            try (FileInputStream input = file.openRead();
                    ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                // Runs after the stream is open, so a ".bak" still listed at this point makes the
                // read fail instead of returning possibly stale content.
                assertAuthoritativeRecord(record);
                byte[] chunk = new byte[8192];
                int count;
                while ((count = input.read(chunk)) != -1) {
                    // Written as a subtraction so the sum cannot overflow; with 2,097,000 bytes
                    // already read, a chunk of 8192 exceeds the 152 left and fails.
                    if (count > MAX_RECORD_BYTES - output.size()) {
                        throw new IOException("Model record exceeds budget");
                    }
                    output.write(chunk, 0, count);
                }
                return output.toByteArray();
            } catch (FileNotFoundException e) {
                // Only a record with no trace on disk counts as never written.
                String[] names = record.getParentFile().list();
                // If the directory cannot be listed, or either the record or its backup is listed,
                // the missing file is rethrown as an error rather than treated as empty.
                if (names != null && !Arrays.asList(names).contains(record.getName())
                        && !Arrays.asList(names).contains(record.getName() + ".bak")) {
                    return null;
                }
                throw e;
            }
        }

        @Override
        public void write(byte[] bytes) throws IOException {
            checkNotAliased(record);
            checkNotAliased(new File(record.getPath() + ".bak"));
            checkNotAliased(new File(record.getPath() + ".new"));
            FileOutputStream output = null;
            try {
                // Bytes are fsynced before finishWrite so the replacement is on disk before
                // AtomicFile swaps it in.
                output = file.startWrite();
                output.write(bytes);
                output.getFD().sync();
                file.finishWrite(output);
            } catch (IOException | RuntimeException e) {
                // failWrite is only possible once startWrite returned a stream; the original
                // exception is always rethrown.
                if (output != null) {
                    file.failWrite(output);
                }
                throw e;
            }
        }
    }

    /**
     * Canonical root; every alias check compares against this form, so it must not contain a link
     * itself.
     */
    private final File modelRoot;
    /**
     * Last loaded or committed update per model name, with the exact bytes read back and the
     * storage used; commitRecord requires an entry here.
     */
    private final Map<String, CachedRecord> cachedRecords = new HashMap<>();
    /**
     * Models whose on-disk record state is unknown; names are added by failures and removed only
     * by a successful loadModelRecord.
     */
    private final Set<String> unavailableModels = ConcurrentHashMap.newKeySet();
    /**
     * Models already pruned by this store instance, so cleanup runs at most once per model per
     * instance.
     */
    private final Set<String> cleanedModels = new HashSet<>();
    /**
     * Absolute paths handed out through retainResultPath; cleanup and removeCandidate never delete
     * these.
     */
    private final Set<String> retainedPaths = new HashSet<>();
    private final Function<File, RecordStorage> recordStoreFactory;

    ModelStore(File contextDirectory) throws IOException {
        // The context directory is canonicalized first, otherwise checkNotAliased would reject
        // every path built from modelRoot.
        modelRoot = new File(contextDirectory.getCanonicalFile(), "on_device_model/models");
        recordStoreFactory = AtomicRecordFile::new;
    }

    /**
     * Loads, validates and caches the record for a model, returning a fresh default when none
     * exists. Any IOException or RuntimeException marks the model unavailable and is wrapped in a
     * single IOException.
     */
    ModelUpdate loadModelRecord(String name) throws IOException {
        ModelSpec.validateName(name);
        byte[] bytes = null;
        try {
            File directory = modelDirectory(name);
            RecordStorage store = recordStoreFactory.apply(new File(directory, "record.json"));
            bytes = store.read();
            CachedRecord cached = cachedRecords.get(name);
            // A record committed earlier in this instance must not vanish; treating it as new
            // would silently reset the model.
            if (bytes == null && cached != null && cached.committedBytes != null) {
                throw new IOException("Previously committed record disappeared");
            }
            // Default for a never-written record: next local version 1, no desired package, not
            // recalled, no current package and no candidates.
            ModelUpdate update = bytes == null
                    ? new ModelUpdate(name, 1, null, false, null, Collections.emptyList())
                    : parseModelRecord(name, bytes);
            // Cached bytes stay null for the default, which lets commitRecord's comparison
            // recognise an unchanged never-written record.
            cachedRecords.put(name, new CachedRecord(update, bytes, store));
            unavailableModels.remove(name);
            // Only IOException from cleanup is ignored; a RuntimeException reaches the outer
            // handler and marks the model unavailable even though the cache was already updated.
            if (cleanedModels.add(name)) {
                try {
                    cleanObsoleteFiles(update);
                } catch (IOException ignored) {
                    // A failed cleanup keeps files on disk but cannot change the recovered state.
                }
            }
            return update;
        } catch (IOException | RuntimeException e) {
            unavailableModels.add(name);
            throw new IOException("Cannot recover model record", e);
        }
    }

    /**
     * Parses record bytes into a ModelUpdate, rejecting anything that breaks the schema, identity
     * or package numbering; JSON and argument errors become IOException.
     */
    private static ModelUpdate parseModelRecord(String expectedName, byte[] bytes)
            throws IOException {
        if (bytes.length > MAX_RECORD_BYTES) {
            throw new IOException("Model record exceeds budget");
        }
        try {
            // The JDK's newDecoder reports malformed UTF-8 instead of replacing it, so corrupt
            // bytes fail as a CharacterCodingException.
            CharBuffer buffer = StandardCharsets.UTF_8.newDecoder()
                    .decode(ByteBuffer.wrap(bytes));
            JSONObject json = new JSONObject(buffer.toString());
            // Schema must be exactly 1 and the stored name must match the requested one, so a
            // record copied between model directories is refused.
            if (json.getInt("schema") != 1
                    || !expectedName.equals(json.getString("model_name"))) {
                throw new IOException("Model record identity mismatch");
            }
            // isNull is also true for a missing key, so these nullable fields are first required
            // to be present as explicit nulls.
            requireFields(json, "current", "desired_package_id");
            long nextLocalVersion = json.getLong("next_local_version");
            String desiredPackageId = json.isNull("desired_package_id")
                    ? null : json.getString("desired_package_id");
            ModelVersion current = json.isNull("current")
                    ? null : parsePackageRecord(expectedName, json.getJSONObject("current"));
            List<ModelVersion> candidates = new ArrayList<>();
            JSONArray candidateArray = json.getJSONArray("candidates");
            Set<String> versions = new HashSet<>();
            Set<Long> localVersions = new HashSet<>();
            // current is checked before candidates so its local version and package id join the
            // shared uniqueness sets.
            checkPackageSequence(current, nextLocalVersion, versions, localVersions);
            if (current != null && current.getTargetName() == null) {
                throw new IOException("Current package is not installed");
            }
            for (int index = 0; index < candidateArray.length(); index++) {
                ModelVersion candidate = parsePackageRecord(
                        expectedName, candidateArray.getJSONObject(index));
                checkPackageSequence(candidate, nextLocalVersion, versions, localVersions);
                candidates.add(candidate);
            }
            // No desired package is allowed only when there are no packages at all; otherwise it
            // must name the current package or a candidate.
            if ((desiredPackageId == null && !versions.isEmpty())
                    || (desiredPackageId != null && !versions.contains(desiredPackageId))) {
                throw new IOException("Unknown desired package");
            }

            // JSON fields map onto the update: next_local_version is the sequence,
            // desired_package_id the packageName and recalled the finalized flag.
            return new ModelUpdate(
                    expectedName, nextLocalVersion, desiredPackageId, json.getBoolean("recalled"),
                    current, candidates);
        } catch (JSONException | IllegalArgumentException e) {
            throw new IOException("Invalid model record", e);
        }
    }

    /**
     * Rebuilds one ModelVersion from JSON, requiring its package id to equal the digest of the
     * rebuilt spec and its installed state to be consistent.
     */
    private static ModelVersion parsePackageRecord(String modelName, JSONObject json)
            throws JSONException, IOException {
        // Present but possibly null; its absence would otherwise be indistinguishable from "not
        // installed".
        requireFields(json, "installed_directory");
        JSONObject sourceIdentityJson = json.getJSONObject("source_identity");
        // Keeps the JSON key order while copying source identities; each value must be a string.
        Map<String, String> sourceIdentity = new LinkedHashMap<>();
        Iterator<String> keys = sourceIdentityJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            sourceIdentity.put(key, sourceIdentityJson.getString(key));
        }

        JSONArray filesJson = json.getJSONArray("file_name");
        List<String> files = new ArrayList<>();
        for (int index = 0; index < filesJson.length(); index++) {
            // A non-string entry raises ClassCastException, which parseModelRecord does not catch
            // and loadModelRecord does.
            files.add((String) filesJson.get(index));
        }
        ModelSpec spec = new ModelSpec(
                modelName, json.getString("zip_url"), files,
                json.getBoolean("silent_download"), sourceIdentity);
        // The package id is derived from the spec, so any edited spec field makes the stored id
        // disagree and the record is refused.
        if (!spec.getDigest().equals(json.getString("package_id"))) {
            throw new IOException("Package identity mismatch");
        }
        String installedName = json.isNull("installed_directory")
                ? null : json.getString("installed_directory");
        JSONArray installedFiles = json.getJSONArray("files");
        List<FileSpec> validatedFiles = new ArrayList<>();
        Set<String> fileNames = new HashSet<>();
        for (int index = 0; index < installedFiles.length(); index++) {
            JSONObject fileJson = installedFiles.getJSONObject(index);
            FileSpec file = new FileSpec(
                    fileJson.getString("path"), fileJson.getLong("size"));
            // Checked before adding, so at most 4096 distinct file names are accepted; the 4097th
            // entry or any repeated path fails.
            if (!fileNames.add(file.getName()) || validatedFiles.size() >= MAX_PACKAGE_ENTRIES) {
                throw new IOException("Invalid recorded file set");
            }
            validatedFiles.add(file);
        }
        // A package counts as installed exactly when it lists files, and then its directory must
        // be named "<digest>-<attempt UUID>".
        if ((installedName == null) != validatedFiles.isEmpty()
                || (installedName != null
                    && !isInstalledDirectoryFor(installedName, spec.getDigest()))) {
            throw new IOException("Invalid installed package record");
        }
        return new ModelVersion(
                spec, json.getLong("local_version"), installedName, validatedFiles,
                json.getInt("failure_count"), json.getLong("last_failure_ms"));
    }

    /**
     * Enforces across current and candidates: each local version is below next_local_version, and
     * package ids and local versions are unique. With next_local_version 3, versions 1 and 2 pass
     * while 3 or a second 1 fails.
     */
    private static void checkPackageSequence(
            ModelVersion version, long nextLocalVersion,
            Set<String> versions, Set<Long> localVersions) throws IOException {
        if (version == null) {
            return;
        }
        if (version.getVersionCode() >= nextLocalVersion
                || !versions.add(version.getPackageName())
                || !localVersions.add(version.getVersionCode())) {
            throw new IOException("Invalid package sequence or duplicate identity");
        }
    }

    /**
     * Checks key presence only; a key holding JSON null passes.
     */
    private static void requireFields(JSONObject json, String... names) throws IOException {
        for (String name : names) {
            if (!json.has(name)) {
                throw new IOException("Missing record field: " + name);
            }
        }
    }

    /**
     * Serializes an update into the same field layout parseModelRecord reads, always with schema
     * 1.
     */
    private static byte[] encodeModelRecord(ModelUpdate update) throws IOException {
        try {
            JSONObject json = new JSONObject()
                    .put("schema", 1)
                    .put("model_name", update.name)
                    .put("next_local_version", update.sequence)
                    .put("desired_package_id", update.packageName == null
                            ? JSONObject.NULL : update.packageName)
                    .put("recalled", update.finalized)
                    .put("current", update.current == null
                            ? JSONObject.NULL : encodePackageRecord(update.current));
            JSONArray candidates = new JSONArray();
            for (ModelVersion candidate : update.candidates) {
                candidates.put(encodePackageRecord(candidate));
            }
            json.put("candidates", candidates);
            // The strict encoder rejects text that is not valid UTF-8, such as unpaired
            // surrogates, with a CharacterCodingException.
            ByteBuffer buffer = StandardCharsets.UTF_8.newEncoder()
                    .encode(CharBuffer.wrap(json.toString()));
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            // Checked after encoding so nothing larger than the read limit can be written and then
            // fail to load.
            if (bytes.length > MAX_RECORD_BYTES) {
                throw new IOException("Model record exceeds budget");
            }
            return bytes;
        } catch (JSONException e) {
            throw new IOException("Cannot encode model record", e);
        }
    }

    /**
     * Writes the package fields parsePackageRecord expects; failure_count stores getRevision and
     * last_failure_ms stores getTimestamp.
     */
    private static JSONObject encodePackageRecord(ModelVersion version) throws JSONException {
        ModelSpec spec = version.getIdentity();
        JSONObject json = new JSONObject()
                .put("package_id", version.getPackageName())
                .put("local_version", version.getVersionCode())
                .put("zip_url", spec.getUrl())
                .put("file_name", new JSONArray(spec.getFiles()))
                .put("silent_download", spec.isBundled())
                .put("source_identity", new JSONObject(spec.getSourceIdentities()))
                .put("installed_directory", version.getTargetName() == null
                        ? JSONObject.NULL : version.getTargetName())
                .put("failure_count", version.getRevision())
                .put("last_failure_ms", version.getTimestamp());
        JSONArray files = new JSONArray();
        for (FileSpec file : version.getFiles()) {
            files.put(new JSONObject()
                    .put("path", file.getName())
                    .put("size", file.getSize()));
        }
        return json.put("files", files);
    }

    /**
     * Source-only marker for the int results of commitRecord: written, definitely not written, or
     * disk state unknown.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CommitStatus {
        int COMMITTED = 0;
        int NOT_COMMITTED = 1;
        int UNKNOWN = 2;
    }

    /**
     * Replaces the stored record only if previous is the exact cached instance. The file is read
     * back after every write attempt, because a failed write may still have reached disk; the
     * result says what the disk actually holds.
     */
    @CommitStatus
    int commitRecord(ModelUpdate previous, ModelUpdate replacement) {
        CachedRecord cached = cachedRecords.get(replacement.name);
        // A model never loaded here is also marked unavailable, so it stays blocked until
        // loadModelRecord succeeds.
        if (unavailableModels.contains(replacement.name) || cached == null) {
            unavailableModels.add(replacement.name);
            return CommitStatus.UNKNOWN;
        }
        RecordStorage store = cached.store;
        // Identity comparison acts as an optimistic check: a stale or copied previous update is
        // refused before anything is written.
        if (cached.update != previous || !previous.name.equals(replacement.name)) {
            return CommitStatus.NOT_COMMITTED;
        }
        byte[] newBytes;
        try {
            newBytes = encodeModelRecord(replacement);
        } catch (IOException | RuntimeException e) {
            // Encoding failures happen before any write, so the disk is certainly unchanged.
            return CommitStatus.NOT_COMMITTED;
        }
        boolean writeFailed = false;
        try {
            store.write(newBytes);
        } catch (IOException | RuntimeException e) {
            writeFailed = true;
        }

        // The read also runs AtomicFile recovery and the backup check; if it cannot confirm the
        // state, the outcome is unknown.
        byte[] currentBytes;
        try {
            currentBytes = store.read();
        } catch (IOException | RuntimeException e) {
            unavailableModels.add(replacement.name);
            return CommitStatus.UNKNOWN;
        }
        // A failed write is never reported as committed, even if the new bytes turn out to be on
        // disk.
        if (!writeFailed && Arrays.equals(newBytes, currentBytes)) {
            CachedRecord updated =
                    new CachedRecord(replacement, currentBytes, store);
            cachedRecords.put(replacement.name, updated);
            return CommitStatus.COMMITTED;
        }
        // Old bytes still present means nothing changed; two nulls also compare equal, covering a
        // record that still does not exist.
        if (Arrays.equals(cached.committedBytes, currentBytes)) {
            return CommitStatus.NOT_COMMITTED;
        }
        // Neither old nor new content is confirmed, so the model is blocked until reloaded.
        unavailableModels.add(replacement.name);
        return CommitStatus.UNKNOWN;
    }

    /**
     * Cache entry pairing an update with the bytes confirmed on disk for it and the storage that
     * produced them.
     */
    private static final class CachedRecord {
        final ModelUpdate update;
        final byte[] committedBytes;
        final RecordStorage store;

        CachedRecord(ModelUpdate update, byte[] committedBytes, RecordStorage store) {
            this.update = update;
            this.committedBytes = committedBytes;
            this.store = store;
        }
    }

    /**
     * Prefers "<package id>.zip" in the model's downloads directory, then any valid zip whose name
     * starts with the package id; returns null if none is found.
     */
    File findDownload(ModelVersion target) throws IOException {
        String modelName = target.getIdentity().getName();
        File downloadDirectory = new File(modelDirectory(modelName), "downloads");
        File exact = new File(downloadDirectory, target.getPackageName() + ".zip");
        if (exact.isFile() && isValidDownload(modelName, exact)) {
            return exact;
        }
        File[] files = downloadDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                // listFiles order is unspecified, so with several matching files which one is
                // returned is not fixed.
                if (file.isFile() && file.getName().startsWith(target.getPackageName())
                        && file.getName().endsWith(".zip")
                        && isValidDownload(modelName, file)) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Walks a staged or installed package tree and builds a sorted index of its regular files.
     * When expectedFiles is given, the file set must match exactly; a size of -1 skips the size
     * check and sizes below -1 or null are rejected.
     */
    ModelFileIndex loadPackageContents(
            String modelName, File sourceDirectory,
            Map<String, Long> expectedFiles) throws IOException {
        File baseDirectory = modelDirectory(modelName);
        // The package must sit directly inside this model's staging or versions directory, not
        // deeper and not under another model.
        File parentDirectory = sourceDirectory.getAbsoluteFile().getParentFile();
        if (!new File(baseDirectory, "staging").equals(parentDirectory)
                && !new File(baseDirectory, "versions").equals(parentDirectory)) {
            throw new IOException("Package is outside model storage");
        }
        // Passing a pattern in place of a package id makes the name check "64 lowercase hex
        // characters, a dash, then a UUID" for any package.
        if (!isInstalledDirectoryFor(sourceDirectory.getName(), "[0-9a-f]{64}")) {
            throw new IOException("Invalid package directory name");
        }
        checkNotAliased(sourceDirectory);
        if (!sourceDirectory.isDirectory() || !sourceDirectory.canRead()) {
            throw new IOException("Missing model directory");
        }
        // The canonical form goes into the index, while the walk keeps the original path so
        // relative paths below share its prefix.
        File directory = sourceDirectory.getCanonicalFile();
        List<FileSpec> entries = new ArrayList<>();
        ArrayDeque<File> pending = new ArrayDeque<>();
        pending.add(sourceDirectory);
        long totalBytes = 0;
        int entryCount = 0;
        // Breadth-first walk; every child counts against the entry limit and every path is
        // alias-checked, so links never lead outside the package.
        while (!pending.isEmpty()) {
            File current = pending.removeFirst();
            File[] children = current.listFiles();
            if (children == null) {
                throw new IOException("Cannot list model directory");
            }
            for (File child : children) {
                // Directories count too, so a tree of 4000 files in 100 subdirectories has 4100
                // entries and is rejected.
                entryCount++;
                if (entryCount > MAX_PACKAGE_ENTRIES) {
                    throw new IOException("Too many model entries");
                }
                checkNotAliased(child);
                if (child.isDirectory()) {
                    pending.add(child);
                    continue;
                }
                if (!child.isFile() || !child.canRead()) {
                    throw new IOException("Model entry is not a readable regular file");
                }
                long size = child.length();
                // Overflow-safe budget check, in the same subtraction form as the record read.
                if (size > MAX_PACKAGE_BYTES - totalBytes) {
                    throw new IOException("Expanded model exceeds budget");
                }
                totalBytes += size;
                // sourceDirectory's URI ends in a slash because it is a directory, so relativize
                // yields a slash-separated path such as "sub/model.bin".
                String relativePath =
                        sourceDirectory.toURI().relativize(child.toURI()).getPath();
                entries.add(new FileSpec(relativePath, size));
            }
        }
        Collections.sort(entries, new FileNameComparator());
        ModelFileIndex index = new ModelFileIndex(directory, entries);
        Map<String, FileSpec> files = index.getFiles();
        if (expectedFiles != null) {
            if (!files.keySet().equals(expectedFiles.keySet())) {
                throw new IOException("Package file set mismatch");
            }
            for (Map.Entry<String, Long> expected : expectedFiles.entrySet()) {
                // The key sets already match, so the lookup cannot return null here. With expected
                // {"a": -1, "b": 120}, any size of "a" passes and "b" must be exactly 120.
                if (expected.getValue() == null || expected.getValue() < -1L
                        || (expected.getValue() >= 0
                            && expected.getValue() != files.get(expected.getKey()).getSize())) {
                    throw new IOException("Package file size mismatch");
                }
            }
        }
        // Checked after the comparison, so an empty expected map still cannot validate an empty
        // package.
        if (files.isEmpty()) {
            throw new IOException("Empty model package");
        }
        return index;
    }

    /**
     * Resolves the installed directory of a version under versions, requiring its recorded name to
     * be "<package id>-<UUID>"; a version with no target name fails.
     */
    File installedDirectory(String modelName, ModelVersion target) throws IOException {
        String directoryName = target.getTargetName();
        if (!isInstalledDirectoryFor(directoryName, target.getPackageName())) {
            throw new IOException("Invalid installed directory");
        }
        File directory = new File(new File(modelDirectory(modelName), "versions"), directoryName);
        checkNotAliased(directory);
        return directory;
    }

    /**
     * Leaves files alone while the model's state is unknown. Otherwise deletes the download and
     * its ".temp" sibling, each with a budget of one, which removes a file or an empty directory
     * but never a directory's contents.
     */
    void discardDownload(String modelName, File package_) throws IOException {
        if (unavailableModels.contains(modelName)) {
            return;
        }
        if (!isValidDownload(modelName, package_)) {
            throw new IOException("Invalid download path");
        }
        deleteWithBudget(package_, new int[] {1});
        deleteWithBudget(new File(package_.getPath() + ".temp"), new int[] {1});
    }

    /**
     * Deletes one staging attempt, which must be a direct child of this model's staging directory;
     * ignored while the model is unavailable.
     */
    void discardStaged(String modelName, File package_) throws IOException {
        if (unavailableModels.contains(modelName)) {
            return;
        }
        File staging = new File(modelDirectory(modelName), "staging");
        checkNotAliased(staging);
        if (!staging.getAbsoluteFile().equals(package_.getAbsoluteFile().getParentFile())) {
            throw new IOException("Path escapes owned directory");
        }
        deleteWithBudget(package_, new int[] {MAX_PACKAGE_ENTRIES + 1});
    }

    boolean isUnavailable(String modelName) {
        return unavailableModels.contains(modelName);
    }

    /**
     * True when the directory name is the installed directory of the current package or of any
     * candidate; null never matches.
     */
    private static boolean isReferenced(
            ModelUpdate update, String directoryName) {
        if (directoryName == null) {
            return false;
        }
        if (update.current != null
                && directoryName.equals(update.current.getTargetName())) {
            return true;
        }
        for (ModelVersion version : update.candidates) {
            if (directoryName.equals(version.getTargetName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes children of staging and versions that the update does not reference and that were
     * not retained, sharing one budget of 512 entries across both directories.
     */
    private void cleanObsoleteFiles(ModelUpdate update) throws IOException {
        File modelDirectory = modelDirectory(update.name);
        int[] remaining = new int[] {512};
        for (String directoryName : Arrays.asList("staging", "versions")) {
            File parent = new File(modelDirectory, directoryName);
            checkNotAliased(parent);
            if (!parent.exists()) {
                continue;
            }
            File[] children = parent.listFiles();
            if (children == null) {
                throw new IOException("Cannot inspect old model directories");
            }
            for (File child : children) {
                // Once the budget is used up cleanup stops quietly, leaving the rest for a later
                // store instance.
                if (remaining[0] <= 0) {
                    return;
                }
                if (isReferenced(update, child.getName())
                        || retainedPaths.contains(child.getAbsolutePath())) {
                    continue;
                }
                deleteWithBudget(child, remaining);
            }
        }
    }

    /**
     * Deletes a candidate's installed directory unless the cached record still references it, the
     * path was retained, or the model is unknown or never loaded. The check uses the cached
     * update, not the argument.
     */
    void removeCandidate(ModelUpdate update, ModelVersion candidate) throws IOException {
        CachedRecord cached = cachedRecords.get(update.name);
        if (unavailableModels.contains(update.name) || cached == null) {
            return;
        }
        if (isReferenced(cached.update, candidate.getTargetName())) {
            return;
        }
        File directory = installedDirectory(update.name, candidate);
        if (retainedPaths.contains(directory.getAbsolutePath())) {
            return;
        }
        deleteWithBudget(directory, new int[] {MAX_PACKAGE_ENTRIES + 1});
    }

    /**
     * Protects a result's base directory from later cleanup and removal in this instance.
     */
    void retainResultPath(ModelResult result) {
        retainedPaths.add(result.getBaseDir().getAbsolutePath());
    }

    /**
     * True only for a non-directory, non-".temp" path directly inside this model's downloads
     * directory; any failure, including creating the model directories, yields false.
     */
    boolean isValidDownload(String modelName, File package_) {
        try {
            File downloads = new File(modelDirectory(modelName), "downloads");
            checkNotAliased(downloads);
            if (!downloads.getAbsoluteFile().equals(package_.getAbsoluteFile().getParentFile())) {
                throw new IOException("Path escapes owned directory");
            }
            return downloads.equals(package_.getAbsoluteFile().getParentFile())
                    && !package_.isDirectory()
                    && !package_.getName().endsWith(".temp");
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Validates the package id as 64 lowercase hex characters and the attempt id as a lowercase
     * UUID, creates the three parent directories, and returns paths without creating the attempt
     * files themselves.
     */
    AttemptFiles createAttempt(ModelVersion target, String attemptId) throws IOException {
        String modelName = target.getIdentity().getName();
        File baseDirectory = modelDirectory(modelName);
        String packageName = target.getPackageName();
        if (!packageName.matches("[0-9a-f]{64}")
                || attemptId == null
                || !attemptId.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}")) {
            throw new IOException("Invalid package attempt");
        }
        // The attempt id keeps parallel or retried attempts of one package in separate staging and
        // version directories.
        String attemptName = packageName + "-" + attemptId;
        File downloads = new File(baseDirectory, "downloads");
        ensureDirectory(downloads);
        File staging = new File(baseDirectory, "staging");
        ensureDirectory(staging);
        File versions = new File(baseDirectory, "versions");
        ensureDirectory(versions);
        // The download name has no attempt id, so every attempt for a package shares one zip path.
        return new AttemptFiles(
                new File(downloads, target.getPackageName() + ".zip"),
                new File(staging, attemptName),
                new File(versions, attemptName));
    }

    /**
     * Moves a verified staging directory into versions and returns the target bound to that
     * directory and its indexed files; the record is not updated here.
     */
    ModelVersion promoteAttempt(
            ModelVersion target, String attemptId, ModelFileIndex staged) throws IOException {
        String modelName = target.getIdentity().getName();
        if (unavailableModels.contains(modelName)) {
            throw new IOException("Model commit is unknown");
        }
        AttemptFiles attempt = createAttempt(target, attemptId);
        File stagingDirectory = attempt.stagingFile;
        // The index must describe exactly this attempt's staging directory, compared in canonical
        // form as loadPackageContents stores it.
        if (!stagingDirectory.getCanonicalFile().equals(staged.getDirectory())) {
            throw new IOException("Wrong staging attempt");
        }
        checkNotAliased(stagingDirectory);
        File versionDirectory = attempt.versionFile;
        checkNotAliased(versionDirectory);
        // Called before the rename, so anything it throws leaves the package in staging.
        staged.findModelDirectory(target);
        // The explicit existence check keeps the rename from ever landing on an existing version
        // directory.
        if (versionDirectory.exists() || !stagingDirectory.renameTo(versionDirectory)) {
            throw new IOException("Cannot promote model package");
        }
        checkNotAliased(versionDirectory);
        return target.withTarget(
                versionDirectory.getName(), new ArrayList<>(staged.getFiles().values()));
    }

    /**
     * Opens the current package of a non-recalled update, re-verifying on disk the exact file set
     * and sizes stored in the record.
     */
    ModelFileIndex openInstalledPackage(ModelUpdate update) throws IOException {
        if (unavailableModels.contains(update.name)) {
            throw new IOException("Model is unavailable");
        }
        if (update.finalized || update.current == null) {
            throw new IOException("Model is unavailable");
        }
        File directory = installedDirectory(update.name, update.current);
        Map<String, Long> recordedFiles = new LinkedHashMap<>();
        for (FileSpec file : update.current.getFiles()) {
            // Recorded files become the expected map; a repeated name would hide one entry, so it
            // is refused.
            if (recordedFiles.put(file.getName(), file.getSize()) != null) {
                throw new IOException("Duplicate recorded file");
            }
        }
        ModelFileIndex index = loadPackageContents(update.name, directory, recordedFiles);
        index.findModelDirectory(update.current);
        return index;
    }

    /**
     * Matches the whole name "<package id>-<UUID>"; packageName is inserted into the regular
     * expression unescaped, which works for hex ids and for a pattern.
     */
    private static boolean isInstalledDirectoryFor(String directoryName, String packageName) {
        return directoryName != null
                && directoryName.matches(packageName
                    + "-[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}");
    }

    /**
     * Validates the name and creates the root and the per-model directory on every call, even from
     * checks such as isValidDownload.
     */
    private File modelDirectory(String modelName) throws IOException {
        ModelSpec.validateName(modelName);
        File root = ensureDirectory(modelRoot);
        return ensureDirectory(new File(root, ModelSpec.sha256Hex(modelName)));
    }

    /**
     * Fails unless the path is a directory afterwards; aliasing is checked both before and after
     * creation.
     */
    private static File ensureDirectory(File directory) throws IOException {
        checkNotAliased(directory);
        if ((!directory.isDirectory() && !directory.mkdirs()) || !directory.isDirectory()) {
            throw new IOException("Cannot create model directory");
        }
        checkNotAliased(directory);
        return directory;
    }

    /**
     * Fails if the parent cannot be listed or if an AtomicFile ".bak" for the record is listed.
     */
    static void assertAuthoritativeRecord(File record) throws IOException {
        String[] parentNames = record.getParentFile().list();
        if (parentNames == null
                || Arrays.asList(parentNames).contains(record.getName() + ".bak")) {
            throw new IOException("Cannot confirm authoritative record without backup");
        }
    }

    /**
     * A path whose absolute and canonical forms differ, because of a symbolic link or a "." or
     * ".." component, is rejected.
     */
    private static void checkNotAliased(File candidate) throws IOException {
        if (!candidate.getAbsoluteFile().equals(candidate.getCanonicalFile())) {
            throw new IOException("Model path contains a symbolic link or alias");
        }
    }

    /**
     * Deletes a file or tree, spending one unit from the shared remaining[0] per entry visited.
     * Aliased directories are removed as entries without following them. With the budget exhausted
     * it returns silently, leaving entries in place.
     */
    private static void deleteWithBudget(File candidate, int[] remaining) throws IOException {
        // The unit is spent even when returning, so a caller's counter can end below zero.
        if (remaining[0]-- <= 0) {
            return;
        }
        if (candidate.getAbsoluteFile().equals(candidate.getCanonicalFile())
                && candidate.isDirectory()) {
            File[] children = candidate.listFiles();
            if (children == null) {
                throw new IOException("Cannot list obsolete directory");
            }
            for (File child : children) {
                deleteWithBudget(child, remaining);
                // Checked after each child, so a directory holding two files is removed only with
                // a budget of at least four: three units for the entries and one left over.
                if (remaining[0] <= 0) {
                    return;
                }
            }
        }
        // A failed delete counts as an error only if the entry still exists, so something already
        // gone is tolerated.
        if (!candidate.delete() && candidate.exists()) {
            throw new IOException("Cannot remove obsolete model file");
        }
    }
}
