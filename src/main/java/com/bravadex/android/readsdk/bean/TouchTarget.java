package com.bravadex.android.readsdk.bean;

/**
 * What lies under a touch point of a page (e.g. a link), as found by ReadController.getLinkAt;
 * null when nothing is there. The callers only pass it through; no field of it is read.
 */
public class TouchTarget {
}
