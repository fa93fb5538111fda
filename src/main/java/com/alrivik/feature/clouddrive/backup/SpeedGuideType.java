package com.alrivik.feature.clouddrive.backup;

/**
 * Which speed-mode guide the backup shows: none, the default one, the one for backing up at
 * night, or the one for a backup that would take a long time.
 */
public enum SpeedGuideType {
    NONE,
    DEF,
    NIGHT,
    LONG_TIME
}
