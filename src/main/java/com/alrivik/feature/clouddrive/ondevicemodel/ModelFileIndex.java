/*
 * Indexes a directory's FileSpec list by name, rejecting duplicate names, and finds where a model
 * version's configured files sit inside it. findModelDirectory first checks for all files at the
 * root, then uses the first configured name as an anchor to derive candidate subdirectory
 * prefixes. It accepts exactly one prefix under which every configured name exists.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ModelFileIndex {

  private final File directory;
  private final Map<String, FileSpec> filesByName;

  ModelFileIndex(File directory, List<FileSpec> files) {
    this.directory = directory;
    // LinkedHashMap keeps the input order, both for getFiles iteration and for the prefix scan in
    // findModelDirectory.
    Map<String, FileSpec> indexed = new LinkedHashMap<>();
    for (FileSpec file : files) {
      // put returns the previous mapping, so a non-null result means the name was already seen.
      if (indexed.put(file.getName(), file) != null) {
        throw new IllegalArgumentException("Duplicate file");
      }
    }
    this.filesByName = Collections.unmodifiableMap(indexed);
  }

  File getDirectory() {
    return directory;
  }

  Map<String, FileSpec> getFiles() {
    return filesByName;
  }

  String findModelDirectory(ModelVersion version) throws IOException {
    List<String> names = version.getIdentity().getFiles();
    // An empty prefix means the files sit directly at the root; an empty name list also lands
    // here, so get(0) below only runs on a non-empty list.
    if (hasAllFiles("", names)) {
      return "";
    }
    String suffix = "/" + names.get(0);
    String matched = null;
    for (String key : filesByName.keySet()) {
      if (!key.endsWith(suffix)) {
        continue;
      }
      // Example: names [a.bin, b.json] and key m/v1/a.bin give suffix /a.bin and candidate m/v1/,
      // which is then checked for m/v1/a.bin and m/v1/b.json.
      String candidate = key.substring(0, key.length() - suffix.length()) + "/";
      if (hasAllFiles(candidate, names)) {
        // Two distinct prefixes that each hold every configured file make the layout ambiguous.
        if (matched != null) {
          throw new IOException("Ambiguous model directory");
        }
        matched = candidate;
      }
    }
    if (matched == null) {
      throw new IOException("Configured model files are missing");
    }
    return matched;
  }

  private boolean hasAllFiles(String prefix, List<String> names) {
    for (String name : names) {
      if (!filesByName.containsKey(prefix + name)) {
        return false;
      }
    }
    return true;
  }
}
