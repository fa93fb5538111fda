package com.bravadex.android.readsdk.bean;

/**
 * Chapter page info under the short name some callers use; it is a ReadPageInfo.
 */
public class k_2 extends ReadPageInfo {
}
