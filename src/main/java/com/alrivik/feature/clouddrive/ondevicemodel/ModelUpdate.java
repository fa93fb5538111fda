/*
 * Immutable record of a named model's update state: a positive sequence, the desired package name,
 * a finalized flag, the current version and a candidate list. upgradeTo returns a new record that
 * makes a desired installed version current and keeps only newer candidates. findPackage looks a
 * package up in current first, then in candidates.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ModelUpdate {

  final String name;
  final long sequence;
  final String packageName;
  final boolean finalized;
  final ModelVersion current;
  final List<ModelVersion> candidates;

  ModelUpdate(
      String name,
      long sequence,
      String packageName,
      boolean finalized,
      ModelVersion current,
      List<ModelVersion> candidates) {
    // The name is checked by ModelSpec first; the sequence must then be at least 1.
    ModelSpec.validateName(name);
    if (sequence <= 0) {
      throw new IllegalArgumentException("Invalid sequence");
    }
    this.name = name;
    this.sequence = sequence;
    this.packageName = packageName;
    this.finalized = finalized;
    this.current = current;
    // Copied into an unmodifiable list, so later changes to the caller's list do not show here.
    this.candidates = Collections.unmodifiableList(new ArrayList<>(candidates));
  }

  ModelUpdate upgradeTo(ModelVersion desired) {
    // Only a non-finalized update whose package name matches the desired version's package can be
    // upgraded.
    if (finalized || !desired.getPackageName().equals(packageName)) {
      throw new IllegalStateException("Package is not the desired target");
    }
    ModelVersion installed = findPackage(desired.getPackageName());
    // The version found for the package must have the same version code, and the desired version
    // must carry a non-empty target name and at least one file.
    if (installed == null
        || installed.getVersionCode() != desired.getVersionCode()
        || desired.getTargetName() == null
        || desired.getTargetName().isEmpty()
        || desired.getFiles().isEmpty()) {
      throw new IllegalStateException("Package is not installed");
    }
    List<ModelVersion> remaining = new ArrayList<>();
    for (ModelVersion candidate : candidates) {
      // Example: desired code 5 with candidates 4, 5 and 7 keeps only 7; equal codes are dropped
      // too.
      if (candidate.getVersionCode() > desired.getVersionCode()) {
        remaining.add(candidate);
      }
    }
    // The result is never finalized and keeps the name, sequence and package name.
    return new ModelUpdate(name, sequence, packageName, false, desired, remaining);
  }

  ModelVersion findPackage(String packageName) {
    // A null name matches nothing rather than throwing.
    if (packageName == null) {
      return null;
    }
    if (current != null && packageName.equals(current.getPackageName())) {
      return current;
    }
    for (ModelVersion candidate : candidates) {
      if (packageName.equals(candidate.getPackageName())) {
        return candidate;
      }
    }
    return null;
  }
}
