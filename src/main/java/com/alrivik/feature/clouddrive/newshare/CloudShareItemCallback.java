/*
 * Listener notified with the non-null share item the user selected.
 */
package com.alrivik.feature.clouddrive.newshare;

import org.jetbrains.annotations.NotNull;

public interface CloudShareItemCallback {
    void onItemSelected(@NotNull CloudShareItem cloudShareItem);
}
