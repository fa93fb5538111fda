package com.norveza.platform.community.quark.publish.guide.pre;

/**
 * The settings that decide when a publish guide pops up: its day interval, its count of showings
 * without an action, its read timestamp, and its show flags for norveza books and for web books.
 */
public interface PopGuideData {

    int intervalDay();

    int noActionTimes();

    long readTimestamp();

    int norvezaBookIsShow();

    int webBookIsShow();
}
