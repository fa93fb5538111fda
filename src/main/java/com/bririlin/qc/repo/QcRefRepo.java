/*
 * Contract for saving, loading and deleting reference items (QcRefItem) under a string key;
 * loadRefs may return null.
 */
package com.bririlin.qc.repo;

import java.util.List;

import model.QcRefItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcRefRepo {
    void deleteRefs(@NotNull String s);

    @Nullable
    List<QcRefItem> loadRefs(@NotNull String s, @Nullable String str, int i);

    void saveRefs(@NotNull String s, @NotNull List<QcRefItem> list);
}
