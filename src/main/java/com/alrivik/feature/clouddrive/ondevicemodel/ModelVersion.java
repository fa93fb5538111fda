/*
 * Immutable description of one version of a model package: its identity, a positive version code,
 * a target name, its file list, a revision count and a timestamp. The package name is the
 * identity's digest. withIdentity, withTarget and nextRevision return new instances, so every
 * change passes the constructor's checks again.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModelVersion {

  private final ModelSpec identity;
  private final long versionCode;
  private final String targetName;
  private final List<FileSpec> files;
  private final int revision;
  private final long timestamp;

  ModelVersion(
      ModelSpec identity,
      long versionCode,
      String targetName,
      List<FileSpec> files,
      int revision,
      long timestamp) {
    // identity must be non-null, versionCode at least 1, and revision and timestamp not negative;
    // targetName is not checked and may be null.
    if (identity == null || versionCode <= 0 || revision < 0 || timestamp < 0) {
      throw new IllegalArgumentException("Invalid model version");
    }
    this.identity = identity;
    this.versionCode = versionCode;
    this.targetName = targetName;
    // A defensive unmodifiable copy; a null files list throws here.
    this.files = Collections.unmodifiableList(new ArrayList<>(files));
    this.revision = revision;
    this.timestamp = timestamp;
  }

  ModelVersion withIdentity(ModelSpec updated) {
    // The new identity must keep the same digest, so the package name never changes.
    if (!identity.getDigest().equals(updated.getDigest())) {
      throw new IllegalArgumentException("Package identity changed");
    }
    return new ModelVersion(updated, versionCode, targetName, files, revision, timestamp);
  }

  ModelVersion withTarget(String targetName, List<FileSpec> files) {
    // Changing the target or files resets both revision and timestamp to 0.
    return new ModelVersion(identity, versionCode, targetName, files, 0, 0);
  }

  ModelVersion nextRevision(long createdAt) {
    // Stops at Integer.MAX_VALUE instead of overflowing to a negative value, which the constructor
    // would reject.
    int next = revision == Integer.MAX_VALUE ? revision : revision + 1;
    return new ModelVersion(identity, versionCode, targetName, files, next, createdAt);
  }

  public String getPackageName() {
    return identity.getDigest();
  }

  public long getVersionCode() {
    return versionCode;
  }

  public String getTargetName() {
    return targetName;
  }

  public List<FileSpec> getFiles() {
    return files;
  }

  public int getRevision() {
    return revision;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public ModelSpec getIdentity() {
    return identity;
  }

}
