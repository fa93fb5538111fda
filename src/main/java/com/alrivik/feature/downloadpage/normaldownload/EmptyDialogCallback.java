/*
 * Implements RewardManager.Callback2 without declaring any members, so only the interface's own
 * behaviour applies.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import ops.download.RewardManager;

public final class EmptyDialogCallback implements RewardManager.Callback2 {
}
