package com.bravadex.android.readsdk.bean;

/**
 * Options of a request to add a page into a chapter (ReadController.canAddPage). The callers
 * only pass it through; no field of it is read.
 */
public class InsertPageOption {
}
