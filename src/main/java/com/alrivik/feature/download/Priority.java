package com.alrivik.feature.download;

/**
 * How soon a feature download (a model or resource module) is started relative to the others
 * waiting: HIGH first, then NORMAL, then LOW. SmartDownloader maps a request's priority 10 to
 * HIGH and 0 to LOW; a module asked for on a user action (heart-rate detection, chat resources)
 * goes at HIGH.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH
}
