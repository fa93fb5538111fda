/*
 * Supplies a ModelSubscription with no members or behaviour of its own.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

public final class EmptyModelTaskListener implements ModelDownloadManager.ModelSubscription {
}
