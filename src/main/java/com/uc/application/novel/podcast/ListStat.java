package com.uc.application.novel.podcast;

/** The mode of the podcast play list: playing, or being edited (items can be picked to delete). */
public enum ListStat {
    PLAY,
    MOD
}
