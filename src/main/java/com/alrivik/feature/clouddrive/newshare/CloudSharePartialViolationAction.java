package com.alrivik.feature.clouddrive.newshare;

/** What the user chose when some files of a share were refused: cancel, give feedback, or share the rest. */
public enum CloudSharePartialViolationAction {
    CANCEL,
    FEEDBACK,
    SKIP_SHARE
}
