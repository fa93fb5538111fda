package com.bravadex.android.readsdk.bean;

/**
 * A catalog entry of a book read from a file: the chapter it opens, its name and its level in the
 * catalog tree.
 */
public class ReadCatalogItem extends SdkCatalogInfo {
}
