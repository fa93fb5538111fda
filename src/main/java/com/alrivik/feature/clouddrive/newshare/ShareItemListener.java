/*
 * Callback for choosing a share item. The item is declared non-null.
 */
package com.alrivik.feature.clouddrive.newshare;

import org.jetbrains.annotations.NotNull;

public interface ShareItemListener {
    void onShareItemSelected(@NotNull CloudShareItem item);
}
